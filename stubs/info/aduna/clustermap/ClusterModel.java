/* Stand-in for the missing info.aduna.clustermap.ClusterModel: the classifications shown on a
 * map and the clusters of objects they form. */
package info.aduna.clustermap;

import java.util.List;

public interface ClusterModel {

	public List<Classification> getClassifications();

	public List<Cluster> getClusters();
}
