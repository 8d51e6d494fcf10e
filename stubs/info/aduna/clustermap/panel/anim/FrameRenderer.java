/* Stand-in for the missing info.aduna.clustermap.panel.anim.FrameRenderer: a plain transition,
 * the old graph for the first half of the duration and the new graph for the second half. */
package info.aduna.clustermap.panel.anim;

import info.aduna.clustermap.graph.Graph;
import info.aduna.clustermap.render.RenderingProperties;

import java.awt.Graphics2D;

public class FrameRenderer {

	private Graph oldGraph;

	private Graph newGraph;

	private long duration;

	private long time;

	public FrameRenderer(RenderingProperties properties) {
	}

	public void prepareFor(Graph oldGraph, Graph newGraph, int duration) {
		this.oldGraph = oldGraph;
		this.newGraph = newGraph;
		this.duration = duration;
	}

	public long getNeededDuration() {
		return duration;
	}

	public void prepareForFrame(long time) {
		this.time = time;
	}

	public void paint(Graphics2D g) {
		(time < duration / 2 ? oldGraph : newGraph).getGraphRenderer().draw(g);
	}

	public void cleanUp() {
		oldGraph = null;
		newGraph = null;
	}
}
