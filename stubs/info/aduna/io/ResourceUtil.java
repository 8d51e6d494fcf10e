/* Stand-in for the missing info.aduna.io.ResourceUtil: loads images from the class path. A
 * missing image gives a blank 1x1 image, never null. */
package info.aduna.io;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ResourceUtil {

	public static Image getImage(String path) {
		URL url = ResourceUtil.class.getClassLoader().getResource(path);
		try {
			if (url != null) {
				return ImageIO.read(url);
			}
		}
		catch (IOException e) {
			// fall through to the blank image
		}
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
	}

	public static ImageIcon getImageIcon(String path) {
		return new ImageIcon(getImage(path));
	}
}
