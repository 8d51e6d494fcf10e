package cluster.evaluation;

import cluster.Descriptor;
import cluster.TreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Uses each node's descriptors as a classifier: every document of the tree goes down from the
 * root to the child whose descriptors it holds most, and stops where no child's descriptor
 * matches. F is the mean, weighted by node size, of each node's F-measure between the documents
 * routed through it and the documents it holds.
 */
public class HierarchicalClassification {

    private Double F;

    /**
     * @param data either the documents (doc -> term -> weight) or the inverted index
     * (stem -> list of docs)
     */
    public HierarchicalClassification(DefaultMutableTreeNode tree, HashMap data) {
        // Both input forms become doc -> set of terms. With the inverted index, a document's terms
        // are the stems whose lists name it.
        HashMap docTerms = new HashMap();
        for (Object key : data.keySet()) {
            Object value = data.get(key);
            // The form is judged per entry by the type of its value.
            if (value instanceof HashMap) {
                docTerms.put(key, ((HashMap) value).keySet());
            } else {
                for (Object doc : (Collection) value) {
                    if (!docTerms.containsKey(doc)) {
                        docTerms.put(doc, new HashSet());
                    }
                    ((HashSet) docTerms.get(doc)).add(key);
                }
            }
        }

        HashSet docs = new HashSet();
        HashMap predicted = new HashMap();
        // The documents routed are those held by non-root nodes. Each such node starts with an
        // empty list of routed documents.
        for (DefaultMutableTreeNode node = tree; node != null; node = node.getNextNode()) {
            if (!node.isRoot()) {
                docs.addAll(((TreeNode) node.getUserObject()).getDocuments());
                predicted.put(node, new ArrayList());
            }
        }

        for (Object doc : docs) {
            Collection terms = (Collection) docTerms.get(doc);
            DefaultMutableTreeNode node = tree;
            // A document absent from data is routed nowhere, which lowers recall of every node
            // holding it.
            while (terms != null && node != null && !node.isLeaf()) {
                DefaultMutableTreeNode childSel = null;
                int maxHits = 0;
                for (int i = 0; i < node.getChildCount(); i++) {
                    DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
                    ArrayList descriptors = ((TreeNode) child.getUserObject()).getDescriptors();
                    int hits = 0;
                    // A descriptor listed twice counts twice.
                    for (int j = 0; j < descriptors.size(); j++) {
                        if (terms.contains(((Descriptor) descriptors.get(j)).getAttribute())) {
                            hits++;
                        }
                    }
                    // Strictly greater, so the first child wins ties. A child with no hits is
                    // never chosen; childSel then stays null and the walk stops.
                    if (hits > maxHits) {
                        maxHits = hits;
                        childSel = child;
                    }
                }
                if (childSel != null) {
                    ((ArrayList) predicted.get(childSel)).add(doc);
                }
                node = childSel;
            }
        }

        double sum = 0.0;
        double size = 0.0;
        for (Object node : predicted.keySet()) {
            HashSet relevant = new HashSet(((TreeNode) ((DefaultMutableTreeNode) node).getUserObject()).getDocuments());
            // Weighted by node size: a node of 10 with F 0.8 and one of 30 with F 0.4 give
            // (8+12)/40 = 0.5.
            sum += relevant.size() * FScore.getFMeasure((ArrayList) predicted.get(node), relevant);
            size += relevant.size();
        }
        // With no non-root node the result is 0.
        F = size > 0 ? sum / size : 0.0;
    }

    public Double getF() {
        return F;
    }
}
