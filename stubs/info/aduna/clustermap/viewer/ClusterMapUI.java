/* Stand-in for the missing info.aduna.clustermap.viewer.ClusterMapUI: puts a cluster map
 * together with its panel, the mediator that loads classification trees into it, a file list
 * of the selection and a status bar. */
package info.aduna.clustermap.viewer;

import info.aduna.clustermap.ClusterMap;
import info.aduna.clustermap.panel.ClusterPanel;
import info.aduna.clustermap.panel.GraphPanel;
import info.aduna.clustermap.tree.ClassTreeMediator;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class ClusterMapUI {

	public static JLabel statusBar = new JLabel(" ");

	private ClusterPanel clusterPanel;

	private ClassTreeMediator mediator;

	private FileList fileList;

	public ClusterMapUI() {
		ClusterMap map = new ClusterMap();
		GraphPanel graphPanel = new GraphPanel(map);
		clusterPanel = new ClusterPanel(graphPanel);
		// HierarchyController fits the map to the scroll pane less its insets; a look and feel's
		// viewport border would make the fitted map overflow and keep the scroll bars up
		((JScrollPane)graphPanel.getParent().getParent()).setViewportBorder(null);
		mediator = new ClassTreeMediator(graphPanel);
		fileList = new FileList(map);
	}

	public ClassTreeMediator getClassSelectionMediator() {
		return mediator;
	}

	public Component getClusterPanel() {
		return clusterPanel;
	}

	public Component getFileList() {
		return fileList;
	}

	public Component getStatusBar() {
		return statusBar;
	}
}
