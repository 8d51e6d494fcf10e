/*
 * Clusters a news collection with XSectingKmeans, then passes the tree and the Monitor's stem
 * dictionary to Labelling, ranks by Frequency and selects three descriptors. The labels are
 * neither printed nor returned here.
 */
package torch.tests;

import cluster.Labelling;
import cluster.XSectingKmeans;

import java.util.HashMap;

import pretext.Monitor;

/**
 * TESTE
 *
 */
public class TesteClusterMap 
{
    public static void main(String[] args)
    {
        try
        {
            Monitor m = new Monitor(
                    "/exp/researcher/topicos-emergentes/datasets/news-2010-10",
                    "English",20,"");
            HashMap E = m.listen();
            System.out.println("Clustering");
            
            XSectingKmeans XSKM = new XSectingKmeans(15,5,2,50);
            XSKM.cluster(E);
            
            Labelling L = new Labelling(XSKM.getTree(),m.getStemDoc());
            
            L.computeRanking("Frequency");
            L.selectDescriptors(3);            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
