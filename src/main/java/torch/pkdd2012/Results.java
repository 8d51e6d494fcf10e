/*
 * Grafts each leaf's expansion tree into a classified hierarchy, then logs the tree as
 * parent-child code pairs plus one predicted node code per test document. main loads the tf-idf
 * vectors into E_tfidf and reads the hierarchy. It sets maxCod to one above the largest numeric
 * cod and grafts the saved expansion trees. Finally it numbers every node still lacking a cod. The
 * order matters: codes are assigned after grafting so the grafted nodes get them, and before
 * printing so no logged code is null. t stays 0 and only prefixes log lines.
 */
package torch.pkdd2012;

import cluster.TreeNode;
import cluster.TreeRefinement;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

public class Results {
    
    /**
     * Next code to hand out; main sets it from getMaxCod and computeCods advances it.
     */
    public static int maxCod ;
    public static HashMap E_tfidf;
    public static double t = 0;
    
    public static void main(String[] args) throws Exception {
        
        TorchLogger.out("Lendo dataset");
        E_tfidf = ReadHierarchy.readObj("E_tfidf.obj");
        
        TorchLogger.out("Lendo arvore");
        HashMap model = ReadHierarchy.readObj("hierarchy-reduced-classfied.obj");
        DefaultMutableTreeNode tree = (DefaultMutableTreeNode) model.get("tree");
        maxCod = getMaxCod(tree)+1;
        
        
        TorchLogger.out("Montando arvore expandida");
        montarArvore(tree);
        
        TorchLogger.out("Inserindo novos codigos");
        computeCods(tree);
        
        TorchLogger.out("Imprimindo arvore");
        imprimirArvore(tree);
        
        TorchLogger.out("Imprimindo classificacao");
        imprimirClassificacao(tree);
        
    }
    
    public static void montarArvore(DefaultMutableTreeNode tree) throws Exception {
        for (
                DefaultMutableTreeNode temp = tree; 
                temp != null; 
                temp = temp.getNextNode()) {
                
                // A node is tested as a leaf when it is visited. After grafting, temp has
                // children, so the walk continues into the grafted nodes and checks those as well.
                // The expansion tree's own root is dropped, and only its children are moved.
                if (temp.isLeaf()) {
                    TreeNode TN = (TreeNode) temp.getUserObject();
                    String cod = (String) TN.getUserObject("cod");
                    
                    File f = new File("./expanded2/tree_"+cod+".obj");
                    
                    if (f.exists()) {
                    
                        TorchLogger.out("Lendo "+f.getName());
                        HashMap model = ReadHierarchy.readObj(f.getAbsolutePath());
                        DefaultMutableTreeNode treeLeaf = (DefaultMutableTreeNode) model.get("tree");
                        
                        // Each add moves the node out of treeLeaf.
                        while (treeLeaf.getChildCount() > 0) {
                            temp.add((DefaultMutableTreeNode) treeLeaf.getChildAt(0));
                        }
                        
                    }
                }

        }
    }
    
    public static DefaultMutableTreeNode refineTree(HashMap E, DefaultMutableTreeNode tree) {
        
        TreeRefinement TR = new TreeRefinement(E, tree);
        
        return tree;
        
    }
    
    /**
     * Builds the union of the object lists of all non-root nodes (the HashSet drops duplicates).
     * It maps each id to its vector from E_tfidf, which must already be loaded; ids absent there
     * map to null.
     */
    public static HashMap getLocalE(DefaultMutableTreeNode tree) {
        HashSet local = new HashSet();
        for (
                DefaultMutableTreeNode temp = tree; 
                temp != null; 
                temp = temp.getNextNode()) {
                if (!temp.isRoot()) {
                TreeNode TN = (TreeNode) temp.getUserObject();
                local.addAll(TN.getObjList());
                }
        }
        
        HashMap E_local = new HashMap();
        Object[] docList = local.toArray();
        for (int i = 0; i < docList.length; i++) {
            String doc = (String) docList[i];
            HashMap obj = (HashMap) E_tfidf.get(doc);
            E_local.put(doc, obj);

        }
        
        return E_local;
    }
    
    /**
     * New codes follow preorder. For example, if the largest existing code is 41, maxCod is 42, so
     * the first node without a cod gets "42" and the next gets "43".
     */
    public static void computeCods(DefaultMutableTreeNode tree) throws Exception {
        for (
                DefaultMutableTreeNode temp = tree; 
                temp != null; 
                temp = temp.getNextNode()) {
                if (!temp.isRoot()) {
                    TreeNode TN = (TreeNode) temp.getUserObject();
                    if (TN.getUserObject("cod")==null) {
                        String cod = maxCod+"";
                        maxCod++;
                        TN.setUserObject("cod", cod);
                    }
                }
        }
    }
    
    /**
     * Logs one line per edge as t;Arvore;parent code;child code. Edges leaving the root are not
     * logged, because the root is skipped.
     */
    public static void imprimirArvore(DefaultMutableTreeNode tree) throws Exception {
        for (
                DefaultMutableTreeNode temp = tree; 
                temp != null; 
                temp = temp.getNextNode()) {
                if (!temp.isRoot()) {
                    TreeNode TN = (TreeNode) temp.getUserObject();
                    String cod = (String) TN.getUserObject("cod");
                    for (int i = 0; i < temp.getChildCount(); i++) {
                        DefaultMutableTreeNode child = (DefaultMutableTreeNode) temp.getChildAt(i);
                        TreeNode TNchild = (TreeNode) child.getUserObject();
                        String cod_child = (String) TNchild.getUserObject("cod");
                        TorchLogger.out("t="+t+";Arvore;"+cod+";"+cod_child);
                    }
                }
        }
    }
    
    /**
     * For each id from test_0 to test_103434, walks the whole tree and picks the deepest non-root
     * node whose object list contains the id. Because the comparison is strict, the first node in
     * preorder wins at equal depth, and "-1" is logged when no node holds the id.
     */
    public static void imprimirClassificacao(DefaultMutableTreeNode tree) throws Exception {
        for (int i = 0; i < 103435; i++) {
            String doc = "test_"+i;
            String codSel = "-1";
            int maxLevel = Integer.MIN_VALUE;
            for (
                DefaultMutableTreeNode temp = tree; 
                temp != null; 
                temp = temp.getNextNode()) {
                if (!temp.isRoot()) {
                    TreeNode TN = (TreeNode) temp.getUserObject();
                    if (TN.getObjList().contains(doc)) {
                        if (temp.getLevel()>maxLevel) {
                            maxLevel = temp.getLevel();
                            codSel = (String) TN.getUserObject("cod");
                        }
                    }
                }
            }
            TorchLogger.out("t="+t+";Teste;"+doc+";"+i+";"+codSel);
        }
    }
    
    /**
     * Uses the static maxCod as its running maximum and returns it. Every cod must parse as an
     * integer, or Integer.valueOf throws. If no node has a cod, the result stays
     * Integer.MIN_VALUE.
     */
    public static int getMaxCod(DefaultMutableTreeNode tree) {
        DefaultMutableTreeNode temp = tree;
        maxCod = Integer.MIN_VALUE;
        
        for (; 
            temp != null; 
            temp = temp.getNextNode()) {
            if (!temp.isRoot()) {
                TreeNode TN = (TreeNode) temp.getUserObject();
                if (TN.getUserObject("cod")!= null) {
                    String cod = TN.getUserObject("cod").toString();
                    Integer c = Integer.valueOf(cod);
                    if (c>maxCod) {
                        maxCod = c;
                    }
                }

            }
        }
        
        return maxCod;
        
    }

    
    
}
