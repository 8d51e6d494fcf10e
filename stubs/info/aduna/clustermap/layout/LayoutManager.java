/* Stand-in for the missing info.aduna.clustermap.layout.LayoutManager: a plain layout. The
 * classifications stand on a circle, the clusters near the mean of their classifications, pushed
 * apart where they overlap. Vertices keep the positions they have in the old graph. */
package info.aduna.clustermap.layout;

import info.aduna.clustermap.Classification;
import info.aduna.clustermap.Cluster;
import info.aduna.clustermap.graph.Graph;
import info.aduna.clustermap.render.GraphRenderer;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class LayoutManager {

	private Graph graph;

	public void setGraph(Graph graph) {
		this.graph = graph;
	}

	public void doLayout(Graph old) {
		List<Classification> classes = graph.getClassifications();
		List<Cluster> clusters = graph.getClusters();
		double radius = 120;
		for (Cluster cluster : clusters) {
			radius += GraphRenderer.getClusterRadius(cluster) / 2;
		}
		for (int i = 0; i < classes.size(); i++) {
			Classification c = classes.get(i);
			Point2D.Double kept = old == null ? null : old.getPosition(c);
			if (kept != null) {
				graph.setPosition(c, kept.x, kept.y);
			}
			else if (graph.getPosition(c) == null) {
				double angle = 2 * Math.PI * i / classes.size() - Math.PI / 2;
				graph.setPosition(c, radius * Math.cos(angle), radius * Math.sin(angle));
			}
		}
		List<Cluster> placed = new ArrayList<Cluster>();
		for (Cluster cluster : clusters) {
			Point2D.Double kept = old == null ? null : old.getPosition(cluster);
			if (kept != null) {
				graph.setPosition(cluster, kept.x, kept.y);
			}
			else if (graph.getPosition(cluster) == null) {
				double x = 0, y = 0;
				for (Classification c : cluster.getClassifications()) {
					Point2D.Double p = graph.getPosition(c);
					x += p.x;
					y += p.y;
				}
				int n = cluster.getClassifications().size();
				graph.setPosition(cluster, 0.6 * x / n, 0.6 * y / n);
				placed.add(cluster);
			}
		}
		separate(placed, clusters);
	}

	/**
	 * Pushes each newly placed cluster away from the clusters it overlaps.
	 */
	private void separate(List<Cluster> moving, List<Cluster> all) {
		for (int pass = 0; pass < 100; pass++) {
			boolean moved = false;
			for (Cluster a : moving) {
				for (Cluster b : all) {
					Point2D.Double pa = graph.getPosition(a);
					Point2D.Double pb = graph.getPosition(b);
					double gap = GraphRenderer.getClusterRadius(a) + GraphRenderer.getClusterRadius(b) + 6;
					double dx = pa.x - pb.x, dy = pa.y - pb.y, d = Math.hypot(dx, dy);
					if (a != b && d < gap) {
						if (d < 0.01) {
							double angle = all.indexOf(a) * 2.4;
							dx = Math.cos(angle);
							dy = Math.sin(angle);
							d = 1;
						}
						double push = (gap - d) / 2 + 1;
						graph.setPosition(a, pa.x + dx / d * push, pa.y + dy / d * push);
						moved = true;
					}
				}
			}
			if (!moved) {
				return;
			}
		}
	}
}
