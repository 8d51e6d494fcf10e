/* Stand-in for the missing info.aduna.clustermap.export.XmlMapSheet: asks for an XML file and
 * writes the map's XML image map to it. */
package info.aduna.clustermap.export;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class XmlMapSheet extends FileExportSheet {

	private static final long serialVersionUID = 1L;

	public XmlMapSheet(ExportWizard wizard) {
		super("Specify XML File", wizard);
	}

	protected String getPrompt() {
		return "Please enter an XML file name:";
	}

	protected String getDefaultFileName() {
		return "map.xml";
	}

	protected void export(File file) throws IOException {
		Writer writer = new FileWriter(file);
		getExportWizard().getGraphPanel().getClusterMap().exportXmlImageMap(writer);
		writer.close();
	}
}
