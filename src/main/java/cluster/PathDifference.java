package cluster;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Path difference between two cluster trees over a list of documents: for each pair of documents,
 * the number of edges between their leaves in each tree; PD = sqrt(sum over pairs of (p1-p2)^2).
 * Pairs with a document found in no leaf of either tree are skipped.
 */
public class PathDifference {

    private Double PD;

    public PathDifference(ArrayList docList, DefaultMutableTreeNode tree1, DefaultMutableTreeNode tree2) {
        // n documents give n(n-1)/2 pairs. A document listed twice pairs with itself at distance 0
        // in both trees.
        int n = docList.size();
        DefaultMutableTreeNode[] leaves1 = new DefaultMutableTreeNode[n];
        DefaultMutableTreeNode[] leaves2 = new DefaultMutableTreeNode[n];
        for (int i = 0; i < n; i++) {
            leaves1[i] = getLeafNode(docList.get(i).toString(), tree1);
            leaves2[i] = getLeafNode(docList.get(i).toString(), tree2);
        }
        double sum = 0;
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                // A document found in no leaf of either tree drops every pair it is in.
                if (leaves1[i] == null || leaves1[j] == null || leaves2[i] == null || leaves2[j] == null) {
                    continue;
                }
                int d = getPathLength(leaves1[i], leaves1[j]) - getPathLength(leaves2[i], leaves2[j]);
                // Example: siblings at distance 2 in tree1 but 4 apart in tree2 add (2-4)^2 = 4.
                sum += d * d;
            }
        }
        PD = Math.sqrt(sum);
    }

    public Double getPD() {
        return PD;
    }

    /**
     * Number of edges between two nodes of the same tree.
     */
    private int getPathLength(DefaultMutableTreeNode a, DefaultMutableTreeNode b) {
        DefaultMutableTreeNode shared = (DefaultMutableTreeNode) a.getSharedAncestor(b);
        // Example: two leaves at level 2 sharing a level-1 parent give 2 + 2 - 2*1 = 2.
        return a.getLevel() + b.getLevel() - 2 * shared.getLevel();
    }

    /**
     * Preorder search for the first non-root leaf whose documents include doc, or null.
     */
    private DefaultMutableTreeNode getLeafNode(String doc, DefaultMutableTreeNode tree) {
        DefaultMutableTreeNode temp = tree;
        // The search is preorder. A document in several leaves matches the first one reached.
        while (temp != null) {
            // A root with no children is never matched.
            if (temp.isLeaf() && !temp.isRoot()) {
                TreeNode TN = (TreeNode) temp.getUserObject();
                if (TN.getDocuments().contains(doc)) {
                    return temp;
                }
            }
            temp = temp.getNextNode();
        }
        return null;
    }
}
