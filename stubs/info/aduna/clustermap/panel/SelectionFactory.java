/* Stand-in for the missing info.aduna.clustermap.panel.SelectionFactory: the selection that a
 * click on a cluster or classification (or on nothing) makes; with Ctrl down the clicked objects
 * are toggled in the current selection. */
package info.aduna.clustermap.panel;

import info.aduna.clustermap.Classification;
import info.aduna.clustermap.Cluster;
import info.aduna.clustermap.ClusterMap;

import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

public class SelectionFactory {

	public static Collection<?> getNewSelection(ClusterMap map, Object pressed, MouseEvent e) {
		Collection<?> clicked = Collections.emptyList();
		if (pressed instanceof Cluster) {
			clicked = ((Cluster)pressed).getObjects();
		}
		else if (pressed instanceof Classification) {
			clicked = ((Classification)pressed).getObjects();
		}
		if (!e.isControlDown()) {
			return clicked;
		}
		LinkedHashSet<Object> result = new LinkedHashSet<Object>(map.getSelection());
		for (Object o : clicked) {
			if (!result.remove(o)) {
				result.add(o);
			}
		}
		return result;
	}
}
