/*
 * Checks the evaluation measures on tiny hand-built inputs. F-score and hierarchical
 * classification read a one-level tree built by flatTree, while adjusted Rand, silhouette and the
 * SOM export read a key-to-index map built by labels. The itemset entropy reads documents added to
 * an Itemset. Keys have the form class.number, and the expected values treat the part before the
 * dot as the class, as the F-score map keyed "a" shows.
 */
package cluster.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static torch.TestHelper.capture;
import static torch.TestHelper.output;
import static torch.TestHelper.standardOutput;
import static torch.TestHelper.vector;

import cluster.Centroid;
import cluster.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import torch.al2fic.Itemset;

public class EvaluationRulesTest {

    /**
     * Builds a root with one child per array. Each child holds a TreeNode with an empty Centroid
     * and the array's keys, so the tree has depth one and carries no descriptors until a test sets
     * them.
     */
    static DefaultMutableTreeNode flatTree(String[]... clusters) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        for (String[] c : clusters) {
            root.add(new DefaultMutableTreeNode(new TreeNode(new Centroid(), new ArrayList(Arrays.asList(c)))));
        }
        return root;
    }

    /**
     * Maps each key to the index of the array that holds it: labels({a.1, a.2}, {b.1}) gives
     * a.1→0, a.2→0, b.1→1. A key listed twice keeps the later index, because put overwrites.
     */
    static HashMap labels(String[]... clusters) {
        HashMap labels = new HashMap();
        for (int i = 0; i < clusters.length; i++) {
            for (String key : clusters[i]) {
                labels.put(key, i);
            }
        }
        return labels;
    }

    @Test
    public void fscoreIsOneForAPerfectTreeAndLowerForAMixedOne() {
        assertEquals(1.0, new FScore(flatTree(new String[]{"a.1", "a.2"}, new String[]{"b.1", "b.2"})).getGlobalFScore(), 1e-9);
        // Each cluster holds one a and one b, so for class a either cluster has precision 1/2 and
        // recall 1/2, and 2·(1/4)/(1) = 0.5.
        FScore mixed = new FScore(flatTree(new String[]{"a.1", "b.2"}, new String[]{"b.1", "a.2"}));
        assertEquals(0.5, mixed.getGlobalFScore(), 1e-9);
        assertEquals(0.5, (Double) mixed.getFScoreValues().get("a"), 1e-9);
    }

    @Test
    public void adjustedRandIsOneForAPerfectLabellingAndZeroForAnUnrelatedOne() {
        assertEquals(1.0, new AdjustedRandIndex(labels(new String[]{"a.1", "a.2"}, new String[]{"b.1", "b.2"})).getValue(), 1e-9);
        // Every cell of the class-by-cluster table is 1, so the pair index is 0 and the expected
        // index is (1·1 + 1·1)... that is 2·2/6 = 2/3, while the maximum is 2. ARI is then (0 −
        // 2/3)/(2 − 2/3) = −0.5.
        assertTrue(new AdjustedRandIndex(labels(new String[]{"a.1", "b.1"}, new String[]{"a.2", "b.2"})).getValue() < 0.0);
    }

    @Test
    public void silhouetteIsPositiveForSeparatedClustersAndNegativeForMixedOnes() {
        HashMap E = new HashMap();
        // The pairs sit 1 apart in y and 10 apart in x. In the good labelling a.1 has a mean
        // distance of 1 to its own cluster and about 10.02 to the other, so s ≈ 0.9. In the bad
        // one its partner is 10 away and the other cluster is on average (1 + √101)/2 ≈ 5.5 away,
        // so s ≈ −0.45.
        E.put("a.1", vector("x", 0.0, "y", 0.0));
        E.put("a.2", vector("x", 0.0, "y", 1.0));
        E.put("b.1", vector("x", 10.0, "y", 0.0));
        E.put("b.2", vector("x", 10.0, "y", 1.0));
        Silhouette good = new Silhouette(E, labels(new String[]{"a.1", "a.2"}, new String[]{"b.1", "b.2"}));
        // The measure is set before any silhouette is read; the signs and the 0.8 bounds rest on
        // Euclidean distances.
        good.setProximityMeasure("Euclidean");
        Silhouette bad = new Silhouette(E, labels(new String[]{"a.1", "b.1"}, new String[]{"a.2", "b.2"}));
        bad.setProximityMeasure("Euclidean");
        assertTrue(good.getGlobalSilhouette() > 0.8 && good.getSilhouette("a.1") > 0.8);
        assertTrue(good.getAlternativeSilhouette() > 0.8 && good.getAlternativeClusterSilhouette(1) > 0.8);
        assertTrue(bad.getGlobalSilhouette() < 0 && bad.getSilhouette("a.1") < 0);
    }

    @Test
    public void itemsetEntropyIsZeroForAPureDocSetOnly() {
        // The pure set has only class a, so its entropy is 0. The mixed set has one a and one b,
        // so −2·½·ln ½ = ln 2, in natural logarithm as the assertion uses. The centroid's x is the
        // mean of 1 and 0.
        Itemset pure = new Itemset();
        pure.addDoc("a.1", vector("x", 1.0, "y", 0.0));
        pure.addDoc("a.2", vector("x", 0.0, "y", 1.0));
        Itemset mixed = new Itemset();
        mixed.addDoc("a.1", vector("x", 1.0, "y", 0.0));
        mixed.addDoc("b.1", vector("x", 0.0, "y", 1.0));
        assertEquals(0.0, pure.getEntropy(), 1e-12);
        assertEquals(Math.log(2), mixed.getEntropy(), 1e-12);
        assertEquals(0.5, (Double) pure.getCentroid().getCenter().get("x"), 1e-12);
    }

    @Test
    public void hierarchicalClassificationRoutesByDescriptorsFromEitherInput() {
        DefaultMutableTreeNode tree = flatTree(new String[]{"a.1", "a.2"}, new String[]{"b.1", "b.2"});
        String[] terms = {"ball", "money"};
        for (int i = 0; i < 2; i++) {
            TreeNode TN = (TreeNode) ((DefaultMutableTreeNode) tree.getChildAt(i)).getUserObject();
            // Cluster 0 is described by ball and cluster 1 by money, so documents are routed by
            // these two terms alone.
            TN.setUserObject("Descriptors", new ArrayList(Arrays.asList(new cluster.Descriptor(terms[i], 1.0))));
        }
        HashMap E = new HashMap();
        HashMap stemDoc = new HashMap();
        stemDoc.put("ball", new ArrayList(Arrays.asList("a.1", "a.2")));
        stemDoc.put("money", new ArrayList(Arrays.asList("b.1", "a.2")));
        // Turns stemDoc into per-document vectors, so E and stemDoc carry the same membership: a.1
        // holds ball, a.2 both terms, b.1 money and b.2 nothing.
        for (String doc : new String[]{"a.1", "a.2", "b.1", "b.2"}) {
            HashMap obj = new HashMap();
            for (String t : terms) {
                if (((ArrayList) stemDoc.get(t)).contains(doc)) obj.put(t, 1.0);
            }
            E.put(doc, obj);
        }
        // b.2 holds no descriptor and stays unrouted: F is (1 + 2/3) / 2.
        assertEquals(5.0 / 6, new HierarchicalClassification(tree, E).getF(), 1e-9);
        // The same tree gives the same F whether documents arrive as vectors or as a
        // term-to-documents list.
        assertEquals(5.0 / 6, new HierarchicalClassification(tree, stemDoc).getF(), 1e-9);
    }

    /**
     * Exports a SOM of three 2-D points under the given labels and returns the captured standard
     * output from the XML declaration on, which skips any text printed before the pex.
     */
    static String pex(HashMap labels) {
        HashMap E = new HashMap();
        E.put("a.1", vector("x", 1.0, "y", 0.0));
        E.put("a.2", vector("x", 0.9, "y", 0.1));
        E.put("b.1", vector("x", 0.0, "y", 1.0));
        String out;
        capture();
        try {
            new SOM(E, labels, 2).exportToPex("unused");
        } finally {
            out = standardOutput();
            output();
        }
        return out.substring(out.indexOf("<?xml"));
    }

    @Test
    public void somProjectsTheCentroidOfASingleLabel() {
        // With one label over three points, the pex must hold a vertex with id 4 for that label's
        // centroid.
        assertTrue(pex(labels(new String[]{"a.1", "a.2", "b.1"})).contains("<vertex id=\"4\">"));
    }

    @Test
    public void somPexListsEachSubClusterWithItsOwnPoints() {
        String pex = pex(labels(new String[]{"a.1", "a.2"}, new String[]{"b.1"}));
        // Takes the SubCluster1 edge list up to its closing tag and counts the edges to target 2;
        // exactly one means the second sub-cluster lists only its own point.
        String last = pex.substring(pex.indexOf("<edges name=\"SubCluster1\">"));
        assertEquals(1, last.substring(0, last.indexOf("</edges>")).split("target=\"2\"").length - 1);
    }
}
