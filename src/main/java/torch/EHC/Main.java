/*
 * Reads a text collection through Monitor, weights the document vectors with TF-IDF and normalizes
 * them. It then mines frequent itemsets with Apriori at a support given as a fraction and clusters
 * the multi-item itemsets with X-secting k-means. The tree's non-root nodes are emptied, the
 * weighted documents are assigned with IncrementalClusterTree, and the result is scored with
 * FScore. Counts, timing and score are logged and written to a .txt file, and the tree is written
 * as JSON to a .json file.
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
import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.al2fic.Apriori;
import torch.al2fic.Itemset;
import torch.util.TorchLogger;

/**
 * Builds frequent itemsets with Apriori from a text collection and clusters
 * them with X-secting k-means.
 */
public class Main {

    /**
     * args[0] and args[1] go to Monitor, and args[2] is the support fraction that also appears in
     * the output file names.
     */
    public static void main(String[] args) throws Exception {
        Monitor m = new Monitor(args[0], args[1], 20, "");
        HashMap E_docs = m.listen();
        TermTFIDF tfidf = new TermTFIDF(E_docs);
        // The weighted map, and then the normalized one, replace E_docs, so Apriori and the final
        // document pass both see normalized vectors rather than Monitor's raw ones.
        E_docs = tfidf.getE();
        
        TermNormalize norm = new TermNormalize(E_docs);
        E_docs = norm.getNormalizedE();
        
        Apriori apriori = new Apriori(E_docs, m.getStemDoc(), 2, 2);
        // Support here is passed as the fraction itself to getFrequentItemsetsPSuport, not as a
        // count scaled by the number of documents.
        HashMap frequentItemsets = apriori.getFrequentItemsetsPSuport(Double.valueOf(args[2]));
        HashMap E_itemsets = getE_itemsets(frequentItemsets);

        // The interval covers only the k-means call, not text reading, weighting or Apriori.
        long start = System.currentTimeMillis();
        XSectingKmeans XSKM = new XSectingKmeans(9, 30, 10, -1);
        XSKM.cluster(E_itemsets);
        long finish = System.currentTimeMillis();

        XSKM.computeMedoidsAsTopic(E_itemsets);

        DefaultMutableTreeNode root = XSKM.getTree();
        // Empty every non-root node before the documents are assigned to the tree
        DefaultMutableTreeNode temp = root;
        // Preorder walk through getNextNode that stops on null. Clearing both lists keeps any
        // centroid or topic set on the node while dropping the itemsets placed there.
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

        // Suffix from Math.random with dots removed, for example 0.42 gives "run042".
        String r = ("run"+Math.random()).replace(".", "");

        // Only slashes and dots are stripped from the path here, so "corpus/news" with args[2] =
        // 0.1 becomes "output_corpusnews_0.1.run042.txt".
        File output = new File("./output_"+args[0].replace("/", "").replace(".", "")+"_"+args[2]+"."+r+".txt");
        if (output.exists()) {
            output.delete();
        }
        FileIO fio = new FileIO();
        fio.Write(output,
                "## Number of Nodes = " + numberOfNodes(frequentItemsets) + "\r\n"
                + "## Number of Edges = " + E_itemsets.size() + "\r\n"
                + "## Clustering Time = " + (finish - start) + "\r\n"
                + "## FScore = " + F.getGlobalFScore());

        File json = new File("./output_"+args[0].replace("/", "").replace(".", "")+"_"+args[2]+"."+r+".json");
        if (json.exists()) {
            json.delete();
        }

        StringBuilder SB = new StringBuilder();
        getJSON(root, SB);
        // drop the trailing comma before a closing bracket
        fio.Write(json, SB.toString().replace("},\n]", "}\n]"));
    }

    /**
     * Emits the root with an empty name, then recurses. Nodes that are leaves or have fewer than
     * three children are flattened into sized entries and their descendants are skipped. Every
     * entry carries a trailing comma that is removed by the string replacement in main.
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
            // The written size is getNumObjList() plus one, for example 1 for a node with no
            // objects.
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
     * Size of the union of all itemsets' items, logged as the node count; for example, {x,y} and
     * {y,z} give 3.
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
     * Skips single-item itemsets and maps the rest to their centroid centers. These centers are
     * what X-secting k-means clusters, and the map's size is logged as the edge count.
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
