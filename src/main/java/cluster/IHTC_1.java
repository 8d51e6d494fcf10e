/*
 * Clusters objects by their most frequent attribute pairs in one pass. Every unordered pair of an
 * object's keys is counted in Counter, which is capped at MaxCounters; when it is full, the least
 * frequent pair, found by a full scan, is evicted and replaced at its count plus one. From a
 * pair's second counted sighting on, the object joins that pair's Centroid, and the updated center
 * goes to Leader at once. After all objects are inserted, finalizeCluster labels each one with the
 * index of its nearest Leader center.
 */
package cluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public class IHTC_1 extends Cluster {

    /**
     * Upper bound on the number of pairs held in Counter.
     */
    private int MaxCounters = 10000;
    /**
     * Count of the most recently evicted pair; 0 until an eviction happens.
     */
    private int FreqMinSup = 0;

    /**
     * Pair key "a;b" to its Integer count.
     */
    private HashMap Counter = new HashMap();

    /**
     * Pair key to the Centroid of objects seen with the pair while it was already counted.
     */
    private HashMap NetworkCenters = new HashMap();
    /**
     * Object key to the pair keys whose centroids received that object.
     */
    private HashMap NetworkLabels = new HashMap();

    /**
     * Object key to the index of its nearest Leader center, filled by finalizeCluster.
     */
    private HashMap Labels = new HashMap();
    private Leader Leader;

    private int BigramCounter = 0;

    /** Creates a new instance of IHTC_1 */
    public IHTC_1(int MaxCounters, int MaxClusters) {
        this.MaxCounters = MaxCounters;
        Leader = new Leader(0.30, MaxClusters);
    }

    public void cluster(HashMap E){
        Set<String> ObjKeySet = E.keySet();
        for(String ObjKey : ObjKeySet){
            insertObject(ObjKey, (HashMap)E.get(ObjKey));
        }

        finalizeCluster(E);
    }

    /**
     * Labels every object of E, not only new ones, with the index of its nearest Leader center by
     * ProximityMeasure distance; ties keep the lower index, and -1 is stored when Leader has no
     * centers.
     */
    private void finalizeCluster(HashMap E){
        ProximityMeasure Cos = new ProximityMeasure();

        Set<String> ObjKeySet = E.keySet();
        for(String ObjKey : ObjKeySet){
            HashMap Obj = (HashMap)E.get(ObjKey);

            Double MinDist = Double.MAX_VALUE;
            int CentroidSelected = -1;
            for (int i = 0; i < Leader.getCenters().size(); i++) {
                Centroid C = (Centroid) Leader.getCenters().get(i);

                Double Dist = Cos.getDist(Obj, C.getCenter());

                if (Dist < MinDist) {
                    CentroidSelected = i;
                    MinDist = Dist;
                }
            }

            Labels.put(ObjKey, CentroidSelected);
        }
    }

    private void insertObject(String ObjKey, HashMap Obj) {
        Set<String> AttributeSet = Obj.keySet();
        String[] BigramSet = AttributeSet.toArray(new String[AttributeSet.size()]);

        for (int i = 0; i < BigramSet.length; i++){
            String Term1 = BigramSet[i];
            for (int j = i + 1; j < BigramSet.length; j++) {
                String Term2 = BigramSet[j];

                String Bigram = null;
                // Ordering the two terms makes the key independent of iteration order, e.g. "b"
                // and "a" give "a;b".
                if (Term1.compareTo(Term2) < 0){
                    Bigram = Term1 + ";" + Term2;
                }else{
                    Bigram = Term2 + ";" + Term1;
                }

                insertBigram(Bigram, ObjKey, Obj);
            }
        }        
    }

    private void insertBigram(String Bigram, String ObjKey, HashMap Obj) {

        if (Counter.containsKey(Bigram)) {
            int Freq = ((Integer) Counter.get(Bigram)).intValue();
            Freq++;
            Counter.put(Bigram, new Integer(Freq));

            // Only a pair already in Counter feeds a centroid, so the sighting that adds a pair
            // does not.
            updateCentroid(Bigram, ObjKey, Obj);

        }else{
            if (Counter.size() < this.MaxCounters) {
                Counter.put(Bigram, new Integer(1));
            } else {
                // With Counter full, the lowest-count pair loses its count, centroid and labels,
                // and the newcomer starts at that count plus one, e.g. 2 becomes 3.
                String BigramMin = findLeastFreqBigram();
                int FreqMin = ((Integer) Counter.get(BigramMin)).intValue();

                FreqMinSup = FreqMin;
                
                Counter.remove(BigramMin);
                removeCentroid(BigramMin);

                Counter.put(Bigram, new Integer(FreqMin + 1));
            }
        }
    }

    private void updateCentroid(String Bigram, String ObjKey, HashMap Obj) {
        //Verifica se o bigrama existe
        if (NetworkCenters.containsKey(Bigram)) {
            Centroid C = (Centroid) NetworkCenters.get(Bigram);
            C.insertObject(Obj);
            insertLabel(ObjKey, Bigram);
            NetworkCenters.put(Bigram, C);

            // Leader is told after every change, so each pair's latest center reaches it during
            // insertion rather than at the end.
            Leader.insertObject(Bigram, C.getCenter());
        } else {
            Centroid C = new Centroid();
            C.insertObject(Obj);
            insertLabel(ObjKey, Bigram);
            NetworkCenters.put(Bigram, C);

            Leader.insertObject(Bigram, C.getCenter());
        }        
    }

    private void removeCentroid(String Bigram) {
        NetworkCenters.remove(Bigram);

        //Apaga labels do Bigrama desejado
        Set<String> ObjKeySet = NetworkLabels.keySet();
        // Matching keys are collected first because removeLabel may delete entries from
        // NetworkLabels, which would break iteration over its key set.
        ArrayList ObjList = new ArrayList();

        for (String ObjKey : ObjKeySet) {
            ArrayList LabelsList = (ArrayList) NetworkLabels.get(ObjKey);

            if (LabelsList.contains(Bigram)) {
                ObjList.add(ObjKey);
            }
        }
        for(int i = 0; i < ObjList.size(); i++){
            String ObjKey = (String)ObjList.get(i);
            removeLabel(ObjKey, Bigram);
        }
    }

    private void insertLabel(String ObjKey, String Bigram) {
        if (!NetworkLabels.containsKey(ObjKey)) {
            NetworkLabels.put(ObjKey, new ArrayList());
        }

        ArrayList LabelsList = (ArrayList) NetworkLabels.get(ObjKey);

        if (!LabelsList.contains(Bigram)) {
            LabelsList.add(Bigram);
        }

        NetworkLabels.put(ObjKey, LabelsList);
    }

    private void removeLabel(String ObjKey, String Bigram){
        if (NetworkLabels.containsKey(ObjKey)) {
            ArrayList LabelsList = (ArrayList) NetworkLabels.get(ObjKey);
            LabelsList.remove(Bigram);
            // An object with no pairs left is dropped from NetworkLabels.
            if (LabelsList.isEmpty()) {
                NetworkLabels.remove(ObjKey);
            }else{
                NetworkLabels.put(ObjKey, LabelsList);
            }
        }
    }

    /**
     * A full scan of Counter that returns the first key met with the lowest count, so ties follow
     * HashMap iteration order. An empty Counter would give null, but it is called only when
     * Counter holds MaxCounters pairs.
     */
    private String findLeastFreqBigram() {
        int MinFreq = Integer.MAX_VALUE;
        String BigramSelected = null;

        Set<String> BigramSet = Counter.keySet();

        for (String Bigram : BigramSet) {
            int Freq = ((Integer) Counter.get(Bigram)).intValue();

            if (Freq < MinFreq) {
                MinFreq = Freq;

                BigramSelected = Bigram;
            }
        }
        
        return BigramSelected;
    }

    public HashMap getNetworkCenters(){
        return this.NetworkCenters;
    }

    public HashMap getNetworkLabels() {
        return NetworkLabels;
    }

    public ArrayList getCenters() {
        return Leader.getCenters();
    }

    public HashMap getLabels() {
        return Labels;
    }

    public int getNumClusters() {
        return Leader.getCenters().size();
    }

    public int getFreqMinSup() {
        return FreqMinSup;
    }

    public DefaultMutableTreeNode getTree() {
        return null;
    }
    
}
