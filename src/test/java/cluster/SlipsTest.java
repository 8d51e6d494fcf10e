package cluster;

import static org.junit.Assert.*;
import static torch.TestHelper.capture;
import static torch.TestHelper.output;
import static torch.TestHelper.vector;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import torch.al2fic.AL2FIC_ORIGEM;
import torch.al2fic.AL2FIC_old;
import torch.al2fic.Itemset;

/** Plain slips of issue 15, one test each. */
public class SlipsTest {

    /**
     * The TreeNode gets null as its first argument and lists the given documents.
     */
    static DefaultMutableTreeNode node(String... docs) {
        return new DefaultMutableTreeNode(new TreeNode(null, new ArrayList(Arrays.asList(docs))));
    }

    /** The largest node is a leaf: the cut splits the next one and keeps every document. */
    @Test
    public void cutreeKeepsTheDocumentsOfALargeLeaf() {
        // Root {a..e} has the leaf {a,b,c} and the node {d,e}, whose leaves are {d} and {e}. A cut
        // into 3 must give {a,b,c}, {d}, {e}.
        DefaultMutableTreeNode root = node("a", "b", "c", "d", "e");
        DefaultMutableTreeNode small = node("d", "e");
        root.add(node("a", "b", "c"));
        root.add(small);
        small.add(node("d"));
        small.add(node("e"));
        Cutree cut = new Cutree(root, 3);
        assertEquals(5, cut.getLabels().size());
        assertEquals(3, cut.getCenters().size());
    }

