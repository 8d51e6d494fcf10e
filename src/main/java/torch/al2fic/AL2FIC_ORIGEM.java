package torch.al2fic;

import cluster.Centroid;
import cluster.Cluster;
import cluster.Descriptor;
import cluster.Kmeans;
import cluster.ProximityMeasure;
import cluster.TreeNode;
import cluster.evaluation.FScore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

/**
 * Class that implements the AL2FIC technique
 *
 */
public class AL2FIC_ORIGEM extends Cluster {

    private int k, maxIters, maxIni, q;
    private String proximityMeasure = "Cosine";
    private HashMap labels = new HashMap();
    private ArrayList centers;
    private HashMap usedItemsets = new HashMap();
    private HashMap selectedItemsetsByCluster = new HashMap();
    private HashMap externalKnowledge;
    // No branch of clusteringRefinement handles any other mode, so the default is the automatic one.
    private String activeLearning = "SimulatedUser";
    private int minItemsetSize = 2;
    private Kmeans km;

    /**
     * Creates a new AL2C instance
     * @param k the number of clusters
     * @param q the queries for max (top) itemsets
     */
    public AL2FIC_ORIGEM(int k, int maxIters, int maxIni, int q) {
        this.k = k;
        this.maxIters = maxIters;
        this.maxIni = maxIni;
        this.q = q;
    }

    /**
     * Perform the entire cluster AL2C
     * @param frequentItemsets the set of all frequent itemsets
     * @param stemDoc the set of all pre-processed documents
     */
    public void cluster(HashMap frequentItemsets, HashMap stemDoc, HashMap E_docs) {
        /* INITIAL CLUSTERING */
        km = this.initialClustering(frequentItemsets, stemDoc, E_docs);
        FScore fsc1 = new FScore(getTree());
        String f1 = fsc1.getGlobalFScore().toString();
        TorchLogger.out("Initial Clustering = " + f1);
        /* CLUSTERING REFINEMENT - ACTIVE LEARNING LOOP */
        String result = "", first = "";
        Double maxF = Double.MIN_VALUE;
        // The loop makes a single refinement pass, so first and the best result both come from
        // query 1.
        for (int i = 0; i < 1; i++) {
            /* APPLY A QUERY */
            this.clusteringRefinement(frequentItemsets, stemDoc, E_docs, km);
            FScore fsc2 = new FScore(getTree());
            String f2 = fsc2.getGlobalFScore().toString();
            TorchLogger.out("Clustering Refinement = " + f2);
            if (fsc2.getGlobalFScore() > maxF) {
                maxF = fsc2.getGlobalFScore();
                result = "maxF=" + maxF + ";Query=" + (i + 1);
            }
            if (i == 0) {
                first = f2;
            }
        }
        // The summary line joins the initial F-score, the first query's F-score and the
        // best-so-far record.
        result = "initial=" + f1 + ";first_query=" + first + ";" + result;
        TorchLogger.out("[#] " + result);
        TorchLogger.out("====");
    }

    /**
     * Perform the initial clustering phase
     * @param frequentItemsets the frequent itemsets set
     * @param stemDoc the set of pre-processed document
     * @param E_docs a subset of all documents stemmed
     * @return the clustered object K-means
     */
    public Kmeans initialClustering(HashMap frequentItemsets, HashMap stemDoc, HashMap E_docs) {
        // K-means runs over itemset vectors, while the labels below are computed for documents.
        HashMap E_itemsets = this.getE_itemsets(frequentItemsets);
        // PERFORM THE ALGORITHM KMEANS
        km = this.getKmeans(E_itemsets);
        // COMPUTE THE LABELS BASED ON THE KMEANS CENTROIDS
        this.computeLabels(km.getCenters(), E_docs);
        // UPDATE THE CENTERS LIST
        this.centers = km.getCenters();
        return km;
    }

