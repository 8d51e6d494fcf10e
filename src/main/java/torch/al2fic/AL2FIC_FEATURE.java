/*
 * Turns documents into features built from frequent itemsets. cluster mines frequent itemsets with
 * Apriori over a stem-to-document index, keeps those with more than one stem, normalizes their
 * vectors and groups them with K-means into maxFeatures clusters, storing the labels and centers.
 * selectItemsets then picks at most one itemset per cluster from its q best-scored members, and
 * getHighLevelFeatures rewrites each document as weights on the chosen itemsets. cluster must run
 * before selectItemsets, which reads the stored labels, centers and itemsets.
 */
package torch.al2fic;

import cluster.Centroid;
import cluster.Descriptor;
import cluster.Kmeans;
import cluster.ProximityMeasure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

public class AL2FIC_FEATURE extends cluster.Cluster {

    private int supMin = 5;
    private int maxItemSize = 5;
    private HashMap E_itemsets;
    private HashMap frequentItemsets;
    /**
     * Number of K-means clusters, and so the most itemsets selectItemsets can return.
     */
    private int maxFeatures = 100;
    private int maxIters = 30;
    private int maxIni = 10;
    private HashMap labels;
    private ArrayList centers;

    public AL2FIC_FEATURE(int supMin, int maxItemSize,
            int maxFeatures, int maxIters, int maxIni) {
        this.supMin = supMin;
        this.maxItemSize = maxItemSize;
        this.maxFeatures = maxFeatures;
        this.maxIters = maxIters;
        this.maxIni = maxIni;
    }

    @Override
    public void cluster(HashMap E) {
        TorchLogger.out("Extracting frequent itemsets...");
        HashMap stemDoc = getStemDoc(E);
        Apriori apriori = new Apriori(E, stemDoc, supMin, maxItemSize);
        this.frequentItemsets = apriori.getFrequentItemsets();
        this.E_itemsets = getE_itemsets(frequentItemsets);
        // Normalize
        pretext.TermNormalize norm = new pretext.TermNormalize(E_itemsets);
        this.E_itemsets = norm.getNormalizedE();
        //Cluster initial objects
        Kmeans kmeans = new Kmeans(this.E_itemsets, this.maxFeatures, this.maxIters, this.maxIni, "Cosine");
        this.labels = kmeans.getLabels();
        this.centers = kmeans.getCenters();
    }

    /**
     * Returns null when method is neither "entropy" nor "score".
     */
    public ArrayList selectItemsets(int q, String method) {
        HashMap topItemsets = getTopItemsets(q);
        ArrayList selectedItemsets = null;
        if (method.equals("entropy")) {
            selectedItemsets = selectItemsetsByEntropy(topItemsets);
        }
        if (method.equals("score")) {
            selectedItemsets = selectItemsetsByScore(topItemsets);
        }
        return selectedItemsets;
    }

    /**
     * Gives each document one feature per selected itemset whose document list contains it,
     * weighted by cosine similarity; e.g. distance 0.25 gives 1 - 0.25 = 0.75. Null entries are
     * skipped, and documents matching no itemset are left out of the result.
     */
    public HashMap getHighLevelFeatures(ArrayList selectedItemsets, HashMap E) {

        HashMap E_new = new HashMap();
        ProximityMeasure cos = new ProximityMeasure("Cosine");
        Set<String> docSet = E.keySet();
        for (String docKey : docSet) {
            HashMap obj = (HashMap) E.get(docKey);
            HashMap newObj = new HashMap();
            for (int i = 0; i < selectedItemsets.size(); i++) {
                Itemset item = (Itemset) selectedItemsets.get(i);
                if (item != null && item.getDocList().contains(docKey)) {
                    Double w = 1 - cos.getDist(item.getCentroid().getCenter(), obj);
                    // Features are keyed by the itemset's string form.
                    newObj.put(item.toString(), w);
                }
            }
            if (!newObj.isEmpty()) {
                E_new.put(docKey, newObj);
            }
        }
        return E_new;
    }

