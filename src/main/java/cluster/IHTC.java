/*
 * Groups objects (maps from attribute key to value) by the attribute pairs that occur most often,
 * one object at a time. Each object is buffered, and every unordered pair of its keys is counted
 * in Counter. Counter is capped at MaxCounters; when it is full, the least frequent pair is
 * evicted and replaced. From a pair's second counted sighting on, the object is added to that
 * pair's Centroid in NetworkCenters, and the pair is recorded for the object in NetworkLabels.
 * When more objects have arrived since the last refresh than there are centroids, all centers go
 * to Leader and each buffered object is labelled with its nearest Leader center; cluster repeats
 * this once at the end.
 */
package cluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;

public class IHTC extends Cluster {

    /**
     * Upper bound on the number of pairs kept in Counter; once it is reached, each new pair evicts
     * one.
     */
    private int MaxCounters = 10000;
    /**
     * Count of the most recently evicted pair; it stays 0 until the first eviction, and
     * printFrequentBigrams prints only pairs counted above it.
     */
    private int FreqMinSup = 0;
    private int MaxClusters = 1000;

    /**
     * Pair key "a;b" to its Integer count; a pair that enters by eviction starts at the evicted
     * count plus one, so its count may exceed the number of times it was actually seen.
     */
    private HashMap Counter = new HashMap();

    /**
     * Pair key to the Centroid of objects that contained the pair while it was already counted, so
     * a pair gets an entry only on its second counted sighting.
     */
    private HashMap NetworkCenters = new HashMap();
    /**
     * Object key to the list, without duplicates, of pair keys whose centroids received that
     * object; a list that becomes empty is removed.
     */
    private HashMap NetworkLabels = new HashMap();

    /**
     * Objects inserted since the last labelling pass; updateObjBuffer clears it once they have
     * labels.
     */
    private HashMap ObjBuffer = new HashMap();

    ArrayList FrequentBigrams = new ArrayList();

    /**
     * Object key to the index, within Leader.getCenters(), of the center nearest to the object
     * when it was labelled.
     */
    private HashMap Labels = new HashMap();
    private Leader Leader;

    /**
     * Pairs believed to hold the next-lowest count, filled by findLeastFreqBigram; a pair is
     * removed from it when its count rises or it is evicted, so a popped entry still in Counter
     * can be evicted without a scan.
     */
    private Stack CacheFreqBigram = new Stack();

    /**
     * Count of the pair chosen by the last full scan; it starts at 0, below any stored count.
     */
    private int LastFreqBigram = 0;

    /**
     * numInsercao counts increments and new pairs stored without eviction, numRemocao counts
     * evictions, and numCache and missCache count popped cache entries that were reused or already
     * gone.
     */
    private int numInsercao = 0;
    private int numRemocao = 0;
    private int numCache = 0;
    private int missCache = 0;

    /**
     * Objects inserted since checkUpdateFactor last refreshed; compared with the number of
     * centroids.
     */
    private int CounterInsertions = 0;

    private boolean ShowStatistics = false;

    /** Creates a new instance of IHTC */
    public IHTC(int MaxCounters, int MaxClusters) {
        this.MaxCounters = MaxCounters;
        this.MaxClusters = MaxClusters;

        Leader = new Leader(0.10, this.MaxClusters);
    }

    /**
     * E maps object key to attribute map; labels are refreshed inside the loop whenever
     * checkUpdateFactor's condition holds, and finalizeCluster labels whatever is still buffered
     * at the end.
     */
    public void cluster(HashMap E){
        Set<String> ObjKeySet = E.keySet();
        for(String ObjKey : ObjKeySet){
            insertObject(ObjKey, (HashMap)E.get(ObjKey));
            ShowStatistics();
            
            // Without this guard the check would pass at 1 > 0 before any centroid exists.
            if (NetworkCenters.size() > 0){
                checkUpdateFactor();
            }
        }
        finalizeCluster();
    }

    private void finalizeCluster() {
        updateLeader();
        updateObjBuffer();
    }

