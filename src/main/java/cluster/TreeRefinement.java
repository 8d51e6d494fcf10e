/*
 * Prunes a cluster tree of DefaultMutableTreeNode objects whose non-root user objects are TreeNode
 * instances carrying a centroid and document keys, such as those UPGMA.populateTree fills in.
 * cohesion and fusion score every internal non-root node and use a first preorder pass to find the
 * range of those scores for min-max normalisation. A second pass then collects every leaf plus
 * each node whose normalised score is below a threshold. removeNodes deletes the collected nodes
 * and hands their children up to the parent, and removeOrphanChildren and removeEmptyNodes reuse
 * it for single-child and document-free nodes. Document keys are resolved to vectors through the
 * shared map E.
 */
package cluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeRefinement {

    /**
     * Maps each document key to its vector map; cohesion reads the vectors of a node's documents
     * from here, and fusion averages all of them into the centroid used for top-level nodes.
     */
    private HashMap E;
    private DefaultMutableTreeNode Tree;
    /**
     * Name handed to ProximityMeasure at the start of cohesion and fusion; setProximityMeasure
     * only affects later calls.
     */
    private String proximityMeasure = "Cosine";

    public TreeRefinement(HashMap E, DefaultMutableTreeNode Tree) {
        this.E = E;
        this.Tree = Tree;
    }

    /**
     * Cohesion of a node is the mean of 1 minus the distance from each of its documents to its
     * centroid, so higher means tighter. After normalising, a node is dropped when its score is
     * below t; for example, with min 0.4 and max 0.8 a raw cohesion of 0.5 becomes 0.25, which is
     * removed for t = 0.3.
     */
    public void cohesion(double t) {

        ProximityMeasure prox = new ProximityMeasure(this.proximityMeasure);
        DefaultMutableTreeNode temp = this.Tree;

        Double min = Double.MAX_VALUE;
        Double max = -Double.MAX_VALUE;


        // This pass only finds the range of raw cohesion over internal non-root nodes, because the
        // threshold is applied to normalised values.
        while (temp != null) {
            if (!temp.isRoot() && !temp.isLeaf()) {
                TreeNode TN = (TreeNode) temp.getUserObject();                
                Double sum = 0.0;
                for (int i = 0; i < TN.getDocuments().size(); i++) {                    
                    String docKey = (String) TN.getDocuments().get(i);
                    HashMap obj = (HashMap) this.E.get(docKey);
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
            temp = temp.getNextNode();
        }

        ArrayList remove = new ArrayList();
        temp = this.Tree;
        

        while (temp != null) {
            if (!temp.isRoot()) {
                // Every non-root leaf is collected, so the document leaves disappear and the
                // pruned tree keeps only internal nodes.
                if (temp.isLeaf()) {
                    remove.add(temp);
                } else {
                    TreeNode TN = (TreeNode) temp.getUserObject();
                    Double sum = 0.0;
                    for (int i = 0; i < TN.getDocuments().size(); i++) {
                        String docKey = (String) TN.getDocuments().get(i);
                        HashMap obj = (HashMap) this.E.get(docKey);
                        Double cos = 1.0 - prox.getDist(obj, TN.getCentroid().getCenter());
                        sum += cos;
                    }                    
                    

                    Double cohesion = sum / TN.getDocuments().size();
                    
                    // Maps the raw score into 0..1, where the least cohesive internal node gets 0
                    // and the most cohesive gets 1.
                    cohesion = (cohesion - min) / (max - min);

                    if (cohesion < t) {
                        remove.add(temp);
                    }
                }
            }
            temp = temp.getNextNode();
        }

        removeNodes(remove);
        

    }

    /**
     * Fusion of a node is the distance between its centroid and its parent's centroid. A node
     * whose normalised distance is below t sits too close to its parent, so it is collected for
     * removal and its children are promoted.
     */
    public void fusion(double t) {

        ProximityMeasure prox = new ProximityMeasure(this.proximityMeasure);
        DefaultMutableTreeNode temp = this.Tree;
        // The root TreeNode has no centroid, so children of the root are compared against the
        // centroid of every document in E instead.
        Centroid rootCenter = new Centroid();
        Set<String> docKeySet = this.E.keySet();
        for(String docKey: docKeySet){
            HashMap obj = (HashMap)this.E.get(docKey);
            rootCenter.insertObject(obj);
        }

        Double min = Double.MAX_VALUE;
        Double max = -Double.MAX_VALUE;


        while (temp != null) {
            if (!temp.isRoot() && !temp.isLeaf()) {
                TreeNode TN = (TreeNode) temp.getUserObject();
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) temp.getParent();
                Double fusion = 0.0;
                if(parent.isRoot()){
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
            temp = temp.getNextNode();
        }


        ArrayList remove = new ArrayList();
        temp = this.Tree;
        while (temp != null) {
            if (!temp.isRoot()) {
                if (temp.isLeaf()) {
                    remove.add(temp);
                } else {
                    TreeNode TN = (TreeNode) temp.getUserObject();
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) temp.getParent();
                    Double fusion = 0.0;
                    if(parent.isRoot()){
                        fusion = prox.getDist(rootCenter.getCenter(), TN.getCentroid().getCenter());
                    } else {
                        TreeNode TNParent = (TreeNode) parent.getUserObject();
                        fusion = prox.getDist(TNParent.getCentroid().getCenter(), TN.getCentroid().getCenter());
                    }
                    // Same min-max normalisation as in cohesion, over the raw fusion values found
                    // by the first pass.
                    fusion = (fusion - min) / (max - min);
                    if (fusion < t) {
                        remove.add(temp);
                    }
                }
            }
            temp = temp.getNextNode();
        }

        removeNodes(remove);

    }

    /**
     * Nodes are processed in collection order, which is preorder, so an ancestor is spliced out
     * before its descendants. The parent is read at removal time, so a descendant that has already
     * moved up is removed from its new parent. Children are copied to a list first because
     * removeAllChildren empties the node, and they are appended at the end of the parent's child
     * list rather than at the removed node's position.
     */
    private void removeNodes(ArrayList remove) {
        for (int i = 0; i < remove.size(); i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) remove.get(i);
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) n.getParent();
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
    
    /**
     * Collects every non-root node with exactly one child in a single scan and splices each one
     * out, so its only child takes its place under the grandparent.
     */
    public void removeOrphanChildren(){
        DefaultMutableTreeNode temp = this.Tree;
        ArrayList remove = new ArrayList();
        while (temp != null) {            
            if(!temp.isRoot() && temp.getChildCount() == 1){
                remove.add(temp);
            }
            temp = temp.getNextNode();
        }
        removeNodes(remove);
    }
    
    /**
     * Removes non-root nodes whose document list is empty, moving any children up to the parent.
     * TreeNode.getDocuments falls back to the node's ObjList when no Documents entry is set.
     */
    public void removeEmptyNodes(){
        DefaultMutableTreeNode temp = this.Tree;
        ArrayList remove = new ArrayList();
        while (temp != null) {            
            if(!temp.isRoot()){
                TreeNode TN = (TreeNode)temp.getUserObject();                
                if(TN.getDocuments().isEmpty())
                    remove.add(temp);
            }
            temp = temp.getNextNode();
        }
        removeNodes(remove);
    }

    public void setProximityMeasure(String proximityMeasure){
        this.proximityMeasure = proximityMeasure;
    }

}
