/* Stand-in for the missing info.aduna.swing.GridBagUtil: adds a component to a GridBagLayout
 * container with the given constraints. */
package info.aduna.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GridBagUtil {

	public static void constrain(Container container, Component component, int x, int y,
			int width, int height, int fill, int anchor, double weightX, double weightY,
			int top, int left, int bottom, int right)
	{
		GridBagConstraints c = new GridBagConstraints(x, y, width, height, weightX, weightY,
				anchor, fill, new Insets(top, left, bottom, right), 0, 0);
		container.add(component, c);
	}
}