    private void insertObject(String ObjKey, HashMap Obj) {
        CounterInsertions++;
        ObjBuffer.put(ObjKey, Obj);
        
        Set<String> AttributeSet = Obj.keySet();
        // An array copy of the keys lets the nested loops visit each unordered pair once: keys x,
        // y, z give (x,y), (x,z), (y,z).
        String[] BigramSet = AttributeSet.toArray(new String[AttributeSet.size()]);

        for (int i = 0; i < BigramSet.length; i++){
            String Term1 = BigramSet[i];
            for (int j = i + 1; j < BigramSet.length; j++) {
                String Term2 = BigramSet[j];

                String Bigram = null;
                // Ordering the two terms makes the key independent of map iteration order, so "b"
                // with "a" and "a" with "b" both give "a;b".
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

            // Centroids change only on this branch, so the sighting that first puts a pair into
            // Counter does not add the object to its centroid.
            updateCentroid(Bigram, ObjKey, Obj);
            
            numInsercao++;

        }else{
            if (Counter.size() < this.MaxCounters) {                
                Counter.put(Bigram, new Integer(1));
                numInsercao++;
            } else {
                // Counter is full here: the evicted pair loses its centroid and labels, and the
                // new pair inherits its count plus one, e.g. a minimum of 3 gives the newcomer 4.
                String BigramMin = findLeastFreqBigram();
                int FreqMin = ((Integer) Counter.get(BigramMin)).intValue();

                FreqMinSup = FreqMin;

                Counter.remove(BigramMin);
                removeCentroid(BigramMin);                
                
                Counter.put(Bigram, new Integer(FreqMin + 1));
                numRemocao++;
            }
        }
    }

    private void updateCentroid(String Bigram, String ObjKey, HashMap Obj) {
        // The count has just risen, so this pair can no longer be a cached minimum.
        CacheFreqBigram.remove(Bigram);
        //Verifica se o bigrama existe
        if (NetworkCenters.containsKey(Bigram)) {
            Centroid C = (Centroid) NetworkCenters.get(Bigram);
            C.insertObject(Obj);            
            insertLabel(ObjKey, Bigram);
            NetworkCenters.put(Bigram, C);
        } else {
            Centroid C = new Centroid();
            C.insertObject(Obj);
            insertLabel(ObjKey, Bigram);
            NetworkCenters.put(Bigram, C);
        }        
    }

    private void removeCentroid(String Bigram) {
        CacheFreqBigram.remove(Bigram);
        
        NetworkCenters.remove(Bigram);

        //Apaga labels do Bigrama desejado
        Set<String> ObjKeySet = NetworkLabels.keySet();
        // Matching keys are collected first and removed afterwards because removeLabel can delete
        // entries from NetworkLabels, which would break iteration over its key set.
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
            // Dropping empty lists keeps NetworkLabels limited to objects with at least one pair.
            if (LabelsList.isEmpty()) {
                NetworkLabels.remove(ObjKey);
            }else{
                NetworkLabels.put(ObjKey, LabelsList);
            }
        }
    }

    /**
     * Returns a lowest-count pair by trying the cache first, then scanning Counter; the scan also
     * caches each pair counted LastFreqBigram + 1. Example: with LastFreqBigram 1 and no pair at
     * 1, the pairs at 2 are cached; if the minimum turns out to be 2, the cache is kept and
     * LastFreqBigram becomes 2, otherwise the cache is cleared. It is called only when Counter is
     * full, so the scan is never over an empty map.
     */
    private String findLeastFreqBigram() {
        String BigramSelected = null;

        while(!CacheFreqBigram.isEmpty()){
            // A popped pair still in Counter is taken as a minimum without rescanning; popped
            // pairs already gone are discarded.
            BigramSelected = (String)CacheFreqBigram.pop();
            if (Counter.containsKey(BigramSelected)){
                numCache++;
                return BigramSelected;
            }else{
                missCache++;
            }
        }
        

        int MinFreq = Integer.MAX_VALUE;

        Set<String> BigramSet = Counter.keySet();

        for (String Bigram : BigramSet) {
            int Freq = ((Integer) Counter.get(Bigram)).intValue();

            // A bigram at the last evicted frequency is already a minimum, since counts are taken
            // to never drop below it, so the scan ends early. The minimum has not risen, so the
            // bigrams cached so far are not minima and the cache is emptied.
            if (Freq == LastFreqBigram){
                CacheFreqBigram.clear();
                return Bigram;
            }

            if (Freq == (LastFreqBigram + 1)){
                CacheFreqBigram.add(Bigram);
            }

            if (Freq < MinFreq) {
                MinFreq = Freq;

                BigramSelected = Bigram;
            }
        }

        if (MinFreq != (LastFreqBigram + 1)){
            CacheFreqBigram.clear();
        }

        LastFreqBigram = MinFreq;
        
        return BigramSelected;
    }


