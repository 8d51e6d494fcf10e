/*
 * Clusters documents in two rounds and logs a global F-score for each. First, frequent itemsets
 * with more than one stem are clustered by K-means through their centroid vectors, and every
 * document is assigned to the nearest resulting center. Each cluster's itemsets are then ranked,
 * and the lowest-entropy itemset among the top q is chosen. Random documents of the chosen
 * itemsets seed several ClusterRefinement runs over the documents; the lowest-SSE run is kept and
 * documents are assigned again. computeLabels writes the labels and centers fields that getTree,
 * and so FScore, reads, so it must run before getTree.
 */
package torch.al2fic;

import cluster.Centroid;
import cluster.Descriptor;
import cluster.Kmeans;
import cluster.ProximityMeasure;
import cluster.TreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

public class AL2FIC2 extends cluster.Cluster{

    private int k;
    private int maxIters;
    /**
     * Number of random seedings tried in getRefinement and getSeededKmeans; with zero or less,
     * both return null.
     */
    private int maxIni;
    private int q;

    private String proximityMeasure = "Cosine";
    /**
     * Document key to cluster index, rebuilt by every computeLabels call.
     */
    private HashMap labels = new HashMap();
    /**
     * Centroids built from the documents assigned in the last computeLabels call; null until then,
     * so getTree fails before the first call.
     */
    private ArrayList centers;

    public AL2FIC2(int k, int maxIters, int maxIni, int q) {
        this.k = k;
        this.maxIters = maxIters;
        this.maxIni = maxIni;
        this.q = q;
    }

    /**
     * Apply selected itemsets to guide the clustering refinement process;
     * @param E_docs
     */
    public void cluster(HashMap frequentItemsets, HashMap stemDoc, HashMap E_docs){

        // Each kept itemset is represented by its centroid's center map.
        HashMap E_itemsets = getE_itemsets(frequentItemsets);

        //Cluster initial objects
        Kmeans km = getKmeans(E_itemsets);
        computeLabels(km.getCenters(), E_docs); //Encontrar os labels de E_docs
        cluster.evaluation.FScore fsc1 = new cluster.evaluation.FScore(this.getTree());
        // The tree reflects the document assignment just made by computeLabels, so this scores the
        // initial clustering.
        String f1 = fsc1.getGlobalFScore().toString();

        //Ranking dos itemsets de cada cluster
        HashMap ranking = computeRanking(km.getCenters(), km.getLabels(), E_itemsets, frequentItemsets);
        //Selecionar os itemsets mais representativos
        ArrayList selectedItemsets = selectBestItemsetsByEntropy(ranking, frequentItemsets, k, q);

        //REFINEMENT
        ClusterRefinement refinement = getRefinement(E_itemsets, E_docs, selectedItemsets);
        // Documents are reassigned to the refined centers, so the second F-score is measured on
        // the same documents as the first.
        computeLabels(refinement.getCenters(), E_docs); //Encontrar os labels de E_docs
        cluster.evaluation.FScore fsc2 = new cluster.evaluation.FScore(this.getTree());
        String f2 = fsc2.getGlobalFScore().toString();
        
        TorchLogger.out("Initial Cluster = " + f1 + " ; Clustering Refinement = " + f2);
        TorchLogger.out("====");

    }

    /**
     * Requires at least one center: with none, clusterSel stays -1 and newCenters.get(-1) throws.
     * The strict comparison sends ties to the lower index; e.g. distances 0.3, 0.3, 0.5 pick
     * center 0. The stored centers are rebuilt from documents only.
     */
    private void computeLabels(ArrayList centers, HashMap E_docs) {
        ProximityMeasure prox = new ProximityMeasure(this.proximityMeasure);
        labels.clear();

        // One empty centroid per input center, so a center that attracts no documents stays empty
        // but keeps its index.
        ArrayList newCenters = new ArrayList();
        for (int i = 0; i < centers.size(); i++) {
            newCenters.add(new Centroid());
        }

        Set<String> objDocKeySet = E_docs.keySet();
        for (String objDocKey : objDocKeySet) {
            HashMap objDoc = (HashMap) E_docs.get(objDocKey);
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
            labels.put(objDocKey, clusterSel);

            //Atualizar os centróides
            Centroid C = (Centroid) newCenters.get(clusterSel);
            C.insertObject(objDoc);
            newCenters.set(clusterSel, C);
        }

        TorchLogger.out("Centers="+centers.size()+" ; newCenters="+newCenters.size());
        this.centers = newCenters;
    }

