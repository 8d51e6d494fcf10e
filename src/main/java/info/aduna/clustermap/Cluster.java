package info.aduna.clustermap;

import java.util.Collection;

/**
 * A cluster is a group of Objects that are related by one or more
 * {@link Classification}s.
 */
public interface Cluster {

	/**
	 * Gets the classification of all most specific classifications to which the
	 * classifications in this cluster belong.
	 * 
	 * @return A collection of {@link Classification} objects, or <var>null</var>
	 *         if no classifications exist for this cluster.
	 * @see #getMostSpecificClassifications()
	 */
	public Collection<? extends Classification> getClassifications();

	/**
	 * Gets the classifications for all most specific classifications to which the
	 * classifications in this cluster belong. The most specific classifications
	 * are the classifications to which these classifications belong which cannot
	 * be children of other labels to which these classifications belong. A
	 * classification is said to be a childcount of another if it is a direct child
	 * of that classification, or the child of one of its childcounts.
	 * 
	 * @return A collection of {@link Classification} objects, or <var>null</var>
	 *         if no classifications exist for this cluster.
	 * @see #getClassifications()
	 */
	public Collection<? extends Classification> getMostSpecificClassifications();

	/**
	 * Gets the objects that form this cluster.
	 * 
	 * @return A collection of Objects.
	 */
	public Collection<?> getObjects();

	/**
	 * Convenience method meaning the same as getObjects().size().
	 * 
	 * @return The size of this cluster.
	 * @see #getObjects()
	 * @see Classification#getSize()
	 */
	public int getSize();

	/**
	 * Checks if the object is a member of the cluster.
	 * 
	 * @param o
	 *        The object that is tested for membership
	 * @return <var>true</var> if this cluster contains the object, <var>false</var>
	 *         otherwise.
	 * @see Classification#contains(Object) 
	 */
	public boolean contains(Object o);

}
