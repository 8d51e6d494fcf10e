/*
 * Builds and caches a cluster tree of each leaf's test documents. A document counts as a test
 * document when its id contains "test" anywhere, and only those vectors go into the per-leaf map.
 * Trees already saved in ./expanded2/ are reused rather than clustered again. Every stored tree is
 * read back from disk, so expansionTrees holds the deserialized copies. Leaves with no test
 * document are skipped and left out of expansionTrees.
 */
package torch.pkdd2012;

import cluster.XSectingKmeans;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

/**
 * For each leaf with at least two test documents, clusters those documents into a tree and saves
 * it to ./expanded2/; ./expansionTrees.obj maps each such leaf to its tree. Leaves with exactly
 * one test document are only logged.
 */
public class XSKM {
    
    public static void main(String[] args) throws Exception {
        
        TorchLogger.out("reading...");
        HashMap E = ReadHierarchy.readObj("./E_tfidf.obj");
        
        HashMap leafsToExpand = ReadHierarchy.readObj("./leafsToExpand.obj");
        
        HashMap expansionTrees = new HashMap();
        Set<String> leafsSet = leafsToExpand.keySet();
        for (String leaf : leafsSet) {
            ArrayList docList = (ArrayList) leafsToExpand.get(leaf);
            TorchLogger.out("Looking leaf "+leaf+" with "+docList.size()+" docs");

            HashMap E_temp = new HashMap();
            int countTest = 0;

            for (int i = 0; i < docList.size(); i++) {
                String doc = (String) docList.get(i);
                HashMap obj = (HashMap) E.get(doc);
                if (doc.contains("test")) {
                    countTest++;
                    E_temp.put(doc, obj);
                } 

            }
            
            if (countTest>=2) {

                TorchLogger.out("Expanding leaf "+leaf+" with "+countTest+" test docs");
                // The file name is the only cache key, so an existing file is loaded as is,
                // whatever documents the leaf now lists.
                File f = new File("./expanded2/tree_"+leaf+".obj");
                if (!f.exists()) {
                    DefaultMutableTreeNode tree = computeTree(E_temp);
                    HashMap m = new HashMap();
                    m.put("tree", tree);
                    TorchLogger.out("saving...");
                    ReadHierarchy.writeObj("./expanded2/tree_"+leaf+".obj", m);
                }
                expansionTrees.put(leaf, ReadHierarchy.readObj(f.getPath()).get("tree"));
            } else if (countTest==1) {
                // The first test document is looked up again only so it can be named in the log
                // line.
                String docSel = "";
                for (int i = 0; i < docList.size(); i++) {
                    String doc = (String) docList.get(i);
                    if (doc.contains("test")) {
                        docSel = doc;
                        break;
                    }
                }
                TorchLogger.out("SINGLE!;"+leaf+";"+docSel+"; with "+countTest+" test docs");
            }

        }
        ReadHierarchy.writeObj("./expansionTrees.obj", expansionTrees);
        
    }
    
    
    
    /**
     * Clusters every entry of the given map with XSectingKmeans and returns the tree it builds;
     * main passes only one leaf's test vectors.
     */
    public static DefaultMutableTreeNode computeTree(HashMap E) {
        XSectingKmeans XSKM1 = new XSectingKmeans(2, 30, 10, -1);
        XSKM1.cluster(E);
        
        return XSKM1.getTree();
    }
    
    
}
