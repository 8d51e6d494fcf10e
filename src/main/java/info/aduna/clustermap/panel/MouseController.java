package info.aduna.clustermap.panel;

import info.aduna.clustermap.render.ClassificationRenderer;
import info.aduna.clustermap.render.ClusterRenderer;
import info.aduna.clustermap.render.GraphRenderer;
import info.aduna.clustermap.render.ObjectRenderer;
import info.aduna.clustermap.render.VertexRenderer;
import info.aduna.clustermap.viewer.ClusterMapUI;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Handles mouse events for vertices in the graph.
 */
public class MouseController extends MouseInputAdapter {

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
	
	/** The VertexRenderers for the objects/clusters that where at the coordinates
	 * where the mouse was pressed. This list has at most 2 elements (an object and 
	 * a higher level element).
	 */
	private ArrayList<VertexRenderer> pressedRenderers;
	
	/** The cell under the mouse when the mouse was pressed (may be null) */
	private ObjectRenderer pressedObjectRenderer;
	
	/** The non-object cell under the mouse when the mouse was pressed */
	private VertexRenderer pressedNonObjectRenderer;

	/** 
	 * The selected renderers before the current drag/mouse down started. May be
	 * empty.
	 */
	private ArrayList<VertexRenderer> clickedRenderers;
	
	/** The selected renderers being dragged. */
	private ArrayList<VertexRenderer> renderersToDrag;
	
	/*--------------*
	 * Constructors *
	 *--------------*/

	public MouseController(GraphPanel panel) {
		this.panel = panel;
		pressedX = 0;
		pressedY = 0;
		firstDragEvent = false;
		
		pressedRenderers = new ArrayList<VertexRenderer>();
		clickedRenderers = new ArrayList<VertexRenderer>();
		renderersToDrag = new ArrayList<VertexRenderer>();
	}

	/*---------*
	 * Methods *
	 *---------*/
	
	public void mousePressed(MouseEvent e) {
		Runnable r = new Runnable(){
			public void run(){
			}
		};
		ClusterMapUI.statusBar.getText();
		EventQueue.invokeLater(r);
		
		if(panel.isIgnoringMouseEvents()) {
			return;
		}
		
		int x = e.getX();
		int y = e.getY();
		
		pressedX = x;
		pressedY = y;
		firstDragEvent = true;
		// All per-press state is reset, so a press on empty space keeps nothing from an earlier
		// press.
		pressedRenderers = new ArrayList<VertexRenderer>();
		pressedObjectRenderer = null;
		pressedNonObjectRenderer = null;
		
		GraphPanel.SelectionMode selectionMode = panel.getVertexSelectionMode();
		GraphRenderer renderer = panel.getGraphRenderer();

		// In OBJECT mode the object under the cursor is tried first. It decides below whether the
		// cluster joins pressedRenderers.
		if(selectionMode == GraphPanel.SelectionMode.OBJECT) {
			pressedObjectRenderer = renderer.getObjectRendererAt(x, y);
			if(pressedObjectRenderer != null) {
				pressedRenderers.add(pressedObjectRenderer);
			}
		}
		
		ClusterRenderer clusterRenderer = renderer.getClusterRendererAt(x, y);
		if(clusterRenderer != null) {
			// Select clusters when we don't deal with object renderers or when
			// selection mode is CLUSTER
			if(selectionMode == GraphPanel.SelectionMode.CLUSTER || pressedObjectRenderer == null) {
				pressedRenderers.add(clusterRenderer);
			}
			// The cluster is always recorded for dragging, even when an object was selected
			// instead.
			pressedNonObjectRenderer = clusterRenderer;
		}

		// A classification is always added. For dragging, the cluster wins over the
		// classification. This keeps pressedRenderers at two entries at most.
		ClassificationRenderer classRenderer = renderer.getClassificationRendererAt(x, y);
		if(classRenderer != null) {
			pressedRenderers.add(classRenderer);
			if(pressedNonObjectRenderer == null) {
				pressedNonObjectRenderer = classRenderer;
			}
		}
	}
	
	public void mouseClicked(MouseEvent e) {
		if(panel.isIgnoringMouseEvents()) {
			return;
		}
		
		// get focus
		panel.requestFocus();
		
		// Select object/cluster under cursor on left mouse button
		if(SwingUtilities.isLeftMouseButton(e)) {
			if(!e.isControlDown()) {
				// Start a new selection unless control is held down
				clickedRenderers.clear();
			}
			
			if(!pressedRenderers.isEmpty()) {
				int nrRenderers = pressedRenderers.size();
				// Each pressed renderer toggles: it is removed if already selected and added
				// otherwise. Without control the list was just cleared, so every pressed renderer
				// is added.
				for(int i = 0; i < nrRenderers; i++) {
					VertexRenderer renderer = pressedRenderers.get(i);
					if(clickedRenderers.contains(renderer)) {
						clickedRenderers.remove(renderer);
					}
					else {
						clickedRenderers.add(renderer);
					}
				}
			}
	
			// The selection is applied on every left click. A plain click on empty space therefore
			// clears it.
			panel.getClusterMap().selectRenderers(clickedRenderers);
		}
	}
	
	public void mouseReleased(MouseEvent e) {
		// The repaint happens even while mouse events are ignored.
		panel.repaint();
	}
	
	public void mouseDragged(MouseEvent e) {
		if(panel.isIgnoringMouseEvents()) {
			return;
		}
		
		// modify selection on first drag
		if(firstDragEvent) {
			// renderersToDrag currently contains the objects selected
			// on mousePressed
			renderersToDrag.clear();
			renderersToDrag.addAll(clickedRenderers);
			
			// If the clicked object is already selected, we don't have to
			// modify the selection.
			if(!renderersToDrag.contains(pressedNonObjectRenderer)) {
				if(pressedNonObjectRenderer != null) {
					// Update selection if we're not appending the clicked
					// object to the current selection
					if(!e.isControlDown()) {
						clickedRenderers.clear();
						renderersToDrag.clear();
					}
					
					// Select the clicked object/cluster
					GraphPanel.SelectionMode mode = panel.getVertexSelectionMode();
					// In OBJECT mode with an object hit, the object is selected, but the cluster
					// or classification is what gets dragged.
					if(mode == GraphPanel.SelectionMode.OBJECT && pressedObjectRenderer != null) {
						clickedRenderers.add(pressedObjectRenderer);
					}
					else {
						clickedRenderers.add(pressedNonObjectRenderer);
					}
					
					panel.getClusterMap().selectRenderers(clickedRenderers);
				}
				
				// and drag this renderer
				renderersToDrag.add(pressedNonObjectRenderer);			
			}
			
			// and reset first drag flag
			firstDragEvent = false;
		}
		
		// dx and dy are measured from the previous drag event, not from the press. Pressing at
		// (10,10) and dragging to (15,12) gives dx 5 and dy 2. A next event at (20,12) gives dx 5
		// and dy 0.
		if(pressedNonObjectRenderer != null) {
			int newX = e.getX();
			int newY = e.getY();
			int dx = newX - pressedX;
			int dy = newY - pressedY;
			pressedX = newX;
			pressedY = newY;
	
			// Move the selected vertices
			panel.getGraphRenderer().translate(renderersToDrag, dx, dy);
			// Update the panel
			panel.revalidate();
			panel.repaint();
		}
		else if(!clickedRenderers.isEmpty()) {
			// Clear all current selections
			clickedRenderers.clear();
			renderersToDrag.clear();
			panel.getClusterMap().selectRenderers(clickedRenderers);
		}
	}
	
}
