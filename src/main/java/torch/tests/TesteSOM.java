/*
 * Clusters the documents with a Kohonen map, then runs UPGMA with Euclidean proximity on the map's
 * getSOMAttributes result instead of on the documents, and prints the FScore of that tree.
 */
package torch.tests;

import cluster.UPGMA;
import cluster.evaluation.FScore;
import cluster.som.Kohonen;

import java.util.HashMap;

import pretext.Monitor;

public class TesteSOM {
     public static void main(String args[]){
         try{
             Monitor m               = new Monitor(args[0],"English",20,"");
             HashMap E               = m.listen();
             Kohonen SOM=new Kohonen(5, 5, 200, 0.25);
             SOM.cluster(E);
             UPGMA upgma = new UPGMA(2);
             upgma.setProximityMeasure("Euclidean");
             upgma.cluster(SOM.getSOMAttributes());
             FScore F           = new FScore(upgma.getTree());
             System.out.println("## FScoreGlobal-UPGMA = "+F.getGlobalFScore());
         }catch(Exception e){e.printStackTrace();}
     }
}
