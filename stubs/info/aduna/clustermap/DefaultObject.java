/* Stand-in for the missing info.aduna.clustermap.DefaultObject: a named object with an optional
 * location. Equality is identity: writers use objects as map keys. */
package info.aduna.clustermap;

public class DefaultObject {

	private String name;

	private String location;

	public DefaultObject(String name, String location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public String toString() {
		return name;
	}
}
