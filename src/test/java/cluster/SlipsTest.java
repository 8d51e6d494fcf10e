package cluster;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import torch.al2fic.AL2FIC_ORIGEM;
import torch.al2fic.Itemset;
import torch.pkdd2012.Pkdd2012Test;

/** Plain slips of issue 15, one test each. */
public class SlipsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static DefaultMutableTreeNode node(String... docs) {
        return new DefaultMutableTreeNode(new TreeNode(null, new ArrayList(Arrays.asList(docs))));
    }

    /** The largest node is a leaf: the cut splits the next one and keeps every document. */
    @Test
    public void cutreeKeepsTheDocumentsOfALargeLeaf() {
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

    /** Cluster 0 ranks itemsets a and b, cluster 1 only c: the second dialog must not offer b. */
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
        Timer user = new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                if (!(w instanceof JDialog) || !w.isShowing()) continue;
                JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                if (pane.getValue() != JOptionPane.UNINITIALIZED_VALUE) continue;
                offered.add(Arrays.asList(pane.getSelectionValues()));
                pane.setInputValue(pane.getInitialSelectionValue());
                pane.setValue(JOptionPane.OK_OPTION);
            }
        });
        user.start();
        Method m = AL2FIC_ORIGEM.class.getDeclaredMethod("selectBestItemsetsByUser", HashMap.class, HashMap.class, int.class, int.class);
        m.setAccessible(true);
        // Shown from the event thread, each dialog is up before the timer can answer it.
        Object[] selected = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                selected[0] = m.invoke(new AL2FIC_ORIGEM(2, 10, 1, 2), ranking, itemsets, 2, 2);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        user.stop();
        assertEquals(Arrays.asList(itemsets.get("a"), itemsets.get("c")), selected[0]);
        assertFalse(offered.get(1).contains(itemsets.get("b")));
    }

    static HashMap vec(Object... termWeights) {
        HashMap v = new HashMap();
        for (int i = 0; i < termWeights.length; i += 2) v.put(termWeights[i], ((Number) termWeights[i + 1]).doubleValue());
        return v;
    }

    /**
     * ariMAX keeps the technical tree with the largest path difference to a privileged tree. The
     * technical view pairs x.1 with x.2, the privileged one x.1 with y.3; were both clustered in
     * the technical view, every difference would be 0, no tree kept and F0 0.0.
     */
    @Test
    public void ariMaxClustersThePrivilegedViewToo() throws Exception {
        HashMap Es = new HashMap(), Es_priv = new HashMap();
        Es.put("x.1", vec("a", 5, "c", 1));
        Es.put("x.2", vec("a", 5, "d", 1));
        Es.put("y.3", vec("b", 5, "c", 1));
        Es_priv.put("x.1", vec("p", 5, "e", 1));
        Es_priv.put("y.3", vec("p", 5, "f", 1));
        Es_priv.put("x.2", vec("q", 5, "e", 1));
        Method m = torch.doceng2013.Experimentos.class.getDeclaredMethod("ariMAX", String.class, HashMap.class, HashMap.class, ArrayList.class);
        m.setAccessible(true);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out, err = System.err;
        System.setOut(new PrintStream(log));
        System.setErr(System.out);
        try {
            m.invoke(null, "T", Es, Es_priv, new ArrayList());
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        assertTrue(log.toString().contains("##ariMax;T;F0;1.0"));
    }

    static File copy(File dir, String... files) throws Exception {
        dir.mkdirs();
        for (String f : files) {
            Files.copy(new File(f).toPath(), new File(dir, new File(f).getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return dir;
    }

    /** The consensus clusters the 12 texts that have concepts: its Rand index counts 66 pairs. */
    @Test
    public void thesaurus4ConsensusClustersTheTextsWithConcepts() throws Exception {
        File dir = copy(tmp.getRoot(), "examples/acm_small2_selected_features.txt", "examples/thesaurus/thesaurus.obj");
        String log = Pkdd2012Test.run(dir, "torch.tests.TesteThesaurus4", new File("examples/texts").getAbsolutePath());
        Matcher m = Pattern.compile("Cluster By Consensus: NMI: \\S+\\s+Rand: (\\S+)").matcher(log);
        assertTrue(log, m.find());
        double pairs = Double.valueOf(m.group(1)) * 66;
        assertEquals(Math.round(pairs), pairs, 1e-9);
    }

    /** Every text, not only the first, gets its similarity to each selected concept. */
    @Test
    public void featureSelectionGivesEveryTextTheConceptFeatures() throws Exception {
        File base = new File("/exp/user1/Wikipedia-Database");
        Assume.assumeTrue(base.isDirectory() || base.mkdirs());
        copy(base, "examples/thesaurus/thesaurus.obj");
        File texts = tmp.newFolder("texts2");
        for (File f : new File("examples/texts").listFiles()) {
            for (int i = 1; i <= 2; i++) {
                Files.copy(f.toPath(), new File(texts, f.getName().replace(".txt", "." + i + ".txt")).toPath());
            }
        }
        String log = Pkdd2012Test.run(tmp.getRoot(), "torch.tests.TesteFeatureSelection", texts.getPath());
        Matcher m = Pattern.compile("## K-means - itemset  = (\\S+)").matcher(log);
        assertTrue(log, m.find());
        assertTrue(log, Double.valueOf(m.group(1)) > 0.5);
    }
}
