/*
 * Finds frequent stem itemsets over a document collection in Apriori style. The constructor seeds
 * single stems whose document list reaches supMin, then repeatedly extends itemsets by one
 * frequent single stem, keeping candidates whose shared documents still reach supMin. Each
 * candidate stem set is examined once through a cache of sorted keys, and the search stops when a
 * pass adds nothing or the size limit is reached. The accessors expose the collected itemsets
 * keyed by the string form of their stem list, optionally filtered by relative support.
 */
package torch.al2fic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * This class provides the implemented Apriori algorithm for selecting frequent
 * itemsets.
 */
public class Apriori {

    private HashMap E_docs;
    private HashSet<Itemset> frequentItemsets = new HashSet<Itemset>();
    private HashSet cache = new HashSet();

    /**
     * stemDoc maps each stem to the keys of documents containing it, and every listed key is
     * looked up in E_docs; support is a document count.
     */
    public Apriori(HashMap E_docs,
                    HashMap stemDoc,
                    int supMin,
                    int maxItemsetSize) {

        this.E_docs = E_docs;

        // Computing L1 (frequent 1-itemsets)

        Set<String> stemList = stemDoc.keySet();
       
        for (String stem: stemList) {
            
            ArrayList L = (ArrayList) stemDoc.get(stem);
            
            if (L.size() >= supMin) {
                
                Itemset itemset = new Itemset();
                itemset.addStem(stem);

                for (int i = 0; i < L.size(); i++) {
                    String docKey = (String) L.get(i);
                    HashMap obj = (HashMap) E_docs.get(docKey);
                    
                    itemset.addDoc(docKey, obj);

                }
             
                frequentItemsets.add(itemset);
                
                System.out.println(itemset);
            }
        }

        boolean run = true;
        int numItems = 1;

        // Pass n joins single-stem itemsets with itemsets of size n to build size n+1. The array
        // snapshot means itemsets added during a pass are only extended in the next one.
        while (run) {
            
            run = false;
            
            Object[] objFrequentItemsets = frequentItemsets.toArray();

            for (int i = 0; i < objFrequentItemsets.length; i++) {

                Itemset itemset1 = (Itemset) objFrequentItemsets[i];
                
                if (itemset1.getNumStems() == 1) {                    

                    for (int j = 0; j < objFrequentItemsets.length; j++) {

                        Itemset itemset2 = (Itemset) objFrequentItemsets[j];
                        
                        if ((itemset2.getNumStems() == numItems) &&  (!itemset1.equals(itemset2 ))) {

                            // join step
                            HashSet newStemList = new HashSet();
                            newStemList.addAll( itemset1.getStemList() );
                            newStemList.addAll( itemset2.getStemList() );                          

                            // The union must grow by exactly one stem, which rejects an itemset2
                            // that already contains itemset1's stem. A candidate is cached before
                            // its support is tested, so an unsupported stem set is never tried
                            // again.
                            if ( ( newStemList.size() == ( numItems + 1 ) ) &&
                                ( !this.cached( newStemList ) ) ) {

                                // documents shared by both itemsets (support of the candidate)
                                HashSet docList = this.getIntersection(itemset1.getDocList(), itemset2.getDocList());

                                if (docList.size() >= supMin) {
                                    
                                    Itemset newItemset = new Itemset();
                                                                        
                                    Object[] objStemList = newStemList.toArray();

                                    for (int k = 0;k < objStemList.length;k++) {
                                        
                                        newItemset.addStem(objStemList[k].toString().trim());

                                    }


                                    Object[] objDocList = docList.toArray();

                                    for (int k = 0;k < objDocList.length;k++) {

                                        String objKey = objDocList[k].toString().trim();
                                        HashMap obj = (HashMap) E_docs.get(objKey);
                                        newItemset.addDoc(objKey, obj);
                                    }

                                    this.frequentItemsets.add(newItemset);

                                    // A new itemset was found, run again
                                    run = true;

                                    System.out.println("Adding itemset: " + newItemset);
                                }
                            }
                        }
                    }
                }
            }

            // E.g. with maxItemsetSize 3, the pass building 3-itemsets ends with numItems 3 and
            // stops. The first pass always runs, so 2-itemsets can appear even when the limit is
            // below 3.
            numItems++;

            if (numItems >= maxItemsetSize) {
                run = false;
            }
        }

    }

    /**
     * Keeps the trimmed keys of the first list that the second list contains; the result's size is
     * the candidate's support.
     */
    private HashSet getIntersection(HashSet docList1, HashSet docList2) {
        
        HashSet inter = new HashSet();
        Object[] objList = docList1.toArray();

        for (int i = 0;i < objList.length;i++) {

            String docKey = objList[i].toString().trim();
            if (docList2.contains(docKey)) {
                inter.add(docKey);
            }
        }
        return inter;
    }

    /**
     * Builds an order-independent key by sorting the stems and joining them with ';' (stems a and
     * b in either order give 'a;b;'). The key is recorded on first sight, so a later call with the
     * same set returns true.
     */
    private boolean cached( HashSet stemList ) {

        ArrayList temp = new ArrayList();
        temp.addAll( stemList );
        Collections.sort(temp);

        String s = "";

        for (int i=0;i<temp.size();i++) {
            
            s = s + temp.get(i).toString() + ";";
        }

        if (cache.contains(s)) {
            return true;
        }
        
        cache.add( s );
        return false;
    }

    /**
     * Keys are the stem list's toString, the same form getItemset matches; itemsets with equal
     * strings overwrite one another.
     */
    public HashMap getFrequentItemsets() {

        HashMap h = new HashMap();
        
        for (Itemset i : frequentItemsets) {

            h.put(i.getStemList().toString(), i);

        }


        return h;
    }

    public HashSet getItems() {

        HashSet h = new HashSet();

        for (Itemset i : frequentItemsets) {

            h.add( i.getStemList() );
        }

        return h;
    }

    /**
     * Keeps itemsets whose document count divided by the collection size reaches psuport; e.g. 5
     * of 20 documents gives 0.25, which is kept at a threshold of 0.2.
     */
    public HashMap getFrequentItemsetsPSuport(double psuport) {

        HashMap h = new HashMap();
        double N = E_docs.size();
        
        for (Itemset i : frequentItemsets) {
        
            double S = i.getDocList().size();
            double P = S/N;

            if ( P >= psuport ) {
            
                h.put(i.getStemList().toString(), i);
            }

        }

        return h;
    }

    /**
     * Linear search by the same string key as getFrequentItemsets; returns null when nothing
     * matches.
     */
    public Itemset getItemset(String itemset) {

        Object[] objList = frequentItemsets.toArray();

        for (int i=0;i < objList.length;i++) {

            Itemset is = (Itemset)  objList[i];
            if ( is.getStemList().toString().equals(itemset) ) {
            
                return is;
            }
                  
        }

        return null;
    }

}
