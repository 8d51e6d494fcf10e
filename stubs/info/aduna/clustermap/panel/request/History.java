/* Stand-in for the missing info.aduna.clustermap.panel.request.History: the graphs a panel has
 * shown, oldest first. */
package info.aduna.clustermap.panel.request;

import java.util.ArrayList;
import java.util.List;

public class History {

	final List<HistoryItem> items = new ArrayList<HistoryItem>();

	public List<HistoryItem> getItems() {
		return items;
	}
}
