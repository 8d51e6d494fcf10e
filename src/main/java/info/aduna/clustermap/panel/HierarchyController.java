package info.aduna.clustermap.panel;

import info.aduna.clustermap.ClusterMap;
import info.aduna.clustermap.render.RenderingProperties;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Hierarchy controller that updates the {@link ClusterMap}'s
 * available size property if the workspace's size changes
 * (e.g. because the window is resized).
 */
public class HierarchyController implements HierarchyListener, ChangeListener {

	/*-----------*
	 * Variables *
	 *-----------*/
	
	private GraphPanel panel;
	private JScrollPane scrollPane;
	private JViewport viewport;
	
	/*--------------*
	 * Constructors *
	 *--------------*/

	public HierarchyController(GraphPanel panel) {
		this.panel = panel;
	}
	
	/*---------*
	 * Methods *
	 *---------*/
	
	/**
	 * If the GraphPanel is moved to/from a JViewport we want
	 * to add a ChangeListener on the JViewport.
	 */
	public void hierarchyChanged(HierarchyEvent e) {
		// Only parent changes are handled. Other hierarchy events, such as showing changes, are
		// ignored.
		if((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
			Container parent = panel.getParent();
			// After removal the parent is null: the old viewport's listener is dropped, and it is
			// added again when the panel is put back in a scroll pane.
			if(parent == null) {
				if(viewport != null) {
					viewport.removeChangeListener(this);
				}
				viewport = null;
				scrollPane = null;
				return;
			}
			if(!(parent instanceof JViewport)) {
				throw new IllegalStateException("GraphPanels should only be "
						+ "put in JScrollPanes");
			}
			
			// The listener is moved from the old viewport so that only the current viewport
			// reports size changes.
			if(parent != viewport) {
				if(viewport != null) {
					viewport.removeChangeListener(this);
				}
				
				viewport = (JViewport) parent;
				// This cast requires the viewport's parent to be a JScrollPane.
				scrollPane = (JScrollPane) parent.getParent();
				
				// add a ChangeListener on the new viewport
				viewport.addChangeListener(this);
			}
		}
	}
	
	/**
	 * If the GraphPanel is minimized/maximized
	 * the size of the available space in the ClusterMap
	 * is adjusted.
	 */
	public void stateChanged(ChangeEvent e) {
		// Changes that arrive before any viewport is attached are ignored.
		if(scrollPane == null) {
			return;
		}
		
		// get new available size
		Dimension newSize = scrollPane.getSize();
		Insets insets = scrollPane.getInsets();
		// The available size excludes the scroll pane's insets. For example, 400 by 300 with
		// 1-pixel insets on each side gives 398 by 298.
		newSize.width -= insets.left + insets.right;
		newSize.height -= insets.top + insets.bottom;

		ClusterMap map = panel.getClusterMap();
		RenderingProperties properties = map.getRenderingProperties();
		
		// now compare this to the old available size
		Dimension currentSize = properties.getAvailableSize();
		// A size that is not yet laid out (0 or less), or that equals the current one, triggers no
		// re-render.
		if(newSize.width > 0 && newSize.height > 0
				&& !newSize.equals(currentSize)) {

			properties.setAvailableSize(newSize);
			map.updateRenderer();
		}
	}
	
}
