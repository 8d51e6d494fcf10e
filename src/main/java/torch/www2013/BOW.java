/*
 * Clusters one English dataset by its bag of words and logs the global F-score of the resulting
 * tree. Documents read by Monitor are weighted by TF-IDF, normalized, and grouped with UPGMA under
 * cosine proximity.
 */
package torch.www2013;

import cluster.UPGMA;
import cluster.evaluation.FScore;

import java.util.HashMap;

import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.util.TorchLogger;

public class BOW {

    public BOW(String dataset) throws Exception {

        Monitor m = new Monitor(dataset, "English", 20, "");
        TorchLogger.out("\n\nReading text source...");
        HashMap E_docs = m.listen();

        TermTFIDF tfidf = new TermTFIDF(E_docs);
        E_docs = tfidf.getE();

        //-------------------- E_docs NORMALIZATION
        TermNormalize norm = new TermNormalize(E_docs);
        // Normalization runs on the TF-IDF weighted vectors, so it must come after the weighting
        // step.
        E_docs = norm.getNormalizedE();

        TorchLogger.out("\n\nClustering");
        UPGMA upgma = new UPGMA(2);
        upgma.setProximityMeasure("Cosine");
        upgma.cluster(E_docs);

        FScore F = new FScore(upgma.getTree());

        TorchLogger.out("\n\nBOW FScore = " + F.getGlobalFScore());

    }

    public static void main(String args[]) throws Exception {
        BOW bow = new BOW(args[0]);
    }

}