    /**
     * Improve the clustering quality using the clustering refinement
     * @param frequentItemsets the frequent itemsets set
     * @param stemDoc the set of pre-processed document
     * @param E_docs a subset of all documents stemmed
     * @param km the previous clustering K-means result
     */
    public void clusteringRefinement(HashMap frequentItemsets, HashMap stemDoc, HashMap E_docs,
            Kmeans km) {
        HashMap E_itemsets = this.getE_itemsets(frequentItemsets);
        // COMPUTE RANKINGS (process done before the active learning)
        HashMap ranking = this.computeRanking(this.centers, km.getLabels(), E_itemsets, frequentItemsets);
        ArrayList selectedItemsets = null;
        // APPLY THE TECHNIQUES OF ACTIVE LEARNING
        if (this.activeLearning.equals("User")) {
            // PRESENT THE CANDIDATES AND RETURN THE SELECTED ITEM
            selectedItemsets = this.selectBestItemsetsByUser(ranking, frequentItemsets, this.k, this.q);
        } else if (this.activeLearning.equals("SimulatedUser")) {
            // AUTOMATICALLY SELECT THE BEST ITEMSET
            selectedItemsets = this.selectBestItemsetsByEntropy(ranking, frequentItemsets, this.k, this.q);
        } else if (this.activeLearning.equals("ExternalKnowledge")) {
            // AUTOMATICALLY SELECT THE BEST ITEMSET BASED ON THE EXTERNAL KNOWLEDGE
            selectedItemsets = this.selectBestItemsetsByExternalKnowledge(ranking, frequentItemsets, this.externalKnowledge, this.k, this.q);
        }
        // ADD THE SELECTED ITEMSETS BY CLUSTER NUMBER
        for (int i = 0; i < selectedItemsets.size(); i++) {
            // Keys are positions in selectedItemsets, starting at 0. Each refinement call appends
            // one more itemset to the list stored under each position.
            if (this.selectedItemsetsByCluster.containsKey(i) == false) {
                this.selectedItemsetsByCluster.put(i, new ArrayList());
            }
            ArrayList l = (ArrayList) this.selectedItemsetsByCluster.get(i);
            l.add(selectedItemsets.get(i));
            this.selectedItemsetsByCluster.put(i, l);
        }
        // REWEIGHT A COPY OF THE CENTERS WITH THE SELECTED ITEMSETS AND RELABEL THE DOCUMENTS
        this.computeLabels(this.reweightingCenters(selectedItemsets, new ArrayList(this.centers)), E_docs);
    }

    /**
     * Generate the list of labels
     * @param centers the list of final centroids
     * @param E_docs the set of documents used in the KMeans
     */
    private void computeLabels(ArrayList centers, HashMap E_docs) {
        ProximityMeasure prox = new ProximityMeasure(this.proximityMeasure);
        this.labels.clear();
        ArrayList newCenters = new ArrayList();
        for (int i = 0; i < centers.size(); i++) {
            newCenters.add(new Centroid());
        }
        Set<String> objDocKeySet = E_docs.keySet();
        for (Iterator<String> it = objDocKeySet.iterator(); it.hasNext();) {
            String objDocKey = it.next();
            HashMap objDoc = (HashMap) E_docs.get(objDocKey);
            // Strict less-than keeps the lowest-index center when distances tie. At least one
            // center is needed, or clusterSel stays -1.
            Double minDist = Double.MAX_VALUE;
            int clusterSel = -1;
            for (int i = 0; i < centers.size(); i++) {
                Centroid C = (Centroid) centers.get(i);
                Double d = prox.getDist(objDoc, C.getCenter());
                if (d < minDist) {
                    minDist = d;
                    clusterSel = i;
                }
            }
            // Each document gets the index of its nearest center, and that index doubles as the
            // position of the recomputed centroid below.
            this.labels.put(objDocKey, clusterSel);
            Centroid C = (Centroid) newCenters.get(clusterSel);
            C.insertObject(objDoc);
            newCenters.set(clusterSel, C);
        }
        TorchLogger.out("Centers=" + centers.size() + " ; newCenters=" + newCenters.size());
        // The centers are replaced by centroids built only from the E_docs members assigned to
        // them. A center that drew no documents stays as an empty Centroid, so its index still
        // lines up with the labels.
        this.centers = newCenters;
    }

