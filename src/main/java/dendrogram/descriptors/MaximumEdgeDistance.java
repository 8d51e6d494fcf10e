/*
 * Gives each pair of documents in a cluster tree a distance measured in tree levels. A first phase
 * stores med_height on each non-root TreeNode: zero for a leaf and, for an inner node, one more
 * than the largest height among its children. This counts the edges on the longest path down to a
 * leaf. A second phase climbs from one document's leaf to the lowest non-root ancestor that also
 * holds the other document and records that node's height under a sorted "a;b" key; getMED returns
 * the map.
 */
package dendrogram.descriptors;

import cluster.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

public class MaximumEdgeDistance {
    /**
     * Pair key to the Double height of the lowest shared node, or max_height+1 when only the root
     * is shared.
     */
    HashMap medMatrix = new HashMap();
    
    
    public MaximumEdgeDistance(ArrayList docList,DefaultMutableTreeNode tree1){
        double max_height = 0;
        boolean stop;
        // Preorder visits parents before children, so passes repeat until every non-root node has
        // a height; nodes with an unset child are retried.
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
                            Double w1 = (Double)TN1.getUserObject("med_height");
                            if(w1==null){
                                dist=-1;
                                break;
                            }
                            // Stored heights are never below zero, so starting dist at 0 still
                            // yields the children's maximum.
                            if(w1>dist){
                                dist=w1;
                            }
                        }
                        if(dist==-1){
                            stop=false;
                            // Advanced here since continue bypasses the step at the loop's end.
                            temp = temp.getNextNode();
                            continue;
                        }
                        // Example: a node with only leaf children gets 1; children at heights 1
                        // and 0 give 2.
                        TN.setUserObject("med_height", dist+1);
                        if(dist+1>max_height){
                            max_height = dist+1;
                        }
                    }
                    else{
                        TN.setUserObject("med_height", 0.0);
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
                    // Names are ordered so either order of the pair yields one key.
                    String s = d1+";"+d2;
                    if(d1.compareTo(d2)>0){
                        s = d2+";"+d1;
                    }                    
                    Double med_height = 0.0;
                    //Checking leaf distance med_height
                    DefaultMutableTreeNode t1 = getLeafNode(d1, tree1);
                    DefaultMutableTreeNode t2 = getLeafNode(d2, tree1);
                    
                    if(t1==null){
                        TorchLogger.out("Error: "+d1+" not found!!!");
                        // Leaves the remaining pairs out of the map.
                        return;
                    }
                    if(t2==null){
                        TorchLogger.out("Error: "+d2+" not found!!!");
                        return;
                    }
                    //Get shared node
                    med_height=-1.0;
                    // The first ancestor listing d2 is the lowest shared node; t2 only checks that
                    // d2 has a leaf.
                    while(t1.getParent()!=null){
                        DefaultMutableTreeNode p = (DefaultMutableTreeNode)t1.getParent();
                        if(p.isRoot()){
                            // The root carries no med_height, so a root-only join scores above the
                            // tallest inner node.
                            med_height = max_height+1;
                            break;
                        }
                        TreeNode TN2 = (TreeNode)p.getUserObject();
                        med_height = (Double)TN2.getUserObject("med_height");
                        if(TN2.getDocuments().contains(d2)){
                            break;
                        }
                        t1 = (DefaultMutableTreeNode)t1.getParent();
                    }
                    medMatrix.put(s, med_height);
                    
                }
            }
        }
        
        
        
               
        
    }

    
    /**
     * First leaf in preorder whose documents contain doc, else null.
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
    
    
    
    
    public HashMap getMED(){
        return medMatrix;
    }
    
    
    
}
