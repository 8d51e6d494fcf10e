/* Stand-in for the missing info.aduna.clustermap.panel.request.RequestHandler: shows a set of
 * classifications on the panel's map and records each graph the map shows in a History. */
package info.aduna.clustermap.panel.request;

import info.aduna.clustermap.Classification;
import info.aduna.clustermap.ClusterMap;
import info.aduna.clustermap.ClusterMapListener;
import info.aduna.clustermap.DefaultClusterModel;
import info.aduna.clustermap.panel.GraphPanel;

import java.util.Collection;

public class RequestHandler implements ClusterMapListener {

	private ClusterMap map;

	private History history = new History();

	public RequestHandler(GraphPanel panel) {
		this.map = panel.getClusterMap();
		map.addClusterMapListener(this);
	}

	public History getHistory() {
		return history;
	}

	public void show(Collection<Classification> classifications) {
		map.setClusterModel(new DefaultClusterModel(classifications));
		map.updateGraph();
	}

	public void dispose() {
		map.removeClusterMapListener(this);
	}

	public void graphChanged(ClusterMap map) {
		history.items.add(new HistoryItem(map.getClusterModel(), map.getGraph()));
	}

	public void clusterModelChanged(ClusterMap map) {
	}

	public void selectionChanged(ClusterMap map) {
	}

	public void renderingChanged(ClusterMap map) {
	}

	public void propertyChanged(String propertyName, Object context, ClusterMap map) {
	}
}
