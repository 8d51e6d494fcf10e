/*
 * Builds a hierarchical clustering of documents from a technical and a privileged view, then grows
 * it incrementally. main reads a config, splits technical documents into those that also have
 * privileged data (Es) and those that do not (Ec), and blends two 50-run k-means consensus
 * matrices by the combination factor. UPGMA clusters Es on the blended distances. getEcSubsets
 * cuts Ec into buckets, each inserted into an incremental tree with its F-score logged, and the
 * UPGMA tree is then labelled and written as XML.
 */
package torch.LIHC;

import cluster.Consensus;
import cluster.IncrementalClusterTree;
import cluster.Kmeans;
import cluster.Labelling;
import cluster.UPGMA;
import cluster.evaluation.FScore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.bc2.EAC;
import torch.util.CSV2HashMap;
import torch.util.Initialization;
import torch.util.TorchLogger;
import torch.util.Tree2XML;

public class Main {
    public static void main(String[] args){
        // Any failure from here on, such as a missing args[0], a missing config key or an
        // unparsable combination factor, is logged with its stack trace, and main then returns
        // normally.
        try{
            //Reading parameters
            TorchLogger.out("Reading Technical Information");
            Initialization ini = new Initialization(args[0]);
            HashMap config = ini.getConfig();
            String techData = null;
            String privData = null;
            Double combinationFactor = null;
            techData = (String) config.get("Technical Information");
            privData = (String) config.get("Privileged Information");
            combinationFactor = Double.valueOf(((String)config.get("Combination Factor")).trim());
            String outputXML = (String) config.get("Output XML File");

            //Reading technical information
            TorchLogger.out("Reading Technical Information");
            CSV2HashMap csv2HM1 = new CSV2HashMap(techData);
            HashMap E_tech = csv2HM1.getE();

            //Reading privileged information
            TorchLogger.out("Reading Privileged Information");
            CSV2HashMap csv2HM2 = new CSV2HashMap(privData);
            HashMap E_priv = csv2HM2.getE();

            //Splitting the data set
            HashMap Es = new HashMap();
            HashMap Ec = new HashMap();
            Set<String> docList = E_tech.keySet();
            // Only documents present in the technical data are split; privileged-only documents
            // never enter Es or Ec, yet they still feed C_high below.
            for(String docKey:docList){
                //A document with both information
                if(E_priv.containsKey(docKey))
                    Es.put(docKey, E_tech.get(docKey));

                //A document with ONLY technical information
                else
                    Ec.put(docKey, E_tech.get(docKey));
            }

            //Split the documents with only technical information in buckets.
            ArrayList ecSubsets = getEcSubsets(Ec);

            TorchLogger.out("Generating Initial Hierarchical Clustering Model");

            //Combine the consensus evidence of both views, weighted by the combination factor
            Consensus C_low = getConsensus(Es);
            Consensus C_high = getConsensus(E_priv);
            EAC eac = new EAC();
            // The two weights sum to 1: with a factor of 0.3 the technical consensus counts 0.7
            // and the privileged one 0.3.
            eac.addEvidence(C_low.getCoAssociationMatrix(), 1-combinationFactor);
            eac.addEvidence(C_high.getCoAssociationMatrix(), combinationFactor);

            //The first one initializes FScore, after the objects will be added incrementally.
            UPGMA upgma = new UPGMA(2);
            // The distances come from the blended co-association matrix, so UPGMA reflects both
            // views while clustering only the documents of Es.
            upgma.setDistanceMatrix(Consensus.computeDistanceMatrix(eac.getCoAssociationMatrix()));
            upgma.cluster(Es);
            DefaultMutableTreeNode selectedTree = upgma.getTree();

            //Get FScore of (S0) initial model
            FScore fscore = new FScore(selectedTree);
            TorchLogger.out("##FScore [S0 - Initial Model]:"+ fscore.getGlobalFScore());

            //Incremental Clustering for each Ec subset
            for(int i=0; i<ecSubsets.size(); i++){
                HashMap EcS = (HashMap) ecSubsets.get(i);
                TorchLogger.out("Incremental Clustering S"+(i+1)+":  "+ EcS.keySet());

                // Every bucket starts from the same selectedTree reference, which this loop never
                // reassigns.
                IncrementalClusterTree ict = new IncrementalClusterTree(selectedTree, true);
                ict.cluster(EcS);
                FScore fscore2 = new FScore(ict.getTree());
                TorchLogger.out("##FScore [S"+(i+1)+"]: "+ fscore2.getGlobalFScore());
            }

            //Labeling
            Labelling labelling = new Labelling(upgma.getTree(), csv2HM1.getStemDoc());
            labelling.computeRanking("F1");
            labelling.selectDescriptors(5);
            labelling.computeUserTopics(new HashMap());

            //Create the XML file
            TorchLogger.out("Writing XML file...");
            new Tree2XML(upgma.getTree(), outputXML);
            TorchLogger.out("Finish :)");

        }catch(Exception e){
            TorchLogger.out("Error :(  "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds a consensus of 50 cosine k-means runs; each run's k is the first element of the
     * shuffled list 2..30, so it is drawn uniformly from 29 values and may repeat across runs.
     */
    private static Consensus getConsensus(HashMap E){
        ArrayList rkList = new ArrayList();
        for(int k=2; k<=30; k++)
            rkList.add(k);

        Consensus consensus = new Consensus();
        for(int i=0; i<50; i++){
            Collections.shuffle(rkList);
            int rk = (int)rkList.get(0);
            Kmeans km = new Kmeans(rk, 10);
            km.setProximityMeasure("Cosine");
            consensus.addClust(km);
        }
        consensus.cluster(E);
        return consensus;
    }

    /**
     * Buckets hold Ec.size()/10 + 1 documents, because a bucket accepts one more while its size is
     * at most subsetSize. Example: 25 documents give subsetSize 2, so eight buckets of 3 and a
     * last one of 1. Below 10 documents each gets its own bucket; an empty Ec yields one empty
     * map.
     */
    public static ArrayList getEcSubsets(HashMap Ec){
        ArrayList subsets = new ArrayList();
        int subsetSize = Ec.size()/10;
        Object objList[] = Ec.keySet().toArray();

        //Create new subset
        subsets.add(new HashMap());
        //Iterating over each unique Object.
        for(int i=0; i<objList.length; i++){
            // Only the last bucket is filled; once it is full, a new one is opened with the
            // current document.
            HashMap current = (HashMap) subsets.get(subsets.size()-1);
            if(current.size()<=subsetSize)
                current.put(objList[i], Ec.get(objList[i]));
           else{
               HashMap Hnew = new HashMap();
               Hnew.put(objList[i], Ec.get(objList[i]));
               subsets.add(Hnew);
            }
        }
        return subsets;
    }
}
