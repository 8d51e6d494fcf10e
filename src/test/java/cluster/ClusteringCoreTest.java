/*
 * JUnit checks of Kmeans, ProximityMeasure, IncrementalClusterTree, IHTC, Birch and
 * ContingencyTable on small hand-built vectors. TestHelper.vector builds a map from alternating
 * term and weight arguments. The capture and output helpers bracket the Kmeans construction so
 * that its log lines can be parsed.
 */
package cluster;

import static org.junit.Assert.*;
import static torch.TestHelper.capture;
import static torch.TestHelper.output;
import static torch.TestHelper.vector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class ClusteringCoreTest {

    /** Two well separated groups: a.* use terms x,y and b.* use terms z,w. */
    static HashMap twoGroups() {
        HashMap E = new HashMap();
        E.put("a.1", vector("x", 3.0, "y", 1.0));
        E.put("a.2", vector("x", 2.0, "y", 1.0));
        E.put("a.3", vector("x", 4.0, "y", 2.0));
        E.put("b.1", vector("z", 1.0, "w", 3.0));
        E.put("b.2", vector("z", 2.0, "w", 3.0));
        E.put("b.3", vector("z", 1.0, "w", 5.0));
        return E;
    }

    @Test
    public void kmeansSeparatesGroupsAndKeepsLowestSSE() {
        HashMap E = twoGroups();
        Kmeans multi;
        String log;
        capture();
        try {
            // The test expects ten log lines from this call, one per run, each ending in "SSE="
            // and a number.
            multi = new Kmeans(E, 2, 10, 10, "Cosine");
        } finally {
            // Called in finally, so capturing ends even if the constructor throws.
            log = output();
        }
        // The kept run is the one with the lowest of the logged SSEs.
        double min = Double.MAX_VALUE;
        String[] runs = log.trim().split("\n");
        assertEquals(10, runs.length);
        for (String line : runs) {
            // Parses everything after "SSE=" to the end of the line.
            min = Math.min(min, Double.parseDouble(line.substring(line.indexOf("SSE=") + 4)));
        }
        // A delta of 0 demands exact equality with the smallest logged value.
        assertEquals(min, multi.getSSE(), 0);
        HashMap L = multi.getLabels();
        assertEquals(L.get("a.1"), L.get("a.2"));
        assertEquals(L.get("a.1"), L.get("a.3"));
        assertEquals(L.get("b.1"), L.get("b.3"));
        assertNotEquals(L.get("a.1"), L.get("b.2"));
        // The flat tree has one child per centre holding the keys with its label.
        DefaultMutableTreeNode tree = multi.getTree();
        assertEquals(2, tree.getChildCount());
        int label = (Integer) L.get("a.1");
        // The label is used as the child index, so the children must be in label order.
        TreeNode TN = (TreeNode) ((DefaultMutableTreeNode) tree.getChildAt(label)).getUserObject();
        assertEquals(3, TN.getObjList().size());
        // assertSame: the tree node must hold the very Centroid object from getCenters.
        assertSame(multi.getCenters().get(label), TN.getCentroid());
    }

    @Test
    public void kmeansUsesSeedsEvenWithoutIterationsAndFewerThanK() {
        HashMap E = twoGroups();
        Centroid ca = new Centroid();
        ca.insertObject(vector("x", 1.0));
        Centroid cb = new Centroid();
        cb.insertObject(vector("w", 1.0));
        // k is 3 but only two seeds are given; the expected two centres show that the seed count,
        // not k, sets the number of clusters.
        Kmeans km = new Kmeans(3, 0);
        km.setInitialCentroids(new ArrayList(Arrays.asList(ca, cb)));
        km.cluster(E);
        assertEquals(2, km.getCenters().size());
        assertSame(ca, km.getCenters().get(0));
        // a.2 shares term x with seed ca, and b.1 shares term w with cb, so they take labels 0 and
        // 1.
        assertEquals(0, km.getLabels().get("a.2"));
        assertEquals(1, km.getLabels().get("b.1"));
        // The seeds are refilled in place with the means of their objects.
        assertEquals(3, ca.getNumObjs());
        assertEquals(3.0, (Double) ca.getCenter().get("x"), 1e-9);
    }

    @Test
    public void proximityMeasuresByName() {
        HashMap a = vector("x", 3.0);
        HashMap b = vector("y", 4.0);
        // For x=3 and y=4: Euclidean is sqrt(9+16)=5, EuclideanS is the square 25, and Overlap is
        // 1 with no shared term. For Cosine, a·c=3, |a|=3 and |c|=√2, so the distance is about
        // 0.293.
        assertEquals(5.0, new ProximityMeasure("Euclidean").getDist(a, b), 1e-9);
        assertEquals(25.0, new ProximityMeasure("EuclideanS").getDist(a, b), 1e-9);
        assertEquals(1.0, new ProximityMeasure("Overlap").getDist(a, b), 1e-9);
        HashMap c = vector("x", 1.0, "y", 1.0);
        assertEquals(1 - 3.0 / (3.0 * Math.sqrt(2)), new ProximityMeasure("Cosine").getDist(a, c), 1e-9);
    }

    /**
     * The first argument is the centroid's single term, with weight 1; the rest are the node's
     * document keys.
     */
    static DefaultMutableTreeNode node(String... docsAndTerm) {
        Centroid C = new Centroid();
        C.insertObject(vector(docsAndTerm[0], 1.0));
        ArrayList docs = new ArrayList(Arrays.asList(docsAndTerm).subList(1, docsAndTerm.length));
        return new DefaultMutableTreeNode(new TreeNode(C, docs));
    }

    /** Root -> A(x) and B(z); B -> B1(z), B2(w). */
    static DefaultMutableTreeNode tree() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        DefaultMutableTreeNode b = node("z", "b.1", "b.2");
        root.add(node("x", "a.1"));
        root.add(b);
        b.add(node("z", "b.1"));
        b.add(node("w", "b.2"));
        return root;
    }

    @Test
    public void incrementalTreeDescendsToNearestLeafAndUpdatesAncestors() {
        for (boolean update : new boolean[] {true, false}) {
            DefaultMutableTreeNode root = tree();
            IncrementalClusterTree ict = new IncrementalClusterTree(root, update);
            HashMap E = new HashMap();
            // With w weighted 2.0 this is nearest B2(w), which lies under B, so B and B2 list b.3
            // while A does not.
            E.put("b.3", vector("w", 2.0, "z", 0.5));
            ict.cluster(E);
            assertSame(root, ict.getTree());
            TreeNode A = (TreeNode) ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject();
            DefaultMutableTreeNode b = (DefaultMutableTreeNode) root.getChildAt(1);
            TreeNode B = (TreeNode) b.getUserObject();
            TreeNode B2 = (TreeNode) ((DefaultMutableTreeNode) b.getChildAt(1)).getUserObject();
            assertEquals(Arrays.asList("a.1"), A.getObjList());
            assertEquals(Arrays.asList("b.1", "b.2", "b.3"), B.getObjList());
            assertEquals(Arrays.asList("b.2", "b.3"), B2.getObjList());
            // The object lists grow in both modes; only with update do the centroids on the path
            // absorb b.3, taking them from 1 object to 2.
            assertEquals(update ? 2 : 1, B.getCentroid().getNumObjs());
            assertEquals(update ? 2 : 1, B2.getCentroid().getNumObjs());
            assertEquals(1, A.getCentroid().getNumObjs());
        }
    }

    /** Each object yields the one bigram of its two terms; the LinkedHashMap keeps the order of arrival. */
    @Test
    public void ihtcEvictsALeastFrequentBigramAfterTheScanEndsEarly() {
        // The insertion order fixes the order in which IHTC sees the stream.
        HashMap E = new java.util.LinkedHashMap();
        String[] stream = {"a", "a", "b", "b", "c", "c", "d", "d", "d", "r", "n", "m"};
        for (int i = 0; i < stream.length; i++) {
            E.put("o." + i, vector(stream[i] + "1", 1.0, stream[i] + "2", 1.0));
        }
        // Four counters: a, b, c at 2 and d at 3. r, n and m each evict one of a, b, c; the scan
        // for n ends early at a count of 2 after passing counts of 3.
        IHTC ihtc = new IHTC(4, 10);
        ihtc.cluster(E);
        assertEquals(2, ihtc.getFreqMinSup());
    }

    @Test
    public void birchTreeIsWrittenAsXml() throws Exception {
        Birch birch = new Birch(2, 0.1, 10);
        birch.cluster(twoGroups());
        // createTempFile reserves a unique name, and deleting the file leaves that path free for
        // tree2XML to write.
        java.io.File xml = java.io.File.createTempFile("birch", ".xml");
        xml.delete();
        birch.tree2XML(xml.getPath());
        String tree = new String(java.nio.file.Files.readAllBytes(xml.toPath()), "ISO-8859-1");
        xml.delete();
        // The file must close with "</tree>" and a newline.
        assertTrue(tree.contains("<node id=") && tree.endsWith("</tree>\n"));
    }

    @Test
    public void f1OfATermWithoutHitsIsZero() {
        ContingencyTable CT = new ContingencyTable();
        // With no hits set, F1 must come out as exactly 0.0; a NaN would fail this assertion.
        CT.setNoise(2);
        CT.setMisses(3);
        assertEquals(0.0, CT.F1(), 0);
    }
}
