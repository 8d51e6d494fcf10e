/* Stand-in for the missing info.aduna.clustermap.export.PngImageExporter: writes the map's image
 * (ImageCreator) as PNG. */
package info.aduna.clustermap.export;

import info.aduna.clustermap.ClusterMap;

import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class PngImageExporter {

	private ClusterMap map;

	public PngImageExporter(ClusterMap map) {
		this.map = map;
	}

	public void export(OutputStream os) throws IOException {
		ImageIO.write(new ImageCreator(map).getImage(), "png", os);
	}
}
