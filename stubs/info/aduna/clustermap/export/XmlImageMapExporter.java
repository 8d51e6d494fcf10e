/* Stand-in for the missing info.aduna.clustermap.export.XmlImageMapExporter: writes one element
 * per drawn object with its name, location and box on the image:
 * <ImageMap><Object name=".." location=".." x=".." y=".." width=".." height=".."/>..</ImageMap> */
package info.aduna.clustermap.export;

import info.aduna.clustermap.DefaultObject;
import info.aduna.clustermap.render.GraphRenderer;
import info.aduna.clustermap.render.ObjectRenderer;
import info.aduna.xml.XMLUtil;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.Writer;

public class XmlImageMapExporter {

	private GraphRenderer renderer;

	private Writer writer;

	public XmlImageMapExporter(GraphRenderer renderer) {
		this.renderer = renderer;
	}

	public void setWriter(Writer writer) {
		this.writer = writer;
	}

	public void export() throws IOException {
		writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ImageMap>\n");
		Rectangle box = new Rectangle();
		for (ObjectRenderer r : renderer.getObjectRenderers()) {
			Object o = r.getObject();
			String name = o instanceof DefaultObject ? ((DefaultObject)o).getName() : null;
			String location = o instanceof DefaultObject ? ((DefaultObject)o).getLocation() : null;
			renderer.getBoundingBox(r, box);
			writer.write("  <Object name=\"" + XMLUtil.escapeAttributeValue(name == null ? "" : name)
					+ "\" location=\"" + XMLUtil.escapeAttributeValue(location == null ? "" : location)
					+ "\" x=\"" + box.x + "\" y=\"" + box.y + "\" width=\"" + box.width
					+ "\" height=\"" + box.height + "\"/>\n");
		}
		writer.write("</ImageMap>\n");
		writer.flush();
	}
}