    private void updateLeader() {
        Set<String> BigramSet = NetworkCenters.keySet();

        for (String Bigram : BigramSet) {
            Centroid C = (Centroid) NetworkCenters.get(Bigram);

            Leader.insertObject(Bigram, C.getCenter());
        }
    }

    private void updateObjBuffer() {
        // With no Leader centers the buffer is kept, so its objects get labels on a later pass.
        if (Leader.getCenters().isEmpty()){
            return;
        }
        
        ProximityMeasure Cos = new ProximityMeasure();

        Set<String> ObjKeySet = ObjBuffer.keySet();
        for (String ObjKey : ObjKeySet) {
            HashMap Obj = (HashMap) ObjBuffer.get(ObjKey);

            // Strict < keeps the lowest index among equally near centers.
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

        // Clearing here means each buffered object is labelled in one pass; labels from earlier
        // passes stay in Labels.
        ObjBuffer.clear();
    }

    /**
     * Refreshes once more objects have been inserted than there are centroids: with 40 centroids,
     * the 41st insertion since the last refresh runs updateLeader and labels the buffer.
     */
    public void checkUpdateFactor(){
        if (CounterInsertions > NetworkCenters.size()){
            updateLeader();
            updateObjBuffer();

            CounterInsertions = 0;
        }
    }

    /**
     * Finds the true lowest count by a full scan and prints whether some pair is counted below F.
     */
    private void testeFREQ(String B, int F) {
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

        if (MinFreq < F){
            System.out.println("Problemas: " + B + " ["+F+"] " + "no lugar de " + BigramSelected + " ["+MinFreq+"]");
        }
        else{
            System.out.println("OK: " + B + " ["+F+"] " + "~ " + BigramSelected + " ["+MinFreq+"]");
        }
        
    }

    public HashMap getNetworkCenters(){
        return this.NetworkCenters;
    }

    public HashMap getNetworkLabels() {
        return NetworkLabels;
    }

    public HashMap getBigramLabels(){
        return Leader.getLabels();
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

    /**
     * Prints the keys of pairs counted strictly above the count of the last evicted pair.
     */
    public void printFrequentBigrams(){
        Set<String> BigramSet = Counter.keySet();

        for (String Bigram : BigramSet) {
            int Freq = ((Integer) Counter.get(Bigram)).intValue();

            if (Freq > FreqMinSup){
                System.out.println(Bigram);
            }
        }
    }

    /**
     * Builds one child of "Root" per Leader center, holding a TreeNode with the keys of objects
     * labelled with that index and the center's terms as Descriptors sorted by Descriptor.Sort.
     * All labels are rescanned for every center, so the cost grows with centers times objects;
     * objects labelled -1 appear under no child.
     */
    public DefaultMutableTreeNode getTree() {        
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");

        for (int i = 0; i < getCenters().size(); i++) {
            DefaultMutableTreeNode Node  = new DefaultMutableTreeNode();

            Set<String> DocKeySet = getLabels().keySet();

            ArrayList ObjList = new ArrayList();
            for(String Doc: DocKeySet){
                int L = ((Integer) getLabels().get(Doc)).intValue();

                if (L == i){
                    ObjList.add(Doc);
                }
            }
            
            Centroid C = (Centroid) getCenters().get(i);            
            
            TreeNode TN = new  TreeNode(C, ObjList);
            
            TN.setUserObject("Documents", ObjList);
            
            ArrayList Descriptors = new ArrayList();
            Set<String> StemSet = C.getCenter().keySet();            
            for (String Stem: StemSet){
                Descriptor D = new Descriptor(Stem, (Double)C.getCenter().get(Stem));
                Descriptors.add(D);
            }
            
            Descriptor.Sort(Descriptors);
            TN.setUserObject("Descriptors", Descriptors);
            
            Node.setUserObject(TN);
            root.add(Node);
            
        }
        
        

        return root;
    }
    
    public void setShowStatistics(boolean b){
        this.ShowStatistics = b;
    }
    
    public boolean getShowStatistics(){
        return this.ShowStatistics;
    }
    
    public void ShowStatistics(){
        if (getShowStatistics()){
            System.out.println("NetworkSize=" + NetworkCenters.size() + ";BufferSize=" + ObjBuffer.size() + ";NumBigrams=" + getBigramLabels().size());
        }
    }
    
}
