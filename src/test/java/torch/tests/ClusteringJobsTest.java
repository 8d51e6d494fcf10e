/*
 * Runs the flat clustering, silhouette-map and dendrogram-descriptor programs on the 15 shipped
 * texts of examples/texts and checks the sizes and ranges of what they produce. With 15 texts
 * there are 15 × 14 / 2 = 105 unordered pairs, which is the size every pair map here must reach.
 * Some tests call the programs' static methods directly on vectors from texts(). Others feed
 * SilMap and the descriptor classes small hand-made inputs whose result can be worked out by hand.
 */
package torch.tests;

import static org.junit.Assert.*;
import static torch.TestHelper.capture;
import static torch.TestHelper.output;
import static torch.TestHelper.run;
import static torch.TestHelper.standardOutput;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import cluster.Centroid;
import cluster.TreeNode;
import cluster.evaluation.SilMap;
import dendrogram.descriptors.MaximumEdgeDistance;
import dendrogram.descriptors.PartitionMembershipDivergence;
import pretext.Monitor;

public class ClusteringJobsTest {

    /**
     * Each call re-reads the folder and returns the map from listen that the tests use as the data
     * set.
     */
    static HashMap texts() throws Exception {
        return new Monitor("examples/texts", "English", 20, "").listen();
    }

    @Test
    public void testeKmeansLabelsEveryText() throws Exception {
        String out = run(TesteKmeans.class, "examples/texts");
        assertTrue(out.contains("#Features = 121"));
        // The labels are printed last as a map, so the text from the final '{' onward is that map.
        // Counting '=' signs counts its entries, one per text.
        String labels = out.substring(out.lastIndexOf('{'));
        assertEquals(15, labels.split("=").length - 1);
    }

    @Test
    public void testeReturnsOneDescriptorPerStem() throws Exception {
        assertEquals(121, Teste.getDescriptors("examples/texts").size());
    }

    @Test
    public void apagarPrintsTruncatedRoot() throws Exception {
        assertEquals("R: 7", run(Apagar.class).trim());
    }

    @Test
    public void testeUPGMAPrintsThreeDescriptorMaps() throws Exception {
        String[] lines = run(TesteUPGMA.class, "examples/texts").split("\n");
        int maps = 0;
        for (String line : lines) {
            // A line counts as a pair map only if it starts with '{' and holds 105 entries, one
            // for each of the 105 pairs of texts.
            if (line.startsWith("{") && line.split("=").length - 1 == 105) {
                maps++;
            }
        }
        assertEquals(3, maps);
        // The program opens windows; they are disposed so they do not outlive the test.
        for (Frame f : Frame.getFrames()) {
            f.dispose();
        }
    }

    /** TesteSilMap.main reads a fixed folder; its matrices and SilMap run here on the shipped texts. */
    @Test
    public void testeSilMapMatricesCoverEveryPair() throws Exception {
        HashMap E = texts();
        HashMap consensus = TesteSilMap.computeConsensusDistanceMatrix(E);
        assertEquals(105, consensus.size());
        for (Object d : consensus.values()) {
            // Consensus distances must lie in [0, 1].
            assertTrue((Double) d >= 0 && (Double) d <= 1);
        }
        assertEquals(105, TesteSilMap.computeRandomDistanceMatrix(E).size());
        HashMap distances = TesteSilMap.computeDistanceMatrix(E);
        String out;
        // Output is captured only while SilMap is built. output() sits in finally so the capture
        // is ended even if the constructor throws.
        capture();
        try {
            new SilMap(E.keySet(), distances);
        } finally {
            out = output();
        }
        assertEquals(4, out.trim().split("\n").length);
    }

    @Test
    public void silMapSkipsAPairMissingFromTheDistanceMap() {
        // Four cross pairs between groups a and b are at distance 1, and b.1;b.2 is at distance 0.
        HashMap distances = new HashMap();
        distances.put("a.1;b.1", 1.0);
        distances.put("a.1;b.2", 1.0);
        distances.put("a.2;b.1", 1.0);
        distances.put("a.2;b.2", 1.0);
        distances.put("b.1;b.2", 0.0);
        String out;
        capture();
        try {
            new SilMap(new HashSet(Arrays.asList("a.1", "a.2", "b.1", "b.2")), distances);
        } finally {
            // output() ends the capture, and the matrix is then checked in what standardOutput()
            // returns.
            output();
            out = standardOutput();
        }
        // a.1;a.2 is missing: a.1 and a.2 add nothing, b.1 and b.2 add 1 each, over 4 documents.
        assertTrue(out.contains("1.0 0.5 \n0.5 1.0 \n"));
    }

    /** TesteUPGMA's maximum-edge and partition-membership maps key a pair by its names in order, whatever the list order. */
    @Test
    public void dendrogramDescriptorsKeyPairsInNameOrder() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        // The leaves are added in unsorted order. Each leaf is a TreeNode with an empty Centroid
        // and a single document.
        for (String doc : new String[]{"b.1", "a.1", "a.2", "c.1"}) {
            root.add(new DefaultMutableTreeNode(new TreeNode(new Centroid(), new ArrayList(Arrays.asList(doc)))));
        }
        // b.1 comes before a.1 in the list, yet both maps must use the key "a.1;b.1".
        ArrayList docs = new ArrayList(Arrays.asList("b.1", "a.1"));
        assertTrue(new MaximumEdgeDistance(docs, root).getMED().containsKey("a.1;b.1"));
        assertTrue(new PartitionMembershipDivergence(docs, root).getPMD().containsKey("a.1;b.1"));
    }
}
