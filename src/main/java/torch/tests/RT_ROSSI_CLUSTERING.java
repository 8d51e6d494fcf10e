/*
 * Loads the ARFF file named in args[0], clusters its instances with XSectingKmeans and prints the
 * global F-score of the resulting tree.
 */
package torch.tests;

import cluster.XSectingKmeans;
import cluster.evaluation.FScore;

import torch.util.Arff2HashMap;

public class RT_ROSSI_CLUSTERING 
{
    public static void main(String[] args) throws Exception
    {
        Arff2HashMap arff = new Arff2HashMap(args[0]);
        
        XSectingKmeans XSKM = new XSectingKmeans(2,30,10,-1);
        XSKM.cluster(arff.getE());   
        
        // Avaliação
        FScore F = new FScore(XSKM.getTree());
        
        System.out.println("## XSKM  = "+F.getGlobalFScore());
        
        F = null; XSKM = null;
    }
}
