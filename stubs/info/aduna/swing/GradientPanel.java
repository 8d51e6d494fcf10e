/* Stand-in for the missing info.aduna.swing.GradientPanel: a plain panel with a light background
 * (no gradient). */
package info.aduna.swing;

import java.awt.Color;

import javax.swing.JPanel;

public class GradientPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public GradientPanel() {
		setBackground(new Color(0xee, 0xf2, 0xfa));
	}
}
