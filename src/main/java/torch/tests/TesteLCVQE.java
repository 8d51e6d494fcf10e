/*
 * Reads documents from args[0], applies TF-IDF and normalization, and mines frequent itemsets with
 * Apriori. AL2FIC_ORIGEM then clusters these itemsets and reports the selected itemsets for each
 * cluster. computeConstraints turns those selections into ML and CL document pairs. LCVQE uses
 * these pairs with the same cluster count of 5. Its tree and labels are summarized by
 * ExternalValidationSummary and logged.
 */
package torch.tests;

import cluster.LCVQE;
import cluster.evaluation.ExternalValidationSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.al2fic.AL2FIC_ORIGEM;
import torch.al2fic.Apriori;
import torch.al2fic.Itemset;
import torch.util.TorchLogger;

public class TesteLCVQE {
    
    public static void main(String[] args) throws Exception{
    
        Monitor m = new Monitor(args[0], "English", 20, "");
        System.out.println("\n\nReading text source...");
        HashMap E_docs = m.listen();
            
        
        //pré-processamento dos dados
        TermTFIDF tfidf = new TermTFIDF(E_docs);
        E_docs = tfidf.getE();
        TermNormalize norm = new TermNormalize(E_docs);
        E_docs = norm.getNormalizedE();
               
       
        System.out.println("\n\nExtracting itemsets...");
        // The Monitor's term index goes both to Apriori and to AL2FIC_ORIGEM below.
        Apriori apriori = new Apriori(E_docs, m.getStemDoc(), 5, 2);
        HashMap frequentItemsets = apriori.getFrequentItemsets();
        
        //executa o AL2FIC
        int numClusters = 5;
        
        AL2FIC_ORIGEM al2fic = new AL2FIC_ORIGEM(numClusters, 30, 3, 50);
        al2fic.setProximityMeasure("Euclidean");
        // This must run before getSelectedItemsetsByCluster, which reads what it produced.
        al2fic.cluster(frequentItemsets, m.getStemDoc(), E_docs);
       
        HashMap selectedItemsets = al2fic.getSelectedItemsetsByCluster();
        
        
        //computa as restrições
        HashMap constraints = computeConstraints(E_docs, selectedItemsets);
        ArrayList ML = (ArrayList)constraints.get("ML");
        ArrayList CL = (ArrayList)constraints.get("CL");
        
        //executa o LCVQE com k constante
        LCVQE lcvqe = new LCVQE(E_docs, numClusters, 30, 3, "Euclidean", ML, CL);
        
        // No separate cluster call comes before these getters; the LCVQE is read straight after
        // construction.
        ExternalValidationSummary evs = new ExternalValidationSummary(lcvqe.getTree(), lcvqe.getLabels());
        TorchLogger.out(evs.getSummary());

        
    }
    
    
    
    
    
    /**
     * Merges each cluster's selected itemsets into one set of document keys. Each pair of distinct
     * documents within one set becomes ML. Pairs across two sets become CL unless already ML.
     * Pairs are keyed "a;b" with a before b in String order, and E is not read. Example: cluster 0
     * {d1,d2} and cluster 1 {d2,d3} give ML d1;d2 and d2;d3 and CL d1;d3. That holds because
     * d2;d3, if added to CL before cluster 1 was visited, is removed at the end. A cluster with an
     * empty list gets no entry in sel, so every list must be non-empty.
     */
    public static HashMap computeConstraints(HashMap E, HashMap selectedItemsets){
       
       Set<Integer> clusterSet = selectedItemsets.keySet();

       HashMap sel = new HashMap();

       for(Integer cluster : clusterSet){

           ArrayList l = (ArrayList)selectedItemsets.get(cluster);

           for(int i = 0; i < l.size(); i++){

               Itemset item = (Itemset)l.get(i);

               // The set is created on a cluster's first itemset, so a cluster has an entry only
               // if its list holds at least one itemset.
               if(!(sel.containsKey(cluster)))
                   sel.put(cluster, new HashSet());

               HashSet m = (HashSet)sel.get(cluster);
               // Because this is a set, a document shared by several itemsets of the cluster is
               // kept once.
               m.addAll(item.getDocList());

               sel.put(cluster, m);

           }
       }

       HashSet<String> ML = new HashSet();
       HashSet<String> CL = new HashSet();

       for(Integer cluster : clusterSet){

           HashSet<String> m = (HashSet)sel.get(cluster);

           // Both orders of each pair are visited and sorted to the same key, so the set keeps one
           // entry per pair.
           for(String docKey1 : m){

               for(String docKey2 : m){

                   if(!Objects.equals(docKey1, docKey2)){

                       String a;
                       String b;

                       if(docKey1.compareTo(docKey2) < 0){

                           a = docKey1;
                           b = docKey2;

                       }else{

                           a = docKey2;
                           b = docKey1;

                       }

                       ML.add(a + ";" + b);
                   }
               }
           }

           //inclui os CL
            for(Integer cluster2 : clusterSet){

                 if(cluster2 != cluster){

                     HashSet<String> m1 = (HashSet)sel.get(cluster);
                     HashSet<String> m2 = (HashSet)sel.get(cluster2);

                     // Every ordered pair of distinct clusters is visited by the outer loops, so
                     // each cross pair is tried from both sides.
                     for(String docKey1 : m1){

                       for(String docKey2 : m2){

                           if(!Objects.equals(docKey1, docKey2)){

                               String a;
                               String b;

                               if(docKey1.compareTo(docKey2) < 0){

                                   a = docKey1;
                                   b = docKey2;

                               }else{

                                   a = docKey2;
                                   b = docKey1;

                               }

                               // ML wins over CL for the same pair.
                               if(!ML.contains(a + ";" + b))
                                    CL.add(a + ";" + b);
                           }
                       }
                   }
               }
           }

       }

       // A pair made must-link by a cluster visited after it became cannot-link stays must-link.
       CL.removeAll(ML);

       // The lists take the sets' iteration order, which HashSet does not fix.
       ArrayList ML2 = new ArrayList();
       ArrayList CL2 = new ArrayList();

       ML2.addAll(ML);
       CL2.addAll(CL);

       HashMap constraints = new HashMap();
       constraints.put("ML", ML2);
       constraints.put("CL", CL2);

       return constraints;


    }
    
    
}//end class TesteLCVQE
