package torch.al2fic;

import cluster.Centroid;

import java.util.HashMap;
import java.util.HashSet;

/**
 * A set of stems with the documents that hold all of them and the centroid of those documents.
 */
public class Itemset {

    // A set: Apriori.getItems hands the stem sets on, and EHC.UPGMA reads them as HashSets.
    private HashSet stemList = new HashSet();
    /**
     * A set, so a key added twice is kept once.
     */
    private HashSet docList = new HashSet();
    private Centroid centroid = new Centroid();
    private String itemName;

    public void addStem(String stem) {
        stemList.add(stem);
    }

    public void addDoc(String docKey, HashMap obj) {
        docList.add(docKey);
        // The centroid takes every insert, including a repeated docKey.
        centroid.insertObject(obj);
    }

    public HashSet getStemList() {
        return stemList;
    }

    public HashSet getDocList() {
        return docList;
    }

    public int getNumStems() {
        return stemList.size();
    }

    public Centroid getCentroid() {
        return centroid;
    }

    /**
     * Entropy of the classes of the documents, the class being the key text before the first
     * dot; 0 when all documents share one class.
     */
    public Double getEntropy() {
        HashMap counts = new HashMap();
        for (Object docKey : docList) {
            // Key "c.12" gives class "c"; a key without a dot is its own class.
            String cl = docKey.toString().split("\\.")[0].trim();
            Integer n = (Integer) counts.get(cl);
            counts.put(cl, n == null ? 1 : n + 1);
        }
        // An empty itemset has entropy 0, because neither loop runs.
        double entropy = 0.0;
        for (Object n : counts.values()) {
            // Example: 3 documents of class a and 1 of class b give -(0.75 ln 0.75 + 0.25 ln 0.25)
            // ≈ 0.562, in nats.
            double p = (Integer) n / (double) docList.size();
            entropy -= p * Math.log(p);
        }
        return entropy;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    @Override
    public String toString() {
        // A name set with setItemName takes precedence over the stem list.
        if (itemName != null) {
            return itemName;
        }
        return stemList.toString();
    }
}
