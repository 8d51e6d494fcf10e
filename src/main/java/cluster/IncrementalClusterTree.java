package cluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Inserts objects into a given cluster tree in place: each object descends from the root to the
 * child with the nearest centroid until it reaches a leaf, and is then added to that leaf and to
 * every non-root ancestor. With updateTree set, the centroids of those nodes take the object too;
 * otherwise they stay fixed.
 */
public class IncrementalClusterTree {

    private DefaultMutableTreeNode Tree;
    private boolean UpdateTree;
    private String ProximityMeasure = "Cosine";

    public IncrementalClusterTree(DefaultMutableTreeNode tree, boolean updateTree) {
        Tree = tree;
        UpdateTree = updateTree;
    }

    public void setProximityMeasure(String ProximityMeasure) {
        this.ProximityMeasure = ProximityMeasure;
    }

    public String getProximityMeasure() {
        return ProximityMeasure;
    }

    public void cluster(HashMap E) {
        Set<String> ObjKeySet = E.keySet();
        // Objects go in HashMap iteration order. With UpdateTree set, that order changes the
        // centroids and so the later descents.
        for (String ObjKey : ObjKeySet) {
            insertObject(ObjKey, (HashMap) E.get(ObjKey), getTree());
        }
    }

    /**
     * Returns the tree given to the constructor, with the inserted objects.
     */
    public DefaultMutableTreeNode getTree() {
        return Tree;
    }

    /**
     * Descends to the child whose centroid is nearest (the first one on ties) until a leaf.
     */
    public void insertObject(String objKey, HashMap obj, DefaultMutableTreeNode node) {
        // A root with no children is itself a leaf. updateTree then skips the root, so the object
        // is recorded nowhere.
        if (node.isLeaf()) {
            updateTree(objKey, obj, node);
            return;
        }
        ProximityMeasure proximity = new ProximityMeasure(ProximityMeasure);
        DefaultMutableTreeNode nodeSelected = null;
        // At least one child distance must fall below Double.MAX_VALUE, or nodeSelected stays null
        // for the recursive call.
        Double minDist = Double.MAX_VALUE;
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            // Every non-root node must hold a TreeNode as its user object.
            TreeNode TN = (TreeNode) child.getUserObject();
            Double dist = proximity.getDist(obj, TN.getCentroid().getCenter());
            if (dist < minDist) {
                minDist = dist;
                nodeSelected = child;
            }
        }
        insertObject(objKey, obj, nodeSelected);
    }

    /**
     * Adds the object to the leaf and its non-root ancestors (object list, and the "Documents"
     * list where that is another list), and to their centroids when the tree is updated.
     */
    protected void updateTree(String objKey, HashMap obj, DefaultMutableTreeNode leaf) {
        // The root is left out, so its lists and centroid never change. The null check stops at a
        // node that has no parent.
        for (DefaultMutableTreeNode node = leaf; node != null && !node.isRoot();
                node = (DefaultMutableTreeNode) node.getParent()) {
            TreeNode TN = (TreeNode) node.getUserObject();
            ArrayList ObjList = TN.getObjList();
            ObjList.add(objKey);
            // This is an identity check. When getDocuments returns the ObjList itself, adding
            // again would record the key twice.
            if (TN.getDocuments() != ObjList) {
                TN.getDocuments().add(objKey);
            }
            if (UpdateTree) {
                TN.getCentroid().insertObject(obj);
            }
        }
    }
}
