/* Stand-in for the missing info.aduna.clustermap.panel.anim.AnimationHandler: no animation. A
 * new graph is shown at once: startAnimation revalidates and repaints the panel. */
package info.aduna.clustermap.panel.anim;

import info.aduna.clustermap.ClusterMap;
import info.aduna.clustermap.graph.Graph;
import info.aduna.clustermap.panel.GraphPanel;

import java.awt.Graphics2D;

public class AnimationHandler {

	private GraphPanel panel;

	public AnimationHandler(GraphPanel panel, ClusterMap map) {
		this.panel = panel;
	}

	public boolean isAnimationInProgress() {
		return false;
	}

	public void startAnimation(Graph oldGraph, Graph newGraph) {
		panel.revalidate();
		panel.repaint();
	}

	public void stopAnimation() {
	}

	public void drawAnimationFrame(Graphics2D g, boolean determineProgress) {
		panel.getGraphRenderer().draw(g);
	}

	public void dispose() {
	}
}
