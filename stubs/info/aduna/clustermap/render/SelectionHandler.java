/* Stand-in for the missing info.aduna.clustermap.render.SelectionHandler: holds the selected
 * objects and marks the renderers that show them. */
package info.aduna.clustermap.render;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public class SelectionHandler {

	private ArrayList<Object> selection = new ArrayList<Object>();

	public void select(Collection<?> objects, GraphRenderer renderer) {
		selection = new ArrayList<Object>(new LinkedHashSet<Object>(objects));
		updateHighlighting(renderer);
	}

	/**
	 * Selects the union of the objects behind the renderers.
	 */
	public void selectRenderers(Collection<VertexRenderer> renderers, GraphRenderer renderer) {
		LinkedHashSet<Object> objects = new LinkedHashSet<Object>();
		for (VertexRenderer r : renderers) {
			objects.addAll(r.getObjects());
		}
		select(objects, renderer);
	}

	public List<Object> getSelection() {
		return selection;
	}

	/**
	 * Marks the object renderers of the selected objects, and the cluster and classification
	 * renderers whose objects are all selected.
	 */
	public void updateHighlighting(GraphRenderer renderer) {
		LinkedHashSet<Object> selected = new LinkedHashSet<Object>(selection);
		for (VertexRenderer r : renderer.getVertexRenderers()) {
			r.selected = !r.getObjects().isEmpty() && selected.containsAll(r.getObjects());
		}
	}
}
