/*
 * Clusters keyed objects (each a HashMap of attribute weights) with k-means, then uses the
 * resulting centres to rank itemsets, reshape centres and label documents. The restart constructor
 * runs cluster on fresh instances and keeps the centres, labels and SSE of the run with the lowest
 * SSE. KmeansClustering alternates updateCentroids and getLabels until labels stop changing or the
 * iteration cap is reached. The Output fields it fills are read by getTopItemsetList,
 * centroidReweighting and getDocumentLabels, so clustering must run before those calls. getTree
 * reads the labels stored by getDocumentLabels(HashMap), which must therefore be called first.
 */
package torch.al2fic;

import cluster.Centroid;
import cluster.Cluster;
import cluster.Descriptor;
import cluster.ProximityMeasure;
import cluster.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This is an implementation of the Kmeans clustering algorithm for frequent
 * itemsets.
 */
public class AL2FIC_old extends Cluster {

    /**
     * Filled by KmeansClustering or isTrivialSolution, or copied from the best restart; position i
     * is the centre of cluster i, matching the integer labels in OutputLabels.
     */
    private ArrayList OutputCenters;
    private HashMap OutputLabels;
    private Double OutputSSE;
    /**
     * Coverage value per itemset key, used as a multiplier in getTopItemsetList; only the
     * six-argument constructor sets it.
     */
    private HashMap itemsetsCov;
    private HashMap documentLabels;
    /**
     * Itemset keys added through addSelectedItemsets are skipped by getTopItemsetList, so repeated
     * calls can return further candidates.
     */
    private HashSet selectedItemsets = new HashSet();
    /**
     * Maps a cluster index to the list of objects its centre is rebuilt from; entry 0 is the copy
     * of the centre taken on the first reweighting call.
     */
    private HashMap itemsetReweighting = new HashMap();
    /**
     * When null, KmeansClustering starts from a random partition; otherwise this very list is
     * used, and updateCentroids then clears and refills it in place.
     */
    private ArrayList InitialCentroids = null;
    private String ProximityMeasure = "Cosine";
    private int pK;
    private int pMaxIters;

    public AL2FIC_old(int k, int MaxIters) {

        pK = k;
        pMaxIters = MaxIters;
    }

    /**
     * Runs maxIni independent random-start clusterings and keeps the one with the smallest SSE; a
     * run wins only with an SSE strictly below the best so far, so on ties the earlier run stays.
     */
    public AL2FIC_old(HashMap E_itemsets,
            HashMap itemsetsCov,
            int k,
            int maxIters,
            int maxIni,
            String proximityMeasure) {

        AL2FIC_old km = null;
        pK = k;
        pMaxIters = maxIters;
        ProximityMeasure = proximityMeasure;
        this.itemsetsCov = itemsetsCov;

        Double MinSSE = Double.MAX_VALUE;

        for (int i = 0; i < maxIni; i++) {

            AL2FIC_old km_temp = new AL2FIC_old(k, maxIters);
            km_temp.setProximityMeasure(proximityMeasure);
            km_temp.cluster(E_itemsets);

            if (km_temp.getSSE() < MinSSE) {

                km = km_temp;
                MinSSE = km_temp.getSSE();
            }

            System.out.println("Kmeans: iteration [" + i + "]" + " with SSE=" + km_temp.getSSE());
        }

        System.out.println("Kmeans: selected with SSE=" + MinSSE);

        // The winning instance's outputs are taken over, so this object answers getCenters,
        // getLabels and getSSE as if it had clustered E_itemsets itself.
        OutputCenters = km.getCenters();
        OutputLabels = km.getLabels();
        OutputSSE = km.getSSE();

    }

    public void cluster(HashMap E) {

        KmeansClustering(E, pK, pMaxIters);
    }

    public int getK() {

        return pK;
    }

    public int getMaxIters() {

        return pMaxIters;
    }
    
