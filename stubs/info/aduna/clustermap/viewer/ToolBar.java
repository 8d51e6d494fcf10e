/* Stand-in for the missing info.aduna.clustermap.viewer.ToolBar: the tool bar above the map,
 * with the zoom box (GraphScaler), a toggle between selecting clusters and single documents, and
 * an "Export..." button that opens the export wizard. */
package info.aduna.clustermap.viewer;

import info.aduna.clustermap.export.ExportWizard;
import info.aduna.clustermap.panel.GraphPanel;
import info.aduna.clustermap.panel.GraphScaler;
import info.aduna.clustermap.tree.ClassTreeMediator;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JTree;

import torch.clustermap.ClusterMapUserProject;

public class ToolBar extends JPanel {

	private static final long serialVersionUID = 1L;

	public ToolBar(ClassTreeMediator mediator, JTree tree, ClusterMapUserProject project) {
		super(new FlowLayout(FlowLayout.LEFT));
		final GraphPanel panel = mediator.getGraphPanel();
		add(new JLabel("Zoom:"));
		add(new GraphScaler(panel.getClusterMap()));
		final JToggleButton objectMode = new JToggleButton("Select documents");
		objectMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				panel.setVertexSelectionMode(objectMode.isSelected()
						? GraphPanel.SelectionMode.OBJECT : GraphPanel.SelectionMode.CLUSTER);
			}
		});
		add(objectMode);
		JButton export = new JButton("Export...");
		export.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new ExportWizard(panel).setVisible(true);
			}
		});
		add(export);
	}
}
