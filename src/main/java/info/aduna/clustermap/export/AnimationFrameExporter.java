package info.aduna.clustermap.export;

import info.aduna.clustermap.ClusterMap;
import info.aduna.clustermap.graph.Graph;
import info.aduna.clustermap.panel.anim.FrameRenderer;
import info.aduna.clustermap.render.GraphRenderer;
import info.aduna.clustermap.render.RenderingProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Exports the transitions between a series of graphs to a number of PNG
 * frames (image files).
 * @see AnimationFrameExporterListener
 */
public class AnimationFrameExporter {
	public static final int DEFAULT_TRANSITION_DURATION = 3000; // 3 seconds
	public static final int DEFAULT_FRAME_RATE = 5;
	private static final String DEFAULT_FILE_BASE_NAME = "frame";
	private ClusterMap map;
	/**
	 * Passed to FrameRenderer as the requested duration. The number of transition frames follows
	 * getNeededDuration instead.
	 */
	private int transitionDuration;
	private int frameRate;
	private String directory;
	private String fileBaseName;
	private ArrayList<AnimationFrameExporterListener> listeners;
	private FrameRenderer animator;
	private Graph oldGraph;
	private Graph newGraph;
	private BufferedImage buffer;
	/**
	 * Number of the last frame started. It is reset to 0 per export, so the first file is number
	 * 1.
	 */
	private int frameNumber;

	/**
	 * Creates a new AnimationFrameExporter that will use settings from
	 * the supplied ClusterMap.
	 */
	public AnimationFrameExporter(ClusterMap map) {
		this.map = map;
		transitionDuration = DEFAULT_TRANSITION_DURATION;
		frameRate = DEFAULT_FRAME_RATE;
		// By default, frames go to the process working directory.
		directory = System.getProperty("user.dir");
		fileBaseName = DEFAULT_FILE_BASE_NAME;
		// Listener methods are synchronized. Notifications are delivered on the thread that calls
		// export, while this exporter's lock is held.
		listeners = new ArrayList<AnimationFrameExporterListener>(1);
	}

	/**
	 * Set the duration of the transition.
	 * @param duration the duration in ms.
	 * @throws IllegalArgumentException if the duration was < 0.
	 */
	public void setTransitionDuration(int duration)
		throws IllegalArgumentException
	{
		if (duration < 0)
			throw new IllegalArgumentException("transition duration cannot " +
				"be < 0 ms");
		this.transitionDuration = duration;
	}

	/**
	 * Get the duration of the transition in ms.
	 */
	public int getTransitionDuration() {
		return transitionDuration;
	}

	/**
	 * Set the frame rate of the animation.
	 * @param frameRate Defined as frames / second.
	 * @throws IllegalArgumentException if the frame rate was < 0.
	 */
	public void setFrameRate(int frameRate)
		throws IllegalArgumentException
	{
		if (frameRate < 0)
			throw new IllegalArgumentException("frame rate cannot be < 0");
		this.frameRate = frameRate;
	}

	/**
	 * Get the frame rate of the animation in frames / second.
	 */
	public int getFrameRate() {
		return frameRate;
	}

	/**
	 * Set the directory in which frames will be stored.
	 * @param directory A path on the filesystem.
	 * @throws IllegalArgumentException if the directory is <tt>null</tt>.
	 */
	public void setDirectory(String directory)
		throws IllegalArgumentException
	{
		if (directory == null)
			throw new IllegalArgumentException("directory cannot be null");
		this.directory = directory;
	}

	/**
	 * Get the directory where frames are stored.
	 */
	public String getDirectory() {
		return directory;
	}

	/**
	 * Set the name that will be used as a base for the filenames of the
	 * exported files.
	 * @param fileBaseName the base name of frames.
	 * @throws IllegalArgumentException if the base file name is <tt>null</tt>.
	 */
	public void setFileBaseName(String fileBaseName)
		throws IllegalArgumentException
	{
		if (fileBaseName == null)
			throw new IllegalArgumentException("file base name cannot be null");
		this.fileBaseName = fileBaseName;
	}

	/**
	 * Get the file base name.
	 */
	public String getFileBaseName() {
		return fileBaseName;
	}

	/**
	 * Add a listener that will be notified for frame export events.
	 */
	public synchronized void addListener(AnimationFrameExporterListener l) {
		listeners.add(l);
	}

	/**
	 * Remove a listener from the exporter.
	 */
	public synchronized void removeListener(AnimationFrameExporterListener l) {
		listeners.remove(l);
	}

	private synchronized void notifyExportStarted() {
		int nrListeners = listeners.size();
		for (int i = 0; i < nrListeners; i++)
			listeners.get(i).
				exportStarted(this);
	}

	private synchronized void notifyExportFinished() {
		int nrListeners = listeners.size();
		for (int i = 0; i < nrListeners; i++)
			listeners.get(i).
				exportFinished(this);
	}


	private synchronized void notifyExportingFrame(int number) {
		int nrListeners = listeners.size();
		for (int i = 0; i < nrListeners; i++)
			listeners.get(i).
				exportingFrame(number, this);
	}