    /**
     * Picks up to q itemsets per cluster, among those labelled with that cluster and not yet
     * selected, ranked by coverage times similarity to the centre, and returns them mapped to
     * their cluster index. Every key of E_itemsets needs a label and a coverage entry.
     */
    public HashMap getTopItemsetList(HashMap E_itemsets, int q) {

        HashMap L = new HashMap();
        ProximityMeasure prox = new ProximityMeasure(ProximityMeasure);
        Set<String> itemsets = E_itemsets.keySet();

	for (int cluster=0; cluster < getCenters().size(); cluster++) {

            ArrayList descriptors = new ArrayList();
            
            for (String itemset: itemsets) {

                int label = (Integer) getLabels().get(itemset);

                if ( cluster == label ) {
                    
                    if ( !selectedItemsets.contains( itemset ) ) {
                        
                        HashMap obj = (HashMap) E_itemsets.get(itemset);
                        Centroid C = (Centroid) getCenters().get(cluster);

                        // Similarity is one minus the distance; e.g. coverage 0.4 and distance
                        // 0.25 give 0.4 × 0.75 = 0.3.
                        Double sim = (1 - prox.getDist( obj, C.getCenter() ) );
                        Double cov = (Double) itemsetsCov.get(itemset);
                        Double score = ( cov * sim );

                        Descriptor desc = new Descriptor(itemset, score);
                        descriptors.add(desc);
                    }
                }
            }

            Descriptor.Sort(descriptors);

            for (int i=0; i < q; i++) {                
                if ( i < descriptors.size() ) {                
                    Descriptor desc =(Descriptor)  descriptors.get(i);
                    L.put(desc.getAttribute(), cluster);
                }
            }
        
        }

        return L;
    }

    /**
     * Rebuilds the centre of the given cluster from its stored list, then divides by 10 each
     * centre weight whose attribute occurs in the itemset. Because list entry 0 is the centre as
     * it was before the first call, each rebuild starts again from that snapshot rather than from
     * the already shrunk weights.
     */
    public void centroidReweighting(HashMap itemset, int cluster) {

        Centroid C = (Centroid) getCenters().get(cluster);
        ArrayList l;

        // The first call for a cluster only records a copy of the current centre. The itemset
        // passed in is not added to the list on that call.
        if ( itemsetReweighting.containsKey(cluster) == false ) {
            
            l = new ArrayList();
            l.add( new HashMap(C.getCenter()) );
            itemsetReweighting.put( cluster, l );

        }
        else {
            
            l = (ArrayList) itemsetReweighting.get( cluster );
            l.add(itemset);
            itemsetReweighting.put(cluster, l);

        }

        l = (ArrayList) itemsetReweighting.get( cluster );
        Centroid Cnew = new Centroid();

        for (int i=0; i < l.size(); i++) {

            HashMap obj = (HashMap) l.get(i);
            Cnew.insertObject( obj );
        }

        // The existing centre map is replaced in place so the Centroid held in OutputCenters keeps
        // its identity.
        C.getCenter().clear();
        C.getCenter().putAll(Cnew.getCenter());

        Set<String> attrList = itemset.keySet();

        for (String attr: attrList) {

            if ( C.getCenter().containsKey(attr) ) {

                Double d = (Double) C.getCenter().get(attr);
                // E.g. a weight of 0.5 becomes 0.05; attributes absent from the centre are not
                // added.
                d = (d/(double)10);
                C.getCenter().put(attr, d);

            }
        }
        
    }
    
    public void addSelectedItemsets(String itemset) {

        selectedItemsets.add( itemset );
    }

    /**
     * Assigns each document to the nearest current centre and stores the result for getTree; ties
     * keep the lower cluster index because the comparison is strict.
     */
    public HashMap getDocumentLabels(HashMap E_docs) {

        System.out.println("al2fic: getDocumentLabels");
        
        documentLabels = new HashMap();
        ProximityMeasure prox = new ProximityMeasure(ProximityMeasure);

        Set<String> docs = E_docs.keySet();
        
        for (String doc: docs) {

            Double minDist = Double.MAX_VALUE;
            // Stays -1 if no centre yields a distance below Double.MAX_VALUE, for example when
            // there are no centres.
            int clusterSel = -1;

            for (int cluster=0; cluster < getCenters().size(); cluster++) {
                
                Centroid C = (Centroid) getCenters().get(cluster);
                HashMap obj = (HashMap) E_docs.get( doc );
                Double dist = prox.getDist( obj, C.getCenter() );
                if ( dist < minDist ) {
                    clusterSel = cluster;
                    minDist = dist;

                }
            }

            documentLabels.put(doc, clusterSel);
        }

        return documentLabels;
    }

