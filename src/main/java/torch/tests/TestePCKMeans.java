/*
 * Builds pairwise constraints from an itemset-based clustering and hands them to PCKMeans. main
 * reads documents with Monitor, passes the document map through TermTFIDF and TermNormalize, mines
 * itemsets with Apriori and clusters them with AL2FIC_ORIGEM. computeConstraints turns the
 * documents covered by each cluster's selected itemsets into must-link and cannot-link pairs.
 * PCKMeans then clusters the same documents under those pairs, and ExternalValidationSummary
 * scores its tree and labels.
 */
package torch.tests;

import cluster.PCKMeans;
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

public class TestePCKMeans {
     public static void main (String args[]) throws Exception {
         Monitor m           = new Monitor(args[0],"English",20,"");
         System.out.println("\n\nReading text source...");
         HashMap E_docs      = m.listen();
         TermTFIDF tfidf     = new TermTFIDF(E_docs);
         E_docs              = tfidf.getE();
         TermNormalize norm  = new TermNormalize(E_docs);
         E_docs              = norm.getNormalizedE();

         System.out.println("\n\nExtracting itemsets...");
         Apriori apriori     = new Apriori(E_docs, m.getStemDoc(), 5, 2);
         HashMap frequentItemsets     = apriori.getFrequentItemsets();

         // numClusters is shared by AL2FIC_ORIGEM and PCKMeans, so the groups that produce the
         // constraints and the final partition have the same count.
         int numClusters=5;

         AL2FIC_ORIGEM al2fic = new AL2FIC_ORIGEM(numClusters,30,3,50);
         al2fic.setProximityMeasure("Euclidean");
         al2fic.cluster(frequentItemsets,m.getStemDoc(),E_docs);

         HashMap selectedItemsets = al2fic.getSelectedItemsetsByCluster();

         
         // Constraints come only from the doc lists of selected itemsets, so a document covered by
         // no selected itemset appears in no pair.
         HashMap constraints  = computeConstraints(E_docs,selectedItemsets);
         ArrayList ML         = (ArrayList)constraints.get("ML");
         ArrayList CL         = (ArrayList)constraints.get("CL");


         PCKMeans pckm  = new PCKMeans(E_docs,numClusters,30,3,"Euclidean",ML,CL);


         ExternalValidationSummary evs  = new ExternalValidationSummary(pckm.getTree(),pckm.getLabels());
         TorchLogger.out(evs.getSummary());


      

     }      

     /**
      * Expects selectedItemsets to map each cluster number to a list of Itemset objects; E is not
      * read. Returns a map whose "ML" and "CL" entries are lists of "a;b" strings, one per
      * unordered document pair, in the sets' iteration order.
      */
     public static HashMap computeConstraints(HashMap E, HashMap selectedItemsets){
         Set<Integer> clusterSet=selectedItemsets.keySet();
         // sel gathers, per cluster, the union of the doc lists of all its itemsets, so a document
         // shared by two itemsets of one cluster is kept once.
         HashMap sel             = new HashMap();
         for (Integer cluster: clusterSet){
             ArrayList l = (ArrayList) selectedItemsets.get(cluster);
             for (int i=0; i<l.size(); i++){
                 Itemset item         = (Itemset) l.get(i);
                 if (!sel.containsKey(cluster))
                     sel.put(cluster, new HashSet());
                 HashSet m=(HashSet) sel.get(cluster);
                 m.addAll(item.getDocList());
                 sel.put(cluster,m);
             }
         }

         HashSet<String> ML  = new HashSet();
         HashSet<String> CL  = new HashSet();
         for (Integer cluster: clusterSet){
             //must-links
             HashSet<String> m = (HashSet<String>) sel.get(cluster);
             for (String docKey1: m){
                 for (String docKey2: m){
                     if (!Objects.equals(docKey1, docKey2)){
                         String a, b;
                         // The smaller key goes first, so both visiting orders give one string:
                         // keys "d2" and "d1" give "d1;d2" either way.
                         if (docKey1.compareTo(docKey2)<0){
                            a=docKey1; b=docKey2;
                         } else {
                            a=docKey2; b=docKey1;
                         }
                         ML.add(a+";"+b);
                     }
                 }
             }
             //cannot-links
             for (Integer cluster2: clusterSet){
                 if (cluster2==cluster) continue;
                 HashSet<String> m1 = (HashSet<String>) sel.get(cluster);
                 HashSet<String> m2 = (HashSet<String>) sel.get(cluster2);
                 for (String docKey1: m1){
                     for (String docKey2: m2){
                         // A document lying in both clusters would pair with itself here; that
                         // pair is skipped.
                         if (!Objects.equals(docKey1, docKey2)){
                             String a, b;
                             if (docKey1.compareTo(docKey2)<0){
                                a=docKey1; b=docKey2;
                             } else {
                                a=docKey2; b=docKey1;
                             }
                             // Only guards against must-links already recorded by clusters visited
                             // earlier; a pair first made a cannot-link and later a must-link is
                             // taken out of CL below.
                             if (!ML.contains(a+";"+b))
                                CL.add(a+";"+b);
                         }
                     }
                 }
             }

         }
         
         // After this no pair is in both lists: two documents that share some cluster stay a
         // must-link even if they also fall in different clusters.
         CL.removeAll(ML);

         ArrayList ML2 = new ArrayList();
         ArrayList CL2 = new ArrayList();

         ML2.addAll(ML);
         CL2.addAll(CL);
         
         HashMap constraints=new HashMap();
         constraints.put("ML", ML2);
         constraints.put("CL", CL2);

         return constraints;
     }
}
