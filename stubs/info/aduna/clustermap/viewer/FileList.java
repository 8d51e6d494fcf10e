/* Stand-in for the missing info.aduna.clustermap.viewer.FileList: a one-column table of
 * documents that also lists the names of the objects selected on the map. */
package info.aduna.clustermap.viewer;

import info.aduna.clustermap.ClusterMap;
import info.aduna.clustermap.ClusterMapListener;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class FileList extends JPanel implements ClusterMapListener {

	private static final long serialVersionUID = 1L;

	public static JTable jTableFileList = new JTable(new DefaultTableModel(new Object[] {"Documents"}, 0));

	public FileList(ClusterMap map) {
		super(new BorderLayout());
		add(new JScrollPane(jTableFileList), BorderLayout.CENTER);
		map.addClusterMapListener(this);
	}

	public void selectionChanged(ClusterMap map) {
		DefaultTableModel model = (DefaultTableModel)jTableFileList.getModel();
		model.setRowCount(0);
		for (Object o : map.getSelection()) {
			model.addRow(new Object[] {o.toString()});
		}
	}

	public void clusterModelChanged(ClusterMap map) {
	}

	public void graphChanged(ClusterMap map) {
	}

	public void renderingChanged(ClusterMap map) {
	}

	public void propertyChanged(String propertyName, Object context, ClusterMap map) {
	}
}
