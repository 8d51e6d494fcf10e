/*
 * Writes an HTML client-side image map for a rendered graph: one rectangular AREA per object
 * renderer, placed at that renderer's bounding box. The map can optionally be wrapped in a full
 * page that shows the image and a small form. Settings start from the DEFAULT constants, and
 * setWriter must be called before export. In full-document mode, hovering over an area runs the
 * embedded script, which copies the object's name and location into the form; leaving the area
 * clears it.
 */
package info.aduna.clustermap.export;

import info.aduna.clustermap.DefaultObject;
import info.aduna.clustermap.render.GraphRenderer;
import info.aduna.clustermap.render.ObjectRenderer;
import info.aduna.xml.XMLUtil;

import java.awt.Rectangle;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * A class that outputs an HTML image map file for a Cluster Map.
 */
public class HtmlImageMapExporter
{
	
	/*-----------------*
	 * Default Defines *
	 *-----------------*/
	
	public final static boolean DEFAULT_FULL_HTML_DOCUMENT = true;
	
	public final static String DEFAULT_MAP_NAME = "map1";
	
	/**
	 * Script embedded in the page header. Its two functions fill and clear the title and url
	 * fields of the form named docdata defined in FORM. The HTML comment markers around it keep
	 * the code from being shown as page text.
	 */
	private static final String SCRIPT = 
		"<!--\n" +
		"function setTitleAndUrl(t, u) { document.docdata.title.value = t; document.docdata.url.value = u; }\n" +
		"function clearAll() { document.docdata.title.value = ''; document.docdata.url.value = ''; }\n" +
		"// -->";

	/**
	 * The field names here must match the ones SCRIPT writes to.
	 */
	private static final String FORM =
		"<P><FORM name=\"docdata\"><TABLE BORDER=\"0\" CELLSPACING=\"0\" CELLPADDING=\"0\"><TR><TD><FONT size=\"-1\" face=\"Arial,application\">Title:&nbsp;</FONT></TD><TD><INPUT type=\"text\" name=\"title\" size=\"80%\"></TD></TR><TR><TD><FONT size=\"-1\" face=\"Arial,application\">URL:&nbsp;</FONT></TD><TD><INPUT type=\"text\" name=\"url\" size=\"80%\"></TD></TR></TABLE></FORM>";
	
	public final static String DEFAULT_TITLE = "Generated Sitemap";
	
	public final static String DEFAULT_IMAGE_FILE_NAME = "image.png";
	
	
	/*-----------*
	 * Variables *
	 *-----------*/
	
	private GraphRenderer renderer;
	
	private Writer writer;
	
	private String mapName;
	
	private boolean fullHtmlDocument;
	
	private String title;
	
	private String imageFileName;
	
	/**
	 * Rectangle used for extracting bounding box coordinates from an
	 * <tt>ObjectRenderer</tt>.
	 */
	private final Rectangle bounds = new Rectangle();
	
	/*--------------*
	 * Constructors *
	 *--------------*/
	
	public HtmlImageMapExporter(GraphRenderer renderer) {
		this.renderer = renderer;
		mapName = DEFAULT_MAP_NAME;
		fullHtmlDocument = DEFAULT_FULL_HTML_DOCUMENT;
		title = DEFAULT_TITLE;
		imageFileName = DEFAULT_IMAGE_FILE_NAME;
	}
	
	/*----------------------*
	 * Initialize Variables *
	 *----------------------*/
	
	public void setWriter(Writer writer) {
		this.writer = writer;
	}
	
	public void setMapName(String mapName)
			throws IllegalArgumentException {
		if (mapName == null) {
			throw new IllegalArgumentException("mapName should not be null");
		}
		this.mapName = mapName;
	}
	
	public String getMapName() {
		return mapName;
	}

	public void setFullHtmlDocument(boolean fullHtmlDocument) {
		this.fullHtmlDocument = fullHtmlDocument;
	}
	
	public boolean isFullHtmlDocument() {
		return fullHtmlDocument;
	}
	
