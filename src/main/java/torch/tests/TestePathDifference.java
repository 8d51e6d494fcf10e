/*
 * Clusters the same documents with UPGMA and with XSectingKmeans, both by cosine proximity, and
 * prints PathDifference between their trees in both argument orders and for each tree against
 * itself. Any exception is printed and main returns normally.
 */
package torch.tests;

import cluster.PathDifference;
import cluster.UPGMA;
import cluster.XSectingKmeans;

import java.util.ArrayList;
import java.util.HashMap;

import pretext.Monitor;

public class TestePathDifference {
     public static void main (String args[]){
         try{
             Monitor m               = new Monitor(args[0],"English",20,"");
             HashMap E               = m.listen();
             UPGMA upgma   = new UPGMA(2);
             upgma.setProximityMeasure("Cosine");
             upgma.cluster(E);
             XSectingKmeans XSKM     = new XSectingKmeans(2,30,10,-1);
             XSKM.setProximityMeasure("Cosine");
             XSKM.cluster(E);

             //Comparisson
             ArrayList docList       = new ArrayList();
             docList.addAll(E.keySet());
             PathDifference PD1      = new PathDifference(docList,upgma.getTree(),XSKM.getTree());
             PathDifference PD2      = new PathDifference(docList,XSKM.getTree(),upgma.getTree());
             // PD3 and PD4 compare a tree with itself, giving the value for identical trees to set
             // beside PD1 and PD2.
             PathDifference PD3      = new PathDifference(docList,XSKM.getTree(),XSKM.getTree());
             PathDifference PD4      = new PathDifference(docList,upgma.getTree(),upgma.getTree());

             System.out.println("PD1="+PD1.getPD());
             System.out.println("PD2="+PD2.getPD());
             System.out.println("PD3="+PD3.getPD());
             System.out.println("PD4="+PD4.getPD());

         }catch(Exception e){e.printStackTrace();}
     }
}
