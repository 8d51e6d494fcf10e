package info.aduna.clustermap.panel;

import info.aduna.clustermap.ClusterMap;
import info.aduna.clustermap.ClusterMapListener;
import info.aduna.clustermap.graph.Graph;
import info.aduna.clustermap.panel.anim.AnimationHandler;

import javax.swing.SwingUtilities;

/**
 * Listener that passes the new graph's renderer to the {@link GraphPanel}
 * if the <tt>ClusterMap</tt> has changed. It also makes sure that the
 * graph is shown and the GraphPanel is updated in case of a
 * rendering change.
 */
public class MapController implements ClusterMapListener {

	/*-----------*
	 * Variables *
	 *-----------*/
	
	private GraphPanel panel;
	private Graph oldGraph;
	
	/*--------------*
	 * Constructors *
	 *--------------*/
	
	public MapController(GraphPanel panel) {
		this.panel = panel;
		// The initial graph is captured so that the first change animates from it.
		oldGraph = panel.getClusterMap().getGraph();
	}
	
	/*---------*
	 * Methods *
	 *---------*/
	
	public void selectionChanged(ClusterMap map) {
		panel.repaint();
	}

	public void clusterModelChanged(ClusterMap map) {
		// Ignore this event
	}

	public void graphChanged(ClusterMap map) {
		Graph graph = map.getGraph();
		// The renderer is switched first, so the panel paints the new graph once any animation
		// ends.
		panel.setGraphRenderer(graph.getGraphRenderer());
		
		final AnimationHandler handler = panel.getAnimationHandler();
		// do not animate if animation is disabled
		if(panel.isAnimationEnabled()) {
			// startAnimation is called directly only on the event dispatch thread. Otherwise it is
			// deferred to that thread.
			if(SwingUtilities.isEventDispatchThread()) {
				handler.startAnimation(oldGraph, graph);
			}
			else {
				// oldGraph is replaced below before the Runnable runs
				final Graph previousGraph = oldGraph;
				final Graph newGraph = graph;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						handler.startAnimation(previousGraph, newGraph);
					}
				});
			}
		}
		else {
			// Revalidating is needed because the preferred size follows the renderer's size.
			panel.revalidate();
			panel.repaint();
		}
		// This is updated whether or not an animation ran.
		oldGraph = graph;
	}

	public void propertyChanged(String property, Object subject, ClusterMap map) {
		// ignore this event
	}

	public void renderingChanged(ClusterMap map) {
		// A rendering change can change the renderer's size, and with it the preferred size.
		panel.revalidate();
		panel.repaint();
	}
	
}
