/*
 * Reads a fixed document collection, weights it with TF-IDF and normalizes it, then builds two
 * Consensus ensembles whose members each get a k drawn at random from 2 to 30. The first holds 200
 * Kmeans members. The second holds 100 Kmeans and 100 MPCKMeans members, and only the MPCKMeans
 * members use the random ML and CL pairs from getConstraints. For each ensemble, the consensus
 * distance matrix drives a UPGMA tree. Cutree cuts that tree into 5 groups, and their labels are
 * summarized by ExternalValidationSummary and logged. Any exception is printed, and main returns
 * normally.
 */
package torch.tests;

import cluster.Consensus;
import cluster.Cutree;
import cluster.Kmeans;
import cluster.MPCKMeans;
import cluster.UPGMA;
import cluster.evaluation.ExternalValidationSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.util.TorchLogger;

public class TesteConsensus {
    
    public static void main(String[] args){
        
        
        try{
            
            
            Monitor m = new Monitor("/home/user1/bases/acm_small", "English", 20, "");
            System.out.println("\n\nReading text source...");
            HashMap E_docs = m.listen();
            
            
            
            TermTFIDF tfidf = new TermTFIDF(E_docs);
            E_docs = tfidf.getE();
            TermNormalize norm = new TermNormalize(E_docs);
            E_docs = norm.getNormalizedE();
            
            
            // args[0] gives the number of constraint pairs. A missing or non-numeric argument
            // throws before any clustering and ends in the catch below.
            HashMap constraints = getConstraints(E_docs, Integer.valueOf(args[0]));
            ArrayList ML = (ArrayList)constraints.get("ML");
            ArrayList CL = (ArrayList)constraints.get("CL");
        
            // These are the candidate values of k, 2 to 30 inclusive. Shuffling and taking the
            // first element picks one uniformly on each iteration, so the same k can appear in
            // several members.
            ArrayList rkList = new ArrayList();
            for(int k = 2; k <= 30; k++)
                rkList.add(k);

            Consensus C1 = new Consensus();

            for(int i = 0; i < 200; i++){

                Collections.shuffle(rkList);
                int rk = (Integer)rkList.get(0);

                Kmeans km = new Kmeans(rk, 10);
                km.setProximityMeasure("Euclidean");
                C1.addClust(km);

            }

            // getDistanceMatrix is read only after cluster has run on the normalized vectors, so
            // this call must come first.
            C1.cluster(E_docs);

            UPGMA upgma1 = new UPGMA(2);
            // The tree is built from the ensemble's distance matrix, not from distances between
            // the vectors themselves.
            upgma1.setDistanceMatrix(C1.getDistanceMatrix());
            upgma1.cluster(E_docs);

            Cutree cutree = new Cutree(upgma1.getTree(), 5);


            ExternalValidationSummary evs = new ExternalValidationSummary(null, cutree.getLabels());
            TorchLogger.out("\n\n==================\n" + evs);
            
            
            
            
            Consensus C2 = new Consensus();

            for(int i = 0; i < 100; i++){

                Collections.shuffle(rkList);
                int rk = (Integer)rkList.get(0);

                Kmeans km = new Kmeans(rk, 10);
                km.setProximityMeasure("Euclidean");
                
                // The plain and the constrained member share the same k, so C2 ends with 200
                // members.
                MPCKMeans mpckm = new MPCKMeans(rk, 10, ML, CL);
                
                C2.addClust(km);
                C2.addClust(mpckm);

            }

            C2.cluster(E_docs);

            UPGMA upgma2 = new UPGMA(2);
            upgma2.setDistanceMatrix(C2.getDistanceMatrix());
            upgma2.cluster(E_docs);

            Cutree cutree2 = new Cutree(upgma2.getTree(), 5);


            ExternalValidationSummary evs2 = new ExternalValidationSummary(null, cutree2.getLabels());
            TorchLogger.out("\n\n==================\n" + evs2);
            
            
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }//end main
    
    
    
    
    /**
     * Draws random pairs of distinct keys of E until numConstraints new pairs are collected, and
     * returns them as lists under "ML" and "CL". A pair is keyed as its two names in ascending
     * String order joined by ";", so (b,a) and (a,b) count once. The text before the first dot
     * decides the list: "x.1" and "x.7" share "x" and go to ML, while "x.1" and "y.2" go to CL.
     * numConstraints must not exceed n(n-1)/2 for n keys, or the loop does not end.
     */
    public static HashMap getConstraints(HashMap E, int numConstraints){
        
        HashMap constraints = new HashMap();
        
        Object[] objList = E.keySet().toArray();
        Random randomGenerator = new Random();
        
        ArrayList ML = new ArrayList();
        ArrayList CL = new ArrayList();
        HashSet usedConstraints = new HashSet();
        
        while((ML.size() + CL.size()) < numConstraints){
            
            int r1 = randomGenerator.nextInt(objList.length);
            int r2 = randomGenerator.nextInt(objList.length);
            
            // Equal indices would pair a key with itself, so that draw is dropped and retried.
            if(r1 != r2){
                
                String obj1 = objList[r1].toString();
                String obj2 = objList[r2].toString();

                
                String constraint = obj1 + ";" + obj2;
                
                if(obj1.compareTo(obj2) > 0)
                   constraint = obj2 + ";" + obj1;

                
                // A repeated pair is skipped without being counted, so the result holds exactly
                // numConstraints distinct pairs.
                if(!usedConstraints.contains(constraint)){
                    
                    // The prefixes are taken in drawn order, not sorted order. The equality test
                    // is symmetric, so the order does not change the outcome.
                    String cl1 = obj1.split("\\.")[0];
                    String cl2 = obj2.split("\\.")[0];
                    
                    if(cl1.equals(cl2))
                        ML.add(constraint);
                    else
                        CL.add(constraint);
                    
                     usedConstraints.add(constraint);
                   
                }
                
                
            }
        }
        
        
        constraints.put("ML", ML);
        constraints.put("CL", CL);
        
        return constraints;
    }
    
}//end class TesteConsensus
