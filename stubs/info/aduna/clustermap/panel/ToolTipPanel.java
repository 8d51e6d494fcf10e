/* Stand-in for the missing info.aduna.clustermap.panel.ToolTipPanel: a transparent layer above
 * the graph. It shows nothing and registers no mouse listeners, so the GraphPanel below gets every
 * mouse event. */
package info.aduna.clustermap.panel;

import javax.swing.JComponent;

public class ToolTipPanel extends JComponent {

	private static final long serialVersionUID = 1L;

	public ToolTipPanel() {
		setOpaque(false);
	}
}
