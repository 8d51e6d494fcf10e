/*
 * Reads a discretized ARFF file into document vectors, mines frequent itemsets with Apriori, and
 * clusters the multi-item itemsets with X-secting k-means. The documents are then sent down the
 * resulting tree with IncrementalClusterTree and the tree is scored with FScore. Counts, timing
 * and the score go to the log and a .txt file, and the tree goes to a .json file with the same run
 * suffix.
 */
package torch.EHC;

import cluster.IncrementalClusterTree;
import cluster.TreeNode;
import cluster.XSectingKmeans;
import cluster.evaluation.FScore;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.FileIO;

import torch.al2fic.Apriori;
import torch.al2fic.Itemset;
import torch.util.ArffDiscret2HashMap;
import torch.util.TorchLogger;

/**
 * Builds frequent itemsets with Apriori from a discretized ARFF file and
 * clusters them with X-secting k-means.
 */
public class DataCluster {

    /**
     * args[0] is the ARFF path, and args[1] is a fraction used both for the Apriori threshold and
     * in the output file names.
     */
    public static void main(String[] args) throws Exception {
        ArffDiscret2HashMap arffD2hm = new ArffDiscret2HashMap(args[0]);
        HashMap E_docs = arffD2hm.getE();
        HashMap stemDoc = arffD2hm.getStemDoc();
        // The fraction is scaled by the document count and truncated by the int cast below. For
        // example, 1000 documents with args[1] = 0.015 give 15.0, which becomes 15.
        double T1 = E_docs.size() * Double.valueOf(args[1]);
        Apriori apriori = new Apriori(E_docs, stemDoc, (int)T1, 2);
        HashMap frequentItemsets = apriori.getFrequentItemsets();
        HashMap E_itemsets = getE_itemsets(frequentItemsets);

        // Only the X-secting k-means call is timed; reading, Apriori and the document pass fall
        // outside the interval.
        long start = System.currentTimeMillis();
        XSectingKmeans XSKM = new XSectingKmeans(9, 30, 10, -1);
        XSKM.cluster(E_itemsets);
        long finish = System.currentTimeMillis();

        XSKM.computeMedoidsAsTopic(E_itemsets);

        DefaultMutableTreeNode root = XSKM.getTree();
        // Empty every non-root node before the documents are assigned to the tree
        DefaultMutableTreeNode temp = root;
        // getNextNode walks the tree in preorder and returns null after the last node, which ends
        // the loop; the root's lists are left as they are.
        while (temp != null) {
            if (temp.isRoot()) {
                // do nothing
            } else {
                TreeNode TN = ((TreeNode) temp.getUserObject());
                TN.getObjList().clear();
                TN.getDocuments().clear();
            }
            temp = temp.getNextNode();
        }
        IncrementalClusterTree ict = new IncrementalClusterTree(root, false);
        ict.cluster(E_docs);

        FScore F = new FScore(root);

        TorchLogger.out("## Number of Nodes = " + numberOfNodes(frequentItemsets));
        TorchLogger.out("## Number of Edges = " + E_itemsets.size());
        TorchLogger.out("## Clustering Time = " + (finish - start));
        TorchLogger.out("## FScore = " + F.getGlobalFScore());

        // Math.random with its dots removed gives a per-run suffix, so 0.42 becomes "run042" and
        // repeated runs with equal arguments get separate files.
        String r = ("run"+Math.random()).replace(".", "");

        // The name drops slashes, dots and "arff" from the path, so "data/iris.arff" with args[1]
        // = 0.05 becomes "output_datairis_0.05.run042.txt".
        File output = new File("./output_"+args[0].replace("/", "").replace(".", "").replace("arff", "")+"_"+args[1]+"."+r+".txt");
        if (output.exists()) {
            output.delete();
        }
        FileIO fio = new FileIO();
        fio.Write(output,
                "## Number of Nodes = " + numberOfNodes(frequentItemsets) + "\r\n"
                + "## Number of Edges = " + E_itemsets.size() + "\r\n"
                + "## Clustering Time = " + (finish - start) + "\r\n"
                + "## FScore = " + F.getGlobalFScore());

        File json = new File("./output_"+args[0].replace("/", "").replace(".", "").replace("arff", "")+"_"+args[1]+"."+r+".json");
        if (json.exists()) {
            json.delete();
        }

        StringBuilder SB = new StringBuilder();
        getJSON(root, SB);
        // drop the trailing comma before a closing bracket
        fio.Write(json, SB.toString().replace("},\n]", "}\n]"));
    }

    /**
     * A non-root node that is a leaf or has fewer than three children becomes a flat entry with a
     * size, and its subtree is not visited. Other nodes become objects with a children array.
     * Every entry ends in "},\n", leaving a comma before each closing bracket that main strips
     * afterwards.
     */
    private static void getJSON(DefaultMutableTreeNode temp, StringBuilder SB) {
        if (temp.isRoot()) {
            SB.append("{\n \"name\": \"\",\n\"children\": [\n");
            for (int i = 0; i < temp.getChildCount(); i++) {
                getJSON((DefaultMutableTreeNode) temp.getChildAt(i), SB);
            }
            SB.append("]\n}");
        } else {
            TreeNode TN = ((TreeNode) temp.getUserObject());
            System.out.println(TN);
            // Size is getNumObjList() plus one, so it is still 1 when that count is 0.
            if (temp.isLeaf() || temp.getChildCount()<3) {
                SB.append("{\"name\": \"").append(TN.toString()).append("\", \"size\": ").append(TN.getNumObjList()+1).append("},\n");
            } else {
                SB.append("{\n\"name\": \"").append(TN.toString()).append("\",\n \"children\": [\n");
                for (int i = 0; i < temp.getChildCount(); i++) {
                    getJSON((DefaultMutableTreeNode) temp.getChildAt(i), SB);
                }
                SB.append("]\n},\n");
            }
        }
    }

    /**
     * Counts distinct items across all frequent itemsets; for example, {a,b} and {b,c} give 3.
     * This value is logged as the number of nodes.
     */
    private static int numberOfNodes(HashMap frequentItemsets) {
        Object[] keys = frequentItemsets.keySet().toArray();
        HashSet nodes = new HashSet();
        for (int i = 0; i < keys.length; i++) {
            Itemset it = (Itemset) frequentItemsets.get(keys[i].toString());
            nodes.addAll(it.getStemList());
        }
        return nodes.size();
    }

    /**
     * Keeps only itemsets of two or more items, each mapped under its own key to its centroid
     * center. Single-item itemsets therefore never reach the clustering, and this map's size is
     * the logged edge count.
     */
    private static HashMap getE_itemsets(HashMap frequentItemsets) {
        HashMap E_itemsets = new HashMap();
        Set<String> objKeySet = frequentItemsets.keySet();
        for (String objKey : objKeySet) {
            Itemset i = (Itemset) frequentItemsets.get(objKey);
            if (i.getStemList().size() > 1) {
                E_itemsets.put(objKey, i.getCentroid().getCenter());
            }
        }
        return E_itemsets;
    }
}
