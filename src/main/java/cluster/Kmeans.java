package cluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

/**
 * k-means over objects (term -> Double) with a named proximity measure. A run starts from a random
 * partition, or from the centroids given by setInitialCentroids; cluster() makes maxIni runs and
 * keeps the one with the lowest SSE.
 */
public class Kmeans extends Cluster {

    /**
     * Each entry is a Centroid; its list index is the label stored in OutputLabels.
     */
    private ArrayList OutputCenters;
    private HashMap OutputLabels;
    private Double OutputSSE;
    /**
     * While this is set, runs start from these Centroids, and cluster() stops after one run.
     */
    private ArrayList InitialCentroids = null;
    private String ProximityMeasure = "Cosine";
    private int pK;
    private int pMaxIters;
    private int pMaxIni = 1;

    public Kmeans(int k, int MaxIters) {
        pK = k;
        pMaxIters = MaxIters;
    }

    /**
     * Runs maxIni restarts at once; a later cluster(E) runs again with the same parameters.
     */
    public Kmeans(HashMap E, int k, int maxIters, int maxIni, String proximityMeasure) {
        this(k, maxIters);
        pMaxIni = maxIni;
        ProximityMeasure = proximityMeasure;
        // The restarts run here. A later setInitialCentroids only affects later cluster calls.
        cluster(E);
    }

    @Override
    public void cluster(HashMap E) {
        ArrayList BestCenters = null;
        HashMap BestLabels = null;
        Double MinSSE = Double.MAX_VALUE;

        // Strict comparison, so on equal SSE the earliest run is kept.
        for (int i = 0; i < pMaxIni; i++) {
            KmeansClustering(E, pK, pMaxIters);
            if (pMaxIni > 1) {
                TorchLogger.out("Kmeans: run [" + i + "] with SSE=" + OutputSSE);
            }
            if (BestCenters == null || OutputSSE < MinSSE) {
                BestCenters = OutputCenters;
                BestLabels = OutputLabels;
                MinSSE = OutputSSE;
            }
            // Seeded runs start alike, so one is enough.
            if (InitialCentroids != null) {
                break;
            }
        }
        OutputCenters = BestCenters;
        OutputLabels = BestLabels;
        OutputSSE = MinSSE;
    }

    /**
     * If E has exactly k objects, the one-object-per-cluster result is used and no iteration runs.
     * The loop runs at least once, so MaxIters = 0 still labels every object.
     */
    private void KmeansClustering(HashMap E, int k, int MaxIters) {
        // The shortcut applies only without given centroids.
        if (InitialCentroids == null && E.size() == k) {
            trivialSolution(E);
            return;
        }

        // The given centroids are updated in place; there may be fewer than k of them.
        ArrayList Centers = (InitialCentroids == null) ? randomCentroidSelection(E, k) : InitialCentroids;
        HashMap Labels = getLabels(E, Centers);
        boolean Changed;
        int iter = 0;

        do {
            Centers = updateCentroids(E, Labels, Centers);
            HashMap NewLabels = getLabels(E, Centers);
            Changed = changeLabels(Labels, NewLabels);
            Labels = NewLabels;
            iter++;
        } while (Changed && iter <= MaxIters);

        OutputCenters = Centers;
        OutputLabels = Labels;
        OutputSSE = SSE(E, Labels, Centers);
    }

    /**
     * Assigns each object to a uniformly random centroid; a centroid that draws no object stays
     * empty.
     */
    public ArrayList randomCentroidSelection(HashMap E, int k) {
        // The Random is unseeded, so unseeded runs differ from each other.
        Random randomGenerator = new Random();
        ArrayList Centers = new ArrayList();
        for (int i = 0; i < k; i++) {
            Centers.add(new Centroid());
        }
        Set<String> ObjKeySet = E.keySet();
        for (String ObjKey : ObjKeySet) {
            ((Centroid) Centers.get(randomGenerator.nextInt(k))).insertObject((HashMap) E.get(ObjKey));
        }
        return Centers;
    }

    public void setInitialCentroids(ArrayList Centers) {
        InitialCentroids = Centers;
    }