    private HashMap getDocumentLabels() {

        return documentLabels;
    }

    /**
     * Returns early when the object count equals k, leaving the one-object-per-cluster result from
     * isTrivialSolution in place.
     */
    private void KmeansClustering(HashMap E, int k, int MaxIters) {

        if (isTrivialSolution(E, k)) {
            return;
        }

        ArrayList Centers = null;

        if ( InitialCentroids == null ) {

            System.out.println("kmeans: random centroids selection");
            Centers = randomCentroidSelection(E, k);
        }
        else {

            Centers = InitialCentroids;
        }

        System.out.println("kmeans: labelling");
        HashMap Labels = getLabels(E, Centers);

        boolean Changed = false;
        int iter = 0;
        
        // Each pass recomputes centres from the current labels and then relabels. With MaxIters =
        // 2 the loop condition sees iter = 1, 2 and 3 after successive passes, so at most three
        // passes run.
        do {
            
            System.out.println("kmeans [" + iter + "]: updating centroids");

            // Update centroids
            Centers = updateCentroids(E, Labels, Centers);

            System.out.println("kmeans [" + iter + "]: updating labels");

            // Update labels
            HashMap NewLabels = getLabels(E, Centers);

            // Check changes
            if (changeLabels(Labels, NewLabels)) {
                Labels = NewLabels;
                Changed = true;
            } else {
                Changed = false;
            }
            iter++;

        } while (Changed && iter <= MaxIters);

        OutputCenters = Centers;
        OutputLabels = Labels;

        System.out.println("kmeans: computing sse");
        OutputSSE = SSE(E, Labels, Centers);

    }

    /**
     * Builds k centroids from a random partition: each object goes into one centroid picked
     * uniformly, so a centroid can end up with no objects. Random.nextInt throws
     * IllegalArgumentException when k is not positive.
     */
    public ArrayList randomCentroidSelection(HashMap E, int k) {

        Random randomGenerator = new Random();
        ArrayList Centers = new ArrayList();

        // Create k empty centroids
        for (int i = 0; i < k; i++) {
            Centers.add(i, new Centroid());
        }

        // Randomly classify objects
        Set<String> ObjKeySet = E.keySet();

        for (String ObjKey : ObjKeySet) {

            HashMap Obj = (HashMap) E.get(ObjKey);
            int r = randomGenerator.nextInt(k);
            Centroid C = (Centroid) Centers.get(r);
            C.insertObject(Obj);
            Centers.set(r, C);
        }

        return Centers;
    }

    public void setInitialCentroids(ArrayList Centers) {

        InitialCentroids = Centers;
    }
    
    /**
     * Labels each object with the index of its nearest centre under the configured proximity
     * measure; on equal distances the first centre wins.
     */
    public HashMap getLabels(HashMap E, ArrayList Centers) {

        ProximityMeasure Proximity = new ProximityMeasure(ProximityMeasure);
        HashMap Labels = new HashMap();

        // Calculate distances
        Set<String> ObjKeySet = E.keySet();
        int counter = 0;

        for (String ObjKey : ObjKeySet) {

            HashMap Obj = (HashMap) E.get(ObjKey);
            Double MinDist = Double.MAX_VALUE;
            int CentroidSelected = -1;

            for (int i = 0; i < Centers.size(); i++) {

                Centroid C = (Centroid) Centers.get(i);

                Double Dist = Proximity.getDist(Obj, C.getCenter());

                if (Dist < MinDist) {

                    MinDist = Dist;
                    CentroidSelected = i;
                }
            }

            // Define label
            Labels.put(ObjKey, CentroidSelected);

            counter++;

        }
        return Labels;
    }

    /**
     * Clears every centroid and re-inserts each object into the centroid of its label, mutating
     * and returning the same list. Every key of E must have a label within the list's range.
     */
    public ArrayList updateCentroids(HashMap E, HashMap Labels, ArrayList Centers) {

        int counter = 0;

        // Clear Centers
        for (int i = 0; i < Centers.size(); i++) {

            Centroid C = (Centroid) Centers.get(i);
            C.clear();

            Centers.set(i, C);
        }

        // Recompute centroids
        Set<String> ObjKeySet = E.keySet();

        for (String ObjKey : ObjKeySet) {

            HashMap Obj = (HashMap) E.get(ObjKey);
            int L = (Integer) Labels.get(ObjKey);

            Centroid C = (Centroid) Centers.get(L);
            C.insertObject(Obj);
            Centers.set(L, C);

            counter++;

        }

        return Centers;
    }

