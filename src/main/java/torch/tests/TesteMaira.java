/*
 * Reads a fixed news collection with language set to "None" and clusters it with XSectingKmeans.
 * It then ranks terms by frequency with Labelling over the resulting tree and selects 3
 * descriptors. Any exception is printed and main returns normally.
 */
package torch.tests;

import cluster.Labelling;
import cluster.XSectingKmeans;
import cluster.evaluation.FScore;

import java.util.HashMap;

import pretext.Monitor;

public class TesteMaira {
    
    public static void main(String[] args){
        
        try{
            
            Monitor m = new Monitor("/exp/user1/topicos-emergentes/datasets/news-2010-10", "None", 20, "");
             HashMap E = m.listen();
             
             System.out.println("Clustering...");

             //cluster com X-Sectiong K-means
             XSectingKmeans XSKM = new XSectingKmeans(7, 2, 1, 50);
             XSKM.cluster(E);
             
             // Labelling needs the tree produced by cluster and the Monitor's term index, so it
             // must follow XSKM.cluster.
             Labelling L = new Labelling(XSKM.getTree(), m.getStemDoc());
             L.computeRanking("Frequency");
             L.selectDescriptors(3);
             
             //F-score               
             new FScore(XSKM.getTree());
            
            
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }
    
}