    /**
     * Maps each object key to the index of its nearest centre; on equal distances the lower index
     * wins.
     */
    public HashMap getLabels(HashMap E, ArrayList Centers) {
        ProximityMeasure Proximity = new ProximityMeasure(ProximityMeasure);
        HashMap Labels = new HashMap();
        Set<String> ObjKeySet = E.keySet();
        for (String ObjKey : ObjKeySet) {
            HashMap Obj = (HashMap) E.get(ObjKey);
            Double MinDist = Double.MAX_VALUE;
            // At least one centre is needed. With none, every label is 0.
            int CentroidSelected = 0;
            for (int i = 0; i < Centers.size(); i++) {
                Double Dist = Proximity.getDist(Obj, ((Centroid) Centers.get(i)).getCenter());
                // If no distance falls below Double.MAX_VALUE, label 0 is kept.
                if (Dist < MinDist) {
                    MinDist = Dist;
                    CentroidSelected = i;
                }
            }
            Labels.put(ObjKey, CentroidSelected);
        }
        return Labels;
    }

    /**
     * Clears and refills the given centroids in place.
     */
    public ArrayList updateCentroids(HashMap E, HashMap Labels, ArrayList Centers) {
        for (int i = 0; i < Centers.size(); i++) {
            ((Centroid) Centers.get(i)).clear();
        }
        Set<String> ObjKeySet = E.keySet();
        for (String ObjKey : ObjKeySet) {
            // Labels must hold every key of E, with an index below Centers.size().
            int L = (Integer) Labels.get(ObjKey);
            ((Centroid) Centers.get(L)).insertObject((HashMap) E.get(ObjKey));
        }
        return Centers;
    }

    public boolean changeLabels(HashMap Labels1, HashMap Labels2) {
        // Only keys of Labels1 are compared.
        Set<String> ObjKeySet = Labels1.keySet();
        for (String ObjKey : ObjKeySet) {
            if (!Labels1.get(ObjKey).equals(Labels2.get(ObjKey))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sum of squared distances from each object to its assigned centre.
     */
    public Double SSE(HashMap E, HashMap Labels, ArrayList Centers) {
        Double SSE = 0.0;
        ProximityMeasure Proximity = new ProximityMeasure(ProximityMeasure);
        Set<String> ObjKeySet = E.keySet();
        for (String ObjKey : ObjKeySet) {
            Centroid C = (Centroid) Centers.get((Integer) Labels.get(ObjKey));
            Double Dist = Proximity.getDist((HashMap) E.get(ObjKey), C.getCenter());
            SSE = SSE + Dist * Dist;
        }
        return SSE;
    }

    private void trivialSolution(HashMap E) {
        OutputCenters = new ArrayList();
        OutputLabels = new HashMap();
        OutputSSE = 0.0;
        Set<String> ObjKeySet = E.keySet();
        for (String ObjKey : ObjKeySet) {
            Centroid C = new Centroid();
            C.insertObject((HashMap) E.get(ObjKey));
            // Labels are 0..n-1 in HashMap iteration order.
            OutputLabels.put(ObjKey, OutputCenters.size());
            OutputCenters.add(C);
        }
    }

    public ArrayList getCenters() {
        return OutputCenters;
    }

    @Override
    public HashMap getLabels() {
        return OutputLabels;
    }

    public Double getSSE() {
        return OutputSSE;
    }

    public void setProximityMeasure(String Measure) {
        ProximityMeasure = Measure;
    }

    /**
     * Root "Root" and one child per centre, holding the keys labelled with its index.
     */
    @Override
    public DefaultMutableTreeNode getTree() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        Set<String> ObjKeySet = OutputLabels.keySet();
        for (int i = 0; i < OutputCenters.size(); i++) {
            ArrayList ObjList = new ArrayList();
            for (String ObjKey : ObjKeySet) {
                // The Integer is unboxed, so the comparison is by value.
                if ((Integer) OutputLabels.get(ObjKey) == i) {
                    ObjList.add(ObjKey);
                }
            }
            root.add(new DefaultMutableTreeNode(new TreeNode((Centroid) OutputCenters.get(i), ObjList)));
        }
        return root;
    }
}
