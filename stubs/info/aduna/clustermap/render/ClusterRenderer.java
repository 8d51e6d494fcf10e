/* Stand-in for the missing info.aduna.clustermap.render.ClusterRenderer: one cluster, drawn as a
 * circle around the dots of its objects. */
package info.aduna.clustermap.render;

import info.aduna.clustermap.Cluster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClusterRenderer extends VertexRenderer {

	private Cluster cluster;

	final List<ObjectRenderer> objectRenderers = new ArrayList<ObjectRenderer>();

	ClusterRenderer(Cluster cluster) {
		this.cluster = cluster;
		for (Object o : cluster.getObjects()) {
			objectRenderers.add(new ObjectRenderer(o));
		}
	}

	public Cluster getCluster() {
		return cluster;
	}

	Collection<?> getObjects() {
		return cluster.getObjects();
	}
}
