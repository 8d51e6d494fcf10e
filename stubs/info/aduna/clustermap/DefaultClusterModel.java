/* Stand-in for the missing info.aduna.clustermap.DefaultClusterModel: groups the objects of the
 * visible classifications into clusters; a cluster holds the objects that belong to exactly the
 * same set of visible classifications. */
package info.aduna.clustermap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DefaultClusterModel implements ClusterModel {

	private List<Classification> classifications = new ArrayList<Classification>();

	private List<Cluster> clusters = new ArrayList<Cluster>();

	public DefaultClusterModel() {
	}

	public DefaultClusterModel(Collection<? extends Classification> classifications) {
		setClassifications(classifications);
	}

	public List<Classification> getClassifications() {
		return Collections.unmodifiableList(classifications);
	}

	public void setClassifications(Collection<? extends Classification> classifications) {
		this.classifications = new ArrayList<Classification>(classifications);
		Set<Object> objects = new LinkedHashSet<Object>();
		for (Classification c : classifications) {
			objects.addAll(c.getObjects());
		}
		LinkedHashMap<Set<Classification>, DefaultCluster> bySet =
			new LinkedHashMap<Set<Classification>, DefaultCluster>();
		for (Object o : objects) {
			Set<Classification> holders = new LinkedHashSet<Classification>();
			for (Classification c : classifications) {
				if (c.contains(o)) {
					holders.add(c);
				}
			}
			DefaultCluster cluster = bySet.get(holders);
			if (cluster == null) {
				cluster = new DefaultCluster(holders);
				bySet.put(holders, cluster);
			}
			cluster.objects.add(o);
		}
		clusters = new ArrayList<Cluster>(bySet.values());
	}

	public List<Cluster> getClusters() {
		return Collections.unmodifiableList(clusters);
	}

	private static class DefaultCluster implements Cluster {

		private Set<Classification> classifications;

		private List<Classification> mostSpecific = new ArrayList<Classification>();

		private Set<Object> objects = new LinkedHashSet<Object>();

		DefaultCluster(Set<Classification> classifications) {
			this.classifications = Collections.unmodifiableSet(classifications);
			for (Classification c : classifications) {
				boolean hasDescendant = false;
				for (Classification d : classifications) {
					for (Classification p = d.getParent(); p != null && !hasDescendant; p = p.getParent()) {
						hasDescendant = p == c;
					}
				}
				if (!hasDescendant) {
					mostSpecific.add(c);
				}
			}
		}

		public Collection<? extends Classification> getClassifications() {
			return classifications;
		}

		public Collection<? extends Classification> getMostSpecificClassifications() {
			return mostSpecific;
		}

		public Collection<?> getObjects() {
			return objects;
		}

		public int getSize() {
			return objects.size();
		}

		public boolean contains(Object o) {
			return objects.contains(o);
		}
	}
}
