/* Stand-in for the missing info.aduna.clustermap.DefaultClassification: a named set of objects in
 * a hierarchy. A classification created with a parent adds itself to the parent's children. */
package info.aduna.clustermap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class DefaultClassification implements Classification {

	private String name;

	private ArrayList<Object> objects;

	private HashSet<Object> members;

	private Classification parent;

	private ArrayList<DefaultClassification> children = new ArrayList<DefaultClassification>();

	public DefaultClassification(String name, Collection<?> objects) {
		this(name, objects, null);
	}

	public DefaultClassification(String name, Collection<?> objects, Classification parent) {
		this.name = name;
		this.objects = new ArrayList<Object>(objects);
		this.members = new HashSet<Object>(objects);
		this.parent = parent;
		if (parent != null) {
			((DefaultClassification)parent).children.add(this);
		}
	}

	public String getName() {
		return name;
	}

	public Collection<?> getObjects() {
		return objects;
	}

	public int getSize() {
		return objects.size();
	}

	public Classification getParent() {
		return parent;
	}

	public Collection<? extends Classification> getChildren() {
		return children;
	}

	public boolean contains(Object o) {
		return members.contains(o);
	}

	public String toString() {
		return name;
	}
}
