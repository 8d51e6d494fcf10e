/* Stand-in for the missing info.aduna.clustermap.tree.ClassTreeMediator: loads a classification
 * tree file and shows the root's children (or the root, if it has none) on the graph panel. */
package info.aduna.clustermap.tree;

import info.aduna.clustermap.Classification;
import info.aduna.clustermap.ClassificationTreeReader;
import info.aduna.clustermap.panel.GraphPanel;
import info.aduna.clustermap.viewer.ClusterMapUI;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

public class ClassTreeMediator {

	private GraphPanel panel;

	public ClassTreeMediator(GraphPanel panel) {
		this.panel = panel;
	}

	public GraphPanel getGraphPanel() {
		return panel;
	}

	public void loadClassificationTree(File file) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// the reader matches local names, which only a namespace-aware parser reports
		factory.setNamespaceAware(true);
		ClassificationTreeReader reader = new ClassificationTreeReader();
		factory.newSAXParser().parse(file, reader);
		Classification root = reader.getClassificationTree();
		List<Classification> shown = new ArrayList<Classification>(root.getChildren());
		if (shown.isEmpty()) {
			shown = Collections.singletonList(root);
		}
		panel.getRequestHandler().show(shown);
		ClusterMapUI.statusBar.setText(root.getName() + ": " + shown.size() + " classifications, "
				+ panel.getClusterMap().getClusterModel().getClusters().size() + " clusters, "
				+ root.getSize() + " objects");
	}
}
