/*
 * Clusters a document collection into a hierarchy, saves the tree with the documents, then logs
 * how the F-score changes as internal nodes are pruned by two criteria. main builds the model once
 * and writes it to the file named by args[1]. For each threshold t from 0 to 1, cohesion and
 * fusion each read that file again, queue nodes, splice them out with removeNodes and log the
 * F-score. Both criteria take two preorder passes: the first finds the minimum and maximum raw
 * score over internal non-root nodes, the second min-max normalizes each score and compares it
 * with t.
 */
package torch.tests;

import cluster.Centroid;
import cluster.ProximityMeasure;
import cluster.TreeNode;
import cluster.XSectingKmeans;
import cluster.evaluation.FScore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.Monitor;

import torch.util.HashWrite;
import torch.util.TorchLogger;

public class ECMLPKDD {

    /**
     * @param args the command line arguments
     *
     */
    public static void main(String[] args) {
        try {
            Monitor m = new Monitor(args[0], "English", 20, "");

            HashMap E = m.listen();
            XSectingKmeans XSKM = new XSectingKmeans(2, 20, 10, -1);
            XSKM.cluster(E);

            HashMap model = new HashMap();
            model.put("tree", XSKM.getTree());
            model.put("E", E);
            HashWrite h = new HashWrite();
            // The model is written once so each pruning run loads its tree from this file rather
            // than from the tree held in memory here.
            h.writeObj(model, args[1]);


            // t grows by 0.05, rounded to two decimals at each step, so it carries no rounding
            // error and 1.0 itself is reached.
            for (double t = 0.0; t <= 1; t = Math.round((t + 0.05) * 100) / 100.0) {
                // Both criteria use the same t, and each logs a line starting with ## that holds
                // the criterion, t, the global F-score and the number of removed nodes, leaves
                // included.
                cohesion(args[1], t);
                fusion(args[1], t);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cohesion of an internal node is the mean cosine similarity (1 minus the cosine distance)
     * between its documents and its centroid.
     */
    private static void cohesion(String s, Double t) throws Exception {
        ProximityMeasure prox = new ProximityMeasure("Cosine");

        HashWrite h = new HashWrite();
        HashMap model = h.readObj(s);
        HashMap E = (HashMap) model.get("E");
        DefaultMutableTreeNode tree = (DefaultMutableTreeNode) model.get("tree");
        DefaultMutableTreeNode temp = tree;

        ArrayList remove = new ArrayList();

        FScore F = new FScore();
        // External clusters are set from the tree before any pruning, and the F-score is computed
        // on that same tree object after removeNodes has changed it.
        F.setExternalClusters(tree);

        // calculating cohesion
        Double min = Double.MAX_VALUE;
        Double max = Double.MIN_VALUE;
        // getNextNode walks the tree in preorder; the root and the leaves are skipped, so only
        // internal nodes set min and max.
        while (temp != null) {
            if (!temp.isRoot()) {
                if (!temp.isLeaf()) {

                    TreeNode TN = (TreeNode) temp.getUserObject();
                    Double sum = 0.;
                    for (int i = 0; i < TN.getDocuments().size(); i++) {
                        String docKey = (String) TN.getDocuments().get(i);
                        HashMap obj = (HashMap) E.get(docKey);
                        Double cos = 1.0 - prox.getDist(obj, TN.getCentroid().getCenter());
                        sum += cos;
                    }

                    Double cohesion = sum / TN.getDocuments().size();
                    if (cohesion < min) {
                        min = cohesion;
                    }
                    if (cohesion > max) {
                        max = cohesion;
                    }


                }
            }
            temp = temp.getNextNode();
        }

        long l1 = System.currentTimeMillis();
        TorchLogger.out("Cohesion Starting");
        temp = tree;
        while (temp != null) {
            if (!temp.isRoot()) {
                // Every leaf is queued for removal, whatever t is.
                if (temp.isLeaf()) {
                    remove.add(temp);
                } else {
                    TreeNode TN = (TreeNode) temp.getUserObject();
                    Double sum = 0.;
                    for (int i = 0; i < TN.getDocuments().size(); i++) {
                        String docKey = (String) TN.getDocuments().get(i);
                        HashMap obj = (HashMap) E.get(docKey);
                        Double cos = 1.0 - prox.getDist(obj, TN.getCentroid().getCenter());
                        sum += cos;
                    }

                    Double cohesion = sum / TN.getDocuments().size();
                    // normalizing the values
                    cohesion = (cohesion - min) / (max - min);
                    // Example: min 0.2, max 0.6 and a raw cohesion of 0.3 give (0.3-0.2)/0.4 =
                    // 0.25, so the node goes once t is 0.3 or more. At t = 0 no normalized score
                    // is below t, so only the leaves go.
                    if (cohesion < t) {
                        remove.add(temp);
                    }
                }
            }
            temp = temp.getNextNode();
        }
        long l2 = System.currentTimeMillis();
        TorchLogger.out("Cohesion Finishing: " + (l2 - l1));

        removeNodes(remove);

        F.computeFScore(tree);
        TorchLogger.out("## Cohesion;" + t + ";" + F.getGlobalFScore() + ";" + remove.size());


    }

    /**
     * Fusion of an internal node is the cosine distance between its centroid and its parent's
     * centroid. For children of the root, the root's TreeNode is not read, and the parent centroid
     * is built from every document in E instead.
     */
    private static void fusion(String s, Double t) throws Exception {
        ProximityMeasure prox = new ProximityMeasure("Cosine");

        HashWrite h = new HashWrite();
        HashMap model = h.readObj(s);
        HashMap E = (HashMap) model.get("E");
        DefaultMutableTreeNode tree = (DefaultMutableTreeNode) model.get("tree");
        DefaultMutableTreeNode temp = tree;

        ArrayList remove = new ArrayList();

        // calculating centroid from all documents
        Centroid rootCenter = new Centroid();
        Set<String> docKeySet = E.keySet();
        for (String docKey : docKeySet) {
            HashMap obj = (HashMap) E.get(docKey);
            rootCenter.insertObject(obj);
        }

        FScore F = new FScore();
        F.setExternalClusters(tree);

        // calculating fusion
        Double min = Double.MAX_VALUE;
        Double max = Double.MIN_VALUE;
        while (temp != null) {
            if (!temp.isRoot()) {
                if (!temp.isLeaf()) {
                    TreeNode TN = (TreeNode) temp.getUserObject();
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) temp.getParent();
                    Double fusion = 0.;
                    if (parent.isRoot()) {
                        fusion = prox.getDist(rootCenter.getCenter(), TN.getCentroid().getCenter());
                    } else {
                        TreeNode TNParent = (TreeNode) parent.getUserObject();
                        fusion = prox.getDist(TNParent.getCentroid().getCenter(), TN.getCentroid().getCenter());
                    }

                    if (fusion < min) {
                        min = fusion;
                    }
                    if (fusion > max) {
                        max = fusion;
                    }


                }
            }
            temp = temp.getNextNode();
        }

        long l1 = System.currentTimeMillis();
        TorchLogger.out("Fusion Starting");
        temp = tree;
        while (temp != null) {
            if (!temp.isRoot()) {
                if (temp.isLeaf()) {
                    remove.add(temp);
                } else {
                    TreeNode TN = (TreeNode) temp.getUserObject();
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) temp.getParent();
                    Double fusion = 0.;
                    if (parent.isRoot()) {
                        fusion = prox.getDist(rootCenter.getCenter(), TN.getCentroid().getCenter());
                    } else {
                        TreeNode TNParent = (TreeNode) parent.getUserObject();
                        fusion = prox.getDist(TNParent.getCentroid().getCenter(), TN.getCentroid().getCenter());
                    }
                    // normalizing the values
                    fusion = (fusion - min) / (max - min);
                    // Nodes that lie close to their parent after normalizing are removed. Example:
                    // min 0.1, max 0.5 and a distance of 0.2 give 0.25, so the node goes for t of
                    // 0.3 and up.
                    if (fusion < t) {
                        remove.add(temp);
                    }
                }
            }
            temp = temp.getNextNode();
        }
        long l2 = System.currentTimeMillis();
        TorchLogger.out("Fusion Finishing: " + (l2 - l1));

        removeNodes(remove);

        F.computeFScore(tree);
        TorchLogger.out("## Fusion;" + t + ";" + F.getGlobalFScore() + ";" + remove.size());


    }

    /**
     * Splices each queued node out and moves its children to the end of its parent's child list.
     * The list is in preorder, so a parent is handled before its descendants, and a descendant
     * queued later reads its new parent, the grandparent, when its own turn comes.
     */
    private static void removeNodes(ArrayList remove) {
        for (int i = 0; i < remove.size(); i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) remove.get(i);
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) n.getParent();

            // Children are copied first because removeAllChildren empties n before they are moved.
            ArrayList childs = new ArrayList();
            for (int j = 0; j < n.getChildCount(); j++) {
                childs.add(n.getChildAt(j));
            }

            parent.remove(n);
            n.removeAllChildren();

            for (int j = 0; j < childs.size(); j++) {
                parent.add((DefaultMutableTreeNode) childs.get(j));
            }
        }
    }
}
