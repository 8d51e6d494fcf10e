/* Stand-in for the missing info.aduna.clustermap.panel.request.HistoryItem: one shown graph, with
 * its cluster model and vertex positions. */
package info.aduna.clustermap.panel.request;

import info.aduna.clustermap.Classification;
import info.aduna.clustermap.ClusterModel;
import info.aduna.clustermap.graph.Graph;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;

public class HistoryItem {

	private ClusterModel model;

	private Graph graph;

	HistoryItem(ClusterModel model, Graph graph) {
		this.model = model;
		this.graph = graph;
	}

	public ClusterModel getModel() {
		return model;
	}

	public Collection<Classification> getClassifications() {
		return new ArrayList<Classification>(model.getClassifications());
	}

	/**
	 * A new graph of the model, with the positions the recorded graph had.
	 */
	public Graph getGraph(ClusterModel model) {
		Graph result = new Graph(model);
		ArrayList<Object> vertices = new ArrayList<Object>(result.getClassifications());
		vertices.addAll(result.getClusters());
		for (Object vertex : vertices) {
			Point2D.Double p = graph.getPosition(vertex);
			if (p != null) {
				result.setPosition(vertex, p.x, p.y);
			}
		}
		return result;
	}
}
