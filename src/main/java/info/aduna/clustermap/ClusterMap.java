package info.aduna.clustermap;

import info.aduna.clustermap.config.ClusterMapConfigurator;
import info.aduna.clustermap.export.HtmlImageMapExporter;
import info.aduna.clustermap.export.PngImageExporter;
import info.aduna.clustermap.export.XmlImageMapExporter;
import info.aduna.clustermap.graph.Graph;
import info.aduna.clustermap.layout.LayoutManager;
import info.aduna.clustermap.render.GraphRenderer;
import info.aduna.clustermap.render.RenderingProperties;
import info.aduna.clustermap.render.SelectionHandler;
import info.aduna.clustermap.render.VertexRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Properties;

/**
 * The entry point of the ClusterMap package. This class aggregates components
 * and provides modules or controller classes with a coherent view on objects
 * and relationships.
 */
public class ClusterMap {

	/*------------*
	 * Attributes *
	 *------------*/

	private ClusterModel clusterModel;

	private Graph graph;

	private LayoutManager layoutManager;

	private RenderingProperties renderingProperties;

	private SelectionHandler selectionHandler;

	private ClusterMapConfigurator configurator;

	private ArrayList<ClusterMapListener> listeners;

	/*--------------*
	 * Constructors *
	 *--------------*/

	/**
	 * Creates a new ClusterMap object.
	 */
	public ClusterMap() {
		this.listeners = new ArrayList<ClusterMapListener>(1);
		this.clusterModel = new DefaultClusterModel();
		this.layoutManager = new LayoutManager();
		this.selectionHandler = new SelectionHandler();
		this.renderingProperties = new RenderingProperties();
		this.configurator = new ClusterMapConfigurator(this);

		// give the renderingproperties a hook to the selectionhandler
		renderingProperties.setSelectionHandler(selectionHandler);

		// The graph is built from the cluster model, handed to the layout manager and given a
		// renderer. Every later graph replacement repeats these steps.
		graph = new Graph(clusterModel);

		layoutManager.setGraph(graph);
		installGraphRenderer();
	}

	/**
	 * Creates the graph's graph renderer and associates it with the current
	 * graph.
	 * 
	 * @return The created graph renderer.
	 */
	private GraphRenderer installGraphRenderer() {
		GraphRenderer renderer = new GraphRenderer(graph, renderingProperties);
		graph.setGraphRenderer(renderer);
		return renderer;
	}

	/*------------------*
	 * Object accessors *
	 *------------------*/

	/**
	 * Sets the clusterModel.
	 * 
	 * @param clusterModel
	 *        The clusterModel to set.
	 * @throws IllegalArgumentException
	 *         If clusterModel is null.
	 */
	public void setClusterModel(ClusterModel clusterModel)
		throws IllegalArgumentException
	{
		if (clusterModel == null) {
			throw new IllegalArgumentException("clusterModel is not allowed to be null");
		}

		// Setting the same instance again fires no event. Only the model is replaced; the graph
		// keeps reflecting the old model until updateGraph is called.
		if (this.clusterModel != clusterModel) {
			this.clusterModel = clusterModel;

			fireClusterModelChanged();
		}
	}

	/**
	 * Retrieves the clusterModel.
	 * 
	 * @return The clusterModel.
	 */
	public ClusterModel getClusterModel() {
		return clusterModel;
	}

	public Graph getGraph() {
		return graph;
	}

	public LayoutManager getLayoutManager() {
		return layoutManager;
	}

	public RenderingProperties getRenderingProperties() {
		return renderingProperties;
	}

	/*---------*
	 * Methods *
	 *---------*/

	/**
	 * Makes a new graph for the current cluster model and lays it out using the
	 * old graph. Afterwards, the renderer is set and updated.
	 */
	public void updateGraph() {
		// keep old graph
		Graph oldGraph = graph;
		graph = new Graph(clusterModel);
		// The layout manager must hold the new graph before doLayout, which receives the old graph
		// to lay the new one out from.
		layoutManager.setGraph(graph);

		// A fresh renderer is bound to the new graph; the old graph keeps its own.
		GraphRenderer graphRenderer = installGraphRenderer();

		layoutManager.doLayout(oldGraph);
		graphRenderer.update();

		// Listeners are told only after the layout and the renderer update have finished.
		fireGraphChanged();
	}

	public void updateLayout() {
		// Layout the current graph
		layoutManager.doLayout(graph);

		updateRenderer();
	}

