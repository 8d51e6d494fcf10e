/* Stand-in for the missing info.aduna.clustermap.graph.Graph: the vertices of a map (the visible
 * classifications and the clusters of a ClusterModel), the edges from each classification to the
 * clusters that contain it, and the vertex positions. A cluster's position is kept under its set of
 * classifications, so it carries over to a graph of another model with the same cluster. */
package info.aduna.clustermap.graph;

import info.aduna.clustermap.Classification;
import info.aduna.clustermap.Cluster;
import info.aduna.clustermap.ClusterModel;
import info.aduna.clustermap.render.GraphRenderer;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class Graph {

	private List<Classification> classifications;

	private List<Cluster> clusters;

	private HashMap<Object, Point2D.Double> positions = new HashMap<Object, Point2D.Double>();

	private GraphRenderer renderer;

	public Graph(ClusterModel model) {
		this.classifications = new ArrayList<Classification>(model.getClassifications());
		this.clusters = new ArrayList<Cluster>(model.getClusters());
	}

	public List<Classification> getClassifications() {
		return classifications;
	}

	public List<Cluster> getClusters() {
		return clusters;
	}

	/**
	 * The clusters that hold the classification: the edges of that classification.
	 */
	public List<Cluster> getClusters(Classification classification) {
		List<Cluster> result = new ArrayList<Cluster>();
		for (Cluster cluster : clusters) {
			if (cluster.getClassifications().contains(classification)) {
				result.add(cluster);
			}
		}
		return result;
	}

	/**
	 * @return The vertex position, or null if it has none yet.
	 */
	public Point2D.Double getPosition(Object vertex) {
		return positions.get(key(vertex));
	}

	public void setPosition(Object vertex, double x, double y) {
		positions.put(key(vertex), new Point2D.Double(x, y));
	}

	private static Object key(Object vertex) {
		if (vertex instanceof Cluster) {
			return new HashSet<Classification>(((Cluster)vertex).getClassifications());
		}
		return vertex;
	}

	public void setGraphRenderer(GraphRenderer renderer) {
		this.renderer = renderer;
	}

	public GraphRenderer getGraphRenderer() {
		return renderer;
	}
}
