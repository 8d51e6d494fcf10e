/* Stand-in for the missing info.aduna.clustermap.export.PngImageSheet: asks for a PNG file and
 * writes the map's image to it. */
package info.aduna.clustermap.export;

import java.io.File;
import java.io.IOException;

public class PngImageSheet extends FileExportSheet {

	private static final long serialVersionUID = 1L;

	public PngImageSheet(ExportWizard wizard) {
		super("Specify PNG File", wizard);
	}

	protected String getPrompt() {
		return "Please enter a PNG file name:";
	}

	protected String getDefaultFileName() {
		return "map.png";
	}

	protected void export(File file) throws IOException {
		getExportWizard().getGraphPanel().getClusterMap().exportPngImage(file);
	}
}
