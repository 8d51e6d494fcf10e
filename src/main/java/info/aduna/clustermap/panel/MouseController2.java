package info.aduna.clustermap.panel;

import info.aduna.clustermap.ClusterMap;
import info.aduna.clustermap.render.ClassificationRenderer;
import info.aduna.clustermap.render.ClusterRenderer;
import info.aduna.clustermap.render.GraphRenderer;
import info.aduna.clustermap.render.VertexRenderer;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Handles mouse events for vertices in the graph.
 */
public class MouseController2 extends MouseInputAdapter {

	/*-----------*
	 * Variables *
	 *-----------*/
	
	/** The associated GraphPanel. */
	private GraphPanel panel;

	/** x-coordinate of the last relevant MouseEvent. */
	private int pressedX;
	
	/** y-coordinate of the last relevant MouseEvent. */
	private int pressedY;
	
	/** The first dragged event after a mouse pressed event. */
	private boolean firstDragEvent;
	
	/** The object/cluster under the mouse when the mouse was pressed */
	private Object pressedObject;
	
	/** The renderer for the object/cluster under the mouse when the mouse was pressed */
	private VertexRenderer pressedRenderer;
	
	/*--------------*
	 * Constructors *
	 *--------------*/

	public MouseController2(GraphPanel panel) {
		this.panel = panel;
		pressedX = 0;
		pressedY = 0;
		firstDragEvent = false;
	}

	/*---------*
	 * Methods *
	 *---------*/
	
	public void mousePressed(MouseEvent e) {
		if(panel.isIgnoringMouseEvents()) {
			return;
		}
		
		int x = e.getX();
		int y = e.getY();
		
		pressedX = x;
		pressedY = y;
		firstDragEvent = true;
		
		GraphRenderer renderer = panel.getGraphRenderer();
		
		// These are reset so that a press on empty space leaves both null.
		pressedRenderer = null;
		pressedObject = null;
		
		// get renderer for vertex at current position
		ClusterRenderer cluster = renderer.getClusterRendererAt(x, y);
		
		// A cluster takes precedence over a classification, so at most one vertex is recorded.
		if(cluster != null) {
			// get pressed cluster
			pressedRenderer = cluster;
			pressedObject = cluster.getCluster();
		}
		else {
			ClassificationRenderer classification = renderer.getClassificationRendererAt(x, y);
			if(classification != null) {
				pressedRenderer = classification;
				pressedObject = classification.getClassification();
			}
		}

	}
	
	/**
	 * This relies on the state of the preceding press, and reacts to every mouse button.
	 */
	public void mouseClicked(MouseEvent e) {
		if(panel.isIgnoringMouseEvents()) {
			return;
		}
		
		// get focus
		panel.requestFocus();
		
		ClusterMap map = panel.getClusterMap();
		// pressedObject is null when the press hit no vertex. The factory receives the click event
		// along with it.
		map.setSelection(SelectionFactory.getNewSelection(map,
				pressedObject, e));
	}
	
	public void mouseReleased(MouseEvent e) {
		panel.repaint();
	}
	
}
