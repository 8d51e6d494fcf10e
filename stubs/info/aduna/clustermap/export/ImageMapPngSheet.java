/* Stand-in for the missing info.aduna.clustermap.export.ImageMapPngSheet: second sheet of the
 * HTML image map export. It asks for the PNG file, writes the map's image as drawn on screen,
 * then has the HTML sheet write the HTML file that refers to it. */
package info.aduna.clustermap.export;

import info.aduna.clustermap.render.GraphRenderer;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageMapPngSheet extends FileExportSheet {

	private static final long serialVersionUID = 1L;

	private ImageMapHtmlSheet htmlSheet;

	public ImageMapPngSheet(ExportWizard wizard) {
		super("Specify PNG File", wizard);
	}

	public void setHtmlSheet(ImageMapHtmlSheet htmlSheet) {
		this.htmlSheet = htmlSheet;
	}

	protected String getPrompt() {
		return "Please enter the file name of the map image:";
	}

	protected String getDefaultFileName() {
		return "map.png";
	}

	/**
	 * Proposes the HTML file's name with a .png extension.
	 */
	public void initialize() {
		String html = htmlSheet.getHtmlFile().getPath();
		int dot = html.lastIndexOf('.');
		fileNameField.setText((dot > html.lastIndexOf(File.separatorChar) ? html.substring(0, dot) : html)
				+ ".png");
	}

	/**
	 * The image map takes its boxes from the map's own renderer, so that renderer draws the image
	 * too. The HTML refers to the image by its name when both files are in one directory.
	 */
	protected void export(File file) throws IOException {
		GraphRenderer renderer = getExportWizard().getGraphPanel().getClusterMap().getGraph().getGraphRenderer();
		Dimension size = renderer.getSize();
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		renderer.draw(g);
		g.dispose();
		ImageIO.write(image, "png", file);
		File htmlDir = htmlSheet.getHtmlFile().getAbsoluteFile().getParentFile();
		boolean sameDir = file.getAbsoluteFile().getParentFile().equals(htmlDir);
		htmlSheet.exportHtml(sameDir ? file.getName() : file.getAbsoluteFile().toURI().toString());
	}
}
