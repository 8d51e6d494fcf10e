/*
 * Inserts a document into an existing cluster tree by walking down from a node: at each level it
 * moves to the child whose centroid is nearest by the configured proximity measure, and at a leaf
 * hands the document to updateTree. When a child carries a LupiMetricLearner under "metric", the
 * document is first rescaled by that learner's weights (mapped to 1..10) and normalized before the
 * distance to that child is taken.
 */
package torch.LIHC;

import cluster.IncrementalClusterTree;
import cluster.ProximityMeasure;
import cluster.TreeNode;

import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.TermNormalize;

public class IncrementalClusterTreeML extends IncrementalClusterTree {

    public IncrementalClusterTreeML(DefaultMutableTreeNode tree, boolean updateTree) {
        super(tree, updateTree);
    }

    @Override
    public void insertObject(String objKey, HashMap obj, DefaultMutableTreeNode node) {


        if (node.isLeaf()) {
            updateTree(objKey, obj, node);
            return;
        }

        // The measure name comes from the superclass setting; ExperimentosUPGMA sets "Cosine".
        ProximityMeasure proximity = new ProximityMeasure(getProximityMeasure());

        DefaultMutableTreeNode nodeSelected = null;

        Double minDist = Double.MAX_VALUE;

        for (int i = 0; i < node.getChildCount(); i++) {

            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            TreeNode TN = (TreeNode) child.getUserObject();


            // Each child may carry its own learned metric, so the rescaling is redone per child.
            LupiMetricLearner metric = (LupiMetricLearner) TN.getUserObject("metric");

            HashMap obj2 = null;
            if (metric != null) {
                HashMap temp = new HashMap();
                temp.put(objKey, obj);

                TermNormalize tm = new TermNormalize(metric.getNewDataset(temp, 1.0D, 10.0D));

                temp = tm.getNormalizedE();

                obj2 = (HashMap) temp.get(objKey);
            } else {
                obj2 = obj;
            }

            Double dist = proximity.getDist(obj2, TN.getCentroid().getCenter());


            // Strict < keeps the first child when distances tie.
            if (dist < minDist) {
                minDist = dist;
                nodeSelected = child;
            }

        }
        // Recurses with the raw obj, not the rescaled one, so each level applies its own child's
        // metric to the original vector.
        insertObject(objKey, obj, nodeSelected);

    }


}
