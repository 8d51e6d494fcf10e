/*
 * Prunes the cluster trees in ./expanded2/ until all of them together hold at most 3000 non-root
 * nodes, then writes each to ./expanded3/ under its input file name. main loads each tree and
 * drops non-root nodes holding a single object. It then gives each root a TreeNode whose centroid
 * is built from its direct children and which records the file name. Next it repeatedly splices
 * out the node closest by cosine distance to its parent, keeping that node's children. Root
 * centroids must be set before this loop, because depth-one nodes are measured against them.
 */
package torch.pkdd2012;

import cluster.Centroid;
import cluster.ProximityMeasure;
import cluster.TreeNode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

public class RefineFinal {
    
    public static void main(String[] args) throws Exception {
        File dir = new File("./expanded2/");
        File[] dList = dir.listFiles();
        
        ArrayList expansao = new ArrayList();
        
        HashMap<String, DefaultMutableTreeNode> trees = new HashMap();
        
        
        for (int i = 0; i < dList.length; i++) {
            HashMap model = ReadHierarchy.readObj(dList[i].getAbsolutePath());
            DefaultMutableTreeNode treeLeaf = (DefaultMutableTreeNode) model.get("tree");
            removerNohs1(treeLeaf);
            calcularRootCenter(treeLeaf, dList[i].getName());
            expansao.add(treeLeaf);
        }
        
        // Each removerNoh call removes exactly one node and keeps its children, so the loop runs
        // once per node over the limit. For example, 3005 nodes take five passes, and each pass
        // rescans every tree.
        while (contarExpansao(expansao)>3000) {
            TorchLogger.out("Expansao = "+contarExpansao(expansao));
            DefaultMutableTreeNode noSel = escolherNohRemover(expansao);
            removerNoh(noSel);
        }
        
        for (int i = 0; i < expansao.size(); i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) expansao.get(i);
            HashMap m = new HashMap();
            TreeNode TN = (TreeNode) n.getUserObject();
            // The root TreeNode set by calcularRootCenter carries the name, so each output file
            // keeps its input name.
            String fileName = (String) TN.getUserObject("fileName");
            m.put("tree", n);
            ReadHierarchy.writeObj("./expanded3/"+fileName, m);
        }
        
        
    }
    
    /**
     * Walks every non-root node of every tree in preorder and returns the one with the smallest
     * cosine distance between its centroid and its parent's. Because the comparison is strict, the
     * first such node found wins ties. Returns null only when no tree has a non-root node.
     */
    public static DefaultMutableTreeNode escolherNohRemover(ArrayList expansao) {
        ProximityMeasure prox = new ProximityMeasure("Cosine");
        DefaultMutableTreeNode sel = null;
        Double minDist = Double.MAX_VALUE;
        for (int i = 0; i < expansao.size(); i++) {
            DefaultMutableTreeNode tree = (DefaultMutableTreeNode) expansao.get(i);
            for (
                DefaultMutableTreeNode temp = tree; 
                temp != null; 
                temp = temp.getNextNode()) {
                    if (!temp.isRoot()) {
                        TreeNode TN = (TreeNode) temp.getUserObject();
                        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) temp.getParent();
                        TreeNode TNParent = (TreeNode) parent.getUserObject();
                        Double d = prox.getDist(TN.getCentroid().getCenter(), TNParent.getCentroid().getCenter());
                        if (d < minDist) {
                            minDist = d;
                            sel = temp;
                        }
                    }
            }
        }
        
        TorchLogger.out("Removendo noh com dist = "+minDist);
        
        return sel;
        
    }
    
    /**
     * Removes each non-root node whose object list has exactly one entry, along with its subtree.
     * Nodes are collected first and detached afterwards, because detaching during the getNextNode
     * walk would alter the enumeration being followed.
     */
    public static void removerNohs1(DefaultMutableTreeNode tree) {
        ArrayList remover = new ArrayList();
        for (
                DefaultMutableTreeNode temp = tree; 
                temp != null; 
                temp = temp.getNextNode()) {
                    if (!temp.isRoot()) {

                        TreeNode TN = (TreeNode) temp.getUserObject();
                        if (TN.getObjList().size()==1) {
                            remover.add(temp);
                        }

                    } 
        }
        
        for (int i = 0; i < remover.size(); i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) remover.get(i);
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) n.getParent();
            parent.remove(n);
        }
        
    }
    
    /**
     * Replaces the root's user object with a TreeNode that has an empty object list and a centroid
     * fed only the centers of the root's direct children. It also stores fileName on that
     * TreeNode.
     */
    public static void calcularRootCenter(DefaultMutableTreeNode tree, String fileName) {
        Centroid C = new Centroid();
        for (int i = 0; i < tree.getChildCount(); i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) tree.getChildAt(i);
            TreeNode TN = (TreeNode) n.getUserObject();
            C.insertObject(TN.getCentroid().getCenter());
        }
        
        TreeNode TN = new TreeNode(C, new ArrayList());
        TN.setUserObject("fileName", fileName);
        tree.setUserObject(TN);
    }
    
    /**
     * The children are copied out first, because each parent.add detaches a child from n and
     * shifts the indices being read. They are then appended after the parent's existing children.
     */
    public static void removerNoh(DefaultMutableTreeNode n) {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) n.getParent();
        
        ArrayList childs = new ArrayList();
        for (int i = 0; i < n.getChildCount(); i++) {
            childs.add(n.getChildAt(i));
        }
        
        parent.remove(n);
        n.removeAllChildren();
        
        for (int i = 0; i < childs.size(); i++) {
            parent.add((DefaultMutableTreeNode) childs.get(i));
        }
        
        
        
    }
    
    /**
     * Roots are not counted, so a tree whose root has no children adds zero.
     */
    public static int contarExpansao (ArrayList expansao) {
        int contador = 0;
        for (int i = 0; i < expansao.size(); i++) {
            DefaultMutableTreeNode tree = (DefaultMutableTreeNode) expansao.get(i);
            for (DefaultMutableTreeNode temp = tree; temp != null; temp = temp.getNextNode()) {
                if (!temp.isRoot()) {
                    contador++;
                }
            }
        }
        return contador;
    }
    
} // class