	/**
	 * Will only update the renderer.
	 */
	public void updateRenderer() {
		// Without a renderer the call returns silently and no rendering event fires.
		if (graph.getGraphRenderer() == null) {
			return;
		}

		graph.getGraphRenderer().update();

		fireRenderingChanged();
	}

	/**
	 * Selects the specified objects and notifies the registered listeners of
	 * the modification.
	 * 
	 * @see #selectRenderers(Collection)
	 */
	public void setSelection(Collection<?> selection) {
		// Relies on the current graph having a renderer, which the constructor, updateGraph and
		// setContent always install.
		GraphRenderer renderer = graph.getGraphRenderer();
		selectionHandler.select(selection, renderer);
		// The renderer is updated before listeners run, so they see the new selection state drawn.
		renderer.update();
		fireSelectionChanged();
	}

	/**
	 * Selects the specified renderers and notifies the registered listeners of
	 * the modification.
	 * 
	 * @see #setSelection(Collection)
	 */
	public void selectRenderers(Collection<VertexRenderer> selection) {
		GraphRenderer renderer = graph.getGraphRenderer();
		selectionHandler.selectRenderers(selection, renderer);
		renderer.update();
		fireSelectionChanged();
	}

	/**
	 * Gets the objects that are currently selected.
	 * 
	 * @return An unmodifiable view of the selected objects.
	 */
	public Collection<?> getSelection() {
		// A read-only view: callers cannot change it, but later selections show through it.
		return Collections.unmodifiableList(selectionHandler.getSelection());
	}

	/*-----------------------------*
	 * Configuration query support *
	 *-----------------------------*/

	public void setContent(ClusterModel clusterModel, Graph graph) {
		// Unlike setClusterModel, there is no null check and no identity test, and both events
		// always fire, model first. The supplied graph is used as is, without layout.
		this.clusterModel = clusterModel;
		this.graph = graph;

		layoutManager.setGraph(graph);
		installGraphRenderer();

		fireClusterModelChanged();
		fireGraphChanged();
	}

	public void setProperty(String name, Object context, Object value)
		throws IllegalArgumentException
	{
		configurator.set(name, context, value);
	}

	public Object getProperty(String name, Object context)
		throws IllegalArgumentException
	{
		return configurator.get(name, context);
	}

	public Object getPropertyDefault(String name, Object context)
		throws IllegalArgumentException
	{
		return configurator.getDefault(name, context);
	}

	public void applyProperties() {
		configurator.apply();
	}

	/*---------------*
	 * Event methods *
	 *---------------*/

	public void addClusterMapListener(ClusterMapListener l) {
		// Registrations are kept in a list, so a listener added twice is notified twice, and each
		// removal drops one registration.
		listeners.add(l);
	}

	public void removeClusterMapListener(ClusterMapListener l) {
		listeners.remove(l);
	}

	private void fireClusterModelChanged() {
		int nrListeners = listeners.size();
		// The size is read once, so a listener added while an event is being delivered is not
		// called for that event.
		for (int i = 0; i < nrListeners; i++) {
			listeners.get(i).clusterModelChanged(this);
		}
	}

	private void fireGraphChanged() {
		int nrListeners = listeners.size();
		for (int i = 0; i < nrListeners; i++) {
			listeners.get(i).graphChanged(this);
		}
	}

	private void fireSelectionChanged() {
		int nrListeners = listeners.size();
		for (int i = 0; i < nrListeners; i++) {
			listeners.get(i).selectionChanged(this);
		}
	}

	private void fireRenderingChanged() {
		int nrListeners = listeners.size();
		for (int i = 0; i < nrListeners; i++) {
			listeners.get(i).renderingChanged(this);
		}
	}

	public void firePropertyChanged(String propertyName, Object context) {
		int nrListeners = listeners.size();
		for (int i = 0; i < nrListeners; i++) {
			listeners.get(i).propertyChanged(propertyName, context, this);
		}
	}

	/*---------*
	 * Exports *
	 *---------*/

