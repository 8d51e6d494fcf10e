/*
 * Stacks a scroll pane holding the graph panel beneath a tool tip panel, which sits on the higher
 * drag layer so it paints above the graph. A custom layout gives both children the full area of
 * this pane and sizes the pane from the graph panel's preferred, minimum and maximum sizes.
 */
package info.aduna.clustermap.panel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;

/**
 * Extends the {@link GraphPanel} with a {@link ToolTipPanel}.
 */
public class ClusterPanel extends JLayeredPane {

	/*-----------------*
	 * Attributes      *
	 *-----------------*/
	
	private static final long serialVersionUID = -4795764830824105505L;
		
	private GraphPanel graphPanel;
	private ToolTipPanel toolTipPanel;
	
	/*--------------*
	 * Constructors *
	 *--------------*/

	public ClusterPanel() {
		this(new GraphPanel());
	}
	
	public ClusterPanel(GraphPanel panel) {
		graphPanel = panel;
		toolTipPanel = new ToolTipPanel();
		
		// The graph panel's hierarchy controller throws if its parent is not a viewport, so it
		// must be wrapped in a scroll pane.
		JScrollPane scrollPane = new JScrollPane(graphPanel);
		scrollPane.setBorder(null);
		add(scrollPane, FRAME_CONTENT_LAYER);
		add(toolTipPanel, DRAG_LAYER);
		
		setLayout(new LayoutManager2() {
			public Dimension preferredLayoutSize(Container parent) {
				return graphPanel.getPreferredSize();
			}

			public Dimension minimumLayoutSize(Container parent) {
				return graphPanel.getMinimumSize();
			}

			public Dimension maximumLayoutSize(Container target) {
				return graphPanel.getMaximumSize();
			}

			public void layoutContainer(Container parent) {
				Rectangle b = parent.getBounds();
				// The bounds are in the parent's coordinates, so the origin is zeroed to place the
				// children at this pane's top left.
				b.x = 0;
				b.y = 0;
				scrollPane.setBounds(b);
				toolTipPanel.setBounds(b);
			}
			
			public void addLayoutComponent(String name, Component comp) {
			}

			public void removeLayoutComponent(Component comp) {
			}

			public void addLayoutComponent(Component comp, Object constraints) {
			}

			public float getLayoutAlignmentX(Container target) {
				return 0;
			}

			public float getLayoutAlignmentY(Container target) {
				return 0;
			}

			public void invalidateLayout(Container target) {
			}
		});
	}
	
	public GraphPanel getGraphPanel() {
		return graphPanel;
	}
	
	public ToolTipPanel getToolTipPanel() {
		return toolTipPanel;
	}
	
}
