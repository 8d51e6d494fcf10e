/* Stand-in for the missing info.aduna.swing.LineSeparator: a horizontal rule. */
package info.aduna.swing;

import javax.swing.JSeparator;

public class LineSeparator extends JSeparator {

	private static final long serialVersionUID = 1L;
}