	/**
	 * Creates a PNG image (snapshot) of the current ClusterMap display, and
	 * stores this on the specified file. This method simply creates a
	 * FileOutputStream and passes it to {@link #exportPngImage(OutputStream)}
	 * 
	 * @param file
	 *        The file to write the resulting snapshot to.
	 * @throws IOException
	 *         When this export fails.
	 */
	public void exportPngImage(File file)
		throws IOException
	{
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(file);
			exportPngImage(fos);
		}
		finally {
			// fos is null when opening the file failed, leaving nothing to close; otherwise the
			// stream is closed even if the export throws.
			if (fos != null) {
				fos.close();
			}
		}
	}

	/**
	 * Creates a PNG image (snapshot) of the current ClusterMap display, and
	 * streams the resulting image to the specified output stream.
	 * 
	 * @param os
	 *        The stream to write the resulting snapshot to.
	 * @throws IOException
	 *         When this export fails.
	 */
	public void exportPngImage(OutputStream os)
		throws IOException
	{
		PngImageExporter pngExporter = new PngImageExporter(this);
		pngExporter.export(os);
	}

	/**
	 * Exports an HTML based image map to the specified writer by calling
	 * {@link #exportImageMap(Writer, boolean, String, String, String)}.
	 * Possible configuration options are
	 * 
	 * <ul>
	 * <li> fullDocument: Use values "true" or "false" to indicate if the output
	 * should form a complete HTML document or just a snippet.
	 * <li> mapName: The name of the image map tag.
	 * <li> title: The content of the HTML <i>h1</i> tag.
	 * <li> imageFileName: The filename of the ClusterMap image that was created
	 * using eg. {@link #exportPngImage(File)}.
	 * </ul>
	 * 
	 * @param writer
	 *        the writer to output the HTML to
	 * @param options
	 *        ClusterMap configuration options
	 * @exception IOException
	 *            If an I/O error occurs
	 */
	public void exportImageMap(Writer writer, Properties options)
		throws IOException
	{
		// Default settings
		boolean fullHtml = true;
		// These defaults apply when options is null and for each option that is absent.
		String mapName = "map1";
		String title = "Generated Sitemap";
		String imageFileName = "image.png";

		// Retrieve options from options map
		if (options != null) {

			String tmpString = options.getProperty("fullDocument");
			if (tmpString != null) {
				tmpString = tmpString.trim();
				// Only "true" or "false", in any case and with surrounding spaces, change
				// fullHtml; any other value keeps the default true.
				if (tmpString.equalsIgnoreCase("true")) {
					fullHtml = true;
				}
				else if (tmpString.equalsIgnoreCase("false")) {
					fullHtml = false;
				}
			}

			tmpString = options.getProperty("mapName");
			if (tmpString != null) {
				// mapName is trimmed, while title and imageFileName are used verbatim.
				mapName = tmpString.trim();
			}

			tmpString = options.getProperty("title");
			if (tmpString != null) {
				title = tmpString;
			}

			tmpString = options.getProperty("imageFileName");
			if (tmpString != null) {
				imageFileName = tmpString;
			}
		}

		exportImageMap(writer, fullHtml, mapName, title, imageFileName);
	}

	/**
	 * Exports an HTML based image map to the specified writer using an
	 * {@link HtmlImageMapExporter}. The exporter can create both full and
	 * 'embeddable' html documents. The mapname, document title and image
	 * filename can be specified.
	 * 
	 * @param writer
	 *        the writer to output the HTML to
	 * @param outputFullHtml
	 *        Set to 'true' if the output should form a complete HTML
	 *        document or just a snippet.
	 * @param mapName
	 *        The name of the image map tag.
	 * @param title
	 *        The content of the HTML <i>h1</i> tag.
	 * @param imageFileName
	 *        The filename of the ClusterMap image that was created
	 *        using eg. {@link #exportPngImage(File)}.
	 */
	public void exportImageMap(Writer writer, boolean outputFullHtml,
			String mapName, String title, String imageFileName)
	{
		// Uses the renderer of the current graph; after setClusterModel without updateGraph, the
		// export still shows the previous model's graph.
		HtmlImageMapExporter exporter = new HtmlImageMapExporter(graph.getGraphRenderer());

		exporter.setWriter(writer);
		exporter.setFullHtmlDocument(outputFullHtml);
		exporter.setMapName(mapName);
		exporter.setTitle(title);
		exporter.setImageFileName(imageFileName);

		exporter.export();
	}

	/**
	 * Exports an XML based description of the ClusterMap snapshot to the
	 * specified writer using an {@link XmlImageMapExporter}.
	 * 
	 * @param writer
	 *        the writer to output the XML to
	 * @exception IOException
	 *            If an I/O error occurs
	 */
	public void exportXmlImageMap(Writer writer)
		throws IOException
	{
		XmlImageMapExporter exporter = new XmlImageMapExporter(graph.getGraphRenderer());
		exporter.setWriter(writer);
		exporter.export();
	}

}
