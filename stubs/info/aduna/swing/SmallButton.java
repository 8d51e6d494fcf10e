/* Stand-in for the missing info.aduna.swing.SmallButton: a button with a narrow margin. */
package info.aduna.swing;

import java.awt.Insets;

import javax.swing.JButton;

public class SmallButton extends JButton {

	private static final long serialVersionUID = 1L;

	public SmallButton() {
		setMargin(new Insets(2, 2, 2, 2));
	}
}