	/**
	 * Exports a key frame for each graph in the list, in list order, and
	 * the transition frames between each pair of consecutive graphs.
	 * @throws IllegalArgumentException if the list contains fewer than 2
	 * graphs.
	 */
	public void export(List<Graph> graphs)
		throws IllegalArgumentException
	{
		if (graphs.size() < 2) {
			throw new IllegalArgumentException("List should contain at least "+
				"2 graphs");
		}

		notifyExportStarted();

		ArrayList<Graph> arrayList = null;

		// Index access is needed below. An ArrayList argument is used as passed; any other list is
		// copied.
		if (graphs instanceof ArrayList)
			arrayList = (ArrayList<Graph>) graphs;
		else
			arrayList = new ArrayList<Graph>(graphs);

		// Renderers must be attached before sizes are measured and before any frame is drawn.
		prepareFor(arrayList);

		exportPairs(arrayList);

		// If drawing or writing a frame throws, neither cleanUp nor notifyExportFinished is reached.
		cleanUp();

		notifyExportFinished();
	}

	private void prepareFor(ArrayList<Graph> graphs) {
		// Get properties from ClusterMap
		RenderingProperties properties = map.getRenderingProperties();

		// Create animator
		animator = new FrameRenderer(properties);

		// Create and set a renderer for each graph
		int nrGraphs = graphs.size();
		for (int i = 0; i < nrGraphs; i++) {
			Graph graph = graphs.get(i);
			// Every graph gets a new GraphRenderer, replacing any renderer it already had.
			graph.setGraphRenderer(new GraphRenderer(graph, properties));
		}

		// Calculate maximum sizes
		Dimension bufferSize = new Dimension(0, 0);
		// The buffer takes the largest width and the largest height over all graphs. For example,
		// 400x300 and 350x500 give 400x500. If either maximum is 0, the BufferedImage constructor
		// throws IllegalArgumentException.
		for (int i = 0; i < nrGraphs; i++) {
			Graph graph = graphs.get(i);
			Dimension size = graph.getGraphRenderer().getSize();
			bufferSize.width = Math.max(bufferSize.width, size.width);
			bufferSize.height = Math.max(bufferSize.height, size.height);
		}

		// Create a buffer image of that size
		buffer = new BufferedImage(bufferSize.width, bufferSize.height,
			BufferedImage.TYPE_INT_RGB);
	}

	private void cleanUp() {
		animator.cleanUp();

		// Remove references
		animator = null;
		oldGraph = null;
		newGraph = null;
		buffer = null;
	}

	private void exportPairs(ArrayList<Graph> graphs) {
		frameNumber = 0;

		// Iterate over all graph pairs and export one key frame
		// for each graph and the desired number of transition frames
		// in between them.
		int nrGraphsMinusOne = graphs.size() - 1;
		// For n graphs this writes n key frames and n-1 transitions. Each key frame is followed by
		// the transition to the next graph. The last graph's key frame is written after the loop.
		for (int i = 0; i < nrGraphsMinusOne; i++) {
			oldGraph = graphs.get(i);
			newGraph = graphs.get(i + 1);

			exportKeyFrame(oldGraph);
			exportTransition(oldGraph.getGraphRenderer());
		}

		// Export the last key frame
		exportKeyFrame(newGraph);
	}

	private void exportTransition(GraphRenderer renderer) {
		animator.prepareFor(oldGraph, newGraph, transitionDuration);

		long duration = animator.getNeededDuration();
		// Frame n is drawn at n * 1000 / frameRate ms. At 5 fps a 3000 ms transition gives frames
		// at 0, 200, ..., 2800, which is 15 frames; a frame rate of 0 gives none.
		for (long frame = 0L; frame * 1000 < duration * frameRate; frame++) {
			exportTransitionFrame(frame * 1000 / frameRate, renderer);
		}
	}

	private void exportKeyFrame(Graph graph) {
		// Clear buffer
		startNewFrame();

		// Draw graph
		Graphics2D g = buffer.createGraphics();
		g.setClip(0, 0, buffer.getWidth(), buffer.getHeight());

		graph.getGraphRenderer().draw(g);

		// Done
		g.dispose();

		// Encode buffer
		encodeBuffer();
	}

	private void exportTransitionFrame(long time, GraphRenderer renderer) {
		// Clear buffer
		startNewFrame();

		// Draw animation frame
		Graphics2D g = buffer.createGraphics();
		g.setClip(0, 0, buffer.getWidth(), buffer.getHeight());

		// Clear screen with white color
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());

		animator.prepareForFrame(time);
		animator.paint(g);

		// Done
		g.dispose();

		// Encode buffer
		encodeBuffer();
	}

	/**
	 * An I/O error is rethrown unchecked, so the export stops there and is not reported finished.
	 */
	private void encodeBuffer() {
		try {
			// Get corresponding outputstream
			OutputStream stream = createOutputStream();

			try {
				// Write to the stream
				ImageIO.write(buffer, "PNG", stream);
			}
			finally {
				// Close stream
				stream.close();
			}
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Incremented before notifying and encoding, so the listener's number matches the file name.
	 */
	private void startNewFrame() {

		// Increment frame number
		frameNumber++;

		notifyExportingFrame(frameNumber);

		// Clear buffer
		int width = buffer.getWidth();
		int height = buffer.getHeight();

		Graphics2D g = buffer.createGraphics();
		g.setClip(0, 0, width, height);
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		g.dispose();		
	}

	private OutputStream createOutputStream() throws IOException {
		String frameNumberString = String.valueOf(frameNumber);
		// Pads to at least four digits: 7 becomes "0007". From 10000 on, names grow longer and no
		// longer sort correctly as plain text.
		while (frameNumberString.length() < 4) {
			frameNumberString = "0" + frameNumberString;
		}

		String fileName = directory + File.separator + fileBaseName +
			"-" + frameNumberString + ".png";
		// An existing file with the same name is overwritten.
		return new FileOutputStream(fileName);
	}

}