    /**
     * Cluster 0 ranks itemsets a and b, cluster 1 only c: the second dialog offers c alone, neither
     * b nor an empty slot.
     */
    @Test
    public void al2ficOffersEachClusterOnlyItsOwnItemsets() throws Exception {
        HashMap itemsets = new HashMap();
        for (String s : new String[] {"a", "b", "c"}) {
            Itemset item = new Itemset();
            item.setItemName(s);
            itemsets.put(s, item);
        }
        HashMap ranking = new HashMap();
        ranking.put(0, new ArrayList(Arrays.asList(new Descriptor("a", 1.0), new Descriptor("b", 1.0))));
        ranking.put(1, new ArrayList(Arrays.asList(new Descriptor("c", 1.0))));
        List<List> offered = new ArrayList<>();
        // Every 50 ms the timer answers each open dialog, as a user would.
        Timer user = new Timer(50, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (Window w : Window.getWindows()) {
                    if (!(w instanceof JDialog) || !w.isShowing()) continue;
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    // A dialog that is already answered is skipped, so each offer is recorded
                    // once.
                    if (pane.getValue() != JOptionPane.UNINITIALIZED_VALUE) continue;
                    offered.add(Arrays.asList(pane.getSelectionValues()));
                    // Accepts the preselected item. The input value and the OK value are both set
                    // so the pane closes as accepted.
                    pane.setInputValue(pane.getInitialSelectionValue());
                    pane.setValue(JOptionPane.OK_OPTION);
                }
            }
        });
        user.start();
        // The method is private, so it is reached by reflection. It takes the ranking, the
        // itemsets and two ints.
        Method m = AL2FIC_ORIGEM.class.getDeclaredMethod("selectBestItemsetsByUser", HashMap.class, HashMap.class, int.class, int.class);
        m.setAccessible(true);
        // Shown from the event thread, each dialog is up before the timer can answer it.
        Object[] selected = new Object[1];
        // invokeAndWait blocks until every dialog has closed. Modal dialogs pump events, so the
        // timer still fires meanwhile.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    selected[0] = m.invoke(new AL2FIC_ORIGEM(2, 10, 1, 2), ranking, itemsets, 2, 2);
                } catch (ReflectiveOperationException e) {
                    // Runnable.run cannot throw checked reflection errors, so they are wrapped.
                    throw new RuntimeException(e);
                }
            }
        });
        // Stops the timer so it does not keep polling windows after this test.
        user.stop();
        // Each cluster yields its preselected itemset: a for cluster 0, c for cluster 1.
        assertEquals(Arrays.asList(itemsets.get("a"), itemsets.get("c")), selected[0]);
        assertFalse(offered.get(1).contains(itemsets.get("b")));
        assertEquals(Arrays.asList(itemsets.get("c")), offered.get(1));
    }

    /**
     * ariMAX keeps the technical tree with the largest path difference to a privileged tree. The
     * technical view pairs x.1 with x.2, the privileged one x.1 with y.3; were both clustered in
     * the technical view, every difference would be 0.
     */
    @Test
    public void ariMaxClustersThePrivilegedViewToo() throws Exception {
        // In Es, x.1 and x.2 share "a". In Es_priv, x.1 and y.3 share "p". The two views therefore
        // disagree.
        HashMap Es = new HashMap(), Es_priv = new HashMap();
        Es.put("x.1", vector("a", 5.0, "c", 1.0));
        Es.put("x.2", vector("a", 5.0, "d", 1.0));
        Es.put("y.3", vector("b", 5.0, "c", 1.0));
        Es_priv.put("x.1", vector("p", 5.0, "e", 1.0));
        Es_priv.put("y.3", vector("p", 5.0, "f", 1.0));
        Es_priv.put("x.2", vector("q", 5.0, "e", 1.0));
        Method m = torch.doceng2013.Experimentos.class.getDeclaredMethod("ariMAX", String.class, HashMap.class, HashMap.class, ArrayList.class);
        m.setAccessible(true);
        String log;
        capture();
        try {
            m.invoke(null, "T", Es, Es_priv, new ArrayList());
        } finally {
            // Read in finally, so a throwing call still ends the capture.
            log = output();
        }
        assertTrue(log.contains("##ariMax;T;F0;1.0"));
        boolean differs = false;
        for (String line : log.split("\n")) {
            // A single PathDifference line not ending in "= 0.0" is enough.
            differs |= line.startsWith("PathDifference") && !line.trim().endsWith("= 0.0");
        }
        assertTrue(differs);
    }

    /** Each reweighting averages the first centre {a:1, b:1} with the itemset, so a stays 0.1. */
    @Test
    public void al2ficOldReweightsFromTheRecordedCentre() {
        AL2FIC_old al = new AL2FIC_old(1, 5);
        HashMap E = new HashMap();
        E.put("d", vector("a", 1.0, "b", 1.0));
        al.cluster(E);
        al.centroidReweighting(vector("a", 1.0), 0);
        // The second call gives the same 0.1 only if it starts again from the recorded centre, not
        // from the reweighted one.
        al.centroidReweighting(vector("a", 1.0), 0);
        assertEquals(0.1, (Double) ((Centroid) al.getCenters().get(0)).getCenter().get("a"), 1e-9);
    }

    @Test
    public void al2ficExternalCandidatesHoldAStemOfTheItemset() throws Exception {
        Itemset item = new Itemset();
        item.addStem("bank");
        HashMap external = new HashMap();
        external.put("bank account", vector("bank", 1.0));
        external.put("river", vector("water", 1.0));
        Method m = AL2FIC_ORIGEM.class.getDeclaredMethod("getExternalCandidates", Itemset.class, HashMap.class);
        m.setAccessible(true);
        // "bank account" holds the stem bank. "river" holds none of the item's stems.
        assertEquals(Arrays.asList("bank account"), m.invoke(new AL2FIC_ORIGEM(2, 10, 1, 2), item, external));
    }

    /**
     * The itemsets {a,b} and {a,b,e} make one cluster, {c,d} the other. Document p.3 (e twice, c)
     * is nearer {c,d} at first, and nearer the first center once it is reweighted with {a,b,e}.
     */
    @Test
    public void al2ficRefinementRelabelsTheDocuments() {
        HashMap docs = new HashMap();
        docs.put("p.1", vector("a", 1.0, "b", 1.0));
        docs.put("p.2", vector("a", 1.0, "b", 1.0, "e", 1.0));
        docs.put("q.1", vector("c", 1.0, "d", 1.0));
        docs.put("p.3", vector("e", 2.0, "c", 1.0));
        HashMap itemsets = new HashMap();
        // Each itemset comes from one document, its stems and that document. p.3 gets no itemset,
        // so only refinement can label it.
        for (String d : new String[] {"p.1", "p.2", "q.1"}) {
            Itemset item = new Itemset();
            for (Object stem : ((HashMap) docs.get(d)).keySet()) {
                item.addStem(stem.toString());
            }
            item.addDoc(d, (HashMap) docs.get(d));
            itemsets.put(d, item);
        }
        AL2FIC_ORIGEM al = new AL2FIC_ORIGEM(2, 10, 10, 2);
        al.cluster(itemsets, new HashMap(), docs);
        assertEquals(al.getLabels().get("p.1"), al.getLabels().get("p.3"));
    }
}
