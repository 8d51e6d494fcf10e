/*
 * Turns the two-item itemsets Apriori finds in a discretized ARFF file into a term graph and
 * weights each edge with the Jaccard distance between the neighbour sets of its two terms. It then
 * clusters the terms with cluster.UPGMA over that distance matrix. Each non-root node of the tree
 * gets a centroid of its terms at weight 1.0 and is emptied. The documents are then assigned with
 * IncrementalClusterTree and scored with FScore. Counts, timing and score go to a .txt file, and
 * the tree goes to a .json file.
 */
package torch.EHC;

import cluster.Centroid;
import cluster.IncrementalClusterTree;
import cluster.TreeNode;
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
 * 
 * UPGMA weighting for the Edges
 */
public class UPGMA {

    public static void main(String[] args) throws Exception {
        ArffDiscret2HashMap arffD2hm = new ArffDiscret2HashMap(args[0]);
        HashMap E_docs = arffD2hm.getE();
        HashMap stemDoc = arffD2hm.getStemDoc();
        // Same threshold as in DataCluster: the document count times args[1], truncated to an int
        // when passed on.
        double T1 = E_docs.size() * Double.valueOf(args[1]);
        Apriori apriori = new Apriori(E_docs, stemDoc, (int)T1, 2);
        
        HashMap frequentItemsets = apriori.getFrequentItemsets();
        HashMap E_itemsets = getE_itemsets(frequentItemsets);

        // Only two-element sets from getItems serve as edges; every helper below skips sets of any
        // other size.
        HashSet<HashSet> edges = apriori.getItems();
        // Timing here covers building the distance matrix and running UPGMA, not Apriori or the
        // document pass.
        long start = System.currentTimeMillis();
        // Pairs of terms not joined by an edge keep the base distance 1.0. Only pairs that form an
        // edge are overwritten below, under both key orders.
        HashMap mdist = getBaseMDist(edges);
        for (HashSet e : edges) {
            if (e.size() != 2) {
                continue;
            }
            Object[] t = e.toArray();
            String t1 = t[0].toString();
            HashSet h1 = getNeighborNodes(edges, t1);
            String t2 = t[1].toString();
            HashSet h2 = getNeighborNodes(edges, t2);
            // For example, edges a–b, a–c and b–c give a the neighbours {b,c} and b the neighbours
            // {a,c}. They share c and the union is {a,b,c}, so the distance is 1 − 1/3 ≈ 0.667.
            double j = getJaccard(h1, h2);

            TorchLogger.out(t1+";"+t2 + " = " + j);
            mdist.put(t1 + ";" + t2, j);
            mdist.put(t2 + ";" + t1, j);
        }

        cluster.UPGMA upgma = new cluster.UPGMA(2);
        upgma.setDistanceMatrix(mdist);
        // Each term of an edge is passed as an object with an empty vector, and the pairwise
        // distances come from the matrix set above.
        upgma.cluster(getClusterObjects(edges));

        long finish = System.currentTimeMillis();

        DefaultMutableTreeNode root = upgma.getTree();
        // Give every non-root node a centroid built from its objects, then empty it
        DefaultMutableTreeNode temp = root;
        while (temp != null) {
            if (temp.isRoot()) {
                // do nothing
            } else {
                TreeNode TN = ((TreeNode) temp.getUserObject());
                HashMap obj = new HashMap();
                // The objects are term strings, so the centroid is a vector with weight 1.0 on
                // each term in the node. It has to be built before the object list is cleared a
                // few lines below.
                for (int i = 0; i < TN.getObjList().size(); i++) {
                    obj.put(TN.getObjList().get(i).toString(), 1.0);
                }
                Centroid C = new Centroid();
                C.insertObject(obj);
                TN.setCentroid(C);
                TorchLogger.out("Centroid: "+obj);
                TN.getObjList().clear();
                TN.getDocuments().clear();
            }
            temp = temp.getNextNode();
        }
        IncrementalClusterTree ict = new IncrementalClusterTree(root, false);
        ict.cluster(E_docs);

        // The node and edge counts logged below come from the frequent itemsets, not from the edge
        // set given to UPGMA.
        FScore F = new FScore(root);

        TorchLogger.out("## Number of Nodes = " + numberOfNodes(frequentItemsets));
        TorchLogger.out("## Number of Edges = " + E_itemsets.size());
        TorchLogger.out("## Clustering Time = " + (finish - start));
        TorchLogger.out("## FScore = " + F.getGlobalFScore());

        String r = ("run"+Math.random()).replace(".", "");

        // File name built as in DataCluster: slashes, dots and "arff" are removed from args[0],
        // followed by args[1] and the random run suffix.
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
     * Maps each distinct term of a two-element edge to a fresh empty map; a term that appears in
     * several edges is put again and still leaves one entry.
     */
    public static HashMap getClusterObjects(HashSet<HashSet> edges) {
        HashMap E = new HashMap();
        for (HashSet e : edges) {
            if (e.size() != 2) {
                continue;
            }
            Object[] t = e.toArray();
            String t1 = t[0].toString();
            String t2 = t[1].toString();
            E.put(t1, new HashMap());
            E.put(t2, new HashMap());
        }
        return E;
    }

    /**
     * Collects the terms of all two-element edges and gives every ordered pair distance 1.0,
     * including self pairs such as "a;a", so n terms produce n*n keys.
     */
    public static HashMap getBaseMDist(HashSet<HashSet> edges) {
        HashSet<String> h = new HashSet();
        for (HashSet e : edges) {
            if (e.size() != 2) {
                continue;
            }
            Object[] t = e.toArray();
            String t1 = t[0].toString();
            String t2 = t[1].toString();

            h.add(t1);
            h.add(t2);
        }

        HashMap mdist = new HashMap();
        for (String s1 : h) {
            for (String s2 : h) {
                mdist.put(s1 + ";" + s2, 1.0);
                mdist.put(s2 + ";" + s1, 1.0);
            }
        }
        return mdist;
    }

    /**
     * Returns the terms that share an edge with s. Each call scans every edge, so computing
     * neighbour sets for all edges takes time growing with the square of the edge count.
     */
    public static HashSet getNeighborNodes(HashSet<HashSet> edges, String s) {
        HashSet h = new HashSet();
        for (HashSet e : edges) {
            if (e.size() != 2) {
                continue;
            }
            Object[] t = e.toArray();
            String t1 = t[0].toString();
            String t2 = t[1].toString();

            if (s.equals(t1)) {
                h.add(t2);
            }
            if (s.equals(t2)) {
                h.add(t1);
            }
        }

        return h;
    }

    /**
     * Returns one minus the size of the intersection over the size of the union. Identical
     * non-empty sets give 0.0. An empty set, or no shared element, returns the maximum 1.0 before
     * any union is built.
     */
    public static double getJaccard(HashSet<String> h1, HashSet<String> h2) {
        double j = 1.0;
        if (h1.isEmpty()) {
            return j;
        }
        if (h2.isEmpty()) {
            return j;
        }

        double intersection = 0;
        for (String s : h1) {
            if (h2.contains(s)) {
                intersection += 1.0;
            }
        }
        if (intersection < 1.0) {
            return j;
        }

        HashSet u = new HashSet();
        u.addAll(h1);
        u.addAll(h2);

        double union = u.size();

        j = 1.00 - intersection / union;
        return j;
    }

    /**
     * JSON writer. Nodes that are leaves or have fewer than three children become sized entries
     * without their descendants, and larger nodes nest their children. The trailing commas are
     * cleaned up by the replacement in main.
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
            // Size is getNumObjList() plus one, which is 1 for a node whose object list is empty.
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
     * Distinct items over all frequent itemsets, for example 3 for {a,b} and {b,c}.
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
     * Here the result is used only for the logged edge count, since UPGMA clusters the graph terms
     * instead of these centers.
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
