/*
 * Clusters the documents once with XSectingKmeans, then for each k from 2 to 30 cuts the tree with
 * Cutree and logs the Silhouette of the cut's labels.
 */
package torch.tests;

import cluster.Cutree;
import cluster.XSectingKmeans;
import cluster.evaluation.Silhouette;

import java.util.HashMap;

import pretext.Monitor;

import torch.util.TorchLogger;

public class TestePartitionEntropy {
     public static void main(String args[]) throws Exception {
         Monitor m    = new Monitor(args[0],args[1],20,"");
         HashMap E    = m.listen();
         XSectingKmeans XSKM=new XSectingKmeans(2,30,10,30);
         XSKM.cluster(E);
         for (int k=2; k<=30; k++){
             // Leaf counts before and after each cut show whether Cutree alters the tree reused by
             // later iterations.
             TorchLogger.out("leaftCount1 = "+XSKM.getTree().getLeafCount());
             Cutree cutree=new Cutree(XSKM.getTree(),k);
             TorchLogger.out("leaftCount2 = "+XSKM.getTree().getLeafCount());
             Silhouette sil=new Silhouette(E,cutree.getLabels());
             TorchLogger.out("## k="+cutree.getCenters().size()+" sil="+sil.getGlobalSilhouette());
         }
         
     }
}
