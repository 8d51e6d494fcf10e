/*
 * Builds a cophenetic-style distance for every pair of documents from a cluster tree. A first
 * phase stores a cd_height on each non-root TreeNode. A leaf gets zero, and an inner node gets the
 * sum, over its children, of the child's height plus the distance from the node's centroid to the
 * child's centroid. A second phase climbs from one document's leaf to the lowest non-root ancestor
 * that also holds the other document, and records that node's height under a key made of both
 * names; getCD returns the resulting map.
 */
package dendrogram.descriptors;

import cluster.ProximityMeasure;
import cluster.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

public class CopheneticDifference {
    /**
     * Maps an "a;b" key, with the names in lexicographic order, to the Double height at which the
     * two documents first share a node.
     */
    HashMap copheneticMatrix = new HashMap();
    
    
    public CopheneticDifference(ArrayList docList,DefaultMutableTreeNode tree1){
        
        ProximityMeasure prox = new ProximityMeasure("Cosine");
        
        
        // Largest inner-node height; pairs joined only at the root get this plus one, so they rank
        // above every other pair.
        double max_height = 0;
        boolean stop;
        // getNextNode walks in preorder, so parents come before their children; a node with an
        // unset child is skipped, and the pass repeats until it sets every node. Each pass
        // completes at least one more level, so the loop ends.
        do{
            DefaultMutableTreeNode temp = tree1;
            stop=true;
            while(temp!=null){
                if(!temp.isRoot()){
                    TreeNode TN = (TreeNode)temp.getUserObject();
                    if(!temp.isLeaf()){
                        double dist=0;
                        for(int i=0;i<temp.getChildCount();i++){
                            DefaultMutableTreeNode c = (DefaultMutableTreeNode)temp.getChildAt(i);
                            TreeNode TN1 = (TreeNode)c.getUserObject();
                            Double w1 = (Double)TN1.getUserObject("cd_height");
                            if(w1==null){
                                // -1 flags an unset child so the node is retried on the next pass.
                                dist=-1;
                                break;
                            }
                            // For a node with two leaf children at centroid distances 0.2 and 0.3,
                            // dist = (0+0.2)+(0+0.3) = 0.5.
                            dist+=w1+prox.getDist(TN.getCentroid().getCenter(), TN1.getCentroid().getCenter());
                        }
                        if(dist==-1){
                            stop=false;
                            // Advances here because continue skips the getNextNode at the end of
                            // the loop.
                            temp = temp.getNextNode();
                            continue;
                        }
                        if(dist>max_height){
                            max_height = dist;
                        }
                        
                        TN.setUserObject("cd_height", dist);
                    }
                    else{
                        TN.setUserObject("cd_height", 0.0);
                    }
                }
                temp = temp.getNextNode();
            }
        }while(stop==false);
        
        
        
        for(int i=0;i<docList.size();i++){
            for(int j=i+1;j<docList.size();j++){
                if(i<j){
                    String d1 = docList.get(i).toString();
                    String d2 = docList.get(j).toString();
                    
                    // Ordering the two names gives one key whichever way the pair appears in
                    // docList.
                    String s = d1+";"+d2;
                    if(d1.compareTo(d2)>0){
                        s = d2+";"+d1;
                    }
                    
                    Double cd_height = 0.0;
                    
                    //Checking leaf distance cd_height
                    DefaultMutableTreeNode t1 = getLeafNode(d1, tree1);
                    DefaultMutableTreeNode t2 = getLeafNode(d2, tree1);
                    
                    if(t1==null){
                        TorchLogger.out("Error: "+d1+" not found!!!");
                        // Returns at once, so pairs after a missing document are never put in the
                        // map.
                        return;
                    }
                    if(t2==null){
                        TorchLogger.out("Error: "+d2+" not found!!!");
                        return;
                    }
                    
                    //Get shared node
                    cd_height=-1.0;
                    // The first ancestor whose document list holds d2 is the lowest shared node,
                    // and its height is kept; t2 only confirms that d2 has a leaf.
                    while(t1.getParent()!=null){
                        DefaultMutableTreeNode p = (DefaultMutableTreeNode)t1.getParent();
                        if(p.isRoot()){
                            // The root never receives a cd_height, so a root-only join takes a
                            // value above every stored height.
                            cd_height = max_height+1;
                            break;
                        }
                        TreeNode TN2 = (TreeNode)p.getUserObject();
                        cd_height = (Double)TN2.getUserObject("cd_height");
                        if(TN2.getDocuments().contains(d2)){
                            break;
                        }
                        t1 = (DefaultMutableTreeNode)t1.getParent();
                    }
                    

                    
                    copheneticMatrix.put(s, cd_height);
                    
                    
                }
            }
        }
    }

    
    /**
     * Returns the first leaf in preorder whose TreeNode lists the document, or null when none
     * does.
     */
    private DefaultMutableTreeNode getLeafNode(String doc,DefaultMutableTreeNode tree){
        DefaultMutableTreeNode temp = tree;
        while(temp!=null){
            if(temp.isLeaf()){
                TreeNode TN = (TreeNode)temp.getUserObject();
                if(TN.getDocuments().contains(doc)){
                    return temp;
                }
            }
            temp = temp.getNextNode();
        }
        return null;
    }
    
    
    
    
    public HashMap getCD(){
        return copheneticMatrix;
    }
    
    
    
}
