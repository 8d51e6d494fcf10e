/*
 * Loads an ARFF file without discretizing it, clusters the documents themselves with X-secting
 * k-means, and logs the clustering time and the FScore of the resulting tree.
 */
package torch.EHC;

import cluster.XSectingKmeans;
import cluster.evaluation.FScore;

import java.util.HashMap;

import torch.util.Arff2HashMap;
import torch.util.TorchLogger;

/**
 * Clusters the documents of an ARFF file directly with X-secting k-means.
 */
public class XSKM {

    public static void main(String[] args) throws Exception {
        Arff2HashMap arff2hm = new Arff2HashMap(args[0]);
        HashMap E_docs = arff2hm.getE();

        long start = System.currentTimeMillis();
        XSectingKmeans XSKM1 = new XSectingKmeans(9, 30, 10, -1);
        XSKM1.cluster(E_docs);
        long finish = System.currentTimeMillis();

        // There is no itemset stage or second document pass, so FScore scores the k-means tree
        // directly.
        FScore F = new FScore(XSKM1.getTree());

        TorchLogger.out("## Clustering Time = " + (finish - start));
        TorchLogger.out("## FScore = " + F.getGlobalFScore());
    }
}