    /**
     * Weights each itemset, under its own K-means cluster only, by similarity to that center times
     * its document count; e.g. distance 0.2 and 10 documents give (1 - 0.2) * 10 = 8. The labels
     * parameter holds the K-means itemset labels, not the document labels field.
     */
    private HashMap computeRanking(ArrayList centers, HashMap labels, HashMap E_itemsets, HashMap frequentItemsets){
        ProximityMeasure prox = new ProximityMeasure(this.proximityMeasure);
        HashMap itemsetCentersList = new HashMap(); //Raking de descritores
        Set<String> objSet = E_itemsets.keySet();
        // percorre todos os itemsets agrupados
        // E verifica a similaridade com o centro
        for (String objKey : objSet) {
            HashMap obj = (HashMap) E_itemsets.get(objKey);
            for (int i = 0; i < centers.size(); i++) {
                // As long as E_itemsets has an entry, every cluster index gets a list, even a
                // cluster holding no itemsets.
                if (!itemsetCentersList.containsKey(i)) {
                    itemsetCentersList.put(i, new ArrayList());
                }
                int L = (Integer) labels.get(objKey);
                HashMap c = ((Centroid) centers.get(i)).getCenter();
                if (L == i) {
                    Double d = prox.getDist(obj, c);
                    Itemset item = (Itemset)frequentItemsets.get(objKey);
                    Double w = (1-d)*item.getDocList().size();
                    Descriptor desc = new Descriptor(objKey, w);
                    ArrayList descriptors = (ArrayList) itemsetCentersList.get(i);
                    descriptors.add(desc);
                    itemsetCentersList.put(i, descriptors);
                }
            }
        }
        //Ordena o ranking
        for (int i = 0; i < centers.size(); i++) {
            ArrayList descriptors = (ArrayList)itemsetCentersList.get(i);
            Descriptor.Sort(descriptors);
            itemsetCentersList.put(i, descriptors);
        }
        return itemsetCentersList;
    }

    /**
     * Para cada cluster, seleciona entre os q primeiros itemsets do ranking
     * aquele com menor entropia
     */
    private ArrayList selectBestItemsetsByEntropy(HashMap ranking, HashMap frequentItemsets, int k, int q){
        ArrayList selectedItemsets = new ArrayList();
        for (int i = 0; i < k; i++) {
            ArrayList descriptors = (ArrayList)ranking.get(i);
            Double minEntropy = Double.MAX_VALUE;
            Itemset sel = null;
            if(descriptors!=null){
                for (int j = 0; j < q && j < descriptors.size(); j++) {
                    Descriptor desc = (Descriptor)descriptors.get(j);
                    Itemset item = (Itemset)frequentItemsets.get(desc.getAttribute());
                    if(item.getEntropy()<minEntropy){
                        minEntropy = item.getEntropy();
                        sel = item;
                    }
                }
            }
            if(sel != null){
                selectedItemsets.add(sel);
                TorchLogger.out("Selected itemset "+sel+" for the cluster "+i+" with entropy "+sel.getEntropy());
            }
        }
        return selectedItemsets;
    }


