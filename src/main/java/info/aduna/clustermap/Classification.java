package info.aduna.clustermap;

import java.util.Collection;

/**
 * A hierarchical classification with a name. The classification could be seen
 * as a cluster of objects with a certain common property.
 * 
 * @todo Is a concept a good name?
 */
public interface Classification {

	/**
	 * Gets this classification's name.
	 * 
	 * @return This classification's name, can be <var>null</var>.
	 */
	public String getName();

	/**
	 * Gets the objects that belong to the classification.
	 * 
	 * @return The classification content
	 */
	public Collection<?> getObjects();

	/**
	 * Convenience method for getting the size (number of objects) that this
	 * classification encompasses.
	 * 
	 * @return The classification size.
	 * @see Cluster#getSize()
	 */
	public int getSize();

	/**
	 * Gets this classification's parent in the hierarchy.
	 * 
	 * @return The classification's parent, or <var>null</var> if the
	 *         classification is the most general.
	 */
	public Classification getParent();

	/**
	 * Gets this classification's children in the hierarchy.
	 * 
	 * @return A collection of {@link Classification}s.
	 */
	public Collection<? extends Classification> getChildren();

	/**
	 * Checks if the object is a member of the classification.
	 * 
	 * @param o
	 *        The object that is tested for classification-ship.
	 * @return <var>true</var> if this classification contains the object,
	 *         <var>false</var> otherwise.
	 * @see Cluster#contains(Object) 
	 */
	public boolean contains(Object o);

}
