package torch.clustermap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cluster.Centroid;
import cluster.Descriptor;
import cluster.TreeNode;

import info.aduna.clustermap.Cluster;
import info.aduna.clustermap.export.ExportWizard;
import info.aduna.clustermap.panel.GraphPanel;
import info.aduna.clustermap.viewer.FileList;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import torch.util.Tree2XML;

public class ClusterMapExplorerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void explorerShowsTheSubTopicsOfASelectedNodeAndExportsTheMap() throws Exception {
        ClusterMapUserProject up = ClusterMapExplorer.buildProject("examples/xskm_texts_config.ini");
        final DefaultMutableTreeNode root = up.getTree();
        ClusterMapExplorer explorer = new ClusterMapExplorer(up);
        explorer.setVisible(true);
        File treeXml = new File("tree.xml");
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    ClusterMapExplorer.jTreeTopH.setSelectionPath(new TreePath(root.getPath()));
                }
            });
            String xml = new String(Files.readAllBytes(treeXml.toPath()), "ISO-8859-1");
            assertTrue(xml.contains("<Classification ID=\"c" + (root.getChildCount() - 1) + "\">"));
            assertEquals(15, xml.split("<Object ID=").length - 1);

            GraphPanel panel = find(explorer.getContentPane(), GraphPanel.class, null);
            List<Cluster> clusters = panel.getClusterMap().getClusterModel().getClusters();
            assertEquals(root.getChildCount(), clusters.size());
            for (int i = 0; i < root.getChildCount(); i++) {
                TreeNode child = (TreeNode) ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject();
                Cluster cluster = clusters.get(i);
                assertEquals(child.toString(), cluster.getClassifications().iterator().next().getName());
                assertEquals(new HashSet<Object>(child.getDocuments()), names(cluster.getObjects()));
            }

            // a click on an object's dot selects its cluster, and the file list shows its documents
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    Rectangle dot = new Rectangle();
                    panel.getGraphRenderer().getBoundingBox(panel.getGraphRenderer().getObjectRenderers()[0], dot);
                    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_CLICKED}) {
                        panel.dispatchEvent(new MouseEvent(panel, id, 0, InputEvent.BUTTON1_DOWN_MASK,
                                (int) dot.getCenterX(), (int) dot.getCenterY(), 1, false, MouseEvent.BUTTON1));
                    }
                }
            });
            DefaultTableModel files = (DefaultTableModel) FileList.jTableFileList.getModel();
            assertEquals(clusters.get(0).getSize(), files.getRowCount());
            assertTrue(names(clusters.get(0).getObjects()).contains(files.getValueAt(0, 0)));

            File png = new File(tmp.getRoot(), "map.png");
            export(panel, "PNG Image", png);
            assertTrue(ImageIO.read(png).getWidth() > 0);
            File html = new File(tmp.newFolder("html"), "map.html");
            export(panel, "HTML Image Map", html);
            String page = new String(Files.readAllBytes(html.toPath()), "UTF-8");
            assertTrue(page.contains("<IMG SRC=\"map.png\""));
            assertEquals(15, page.split("<AREA").length - 1);
            assertTrue(ImageIO.read(new File(html.getParentFile(), "map.png")).getWidth() > 0);
        } finally {
            explorer.dispose();
            treeXml.delete();
        }
    }

    /** Runs the export wizard: pick the format, name the file, Next until it closes. */
    private static void export(GraphPanel panel, String format, File file) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ExportWizard wizard = new ExportWizard(panel);
                find(wizard.getContentPane(), AbstractButton.class, format).doClick();
                wizard.getNextButton().doClick();
                find(wizard.getContentPane(), JTextField.class, null).setText(file.getPath());
                for (int i = 0; i < 3; i++) {
                    wizard.getNextButton().doClick();
                }
            }
        });
    }

    private static <T> T find(Container c, Class<T> type, String text) {
        for (Component x : c.getComponents()) {
            if (type.isInstance(x) && (text == null || text.equals(((AbstractButton) x).getText()))) {
                return type.cast(x);
            }
            T found = x instanceof Container ? find((Container) x, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static HashSet<Object> names(java.util.Collection<?> objects) {
        HashSet<Object> result = new HashSet<Object>();
        for (Object o : objects) {
            result.add(o.toString());
        }
        return result;
    }

    @Test
    public void treeXmlReadsBackTheTreeThatTree2XMLWrote() throws Exception {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        DefaultMutableTreeNode a = node(root, "goal", 0.75, "match", 0.5);
        node(a, "tennis", 1.0);
        node(root, "bank", 0.25);
        File f = tmp.newFile("tree.xml");
        new Tree2XML(root, f.getPath());

        DefaultMutableTreeNode read = new XMLTreeParser(f.getPath()).getTree();
        assertEquals(2, read.getChildCount());
        DefaultMutableTreeNode ra = (DefaultMutableTreeNode) read.getChildAt(0);
        assertEquals(1, ra.getChildCount());
        assertEquals(0, read.getChildAt(1).getChildCount());
        TreeNode tn = (TreeNode) ra.getUserObject();
        assertEquals("[goal [0.75], match [0.5]]", tn.getDescriptors().toString());
        HashMap center = tn.getCentroid().getCenter();
        assertEquals(0.75, (Double) center.get("goal"), 1e-12);
        assertEquals(0.5, (Double) center.get("match"), 1e-12);
        assertEquals("[tennis [1.0]]", ((TreeNode) ((DefaultMutableTreeNode) ra.getChildAt(0)).getUserObject())
                .getDescriptors().toString());
    }

    private static DefaultMutableTreeNode node(DefaultMutableTreeNode parent, Object... termsAndWeights) {
        ArrayList descriptors = new ArrayList();
        HashMap center = new HashMap();
        for (int i = 0; i < termsAndWeights.length; i += 2) {
            descriptors.add(new Descriptor((String) termsAndWeights[i], (Double) termsAndWeights[i + 1]));
            center.put(termsAndWeights[i], termsAndWeights[i + 1]);
        }
        Centroid c = new Centroid();
        c.insertObject(center);
        TreeNode tn = new TreeNode(c, new ArrayList());
        tn.setUserObject("Descriptors", descriptors);
        DefaultMutableTreeNode n = new DefaultMutableTreeNode(tn);
        parent.add(n);
        return n;
    }
}
