/*
 * Drives the cluster-map explorer through Swing and checks that selecting the root of a topic tree
 * writes tree.xml in the working directory, builds one cluster per child, answers a click on a dot
 * and exports PNG and HTML through the export wizard. The other tests check several pieces of the
 * library and the explorer on their own: the XML round trip from Tree2XML to XMLTreeParser, labels
 * with XML-special characters, the classification-tree reader, image type and animation-frame
 * export. Each UI step runs through SwingUtilities.invokeAndWait, so the event thread has handled
 * it before the assertions read any state. Tests that select a node delete tree.xml in their
 * finally blocks.
 */
package torch.clustermap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cluster.Centroid;
import cluster.Descriptor;
import cluster.TreeNode;

import info.aduna.clustermap.Classification;
import info.aduna.clustermap.ClassificationTreeReader;
import info.aduna.clustermap.Cluster;
import info.aduna.clustermap.ClusterMap;
import info.aduna.clustermap.DefaultClassification;
import info.aduna.clustermap.DefaultClusterModel;
import info.aduna.clustermap.export.AnimationFrameExporter;
import info.aduna.clustermap.export.AnimationFrameExporterListener;
import info.aduna.clustermap.export.ExportWizard;
import info.aduna.clustermap.export.ImageCreator;
import info.aduna.clustermap.graph.Graph;
import info.aduna.clustermap.panel.GraphPanel;
import info.aduna.clustermap.viewer.FileList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;
import javax.xml.parsers.SAXParserFactory;
import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

import torch.util.Tree2XML;

public class ClusterMapExplorerTest {