    /**
     * Compute the top itemsets inside each clustering
     * @param centers the centroids achieved from the KMeans
     * @param labels the final labels of each document
     * @param frequentItemsets the set of all frequent itemsets
     */
    private HashMap computeRanking(ArrayList centers, HashMap labels, HashMap E_itemsets, HashMap frequentItemsets) {
        ProximityMeasure prox = new ProximityMeasure(this.proximityMeasure);
        HashMap itemsetCentersList = new HashMap();
        Set<String> objSet = E_itemsets.keySet();
        for (Iterator<String> it = objSet.iterator(); it.hasNext();) {
            String objKey = it.next();
            HashMap obj = (HashMap) E_itemsets.get(objKey);
            for (int i = 0; i < centers.size(); i++) {
                // Every cluster index gets a list, even when no itemset falls in it. The sort loop
                // below relies on that.
                if (itemsetCentersList.containsKey(i) == false) {
                    itemsetCentersList.put(i, new ArrayList());
                }
                // The labels are keyed by itemset key, so every key in E_itemsets must have a
                // label, or the unboxing fails.
                int L = (Integer) labels.get(objKey);
                HashMap c = ((Centroid) centers.get(i)).getCenter();
                if (L == i) {
                    Double d = prox.getDist(obj, c);
                    Itemset item = (Itemset) frequentItemsets.get(objKey);
                    // Weight is similarity times document support. For example, a distance of 0.2
                    // and 10 documents give (1 - 0.2) * 10 = 8.0.
                    Double w = (1 - d) * item.getDocList().size();
                    // Descriptor: attribute (itemset name) and weight (similarity times document count)
                    Descriptor desc = new Descriptor(objKey, w);
                    ArrayList a = (ArrayList) itemsetCentersList.get(i);
                    a.add(desc);
                    itemsetCentersList.put(i, a);
                }
            }
        }
        for (int i = 0; i < centers.size(); i++) {
            ArrayList a = (ArrayList) itemsetCentersList.get(i);
            // The selection methods read the first q entries of each list as the top candidates,
            // so this order decides which itemsets get offered.
            Descriptor.Sort(a);
            itemsetCentersList.put(i, a);
        }
        return itemsetCentersList;
    }

    /**
     * Select automatically the best itemsets for each cluster based on the
     * entropy measure
     * @param ranking
     * @param frequentItemsets
     */
    private ArrayList selectBestItemsetsByEntropy(HashMap ranking, HashMap frequentItemsets,
            int k, int q) {
        ArrayList selectedItemsets = new ArrayList();
        for (int i = 0; i < k; i++) {
            // TAKE THE TOP ITEMSETS
            ArrayList a = (ArrayList) ranking.get(i);
            Double minEntropy = Double.MAX_VALUE;
            Itemset sel = null;
            // ENSURE A FIX NUMBER OF QUERIES PER CLUSTER
            if (a != null) {
                // The scan stops at q candidates or at the end of the list, whichever comes first.
                for (int j = 0; (j < q) && (j != a.size()); j++) {
                    Descriptor desc = (Descriptor) a.get(j);
                    Itemset item = (Itemset) frequentItemsets.get(desc.getAttribute());
                    // SELECT THE BEST ITEMSET
                    if (item.getEntropy() < minEntropy && this.numClicksItemset(item) <= 5) {
                        minEntropy = item.getEntropy();
                        sel = item;
                    }
                }
            }
            // A cluster with no eligible itemset adds nothing, so the returned list can be shorter
            // than k.
            if (sel != null) {
                selectedItemsets.add(sel);
                TorchLogger.out("Selected itemset " + sel
                        + " for the cluster " + i + " with entropy " + sel.getEntropy());
                // This lookup cannot miss. numClicksItemset has already been called on sel in the
                // loop above, so the map holds at least 0 for it, and n + 1 never unboxes a null.
                Integer n = (Integer) this.usedItemsets.get(sel);
                this.usedItemsets.put(sel, n + 1);
            }
        }
        return selectedItemsets;
    }

    /**
     * Present as candidates the top itemsets for each cluster and the user
     * selects one of them
     * @param ranking
     * @param frequentItemsets
     * @param k
     * @param q
     */
    private ArrayList selectBestItemsetsByUser(HashMap ranking, HashMap frequentItemsets,
            int k, int q) {
        ArrayList selectedItemsets = new ArrayList();
        for (int i = 0; i < k; i++) {
            // TAKE THE TOP ITEMSETS
            ArrayList a = (ArrayList) ranking.get(i);
            Itemset items[] = new Itemset[Math.min(q, a.size())];
            // At most q candidates are offered per cluster, and no empty slot.
            for (int j = 0; (j < a.size()) && (j != q); j++) {
                Descriptor desc = (Descriptor) a.get(j);
                Itemset item = (Itemset) frequentItemsets.get(desc.getAttribute());
                items[j] = item;
            }
            Itemset sel = null;
            // The dialog keeps reopening until an item is picked, because showInputDialog returns
            // null on cancel or close.
            do {
                sel = (Itemset) JOptionPane.showInputDialog(null, 
                        "Selected one itemset to the cluster " + (i + 1) + "/" + k,
                        "Itemset Selection",
                        JOptionPane.QUESTION_MESSAGE, null, items, items[0]);
            } while (sel == null);
            selectedItemsets.add(sel);
        }
        return selectedItemsets;
    }

