/* Stand-in for the missing info.aduna.clustermap.ClusterMapListener: events of a ClusterMap. */
package info.aduna.clustermap;

public interface ClusterMapListener {

	public void clusterModelChanged(ClusterMap map);

	public void graphChanged(ClusterMap map);

	public void selectionChanged(ClusterMap map);

	public void renderingChanged(ClusterMap map);

	public void propertyChanged(String propertyName, Object context, ClusterMap map);
}