    /**
     * The rule gives each test a fresh empty folder and deletes it afterwards, so file counts in
     * it (as in the frame tests) see only what that test wrote.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void explorerShowsTheSubTopicsOfASelectedNodeAndExportsTheMap() throws Exception {
        // The example config's tree is expected to hold 15 document objects in all, the count
        // checked again in the HTML image map.
        ClusterMapUserProject up = ClusterMapExplorer.buildProject("examples/xskm_texts_config.ini");
        final DefaultMutableTreeNode root = up.getTree();
        ClusterMapExplorer explorer = new ClusterMapExplorer(up);
        explorer.setVisible(true);
        // Resolved against the working directory, where the explorer is expected to write the file
        // on selection; the finally block removes it so later tests and runs start without it.
        File treeXml = new File("tree.xml");
        try {
            // invokeAndWait blocks until the selection has been handled on the event thread, so
            // the file and the graph panel exist before they are read.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // jTreeTopH is static, so every explorer instance shares it; selecting the
                    // root's path shows the root's children as topics.
                    ClusterMapExplorer.jTreeTopH.setSelectionPath(new TreePath(root.getPath()));
                }
            });
            // ISO-8859-1 maps every byte to one char, so decoding can't fail on any byte sequence
            // before the substring checks.
            String xml = new String(Files.readAllBytes(treeXml.toPath()), "ISO-8859-1");
            // IDs are expected to run c0 to cN-1 for N children; with 3 children the last is "c2",
            // so finding it shows every child became a classification.
            assertTrue(xml.contains("<Classification ID=\"c" + (root.getChildCount() - 1) + "\">"));
            // split yields one more piece than there are delimiters, hence the minus one:
            // "a<Object ID=x<Object ID=y" gives 3 pieces for 2 objects.
            assertEquals(15, xml.split("<Object ID=").length - 1);

            // With a null text, find returns the first GraphPanel met in its depth-first walk.
            GraphPanel panel = find(explorer.getContentPane(), GraphPanel.class, null);
            List<Cluster> clusters = panel.getClusterMap().getClusterModel().getClusters();
            // The loop below pairs clusters and children by index, so clusters must come in child
            // order.
            assertEquals(root.getChildCount(), clusters.size());
            for (int i = 0; i < root.getChildCount(); i++) {
                TreeNode child = (TreeNode) ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject();
                Cluster cluster = clusters.get(i);
                assertEquals(child.toString(), cluster.getClassifications().iterator().next().getName());
                // Comparing as string sets ignores order and duplicates in either list.
                assertEquals(new HashSet<Object>(child.getDocuments()), names(cluster.getObjects()));
            }

            // a click on an object's dot selects its cluster, and the file list shows its documents
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    Rectangle dot = new Rectangle();
                    // getBoundingBox fills dot with the first object renderer's box; its center is
                    // where the synthetic click lands.
                    panel.getGraphRenderer().getBoundingBox(panel.getGraphRenderer().getObjectRenderers()[0], dot);
                    // A press followed by a click, both with button 1 and a click count of 1, as a
                    // real mouse click would deliver them.
                    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_CLICKED}) {
                        panel.dispatchEvent(new MouseEvent(panel, id, 0, InputEvent.BUTTON1_DOWN_MASK,
                                (int) dot.getCenterX(), (int) dot.getCenterY(), 1, false, MouseEvent.BUTTON1));
                    }
                }
            });
            // jTableFileList is static; the test expects the first object renderer to belong to
            // the first cluster, so the table lists that cluster's documents.
            DefaultTableModel files = (DefaultTableModel) FileList.jTableFileList.getModel();
            assertEquals(clusters.get(0).getSize(), files.getRowCount());
            assertTrue(names(clusters.get(0).getObjects()).contains(files.getValueAt(0, 0)));

            // Decoding the export with ImageIO and finding a positive width shows a readable image
            // was written.
            File png = new File(tmp.getRoot(), "map.png");
            export(panel, "PNG Image", png);
            assertTrue(ImageIO.read(png).getWidth() > 0);
            // The HTML page goes into its own subfolder, so the map.png checked next to it can
            // only have come from the HTML export and not from the PNG written above.
            File html = new File(tmp.newFolder("html"), "map.html");
            export(panel, "HTML Image Map", html);
            String page = new String(Files.readAllBytes(html.toPath()), "UTF-8");
            assertTrue(page.contains("<IMG SRC=\"map.png\""));
            // One AREA per document object, the same 15 counted in tree.xml.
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
                // The wizard is built and driven on the event thread, as Swing components require.
                ExportWizard wizard = new ExportWizard(panel);
                // The format is chosen by clicking the button whose text equals the format name.
                find(wizard.getContentPane(), AbstractButton.class, format).doClick();
                wizard.getNextButton().doClick();
                // The first text field found on the current page is expected to take the output
                // path.
                find(wizard.getContentPane(), JTextField.class, null).setText(file.getPath());
                // The test expects three more Next presses to step through the remaining pages, at
                // which point the wizard writes the file and closes.
                for (int i = 0; i < 3; i++) {
                    wizard.getNextButton().doClick();
                }
            }
        });
    }

    /**
     * Depth-first search that tests a component before descending into it and returns the first
     * match, or null if none. A non-null text is compared through a cast to AbstractButton, so
     * text may only be given when type is a button type; otherwise any match throws
     * ClassCastException.
     */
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

    /**
     * Each object becomes its toString in a set, so callers can compare contents with no regard to
     * order or repeats; a null element throws NullPointerException.
     */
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
        // Builds root with two children: one weighted goal 0.75 and match 0.5 with a child tennis
        // 1.0, and one childless bank 0.25, so the reader must keep depth, order and weights.
        DefaultMutableTreeNode a = node(root, "goal", 0.75, "match", 0.5);
        node(a, "tennis", 1.0);
        node(root, "bank", 0.25);
        File f = tmp.newFile("tree.xml");
        // The constructor alone writes the file; the test keeps no reference to the object.
        new Tree2XML(root, f.getPath());

