/*
 * Loads the ARFF file named in args[0], runs Kmeans with the Cosine measure and k set to the
 * file's number of classes, and prints the global F-score of its tree.
 */
package torch.tests;

import cluster.Kmeans;
import cluster.evaluation.FScore;

import torch.util.Arff2HashMap;

public class RT_ROSSI_CLUSTERING2 
{
    public static void main(String[] args) throws Exception
    {
        Arff2HashMap arff = new Arff2HashMap(args[0]);
        
        Kmeans km = new Kmeans(arff.getE(), arff.getNumClasses(), 30, 10, "Cosine");
        km.cluster(arff.getE());   
        
        // Avaliação
        FScore F = new FScore(km.getTree());
        
        System.out.println("## KMeans  = "+F.getGlobalFScore());
        
        F = null; km = null;
    }
}