    private HashMap getE_itemsets(HashMap frequentItemsets){
        // Itemsets with more than one stem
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

    @Override
    public DefaultMutableTreeNode getTree() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        Set<String> objKeySet = this.getLabels().keySet();
        for (int i = 0; i < this.getCenters().size(); i++) {
            Centroid C = (Centroid)this.getCenters().get(i);
            ArrayList objList = new ArrayList();
            for (String objKey : objKeySet) {
                int L = (Integer) this.getLabels().get(objKey);
                if(L ==i)
                    objList.add(objKey);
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
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public HashMap getLabels() {
        return this.labels;
    }

    public ArrayList getCenters() {
        return this.centers;
    }

    public Kmeans getKmeans(HashMap E){
        // Passes 1 in the position where AL2FIC_FEATURE passes its maxIni.
        return new Kmeans(E, this.k, this.maxIters, 1, this.proximityMeasure);
    }

    //Inserir os centroide selecionados no centróide do K-means
    public ArrayList reweightingCenters(ArrayList selectedItemsets, ArrayList centers){

        for (int i = 0; i < centers.size(); i++) {
            cluster.Centroid C = (cluster.Centroid)centers.get(i);
            Itemset item = (Itemset)selectedItemsets.get(i);
            C.insertObject(item.getCentroid().getCenter());
            centers.set(i, C);
        }
        return centers;
    }

    /**
     * Runs K-means over the itemset vectors, seeded by documents. Each run calls computeLabels, so
     * afterwards the labels and centers fields reflect the last run, not the returned lowest-SSE
     * one.
     */
    public Kmeans getSeededKmeans(HashMap E_itemsets, HashMap E_docs, ArrayList selectedItemsets){
        Kmeans km_sel = null;
        Double minSSE = Double.MAX_VALUE;
        for (int i = 0; i < this.maxIni; i++) {
            ArrayList initialCentroids = new ArrayList();
            String ini = "";
            for (int j = 0; j < selectedItemsets.size(); j++) {
                Itemset item = (Itemset)selectedItemsets.get(j);
                ArrayList docs = new ArrayList();
                docs.addAll(item.getDocList());
                // Shuffling then taking the first entry picks one random document as seed; an
                // itemset with no documents makes get(0) throw.
                Collections.shuffle(docs);
                HashMap objDoc = (HashMap)E_docs.get(docs.get(0));
                cluster.Centroid C = new cluster.Centroid();
                C.insertObject(objDoc);
                initialCentroids.add(C);
                ini += "c-"+j+":"+docs.get(0)+" ";
            }
            Kmeans km = new Kmeans(this.k, this.maxIters);
            km.setProximityMeasure(this.proximityMeasure);
            km.setInitialCentroids(initialCentroids);
            km.cluster(E_itemsets);
            computeLabels(km.getCenters(), E_docs); //Encontrar os labels de E_docs
            cluster.evaluation.FScore fsc = new cluster.evaluation.FScore(this.getTree());
            TorchLogger.out("Kmeans "+ini+" with "+km.getSSE()+" F="+fsc.getGlobalFScore());
            if(km.getSSE() < minSSE){
                km_sel = km;
                minSSE = km.getSSE();
            }

        }
        return km_sel;
    }

    /**
     * Keeps the run with the lowest SSE, the earliest on ties. The seed count equals
     * selectedItemsets.size(), which can be below k.
     */
    public ClusterRefinement getRefinement(HashMap E_itemsets, HashMap E_docs, ArrayList selectedItemsets){
        ClusterRefinement cluster_sel = null;
        Double minSSE = Double.MAX_VALUE;
        for (int i = 0; i < this.maxIni; i++) {
            ArrayList initialCentroids = new ArrayList();
            String ini = "";
            for (int j = 0; j < selectedItemsets.size(); j++) {
                Itemset item = (Itemset)selectedItemsets.get(j);
                ArrayList docs = new ArrayList();
                docs.addAll(item.getDocList());
                Collections.shuffle(docs);
                HashMap objDoc = (HashMap)E_docs.get(docs.get(0));
                cluster.Centroid C = new cluster.Centroid();
                C.insertObject(objDoc);
                initialCentroids.add(C);
                ini += "c-"+j+":"+docs.get(0)+" ";
            }
            ClusterRefinement km = new ClusterRefinement(this.k, this.maxIters, initialCentroids);
            km.setProximityMeasure(this.proximityMeasure);
            km.cluster(E_docs);
            if(km.getSSE() < minSSE){
                cluster_sel = km;
                minSSE = km.getSSE();
            }
        }
        return cluster_sel;
    }

}