	public void setTitle(String title) 
			throws IllegalArgumentException {
		if (title == null) {
			throw new IllegalArgumentException("title should not be null");
		}
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setImageFileName(String name)
			throws IllegalArgumentException {
		if (name == null) {
			throw new IllegalArgumentException("name should not be null");
		}
		this.imageFileName = name;
	}
	
	public String getImageFileName() {
		return imageFileName;
	}
	
	/*--------------*
	 * HTML Writing *
	 *--------------*/
	
	public void export() {
		// Wraps the caller's writer without buffering or auto-flush, and is never closed, so
		// flushing and closing the underlying writer stay with the caller.
		PrintWriter writer = new PrintWriter(this.writer);
		
		// In map-only mode just the MAP element is written. The including page must then supply an
		// IMG with a matching USEMAP, and the script and form that the hover handlers call.
		if (fullHtmlDocument) {
			writeHeader(writer);
		}
		
		writeMapElement(writer);
		
		if (fullHtmlDocument) {
			writeFooter(writer);
		}		
	}

	private void writeHeader(PrintWriter writer) {
		writer.println(
				"<HTML>\n\n" +
				"<HEAD>\n" +
				"<TITLE>" + title + "</TITLE>\n" +
				"<SCRIPT language=\"JavaScript\">\n"
		);
		
		writer.println(SCRIPT);
		
		writer.println(
				"</SCRIPT>\n" +
				"</HEAD>\n\n" +
				"<BODY BGCOLOR=\"white\">\n\n" +
				"<CENTER>");
		
		writer.println(
				"<IMG SRC=\"" + imageFileName + "\" border=\"0\" " +
				"USEMAP=\"#" + mapName + "\">");
		
		writer.println(FORM);
		writer.println("</CENTER>\n");
	}
	
	private void writeMapElement(PrintWriter writer) {
		writer.println("<MAP NAME=\"" + mapName + "\">");
		
		ObjectRenderer[] renderers = renderer.getObjectRenderers();
		for (int i = 0; i < renderers.length; i++) {
			writeRenderer(renderers[i], writer);
		}

		writer.println("</MAP>");
	}
	
	/**
	 * The parameter shadows the field: renderer here is one object's renderer, while this.renderer
	 * is the graph renderer that computes its bounding box.
	 */
	private void writeRenderer(ObjectRenderer renderer, PrintWriter writer)
	{
		writer.print("<AREA");
			
		String name = null;
		String location = null;
		
		Object object = renderer.getObject();
		
		// Only a DefaultObject supplies a name and location. Any other object, or a null name or
		// location, yields empty href, alt and title values.
		if (object instanceof DefaultObject) {
			DefaultObject dObject = (DefaultObject)object;
			name = dObject.getName();
			location = dObject.getLocation();
		}
		
		if (name == null)
			name = "";
	
		if (location == null)
			location = "";
		
		writeAttribute("href", location, writer);
		writeAttribute("alt", name, writer);
		writeAttribute("title", name, writer);
		writeAttribute("shape", "rect", writer);
		
		// Write coordinates
		this.renderer.getBoundingBox(renderer, bounds);
		// Converts the box to the x1, y1, x2, y2 corner form that a rect area needs. A box at x
		// 10, y 20 with width 30 and height 40 gives 10, 20, 40, 60. The shared bounds rectangle
		// is overwritten for each area.
		String coordinates = 
			bounds.x + ", " + bounds.y + ", " +
			(bounds.x + bounds.width) + ", " + 
			(bounds.y + bounds.height);
		writeAttribute("coords", coordinates, writer);
	
		// Values are escaped twice: first for the single-quoted JavaScript string, then by
		// writeAttribute for the HTML attribute.
		writeAttribute("onMouseOver", "JavaScript:setTitleAndUrl('" + escapeJavaScript(name) + "', '"
				+ escapeJavaScript(location) + "');", writer);	
		writeAttribute("onMouseOut",  "JavaScript:clearAll();", writer);
		
		writer.println('>');
	}
	
	/**
	 * Escapes a value for use inside a single-quoted JavaScript string literal.
	 */
	private static String escapeJavaScript(String value) {
		// Backslashes must be doubled before quotes are escaped. For a'b the result is a\'b. In
		// the other order the added backslash would become \\ and the quote would end the string.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	private void writeAttribute(String attribute, String value, PrintWriter writer) {
		writer.print(' ');
		writer.print(attribute);
		writer.print("=\"");
		writer.print(XMLUtil.escapeAttributeValue(value));
		writer.print("\"");
	}
	
	private void writeFooter(PrintWriter writer) {
		writer.println(
			"\n" +
			"</BODY>\n" +
			"</HTML>"
		);
	}
}
