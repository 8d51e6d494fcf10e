package cluster;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class ClusteringCoreTest {

    static HashMap vec(Object... termWeights) {
        HashMap v = new HashMap();
        for (int i = 0; i < termWeights.length; i += 2) {
            v.put(termWeights[i], ((Number) termWeights[i + 1]).doubleValue());
        }
        return v;
    }

    /** Two well separated groups: a.* use terms x,y and b.* use terms z,w. */
    static HashMap twoGroups() {
        HashMap E = new HashMap();
        E.put("a.1", vec("x", 3, "y", 1));
        E.put("a.2", vec("x", 2, "y", 1));
        E.put("a.3", vec("x", 4, "y", 2));
        E.put("b.1", vec("z", 1, "w", 3));
        E.put("b.2", vec("z", 2, "w", 3));
        E.put("b.3", vec("z", 1, "w", 5));
        return E;
    }

    @Test
    public void kmeansSeparatesGroupsAndKeepsLowestSSE() {
        HashMap E = twoGroups();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        Kmeans multi;
        try {
            multi = new Kmeans(E, 2, 10, 10, "Cosine");
        } finally {
            System.setErr(err);
        }
        // The kept run is the one with the lowest of the logged SSEs.
        double min = Double.MAX_VALUE;
        String[] runs = log.toString().trim().split("\n");
        assertEquals(10, runs.length);
        for (String line : runs) {
            min = Math.min(min, Double.parseDouble(line.substring(line.indexOf("SSE=") + 4)));
        }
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
        TreeNode TN = (TreeNode) ((DefaultMutableTreeNode) tree.getChildAt(label)).getUserObject();
        assertEquals(3, TN.getObjList().size());
        assertSame(multi.getCenters().get(label), TN.getCentroid());
    }

    @Test
    public void kmeansUsesSeedsEvenWithoutIterationsAndFewerThanK() {
        HashMap E = twoGroups();
        Centroid ca = new Centroid();
        ca.insertObject(vec("x", 1));
        Centroid cb = new Centroid();
        cb.insertObject(vec("w", 1));
        Kmeans km = new Kmeans(3, 0);
        km.setInitialCentroids(new ArrayList(Arrays.asList(ca, cb)));
        km.cluster(E);
        assertEquals(2, km.getCenters().size());
        assertSame(ca, km.getCenters().get(0));
        assertEquals(0, km.getLabels().get("a.2"));
        assertEquals(1, km.getLabels().get("b.1"));
        // The seeds are refilled in place with the means of their objects.
        assertEquals(3, ca.getNumObjs());
        assertEquals(3.0, (Double) ca.getCenter().get("x"), 1e-9);
    }

    @Test
    public void proximityMeasureNamesAndCosineFallback() {
        HashMap a = vec("x", 3.0);
        HashMap b = vec("y", 4.0);
        assertEquals(5.0, new ProximityMeasure("Euclidean").getDist(a, b), 1e-9);
        assertEquals(25.0, new ProximityMeasure("EuclideanS").getDist(a, b), 1e-9);
        assertEquals(1.0, new ProximityMeasure("Overlap").getDist(a, b), 1e-9);
        HashMap c = vec("x", 1.0, "y", 1.0);
        double cos = 1 - 3.0 / (3.0 * Math.sqrt(2));
        assertEquals(cos, new ProximityMeasure("Cosine").getDist(a, c), 1e-9);
        assertEquals(cos, new ProximityMeasure().getDist(a, c), 1e-9);
        assertEquals(cos, new ProximityMeasure(null).getDist(a, c), 1e-9);
        assertEquals(cos, new ProximityMeasure("Unknown").getDist(a, c), 1e-9);
        double r = new ProximityMeasure("Random").getDist(a, a);
        assertTrue(r >= 0 && r < 1);
    }

    static DefaultMutableTreeNode node(String... docsAndTerm) {
        Centroid C = new Centroid();
        C.insertObject(vec(docsAndTerm[0], 1));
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
            E.put("b.3", vec("w", 2.0, "z", 0.5));
            ict.cluster(E);
            assertSame(root, ict.getTree());
            TreeNode A = (TreeNode) ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject();
            DefaultMutableTreeNode b = (DefaultMutableTreeNode) root.getChildAt(1);
            TreeNode B = (TreeNode) b.getUserObject();
            TreeNode B2 = (TreeNode) ((DefaultMutableTreeNode) b.getChildAt(1)).getUserObject();
            assertEquals(Arrays.asList("a.1"), A.getObjList());
            assertEquals(Arrays.asList("b.1", "b.2", "b.3"), B.getObjList());
            assertEquals(Arrays.asList("b.2", "b.3"), B2.getObjList());
            assertEquals(update ? 2 : 1, B.getCentroid().getNumObjs());
            assertEquals(update ? 2 : 1, B2.getCentroid().getNumObjs());
            assertEquals(1, A.getCentroid().getNumObjs());
        }
    }

    @Test
    public void pathDifferenceOfTreeWithItselfIsZero() {
        ArrayList docs = new ArrayList(Arrays.asList("a.1", "b.1", "b.2"));
        DefaultMutableTreeNode t = tree();
        assertEquals(0.0, new PathDifference(docs, t, t).getPD(), 1e-9);
        // A flat tree: every pair is 2 edges apart, while in t a.1-b.* are 3 apart.
        DefaultMutableTreeNode flat = new DefaultMutableTreeNode("Root");
        flat.add(node("x", "a.1"));
        flat.add(node("z", "b.1"));
        flat.add(node("w", "b.2"));
        assertEquals(Math.sqrt(2), new PathDifference(docs, t, flat).getPD(), 1e-9);
    }
}