    /**
     * For each cluster with a non-null center, scores its itemsets as similarity to the center
     * times document count, sorts them with Descriptor.Sort and keeps the first q; e.g. q = 3 with
     * only two members keeps both. Clusters with a null center get no key, so keys can skip
     * indices.
     */
    private HashMap getTopItemsets(int q) {
        ProximityMeasure cos = new ProximityMeasure("Cosine");
        HashMap topItemsets = new HashMap();
        Set<String> objKeySet = labels.keySet();
        for (int c = 0; c < centers.size(); c++) {
            Centroid C = (Centroid) centers.get(c);
            if (C.getCenter() != null) {
                ArrayList selected = new ArrayList();
                for (String objKey : objKeySet) {
                    int L = (Integer) labels.get(objKey);
                    if (L == c) {
                        HashMap obj = (HashMap) E_itemsets.get(objKey);
                        Itemset it = (Itemset) frequentItemsets.get(objKey);
                        Double score = (1 - cos.getDist(obj, C.getCenter())) * it.getDocList().size();
                        selected.add(new Descriptor(objKey, score));
                    }
                }
                Descriptor.Sort(selected);
                ArrayList qList = new ArrayList();
                // Seleciona os itemsets com maiores scores
                for (int i = 0; i < q; i++) {
                    if (i < selected.size()) {
                        Descriptor sel = (Descriptor) selected.get(i);
                        qList.add(frequentItemsets.get(sel.getAttribute()));
                    }
                }
                topItemsets.put(c, qList);
                TorchLogger.out("Cluster " + c + " qList: " + qList);
            }
        }
        return topItemsets;
    }

    /**
     * Adds, per cluster key, the lowest-entropy itemset of its list, the earliest on ties; an
     * empty list adds null, which getHighLevelFeatures skips.
     */
    private ArrayList selectItemsetsByEntropy(HashMap topItemsets) {
        Set<Integer> clusterSet = topItemsets.keySet();
        ArrayList selectedItemsets = new ArrayList();
        for (Integer c : clusterSet) {
            ArrayList qList = (ArrayList) topItemsets.get(c);
            Double minEntropy = Double.MAX_VALUE;
            Itemset itemSel = null;
            for (int i = 0; i < qList.size(); i++) {
                Itemset it = (Itemset) qList.get(i);
                if (it.getEntropy() < minEntropy) {
                    minEntropy = it.getEntropy();
                    itemSel = it;
                }
            }
            if (itemSel != null) {
                TorchLogger.out("Selecting itemset=" + itemSel + " with entropy=" + minEntropy);
            }
            selectedItemsets.add(itemSel);
        }
        TorchLogger.out("SelectedItemsets by Entropy: " + selectedItemsets);
        return selectedItemsets;
    }

    /**
     * Takes the first itemset of each list, the one Descriptor.Sort placed first, and skips empty
     * lists.
     */
    private ArrayList selectItemsetsByScore(HashMap topItemsets) {
        Set<Integer> clusterSet = topItemsets.keySet();
        ArrayList selectedItemsets = new ArrayList();
        for (Integer c : clusterSet) {
            ArrayList qList = (ArrayList) topItemsets.get(c);
            int i = 0;
            if (i < qList.size()) {
                Itemset it = (Itemset) qList.get(i);
                selectedItemsets.add(it);
            }
        }
        TorchLogger.out("SelectedItemsets by Scores: " + selectedItemsets);
        return selectedItemsets;
    }

    /**
     * Builds an inverted index from each attribute to the keys of the documents containing it.
     */
    private HashMap getStemDoc(HashMap E) {
        HashMap stemDoc = new HashMap();
        Set<String> docSet = E.keySet();
        for (String doc : docSet) {
            HashMap obj = (HashMap) E.get(doc);
            Set<String> attrSet = obj.keySet();
            for (String attr : attrSet) {
                if (!stemDoc.containsKey(attr)) {
                    stemDoc.put(attr, new ArrayList());
                }
                ArrayList l = (ArrayList) stemDoc.get(attr);
                l.add(doc);
                stemDoc.put(attr, l);
            }
        }
        return stemDoc;
    }

    /**
     * Same filter as in AL2FIC2: only itemsets with two or more stems, each mapped to its centroid
     * center.
     */
    private HashMap getE_itemsets(HashMap frequentItemsets) {
        // Itemsets with more than one stem
        HashMap E_temp = new HashMap();
        Set<String> objKeySet = frequentItemsets.keySet();
        for (String objKey : objKeySet) {
            Itemset i = (Itemset) frequentItemsets.get(objKey);
            if (i.getStemList().size() > 1) {
                E_temp.put(objKey, i.getCentroid().getCenter());
            }
        }
        return E_temp;
    }

    @Override
    public DefaultMutableTreeNode getTree() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public HashMap getLabels() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
