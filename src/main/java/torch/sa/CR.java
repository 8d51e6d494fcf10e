/*
 * Holds one document's classification by one classifier: the label, the two cosines, whether the
 * label matched, and the cluster tree node of a local classifier, with null for the global one.
 * toString renders it as a semicolon-separated row of key, label, level, cluster size, cosines and
 * hit flag.
 */
package torch.sa;

import cluster.TreeNode;

import javax.swing.tree.DefaultMutableTreeNode;

public class CR {
    
    String docKey;
    String result;
    
    DefaultMutableTreeNode node;
    
    double cos_pos;
    double cos_neg;
    
    public Double getCos_pos() {
        return cos_pos;
    }

    /**
     * The Double parameter unboxes into a primitive field, so passing null throws
     * NullPointerException; setCos_neg behaves the same.
     */
    public void setCos_pos(Double cos_pos) {
        this.cos_pos = cos_pos;
    }

    public Double getCos_neg() {
        return cos_neg;
    }

    public void setCos_neg(Double cos_neg) {
        this.cos_neg = cos_neg;
    }

    boolean hit = false;
    
    public String toString() {
        
        int level = 0;
        int clusterSize = 0;
        
        // A null node writes level 0 and cluster size 0, which is how rows from the global
        // classifier appear in the output.
        if(node != null) {
            level = node.getLevel();    
            
            TreeNode TN = (TreeNode) node.getUserObject();
            clusterSize = TN.getDocuments().size();
            
        }
        
        return docKey + ";" 
                + result + ";" 
                + level + ";" 
                + clusterSize + ";" 
                + cos_pos + ";" 
                + cos_neg + ";"
                + hit;
    }

    public String getDocKey() {
        return docKey;
    }

    public void setDocKey(String docKey) {
        this.docKey = docKey;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public DefaultMutableTreeNode getNode() {
        return node;
    }

    public void setNode(DefaultMutableTreeNode node) {
        this.node = node;
    }

    public boolean isHit() {
        return hit;
    }

    public void setHit(boolean hit) {
        this.hit = hit;
    }
    
}
