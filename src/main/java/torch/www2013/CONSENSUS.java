/*
 * Clusters the bag-of-words documents by evidence accumulation. Thirty cosine k-means runs, each
 * with a random k, form a consensus. Its co-association matrix is added to an EAC and turned into
 * a distance matrix, which UPGMA clusters before the global F-score is logged.
 */
package torch.www2013;

import cluster.Consensus;
import cluster.Kmeans;
import cluster.UPGMA;
import cluster.evaluation.FScore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.bc2.EAC;
import torch.util.TorchLogger;

public class CONSENSUS {

    public CONSENSUS() throws Exception {

        HashMap E_bow = getE("bow");
        HashMap E_places = getE("places");
        HashMap E_orgs = getE("orgs");
        HashMap E_people = getE("people");
        HashSet cfg = new HashSet();

        EAC eac = new EAC();

        Consensus C_bow = getConsensus(E_bow);
        // Only the bag-of-words consensus is added as evidence, with the value 1.0, so the EAC
        // matrix comes from that one source.
        eac.addEvidence(C_bow.getCoAssociationMatrix(), 1.0);

        UPGMA upgma = new UPGMA(2);
        upgma.setDistanceMatrix(Consensus.computeDistanceMatrix(eac.getCoAssociationMatrix()));
        upgma.cluster(E_bow);

        FScore F = new FScore(upgma.getTree());

        TorchLogger.out("#FScore = " + F.getGlobalFScore());

    }

    public HashMap getE(String dataset) throws Exception {
        //----------------------------------------DATASET
        Monitor m = new Monitor(dataset, "English", 20, "");
        TorchLogger.out("\n\nReading text source... " + dataset);
        HashMap E_docs = m.listen();
        TermTFIDF tfidf = new TermTFIDF(E_docs);
        E_docs = tfidf.getE();
        //-------------------- E_docs NORMALIZATION
        TermNormalize norm = new TermNormalize(E_docs);
        E_docs = norm.getNormalizedE();

        return E_docs;
    }

    public Consensus getConsensus(HashMap E){
        ArrayList rkList = new ArrayList();
        // The candidate cluster counts are 2 through 30, which is 29 values.
        for(int k=2; k<=30;k++){
            rkList.add(k);
        }

        Consensus C1 = new Consensus();

        for (int i = 0; i < 30; i++) {

            // Shuffling and then taking the first element draws k uniformly from 2 to 30 for each
            // of the 30 runs, so the same k can repeat.
            Collections.shuffle(rkList); //in place
            int rk = Integer.valueOf(rkList.get(0).toString());

            Kmeans km = new Kmeans(rk, 10);
            km.setProximityMeasure("Cosine");
            C1.addClust(km);
        }

        // The k-means runs are only registered in the loop above; E is clustered in this one call,
        // before the constructor reads the co-association matrix.
        C1.cluster(E);
        return C1;

    }

    public static void main(String args[]) throws Exception {
        CONSENSUS Consensus = new CONSENSUS();
    }

}
