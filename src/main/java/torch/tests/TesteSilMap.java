/*
 * Compares SilMap over three distance maps for the same documents: cosine distances, distances
 * from a consensus of Kmeans runs, and values from the "Random" proximity measure. main reads a
 * fixed corpus path, passes it through TermTFIDF and TermNormalize, and builds each SilMap from
 * the key set and one map; the SilMap objects are not read afterwards. Every map keys an unordered
 * pair once as "doc1;doc2" with the smaller key first.
 */
package torch.tests;

import cluster.Consensus;
import cluster.Kmeans;
import cluster.ProximityMeasure;
import cluster.evaluation.SilMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.util.TorchLogger;

public class TesteSilMap {
     public static void main(String args[]) throws Exception{
          Monitor m           = new Monitor("/home/researcher/bases/acm_small","English",20,"");
          System.out.println("\n\nReading text source...");
          HashMap E_docs      = m.listen();
          TermTFIDF tfidf     = new TermTFIDF(E_docs);
          E_docs              = tfidf.getE();
          TermNormalize norm  = new TermNormalize(E_docs);
          E_docs              = norm.getNormalizedE();

          TorchLogger.out("cosine matrix");
          SilMap cmap = new SilMap(E_docs.keySet(),computeDistanceMatrix(E_docs));
          TorchLogger.out("consensus matrix");
          SilMap cmap2 = new SilMap(E_docs.keySet(),computeConsensusDistanceMatrix(E_docs));
          TorchLogger.out("random matrix");
          SilMap cmap3 = new SilMap(E_docs.keySet(),computeRandomDistanceMatrix(E_docs));

     }      

     /**
      * For n documents this stores n(n-1)/2 distances; 4 documents give 6 entries.
      */
     public static HashMap computeDistanceMatrix(HashMap E){
            ProximityMeasure prox=new ProximityMeasure("Cosine");
            HashMap distanceMatrix=new HashMap();
            Set<String> docSet=E.keySet();

            for (String doc1: docSet){
                for (String doc2: docSet){
                    //O importante eh o par ser unico!

                    if ((doc1.compareTo(doc2)<0)&!(doc1.equals(doc2))){
                        HashMap obj1=(HashMap) E.get(doc1);
                        HashMap obj2=(HashMap) E.get(doc2);
                        Double dist=prox.getDist(obj1,obj2);
                        distanceMatrix.put(doc1+";"+doc2,dist);
                    }
                }
            }

            return distanceMatrix;
     }

     /**
      * Same pair loop as computeDistanceMatrix, but each value comes from the "Random" measure
      * instead of "Cosine".
      */
     public static HashMap computeRandomDistanceMatrix(HashMap E){
            ProximityMeasure prox=new ProximityMeasure("Random");
            HashMap distanceMatrix=new HashMap();
            Set<String> docSet=E.keySet();

            for (String doc1: docSet){
                for (String doc2: docSet){
                    //O importante eh o par ser unico!

                    if ((doc1.compareTo(doc2)<0)&!(doc1.equals(doc2))){
                        HashMap obj1=(HashMap) E.get(doc1);
                        HashMap obj2=(HashMap) E.get(doc2);
                        Double dist=prox.getDist(obj1,obj2);
                        distanceMatrix.put(doc1+";"+doc2,dist);
                    }
                }
            }

            return distanceMatrix;
     }

     /**
      * Gives 0.0 to pairs whose keys share the text before the first dot and 1.0 to all others,
      * without reading the document vectors: "x.1" and "x.7" get 0.0, "x.1" and "y.3" get 1.0.
      */
     public static HashMap computePerfectDistanceMatrix(HashMap E){
            ProximityMeasure prox=new ProximityMeasure("Cosine");
            HashMap distanceMatrix=new HashMap();
            Set<String> docSet=E.keySet();

            for (String doc1: docSet){
                for (String doc2: docSet){
                    //O importante eh o par ser unico!

                    if ((doc1.compareTo(doc2)<0)&!(doc1.equals(doc2))){
                        String v1[] = doc1.split("\\.");
                        String v2[] = doc2.split("\\.");

                        if (v1[0].equals(v2[0])){
                            distanceMatrix.put(doc1+";"+doc2,0.0);
                        } else {
                            distanceMatrix.put(doc1+";"+doc2,1.0);
                        }

                    }
                }
            }

            return distanceMatrix;
     }

    /**
     * Runs 50 Kmeans members with cosine proximity and returns the distance map that Consensus
     * derives from them.
     */
    public static HashMap computeConsensusDistanceMatrix(HashMap E){
       ArrayList rkList=new ArrayList();
       for (int k=2;k<=30;k++){
           rkList.add(k);
       }

       Consensus C1=new Consensus();
       for (int i=0;i<50;i++){
           // Shuffling and taking the first element draws k uniformly from 2 to 30 on each pass,
           // so members may repeat a k.
           Collections.shuffle(rkList);
           int rk=(Integer) rkList.get(0);
           Kmeans km=new Kmeans(rk,10);
           km.setProximityMeasure("Cosine");
           C1.addClust(km);
       }

       C1.cluster(E);
       return C1.getDistanceMatrix();

    }
}