    /**
     * Select automatically, for each cluster, the top itemset that best matches
     * an external knowledge item, and replace its centroid by that external item.
     * @param ranking
     * @param frequentItemsets
     * @param k
     * @param q
     */
    private ArrayList selectBestItemsetsByExternalKnowledge(HashMap ranking, HashMap frequentItemsets,
            HashMap externalKnowledge, int k, int q) {
        ArrayList selectedItemsets = new ArrayList();
        // The proximity measure here is always Cosine, regardless of the measure configured for
        // the class.
        ProximityMeasure prox = new ProximityMeasure("Cosine");
        for (int i = 0; i < k; i++) {
            // TAKE THE TOP ITEMSETS
            ArrayList a = (ArrayList) ranking.get(i);
            Double maxScore = Double.MIN_VALUE;
            Itemset sel = null;
            String externalItemSel = null;
            // ENSURE A FIX NUMBER OF QUERIES PER CLUSTER
            if (a != null) {
                // For every top candidate, each external item it returns is scored by cosine
                // similarity to the itemset's centroid, multiplied by the itemset's ranking
                // weight.
                for (int j = 0; (j < q) && (j != a.size()); j++) {
                    Descriptor desc = (Descriptor) a.get(j);
                    Itemset item = (Itemset) frequentItemsets.get(desc.getAttribute());
                    ArrayList candidates = this.getExternalCandidates(item, externalKnowledge);
                    // SELECT THE BEST ITEMSET
                    for (int c = 0; c < candidates.size(); c++) {
                        HashMap obj = (HashMap) externalKnowledge.get(candidates.get(c).toString());
                        Double score = (1 - prox.getDist(obj, item.getCentroid().getCenter())) * desc.getWeight();
                        // Only itemsets that have never been selected can win here, so each
                        // itemset is given to the external knowledge at most once.
                        if (score > maxScore && this.numClicksItemset(item) == 0) {
                            maxScore = score;
                            sel = item;
                            externalItemSel = candidates.get(c).toString();
                        }
                    }
                }
            }
            if (sel != null) {
                // The chosen itemset is changed in place. It gets the external item's name, and
                // its centroid is cleared and rebuilt from the external vector alone. Because the
                // same Itemset object sits in frequentItemsets, later calls to getE_itemsets read
                // this new vector.
                HashMap obj = (HashMap) externalKnowledge.get(externalItemSel);
                sel.setItemName(externalItemSel);
                sel.getCentroid().clear();
                sel.getCentroid().getCenter().clear();
                sel.getCentroid().insertObject(obj);
                selectedItemsets.add(sel);
                TorchLogger.out("Selected itemset " + sel
                        + " for the cluster " + i + " with minDist=" + maxScore);
                // As above, numClicksItemset registered sel during the scan, so the count exists
                // before it is incremented.
                Integer n = (Integer) this.usedItemsets.get(sel);
                this.usedItemsets.put(sel, n + 1);
            }
        }
        return selectedItemsets;
    }

    /**
     * Get the list of external knowledge candidates for the itemset
     * @param item the highlighted itemset
     * @param externalKnowledge the list of all itemsets representing external knowledge
     * @return the list of candidates
     */
    private ArrayList getExternalCandidates(Itemset item, HashMap externalKnowledge) {
        ArrayList candidates = new ArrayList();
        Set<String> externalItems = externalKnowledge.keySet();
        // The itemset's stems are checked against each external item's key by substring
        // containment.
        Object stems[] = item.getStemList().toArray();
        for (Iterator<String> it = externalItems.iterator(); it.hasNext();) {
            String externalItem = it.next();
            boolean select = false;
            for (int i = 0; i < stems.length; i++) {
                if(externalItem.contains(stems[i].toString())) {
                    select = true;
                }
            }
            // Only the external keys that contain one of the stems are added to the result.
            if (select) {
                candidates.add(externalItem);
            }
        }
        return candidates;
    }

    /**
     * Indicate how many times the same itemset has been highlighted by the
     * active learning technique
     * @param item the highlighted itemset
     * @return the number of clicks
     */
    private int numClicksItemset(Itemset item) {
        // This getter has a side effect: it inserts a zero count for unseen itemsets, which the
        // increment code later relies on.
        if (this.usedItemsets.containsKey(item) == false) {
            this.usedItemsets.put(item, 0);
        }
        return (Integer) this.usedItemsets.get(item);
    }

