/*
 * Builds temporal topic projects from the dated texts in examples/temporal and drives the Swing
 * explorer that shows them, and also checks the window extraction and the bigram comparison
 * programs. Documents are grouped into fixed-length windows of days. The explorer ranks topics and
 * documents by 1 minus cosine distance to the selected query and charts each checked topic's
 * similarity to every window. The GUI tests change the selection on the event thread through
 * invokeAndWait, then poll the tables, the progress bar or the captured output until the
 * background update ends.
 */
package torch.tests;

import static org.junit.Assert.*;
import static torch.TestHelper.capture;
import static torch.TestHelper.output;
import static torch.TestHelper.run;
import static torch.TestHelper.standardOutput;

import cluster.Centroid;
import cluster.ProximityMeasure;
import cluster.TreeNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pretext.Monitor;
import torch.clustermap.ClusterMapUserProject;
import torch.temporal.BigramTopic;
import torch.temporal.TemporalInstance;
import torch.temporal.TemporalSubset;
import torch.temporal.TemporalSubsetsExtractor;
import torch.temporal.TemporalTopicExplorer;
import torch.temporal.TemporalTopicProjectFile;

public class TemporalTopicsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One cosine measure is shared by the assertions and by ranks, so expected values are computed
     * the same way the explorer computes them.
     */
    private static final ProximityMeasure COS = new ProximityMeasure("Cosine");

    @Test
    public void visualizarModeloRanksTheBigramTopicsOfATopicAndDrawsTheirTrend() throws Exception {
        String file = new File(tmp.getRoot(), "temporal.obj").getPath();
        // The arguments are the text folder, a window length of 7 days and the project file to
        // write.
        TemporalTopicProjectFile.main(new String[] {"examples/temporal", "7", file});
        TemporalTopicProjectFile ttpf = (TemporalTopicProjectFile) ClusterMapUserProject.readObj(file).getUserObject("TemporalTopic");
        ArrayList subsets = ttpf.getTemporalSubsets();
        assertEquals(8, subsets.size());
        // Windows hold document names in date order, and the first window holds three.
        assertEquals(Arrays.asList("20100104.1.txt", "20100106.2.txt", "20100111.3.txt"), ((TemporalSubset) subsets.get(0)).getInstances());
        assertEquals(TemporalInstance.getDate("20100222.0.txt"), ((TemporalSubset) subsets.get(7)).getFirst());
        BigramTopic first = (BigramTopic) ttpf.getBigramTopics().get(0);
        assertEquals("grip suín", first.getBigram());
        // The first bigram topic's centroid averages 5 documents.
        assertEquals(5, first.getCentroid().getNumObjs());

        // main opens the explorer, which is then found among the visible frames.
        VisualizarModelo.main(new String[] {file});
        TemporalTopicExplorer ui = null;
        for (Frame f : Frame.getFrames()) {
            if (f instanceof TemporalTopicExplorer && f.isVisible()) {
                ui = (TemporalTopicExplorer) f;
            }
        }
        try {
            JTree tree = find(ui.getContentPane(), JTree.class);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(0);
            // Selecting the first topic node starts an update in the background.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    tree.setSelectionPath(new TreePath(node.getPath()));
                }
            });
            JTable docs = table(ui, 4), topics = table(ui, 3);
            JProgressBar busy = find(ui.getContentPane(), JProgressBar.class);
            // Polls for up to 200 × 100 ms = 20 s, until the document table has at least 16 rows
            // and the progress bar is hidden.
            for (int i = 0; i < 200 && (docs.getRowCount() < 16 || busy.isVisible()); i++) {
                Thread.sleep(100);
            }
            HashMap center = ((TreeNode) node.getUserObject()).getCentroid().getCenter();
            // Column 2 of the topic table and column 0 of the document table hold similarities,
            // best first.
            assertEquals(ranks(ttpf.getBigramTopics(), center), column(topics, 2));
            assertEquals(ranks(new ArrayList(ttpf.getE_Docs().values()), center), column(docs, 0));
            assertEquals("Grip suín", bigram(topics, "grip suín").getUserTopic());

            // checking two topics draws one similarity series each over the 8 windows
            int gripe = column(topics, 1).indexOf("grip suín");
            int copa = column(topics, 1).indexOf("cop mund");
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Column 0 holds the check box that adds a topic to the chart.
                    topics.setValueAt(true, gripe, 0);
                    topics.setValueAt(true, copa, 0);
                }
            });
            ui.updateUserInterface();
            XYDataset series = ((ChartPanel) find(ui.getContentPane(), ChartPanel.class)).getChart().getXYPlot().getDataset();
            assertEquals(2, series.getSeriesCount());
            // Series are keyed by the user topic names, which are the capitalised bigrams.
            int g = series.indexOf("Grip suín"), c = series.indexOf("Cop mund");
            for (int j = 0; j < 8; j++) {
                HashMap window = ((TemporalSubset) subsets.get(j)).getCentroid().getCenter();
                // Each point is 1 minus the cosine distance between the window's centroid and the
                // topic centroid, one point per window.
                assertEquals(1 - COS.getDist(window, first.getCentroid().getCenter()), series.getYValue(g, j), 1e-9);
            }
            // The two topics move in opposite directions: one starts high and fades out, the other
            // starts low and rises.
            assertTrue(series.getYValue(g, 0) > 0.5 && series.getYValue(g, 7) < 0.1);
            assertTrue(series.getYValue(c, 0) < 0.1 && series.getYValue(c, 7) > 0.5);
            // the documents are ranked against the mean of the checked topics
            Centroid checked = new Centroid();
            checked.insertObject(first.getCentroid().getCenter());
            checked.insertObject(bigram(topics, "cop mund").getCentroid().getCenter());
            assertEquals(ranks(new ArrayList(ttpf.getE_Docs().values()), checked.getCenter()), column(docs, 0));
        } finally {
            // The frame is disposed even when an assertion fails.
            ui.dispose();
        }
    }

    @Test
    public void twoQuickClicksOnTheTopicTableRunOneUpdate() throws Exception {
        // A minimal project with one topic node whose centroid is empty and whose document list is
        // empty.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        final DefaultMutableTreeNode topic = new DefaultMutableTreeNode(new TreeNode(new Centroid(), new ArrayList()));
        root.add(topic);
        final TemporalTopicExplorer ui = new TemporalTopicExplorer(
                new TemporalTopicProjectFile(new HashMap(), null, null, root, new ArrayList(), new ArrayList()));
        final JTree tree = find(ui.getContentPane(), JTree.class);
        final JTable topics = table(ui, 3);
        JProgressBar busy = find(ui.getContentPane(), JProgressBar.class);
        String out;
        capture();
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    tree.setSelectionPath(new TreePath(topic.getPath()));
                }
            });
            // Waits up to 100 × 50 ms for the first update's message, then pauses so that update
            // can finish.
            for (int i = 0; i < 100 && !standardOutput().contains("atualizar interface!"); i++) {
                Thread.sleep(50);
            }
            Thread.sleep(200);
            // the first update lingers as it starts, so the second click comes while it runs
            busy.addPropertyChangeListener("indeterminate", new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    if (Boolean.TRUE.equals(e.getNewValue())) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
            });
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Both clicks are dispatched within one event-thread task, so the second
                    // arrives while the first update is still busy.
                    for (int i = 0; i < 2; i++) {
                        topics.dispatchEvent(new MouseEvent(topics, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
                    }
                }
            });
            // Waits for the delayed updates, then for the progress bar to hide.
            Thread.sleep(2000);
            for (int i = 0; i < 100 && busy.isVisible(); i++) {
                Thread.sleep(50);
            }
        } finally {
            out = output();
            ui.dispose();
        }
        // one update for the selection, one for the two clicks
        assertEquals(2, out.split("atualizar interface!", -1).length - 1);
    }

    @Test
    public void temporalSubsetsExtractorCopiesEachWindowsDocuments() throws Exception {
        File out = tmp.newFolder("windows");
        // The arguments are the source folder, the output folder and a window length of 7 days.
        TemporalSubsetsExtractor.main(new String[] {"examples/temporal", out.getPath(), "7"});
        String[] names = out.list();
        Arrays.sort(names);
        // documents dated on a window's last day (Jan 11, Jan 25, Feb 1) stay in that window
        assertEquals(Arrays.asList("10000.t100.txt", "10001.t100.txt", "10002.t100.txt", "10003.t101.txt",
                "10004.t102.txt", "10005.t102.txt", "10006.t102.txt", "10007.t103.txt", "10008.t103.txt",
                "10009.t104.txt", "10010.t105.txt", "10011.t105.txt", "10012.t106.txt", "10013.t106.txt",
                "10014.t107.txt", "10015.t107.txt"), Arrays.asList(names));
        // The copy must be byte-identical to its source text.
        assertArrayEquals(Files.readAllBytes(new File("examples/temporal/20100112.4.txt").toPath()),
                Files.readAllBytes(new File(out, "10003.t101.txt").toPath()));
    }

    @Test
    public void documentsPastAWindowOpenTheWindowHoldingTheirDate() {
        String[] keys = {"a", "b", "c", "d", "e"};
        int[] days = {1, 8, 9, 9, 30};
        ArrayList instances = new ArrayList();
        HashMap docs = new HashMap();
        for (int i = 0; i < keys.length; i++) {
            // Date(110, 6, d) is 2010-07-d, since the year counts from 1900 and months from 0. The
            // documents fall on July 1, 8, 9, 9 and 30.
            instances.add(new TemporalInstance(keys[i], new Date(110, 6, days[i])));
            HashMap v = new HashMap();
            v.put(keys[i], 1.0);
            docs.put(keys[i], v);
        }
        // Windows of 7 days start on Jul 1, 8, 15, 22 and 29. The last day of a window is
        // included, so b (Jul 8) stays with a, and c and d open the Jul 8 window. The windows
        // starting Jul 15 and Jul 22 hold no document and are not created, so e's window is the
        // third, running from Jul 29 to Aug 5.
        ArrayList subsets = new TemporalSubsetsExtractor(instances).getTemporalSubsets(docs, 7);
        assertEquals(3, subsets.size());
        assertEquals(Arrays.asList("a", "b"), ((TemporalSubset) subsets.get(0)).getInstances());
        assertEquals(Arrays.asList("c", "d"), ((TemporalSubset) subsets.get(1)).getInstances());
        assertEquals(new Date(110, 6, 8), ((TemporalSubset) subsets.get(1)).getFirst());
        assertEquals(Arrays.asList("e"), ((TemporalSubset) subsets.get(2)).getInstances());
        assertEquals(new Date(110, 6, 29), ((TemporalSubset) subsets.get(2)).getFirst());
        assertEquals(new Date(110, 7, 5), ((TemporalSubset) subsets.get(2)).getEnd());
    }

    @Test
    public void compararExtracaoBigramsScoresTheIncrementalAgainstTheStaticSelection() throws Exception {
        Monitor m = new Monitor("examples/texts", "English", 20, "");
        m.setComputeBigrams(true);
        HashMap E = m.listen();
        // The static mode gives the 30 reference bigrams. The incremental mode finds 7 of them and
        // nothing else.
        ArrayList reference = CompararExtracaoBigrams.ModoEstatico(m, E);
        ArrayList test = CompararExtracaoBigrams.ModoIncremental(m, E, 1000);
        double f1;
        String out;
        capture();
        try {
            f1 = CompararExtracaoBigrams.F1(test, reference);
        } finally {
            out = output();
        }
        // Precision 1 and recall 7/30 ≈ 0.2333 give F1 = 2 × (7/30) / (1 + 7/30) ≈ 0.378.
        assertEquals(2 * (7 / 30.0) / (1 + 7 / 30.0), f1, 1e-12);
        assertTrue(out.startsWith("Precisao = 1.0\nRevocacao = 0.2333"));
        File ref = new File(tmp.getRoot(), "Referencia.txt");
        CompararExtracaoBigrams.SalvarListaBigrams(reference, ref.getPath());
        // The saved reference has one line per bigram, 30 in all.
        assertEquals(30, Files.readAllLines(ref.toPath()).size());
        assertTrue(Files.readAllLines(ref.toPath()).contains("interest rate"));
    }

    /** A reference bigram without the co-occurrence flag is left out, as SalvarListaBigrams leaves it out of the file. */
    @Test
    public void compararExtracaoBigramsScoresOnlyFlaggedReferenceBigrams() throws Exception {
        ArrayList reference = new ArrayList();
        ArrayList test = new ArrayList();
        String[] bigrams = {"interest rate", "footbal team", "stock market"};
        for (int i = 0; i < bigrams.length; i++) {
            BigramTopic r = new BigramTopic(bigrams[i], 1.0);
            // Only the first two reference bigrams, interest rate and footbal team, carry the
            // co-occurrence flag.
            r.setCoocurrence(i < 2);
            reference.add(r);
        }
        for (String b : new String[] {"interest rate", "stock market"}) {
            BigramTopic t = new BigramTopic(b, 1.0);
            t.setCoocurrence(true);
            test.add(t);
        }
        double f1;
        capture();
        try {
            f1 = CompararExtracaoBigrams.F1(test, reference);
        } finally {
            output();
        }
        // one of the two test bigrams is among the two flagged reference bigrams: P = R = 0.5
        assertEquals(0.5, f1, 1e-12);
    }

    @Test
    public void comparacaoTopicosComparesTwoBigramLists() throws Exception {
        File offline = tmp.newFile(), incremental = tmp.newFile();
        // The offline list has 4 bigrams, the incremental list 3, and 2 are shared. That gives P =
        // 2/3, R = 2/4 = 0.5 and F = 2 × (2/3) × 0.5 / (2/3 + 0.5) = 4/7 ≈ 0.5714.
        Files.write(offline.toPath(), "interest rate\nfootbal team\nblood pressur\nstock market\n".getBytes());
        Files.write(incremental.toPath(), "footbal team\nstock market\nwon final\n".getBytes());
        String out = run(ComparacaoTopicos.class, offline.getPath(), incremental.getPath());
        assertTrue(out.startsWith("Precisao = 0.666"));
        assertTrue(out.contains("Revocacao = 0.5\nF = 0.5714"));
    }

    /** The ranks the explorer shows: 1 - cosine distance of each centroid or vector to the query, best first, at most 102. */
    private static List<Object> ranks(ArrayList items, HashMap query) {
        ArrayList<Double> r = new ArrayList<Double>();
        for (Object o : items) {
            // A BigramTopic is compared through its centroid's center, and any other item is taken
            // to be a vector map.
            r.add(1.0 - COS.getDist(o instanceof BigramTopic ? ((BigramTopic) o).getCentroid().getCenter() : (HashMap) o, query));
        }
        Collections.sort(r, Collections.reverseOrder());
        // Sorted in descending order, then cut at 102 entries or fewer when the list is shorter.
        return new ArrayList<Object>(r.subList(0, Math.min(102, r.size())));
    }

    /**
     * BigramTopic cells are replaced by their bigram text so the column compares directly with
     * strings; other cells are kept as they are.
     */
    private static List<Object> column(JTable t, int c) {
        ArrayList<Object> values = new ArrayList<Object>();
        for (int i = 0; i < t.getRowCount(); i++) {
            Object v = t.getValueAt(i, c);
            values.add(v instanceof BigramTopic ? ((BigramTopic) v).getBigram() : v);
        }
        return values;
    }

    private static BigramTopic bigram(JTable topics, String b) {
        // Returns the BigramTopic object held in the row whose column 1 shows bigram b.
        return (BigramTopic) topics.getValueAt(column(topics, 1).indexOf(b), 1);
    }

    /** The explorer's table with that many columns: 4 for the documents, 3 for the topics. */
    private static JTable table(Container c, int columns) {
        // Depth-first search through nested containers, returning the first match in component
        // order, or null if none matches.
        for (Component x : c.getComponents()) {
            if (x instanceof JTable && ((JTable) x).getColumnCount() == columns) {
                return (JTable) x;
            }
            JTable found = x instanceof Container ? table((Container) x, columns) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The same depth-first search, matching by type; the first instance found wins.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component x : c.getComponents()) {
            if (type.isInstance(x)) {
                return type.cast(x);
            }
            T found = x instanceof Container ? find((Container) x, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