        DefaultMutableTreeNode read = new XMLTreeParser(f.getPath()).getTree();
        assertEquals(2, read.getChildCount());
        DefaultMutableTreeNode ra = (DefaultMutableTreeNode) read.getChildAt(0);
        assertEquals(1, ra.getChildCount());
        assertEquals(0, read.getChildAt(1).getChildCount());
        TreeNode tn = (TreeNode) ra.getUserObject();
        // Descriptors are expected back in insertion order, each printed as "term [weight]".
        assertEquals("[goal [0.75], match [0.5]]", tn.getDescriptors().toString());
        // Centroid weights come back as Double values, compared with a tolerance of 1e-12.
        HashMap center = tn.getCentroid().getCenter();
        assertEquals(0.75, (Double) center.get("goal"), 1e-12);
        assertEquals(0.5, (Double) center.get("match"), 1e-12);
        assertEquals("[tennis [1.0]]", ((TreeNode) ((DefaultMutableTreeNode) ra.getChildAt(0)).getUserObject())
                .getDescriptors().toString());
    }

    @Test
    public void explorerLoadsTopicsWhoseLabelsAndDocumentNamesNeedEscaping() throws Exception {
        // Labels and document names hold an accented letter, an ampersand, angle brackets and
        // spaces, all of which must reach the cluster model unchanged through the XML the explorer
        // writes.
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        topic(root, "Sa\u00fade & <Bem>", "caf\u00e9 & bar.txt", "news 1.txt");
        topic(root, "Esporte", "news 2.txt");
        // The project is built in memory with setTree, without a config file.
        ClusterMapUserProject up = new ClusterMapUserProject();
        up.setTree(root);
        ClusterMapExplorer explorer = new ClusterMapExplorer(up);
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    ClusterMapExplorer.jTreeTopH.setSelectionPath(new TreePath(root.getPath()));
                }
            });
            GraphPanel panel = find(explorer.getContentPane(), GraphPanel.class, null);
            List<Cluster> clusters = panel.getClusterMap().getClusterModel().getClusters();
            assertEquals(2, clusters.size());
            assertEquals("Sa\u00fade & <Bem>", clusters.get(0).getClassifications().iterator().next().getName());
            assertEquals(new HashSet<Object>(Arrays.asList("caf\u00e9 & bar.txt", "news 1.txt")), names(clusters.get(0).getObjects()));
            assertEquals(new HashSet<Object>(Arrays.asList("news 2.txt")), names(clusters.get(1).getObjects()));
        } finally {
            explorer.dispose();
            // Selection writes tree.xml in the working directory even for an in-memory project, so
            // it is deleted here.
            new File("tree.xml").delete();
        }
    }

    @Test
    public void adunaLoadsTopicsWhoseLabelsNeedEscaping() throws Exception {
        // Two short text files give the SearchEngine something to read; the assertions check only
        // names and structure.
        File texts = tmp.newFolder("texts");
        Files.write(new File(texts, "a.txt").toPath(), "Bank rates\nrose".getBytes("UTF-8"));
        Files.write(new File(texts, "b.txt").toPath(), "Cup final\nwon".getBytes("UTF-8"));
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("economy & sport");
        topic(root, "rates < 1%", "a.txt");
        topic(root, "cup & final", "b.txt");
        try {
            // The panel Aduna returns is searched for its GraphPanel, whose model holds the
            // classifications.
            GraphPanel panel = find(new Aduna(root, new SearchEngine(texts.getPath())).getPanel(), GraphPanel.class, null);
            List<Classification> shown = panel.getClusterMap().getClusterModel().getClassifications();
            // The root label, ampersand included, is expected as the parent of the first shown
            // classification, and the children in the order they were added.
            assertEquals("economy & sport", shown.get(0).getParent().getName());
            assertEquals(Arrays.asList("rates < 1%", "cup & final"), Arrays.asList(shown.get(0).getName(), shown.get(1).getName()));
        } finally {
            new File("tree.xml").delete();
        }
    }

    @Test
    public void classificationTreeReaderReadsTheTagsOfAParserThatIsNotNamespaceAware() throws Exception {
        // A minimal tree: one object o1, a root classification "all" and a child c0 linked to it
        // by SuperClass refs.
        String xml = "<ClassificationTree version=\"1.0\"><ObjectSet><Object ID=\"o1\"><Name>one</Name></Object></ObjectSet>"
                + "<ClassificationSet><Classification ID=\"root\"><Name>all</Name><Objects objectIDs=\"o1\"/></Classification>"
                + "<Classification ID=\"c0\"><Name>first</Name><SuperClass refs=\"root\"/><Objects objectIDs=\"o1\"/></Classification>"
                + "</ClassificationSet></ClassificationTree>";
        ClassificationTreeReader reader = new ClassificationTreeReader();
        // A default SAXParserFactory is not namespace aware, so the reader gets element names only
        // as qualified names and must work from those.
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), reader);
        Classification root = reader.getClassificationTree();
        assertEquals("all", root.getName());
        assertEquals("first", root.getChildren().iterator().next().getName());
        assertEquals("[one]", root.getObjects().toString());
    }

    @Test
    public void imageCreatorMakesAnImageOfTheRequestedType() {
        ClusterMap map = new ClusterMap();
        graph(map, "a");
        // One classification of two objects gives a small graph; the returned image must have the
        // requested pixel type.
        BufferedImage image = new ImageCreator(map).getImage(BufferedImage.TYPE_INT_RGB, Color.WHITE, false);
        assertEquals(BufferedImage.TYPE_INT_RGB, image.getType());
    }

    @Test
    public void frameExportAtFrameRateZeroWritesTheKeyFramesOnly() {
        ClusterMap map = new ClusterMap();
        // Two calls to graph on one map give two graphs, each built from a different model.
        List<Graph> graphs = Arrays.asList(graph(map, "a"), graph(map, "b"));
        AnimationFrameExporter exporter = new AnimationFrameExporter(map);
        exporter.setDirectory(tmp.getRoot().getPath());
        exporter.setFrameRate(0);
        exporter.export(graphs);
        // With frame rate 0 the test expects exactly one file per graph, two here, and the fresh
        // folder holds nothing else.
        assertEquals(2, tmp.getRoot().list().length);
    }

    @Test
    public void frameExportThatCannotWriteAFrameIsNotReportedFinished() {
        ClusterMap map = new ClusterMap();
        List<Graph> graphs = Arrays.asList(graph(map, "a"), graph(map, "b"));
        AnimationFrameExporter exporter = new AnimationFrameExporter(map);
        // This subfolder is never created, so writing a frame must fail.
        exporter.setDirectory(new File(tmp.getRoot(), "missing").getPath());
        // A one-element array serves as a mutable flag the anonymous listener can set, since it
        // can only capture final locals.
        final boolean[] finished = {false};
        exporter.addListener(new AnimationFrameExporterListener() {
            public void exportStarted(AnimationFrameExporter e) {
            }

            public void exportFinished(AnimationFrameExporter e) {
                finished[0] = true;
            }

            public void exportingFrame(int frameNumber, AnimationFrameExporter e) {
            }
        });
        // Any RuntimeException from the failed write is accepted; what matters is that
        // exportFinished never fired.
        try {
            exporter.export(graphs);
        } catch (RuntimeException expected) {
        }
        assertFalse(finished[0]);
    }

    /** Shows one classification of two objects on the map and returns the map's new graph. */
    private static Graph graph(ClusterMap map, String name) {
        // updateGraph runs after the new model is set, so getGraph returns a graph for this model.
        map.setClusterModel(new DefaultClusterModel(Arrays.asList(new DefaultClassification(name, Arrays.asList("x", "y")))));
        map.updateGraph();
        return map.getGraph();
    }

    /** Adds a child topic with that label and those documents. */
    private static void topic(DefaultMutableTreeNode parent, String label, String... documents) {
        // A topic holds an empty centroid and its documents in a mutable list; the label is stored
        // under "UserTopic".
        TreeNode tn = new TreeNode(new Centroid(), new ArrayList(Arrays.asList(documents)));
        tn.setUserObject("UserTopic", label);
        parent.add(new DefaultMutableTreeNode(tn));
    }

    /**
     * Takes alternating term and weight arguments, such as "goal", 0.75, "match", 0.5; weights
     * must be Double and an odd count throws ArrayIndexOutOfBoundsException. Each pair becomes a
     * Descriptor and an entry in one map, which is inserted as the centroid's only object, so its
     * center is expected to equal those weights. The new node has no documents.
     */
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