    /**
     * Get the list of frequent itemset ensuring a minimum 
     * size of itemsets (number of stems inside)
     * @param frequentItemsets the set of all frequent itemsets
     * @return the set of all frequents itemset where each itemset has a 
     * minimum of size 2 (i.e., two or more stems inside)
     */
    private HashMap getE_itemsets(HashMap frequentItemsets) {
        HashMap E_itemsets = new HashMap();
        Set<String> objKeySet = frequentItemsets.keySet();
        for (Iterator<String> it = objKeySet.iterator(); it.hasNext();) {
            String objKey = it.next();
            Itemset i = (Itemset) frequentItemsets.get(objKey);
            // FILTER ITEMSETS WITH SIZE >= 2
            if (i.getStemList().size() >= this.minItemsetSize) {
                // The map holds each itemset's centroid vector, keyed the same way as
                // frequentItemsets.
                E_itemsets.put(objKey, i.getCentroid().getCenter());
            }
        }
        return E_itemsets;
    }

    @Override
    public DefaultMutableTreeNode getTree() {
        DefaultMutableTreeNode root =
                new DefaultMutableTreeNode("Root");
        Set<String> objKeySet = this.getLabels().keySet();
        // One tree node is created per center, in index order, so child i holds the keys labelled
        // i.
        for (int i = 0; i < this.getCenters().size(); i++) {
            Centroid C = (Centroid) this.getCenters().get(i);
            ArrayList objList = new ArrayList();
            for (Iterator<String> it = objKeySet.iterator(); it.hasNext();) {
                String objKey = it.next();
                int L = (Integer) this.getLabels().get(objKey);
                if (L == i) {
                    objList.add(objKey);
                }
            }
            TreeNode TN = new TreeNode(C, objList);
            DefaultMutableTreeNode node = new DefaultMutableTreeNode();
            node.setUserObject(TN);
            root.add(node);
        }
        return root;
    }

    @Override
    public void cluster(HashMap E) {
        // Only the three-argument cluster method is supported. This overload always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public HashMap getLabels() {
        return this.labels;
    }

    public ArrayList getCenters() {
        return centers;
    }

    private Kmeans getKmeans(HashMap E) {
        return new Kmeans(E, k, maxIters, maxIni, this.proximityMeasure);
    }

    public Kmeans getKmeans() {
        return km;
    }

    /**
     * Reweight each cluster representing the selected itemset in the cluster
     * @param selectedItemsets the best itemsets chosen by the user
     * @param centers the list of all current clusters
     * @return the new set of clusters
     */
    public ArrayList reweightingCenters(ArrayList selectedItemsets, ArrayList centers) {
        // On a size mismatch, the list is returned untouched and nothing is reweighted.
        if (selectedItemsets.size() != centers.size()) {
            TorchLogger.out("Error: selectedItemsets.size()!=centers.size()");
            return centers;
        }
        for (int i = 0; i < centers.size(); i++) {
            Centroid C = (Centroid) centers.get(i);
            Itemset item = (Itemset) selectedItemsets.get(i);
            Centroid Cnew = new Centroid();
            // Each new center is built from two inserted vectors: the old center and the selected
            // itemset's centroid.
            Cnew.insertObject(C.getCenter());
            Cnew.insertObject(item.getCentroid().getCenter());
            // The caller's list is modified in place as well as returned.
            centers.set(i, Cnew);
        }
        return centers;
    }

    /**
     * Set the active learning type
     * @param type the type of active learning technique: User, SimulatedUser or ExternalKnowledge
     */
    public void setActiveLearning(String type) {
        this.activeLearning = type;
    }

    /**
     * Get the list of selected itemsets for each cluster
     * @return the selected itemsets indexed by cluster number
     */
    public HashMap getSelectedItemsetsByCluster() {
        return selectedItemsetsByCluster;
    }

    /**
     * Set the proximity measure used in the whole AL2FIC process
     * @param proximityMeasure the proximity measure name
     */
    public void setProximityMeasure(String proximityMeasure) {
        this.proximityMeasure = proximityMeasure;
    }

    /**
     * Get the proximity measure used in the whole AL2FIC process
     * @return the proximity measure name
     */
    public String getProximityMeasure() {
        return proximityMeasure;
    }

    /**
     * Set a list o external knowledge defined by external users
     * @param externalKnowledge a HashMap with the term space vector representing all external itemset
     */
    public void setExternalKnowledge(HashMap externalKnowledge) {
        this.externalKnowledge = externalKnowledge;
    }
}
