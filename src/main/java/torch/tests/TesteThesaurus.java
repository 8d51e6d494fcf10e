/*
 * Maps each frequent itemset to its closest thesaurus entry. main reads documents, passes them
 * through TermTFIDF and TermNormalize, mines itemsets with Apriori and loads a map of entry
 * vectors from "thesaurus.obj" with HashWrite. For each itemset it logs the entry at the lowest
 * cosine distance from the itemset's centroid center. testCorrelation separately checks whether an
 * itemset map and a thesaurus map are correlated over a chosen attribute set.
 */
package torch.tests;

import cluster.ProximityMeasure;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.al2fic.Apriori;
import torch.al2fic.Itemset;
import torch.util.HashWrite;
import torch.util.TorchLogger;

public class TesteThesaurus {
     public static void main(String args[]){
         try{
         Monitor m           = new Monitor(args[0],"English",20,"");
         System.out.println("\n\nReading text source...");
         HashMap E           = m.listen();
         TermTFIDF tfidf     = new TermTFIDF(E);
         E                   = tfidf.getE();
         TermNormalize norm  = new TermNormalize(E);
         E                   = norm.getNormalizedE();
         Apriori apriori     = new Apriori(E,m.getStemDoc(),5,5);
         HashMap frequentItemsets = apriori.getFrequentItemsets();

         HashWrite hw       = new HashWrite();
         HashMap T=hw.readObj("thesaurus.obj");
         ProximityMeasure prox=new ProximityMeasure("Cosine");

         Set<String> FISet  = frequentItemsets.keySet();
         Set<String> TSet   = T.keySet();
         for (String f: FISet){
             Itemset i=(Itemset)frequentItemsets.get(f);
             // Starting at Double.MAX_VALUE lets the first finite distance win; later entries
             // replace it only when strictly closer, so ties keep the earlier entry in the key
             // set's iteration order.
             Double minDist=Double.MAX_VALUE;
             String sel="";
             for (String item: TSet){
                 HashMap objItem=(HashMap) T.get(item);
                 Double d=prox.getDist(i.getCentroid().getCenter(),objItem);
                 if (d<minDist){
                     minDist=d;
                     sel=item;
                 }
             }
             TorchLogger.out("##Selected concept: "+sel);
         }

         }catch (Exception e) {e.printStackTrace();}
     }

     /**
      * Builds two maps over the attributes of attrSet present in both itemset and thesaurus,
      * computes their Pearson correlation, and returns true only when it exceeds the critical
      * value for that number of shared attributes.
      */
     public static boolean testCorrelation(HashSet attrSet, HashMap itemset, HashMap thesaurus){
         //critical values for the Pearson correlation test
         double criticalValues[]={0.9969, 0.95, 0.8783, 0.8114, 0.7545, 0.7067, 0.6664, 0.6319,
                                  0.6021, 0.576, 0.5529, 0.5324, 0.514, 0.4973, 0.4821, 0.4683,
                                  0.4555, 0.4438, 0.4329, 0.4227, 0.4132, 0.4044, 0.3961, 0.3882, 
                                  0.3809, 0.3739, 0.3673, 0.361, 0.355, 0.3494, 0.344, 0.3388, 0.3338,
                                  0.3291, 0.3246, 0.3202, 0.316, 0.312, 0.3081, 0.3044, 0.3008,
                                  0.2973, 0.294, 0.2907, 0.2876, 0.2845, 0.2816, 0.2787, 0.2759, 0.2732,
                                  0.2706, 0.2681, 0.2656, 0.2632, 0.2609, 0.2586, 0.2564, 0.2542, 0.2521,
                                  0.25, 0.248, 0.2461, 0.2441, 0.2423, 0.2404, 0.2387, 0.2369, 0.2352,
                                  0.2335, 0.2319, 0.2303, 0.2287, 0.2272, 0.2257, 0.2242, 0.2227, 0.2213,
                                  0.2199, 0.2185, 0.2172, 0.2159, 0.2146, 0.2133, 0.212, 0.2108, 0.2096,
                                  0.2084, 0.2072, 0.2061, 0.205, 0.2039, 0.2028, 0.2017, 0.2006, 0.1996,
                                  0.1986, 0.1975, 0.1966, 0.1956, 0.1946};


         HashMap o1         = new HashMap();
         HashMap o2         = new HashMap();

         // Keys are matched as strings, so attrSet may hold any objects whose toString equals the
         // map keys.
         for (Object attr: attrSet){
             String attrKey=attr.toString();
             // Each kept attribute is put into both maps together, so o1 and o2 hold the same
             // keys.
             if (itemset.containsKey(attrKey)&thesaurus.containsKey(attrKey)){
                 o1.put(attrKey,itemset.get(attrKey));
                 o2.put(attrKey,thesaurus.get(attrKey));
             }
         }

         TorchLogger.out("o1: "+o1);
         TorchLogger.out("o2: "+o2);

         if (o1.size()!=o2.size()){
             TorchLogger.out("o1.size()!=o2.size() ?? bug!");
             return false;
         }

         // At least three shared attributes are needed for a correlation with one degree of
         // freedom, the table's first entry.
         if (o1.size()<3){
             //centroid and thesaurus cluster have fewer than three common words
             return false;
         }


         ProximityMeasure pearson   = new ProximityMeasure("Correlation");
         // The "Correlation" measure is read as a distance, so one minus it gives the correlation
         // itself.
         Double cor                 = 1-pearson.getDist(o1,o2);
         // The table is indexed by the degrees of freedom (size minus 2) less one, so 3 shared
         // attributes read the first entry; past 100 degrees of freedom the last entry is used.
         Double criticalValue       = criticalValues[Math.min(o1.size()-3, criticalValues.length-1)];
         TorchLogger.out("pearson="+cor+" criticalValue="+criticalValue);
         // The test is strict: with 5 shared attributes the threshold is 0.8783, so 0.9 passes
         // while exactly 0.8783 fails.
         if (cor>criticalValue)
            return true;
         
         return false;
     }
}
