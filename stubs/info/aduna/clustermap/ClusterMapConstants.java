/* Stand-in for the missing info.aduna.clustermap.ClusterMapConstants: names of the map properties
 * that ClusterMap.setProperty accepts. */
package info.aduna.clustermap;

public interface ClusterMapConstants {

	public static final String SCALE_PROPERTY = "rendering.scale";

	public static final String FIT_TO_SIZE_PROPERTY = "rendering.fitToSize";
}
