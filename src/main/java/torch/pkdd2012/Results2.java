/*
 * Merges every expansion tree in ./expanded2/ under one new root, then numbers its nodes. It
 * passes each document listed in ./single.txt to HierarchicalClassifier and logs the parent-child
 * code pairs and a predicted node code for each test document. The new root holds the String
 * "Root" rather than a TreeNode, so every walk skips the root before casting user objects to
 * TreeNode. Codes start from maxCod's initial 1 rather than from the highest existing code, and t
 * keeps its default 0.0 as a log prefix. The classification dump runs after the single-document
 * step, so it reads the tree as that step leaves it.
 */
package torch.pkdd2012;

import cluster.TreeNode;
import cluster.TreeRefinement;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.FileIO;

import torch.util.TorchLogger;

public class Results2 {
    
    /**
     * Starting at 1 means the first node without a cod, in preorder, is given "1".
     */
    public static int maxCod = 1;
    public static HashMap E_tfidf;
    public static double t;
    
    public static void main(String[] args) throws Exception {
        
        TorchLogger.out("Lendo dataset");
        E_tfidf = ReadHierarchy.readObj("E_tfidf.obj");
        
        TorchLogger.out("Montando arvore expandida");
        DefaultMutableTreeNode tree = montarArvore();
        
        TorchLogger.out("Inserindo novos codigos");
        computeCods(tree);
        
        TorchLogger.out("Imprimindo arvore");
        imprimirArvore(tree);
        
        TorchLogger.out("Classificando singles");
        classificandoSingles(tree);
        
        TorchLogger.out("Imprimindo classificacao");
        imprimirClassificacao(tree);
        
        
        
    }
    
    public static DefaultMutableTreeNode montarArvore() throws Exception {
        
        DefaultMutableTreeNode tree = new DefaultMutableTreeNode("Root");
        
        File dir = new File("./expanded2/");
        // ./expanded2/ must exist, since listFiles returns null otherwise. The root's child order
        // follows the listing order, which File does not specify.
        File[] dList = dir.listFiles();
        
        for (int i = 0; i < dList.length; i++) {
            
            HashMap model = ReadHierarchy.readObj(dList[i].getAbsolutePath());
            DefaultMutableTreeNode treeLeaf = (DefaultMutableTreeNode) model.get("tree");
            // add moves each child away from treeLeaf.
            while (treeLeaf.getChildCount() > 0) {
                tree.add((DefaultMutableTreeNode) treeLeaf.getChildAt(0));
            }
                
            
        }
        
            
        return tree;
        
    }
    
    public static DefaultMutableTreeNode refineTree(HashMap E, DefaultMutableTreeNode tree) {
        
        TreeRefinement TR = new TreeRefinement(E, tree);
        
        return tree;
        
    }
    
    /**
     * Returns each distinct id found in the object lists of non-root nodes, mapped to its E_tfidf
     * vector; ids missing from E_tfidf map to null.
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
     * Fills cod only where it is null, walking in preorder, so nodes that were loaded with a code
     * keep it.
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
     * Logs t;Arvore;parent;child for each edge whose parent is not the root; the root is skipped
     * because its user object is not a TreeNode.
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
     * Each of the 103435 ids costs a full tree walk. The id goes to the deepest node listing it,
     * the earliest in preorder on ties, or to "-1" if no node lists it.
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
     * Returns the largest integer cod below the root, or Integer.MIN_VALUE if there is none. It
     * also overwrites the static maxCod with that value, so calling it before computeCods moves
     * where new codes start.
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

    /**
     * Reads ./single.txt as one document id per line, trimming surrounding whitespace. Each id is
     * passed with its E_tfidf vector and the merged tree to HierarchicalClassifier.classifier.
     */
    public static void classificandoSingles(DefaultMutableTreeNode tree) {
        
        FileIO fio = new FileIO();
        String[] txt = fio.Read("./single.txt").trim().split("\n");
        
        for (int i = 0; i < txt.length; i++) {
            String doc = txt[i].trim();
            HashMap obj = (HashMap) E_tfidf.get(doc);
            HierarchicalClassifier.classifier(tree, obj, doc);
        }
        
        
    }
    
    
}
