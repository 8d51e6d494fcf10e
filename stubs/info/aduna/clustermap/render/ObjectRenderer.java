/* Stand-in for the missing info.aduna.clustermap.render.ObjectRenderer: one object, drawn as a
 * dot inside its cluster. */
package info.aduna.clustermap.render;

import java.util.Collection;
import java.util.Collections;

public class ObjectRenderer extends VertexRenderer {

	private Object object;

	ObjectRenderer(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	Collection<?> getObjects() {
		return Collections.singleton(object);
	}
}
