/* Stand-in for the missing info.aduna.io.ResourceUtil: loads images from the class path. */
package info.aduna.io;

import java.awt.Image;

import javax.swing.ImageIcon;

public class ResourceUtil {

	public static Image getImage(String path) {
		return getImageIcon(path).getImage();
	}

	public static ImageIcon getImageIcon(String path) {
		return new ImageIcon(ResourceUtil.class.getClassLoader().getResource(path));
	}
}
