/*
 * Reads documents from args[0], applies TF-IDF and normalization, and mines frequent itemsets with
 * Apriori. AL2FIC_ORIGEM then clusters these itemsets and reports the selected itemsets for each
 * of its 5 clusters. computeConstraints turns those selections into ML and CL document pairs.
 * MPCKMeans uses these pairs with the same cluster count. Its tree and labels are summarized by
 * ExternalValidationSummary and logged.
 */
package torch.tests;

import cluster.MPCKMeans;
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

public class TesteMPCKMeans {
    
    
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
        // The same Monitor term index is given to Apriori and to AL2FIC_ORIGEM.
        Apriori apriori = new Apriori(E_docs, m.getStemDoc(), 5, 2);
        HashMap frequentItemsets = apriori.getFrequentItemsets();
        
        //executa o AL2FIC
        int numClusters = 5;
        
        AL2FIC_ORIGEM al2fic = new AL2FIC_ORIGEM(numClusters, 30, 3, 50);
        al2fic.setProximityMeasure("Euclidean");
        // getSelectedItemsetsByCluster reads what this call produced, so it must come after it.
        al2fic.cluster(frequentItemsets, m.getStemDoc(), E_docs);
       
        HashMap selectedItemsets = al2fic.getSelectedItemsetsByCluster();
        
        
        //computa as restrições
        HashMap constraints = computeConstraints(E_docs, selectedItemsets);
        ArrayList ML = (ArrayList)constraints.get("ML");
        ArrayList CL = (ArrayList)constraints.get("CL");
        
        //executa o MPCKMeans com k constante
        MPCKMeans mpckm = new MPCKMeans(E_docs, numClusters, 30, 3, "Euclidean", ML, CL);
        
        // MPCKMeans gets no separate cluster call; its tree and labels are read straight after
        // construction.
        ExternalValidationSummary evs = new ExternalValidationSummary(mpckm.getTree(), mpckm.getLabels());
        TorchLogger.out(evs.getSummary());

        
        
        
        
    }
    

    /**
     * Pools the document keys of each cluster's selected itemsets into one set. Each pair of
     * distinct documents in the same pool becomes ML. Pairs drawn from two different pools become
     * CL unless already ML. Each pair is stored once as "a;b" with a before b in String order, and
     * E is not read. Example: pools {d1,d2} and {d2,d3} give ML d1;d2 and d2;d3 and CL d1;d3,
     * since d2 sits in both pools. Every cluster's list must hold at least one itemset, because an
     * empty one leaves no pool in sel.
     */
    public static HashMap computeConstraints(HashMap E, HashMap selectedItemsets){
       
       Set<Integer> clusterSet = selectedItemsets.keySet();

       HashMap sel = new HashMap();

       for(Integer cluster : clusterSet){

           ArrayList l = (ArrayList)selectedItemsets.get(cluster);

           for(int i = 0; i < l.size(); i++){

               Itemset item = (Itemset)l.get(i);

               // The pool is created on the first itemset of a cluster.
               if(!(sel.containsKey(cluster)))
                   sel.put(cluster, new HashSet());

               HashSet m = (HashSet)sel.get(cluster);
               // Because the pool is a set, a document found in several itemsets of one cluster
               // appears once.
               m.addAll(item.getDocList());

               sel.put(cluster, m);

           }
       }

       HashSet<String> ML = new HashSet();
       HashSet<String> CL = new HashSet();

       for(Integer cluster : clusterSet){

           HashSet<String> m = (HashSet)sel.get(cluster);

           for(String docKey1 : m){

               for(String docKey2 : m){

                   if(!Objects.equals(docKey1, docKey2)){

                       String a;
                       String b;

                       // Sorting the two keys makes (x,y) and (y,x) produce the same string, so
                       // the set holds one entry per pair.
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

                     // The outer loops visit every ordered pair of distinct clusters, so each
                     // cross pair is tried from both sides.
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

                               // A pair already in ML is never added to CL here.
                               if(!ML.contains(a + ";" + b))
                                    CL.add(a + ";" + b);
                           }
                       }
                   }
               }
           }

       }

       // A pair made must-link by a pool visited after it became cannot-link stays must-link.
       CL.removeAll(ML);

       // The lists follow the sets' iteration order, which HashSet does not fix.
       ArrayList ML2 = new ArrayList();
       ArrayList CL2 = new ArrayList();

       ML2.addAll(ML);
       CL2.addAll(CL);

       HashMap constraints = new HashMap();
       constraints.put("ML", ML2);
       constraints.put("CL", CL2);

       return constraints;


    }
    
    
    
}
