/*
 * Scores each pair of documents by how many cuts of a cluster tree put them in different clusters.
 * The constructor takes one doc-to-label map per cut from getPartitions. For every pair it counts
 * the cuts in which both documents are labelled and the labels differ. It stores that count under
 * a sorted "a;b" key, and getPMD returns the resulting map.
 */
package dendrogram.descriptors;

import cluster.Cutree;
import cluster.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

public class PartitionMembershipDivergence {
    HashMap pmdMatrix = new HashMap();
    
    
    public PartitionMembershipDivergence(ArrayList docList,DefaultMutableTreeNode tree1){
                
        // With 6 leaves maxClusters is 5, so cuts use k = 2, 3 and 4 and every score lies between
        // 0 and 3.
        ArrayList partitions = getPartitions(tree1.getLeafCount()-1, tree1);
        
        for(int i=0;i<docList.size();i++){
            for(int j=i+1;j<docList.size();j++){
                if(i<j){                
                    String d1 = docList.get(i).toString();
                    String d2 = docList.get(j).toString();
                    String s = d1+";"+d2;
                    if(d1.compareTo(d2)>0){
                        s = d2+";"+d1;
                    }                    
                    //Checking leaf distance pmd_height
                    DefaultMutableTreeNode t1 = getLeafNode(d1, tree1);
                    DefaultMutableTreeNode t2 = getLeafNode(d2, tree1);
                    if(t1==null){
                        TorchLogger.out("Error: "+d1+" not found!!!");
                        // Returns early, so later pairs are absent from the map.
                        return;
                    }
                    if(t2==null){
                        TorchLogger.out("Error: "+d2+" not found!!!");
                        return;
                    }
                    double c=0;
                    for(int p=0;p<partitions.size();p++){
                        HashMap labels = (HashMap)partitions.get(p);
                        Integer L1 = (Integer)labels.get(d1);
                        Integer L2 = (Integer)labels.get(d2);
                        // A cut that leaves either document unlabelled adds nothing.
                        if(L1!=null && L2!=null){
                            if(!L1.equals(L2)){
                                //different clusters
                                c++;
                            }
                        }
                        
                    }
                    
                    double pmd_height = c;
                    
                    pmdMatrix.put(s, pmd_height);
                }
            }
        }
        
        
        
               
        
    }

    
    public static ArrayList getPartitions(int maxClusters,DefaultMutableTreeNode tree){
        //Partitions
        ArrayList partitions = new ArrayList();
        
        // k1 stops below maxClusters; a value of 3 or less gives an empty list, so every pair
        // scores 0.
        for(int k1=2;k1<maxClusters;k1++){
            Cutree cutree = new Cutree(tree,k1);
            partitions.add(cutree.getLabels());
        }
        
        return partitions;
    }
    
    
    
    
    /**
     * First leaf in preorder holding doc, or null.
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
    
    

    
    
    public HashMap getPMD(){
        return pmdMatrix;
    }
    
    
    
}