    /**
     * Returns true at the first key whose label differs. Labels2 must hold every key of Labels1,
     * since unboxing a missing label fails.
     */
    public boolean changeLabels(HashMap Labels1, HashMap Labels2) {

        Set<String> ObjKeySet = Labels1.keySet();

        for (String ObjKey : ObjKeySet) {

            int Label1 = (Integer) Labels1.get(ObjKey);
            int Label2 = (Integer) Labels2.get(ObjKey);

            if (Label1 != Label2) {
                return true;
            }

        }

        return false;

    }

    /**
     * Sums squared distances from each object to its assigned centre; e.g. distances 0.2 and 0.5
     * give 0.04 + 0.25 = 0.29.
     */
    public Double SSE(HashMap E, HashMap Labels, ArrayList Centers) {

        Double SSE = 0.0;
        ProximityMeasure Proximity = new ProximityMeasure(ProximityMeasure);
        Set<String> ObjKeySet = E.keySet();

        for (String ObjKey : ObjKeySet) {

            HashMap Obj = (HashMap) E.get(ObjKey);
            int L = (Integer) Labels.get(ObjKey);
            Centroid C = (Centroid) Centers.get(L);

            Double Dist = Proximity.getDist(Obj, C.getCenter());
            SSE = SSE + Dist * Dist;
        }

        return SSE;
    }

    /**
     * When there are exactly k objects, each becomes its own centroid, labelled 0 to k-1 in key
     * iteration order, and SSE is set to zero.
     */
    private boolean isTrivialSolution(HashMap E, int k) {

        if (E.size() == k) {
            OutputCenters = new ArrayList();
            OutputLabels = new HashMap();
            
            OutputSSE = 0.0;

            int Counter = 0;
            Set<String> ObjKeySet = E.keySet();

            for (String ObjKey : ObjKeySet) {

                HashMap Obj = (HashMap) E.get(ObjKey);
                Centroid C = new Centroid();

                C.insertObject(Obj);
                OutputCenters.add(C);

                OutputLabels.put(ObjKey, Counter);
                Counter++;

            }

            return true;

        } else {

            return false;
        }

    }

    public ArrayList getCenters() {

        return OutputCenters;
    }

    public HashMap getLabels() {

        return OutputLabels;
    }

    public Double getSSE() {

        return OutputSSE;
    }

    public void setProximityMeasure(String Measure) {

        ProximityMeasure = Measure;
    }

    public String getProximityMeasure() {

        return ProximityMeasure;
    }

    public void setMaxIter(int MaxIter) {

        pMaxIters = MaxIter;
    }

    /**
     * Builds one child per cluster, holding a TreeNode with the cluster's documents and its centre
     * attributes as descriptors ordered by Descriptor.Sort.
     */
    public DefaultMutableTreeNode getTree() {

        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");

        for (int i = 0; i < getCenters().size(); i++) {

            DefaultMutableTreeNode Node = new DefaultMutableTreeNode();
            Set<String> DocKeySet = getDocumentLabels().keySet();
            ArrayList ObjList = new ArrayList();

            for (String Doc : DocKeySet) {

                int L = (Integer) getDocumentLabels().get(Doc);

                if (L == i) {

                    ObjList.add(Doc);
                }

            }
            Centroid C = (Centroid) getCenters().get(i);
            TreeNode TN = new TreeNode(C, ObjList);

            TN.setUserObject("Documents", ObjList);

            ArrayList Descriptors = new ArrayList();
            Set<String> StemSet = C.getCenter().keySet();

            for (String Stem : StemSet) {

                Descriptor D = new Descriptor(Stem, (Double) C.getCenter().get(Stem));
                Descriptors.add(D);

            }

            Descriptor.Sort(Descriptors);
            TN.setUserObject("Descriptors", Descriptors);

            Node.setUserObject(TN);
            root.add(Node);

        }

        return root;
    }

}
