/*
 * Clusters a document folder into a hierarchy, prints its F score, and then labels the tree with
 * F1-ranked descriptors. After labelling it prints the score again, so the two values show how
 * labelling changed it.
 */
package torch.tests;

import cluster.Labelling;
import cluster.XSectingKmeans;
import cluster.evaluation.HierarchicalClassification;

import java.util.HashMap;

import pretext.Monitor;

public class AvaliarClusterLabeling {

	public static void main(String args[]){
		try{

 			// args[0] is the folder of texts, which is read as English.
 			Monitor m = new Monitor(args[0],"English",20,"");

			// Transforma os documentos em termos
			HashMap E = m.listen();

			// Gera a hierarquia
			XSectingKmeans XSKM = new XSectingKmeans(2,30,1,-1);
			XSKM.cluster(E);

			// avalia a hierarquia
			HierarchicalClassification HC = new HierarchicalClassification(XSKM.getTree(),E); 
			System.out.println("F1 = "+HC.getF());

			// Labeling
			Labelling L = new Labelling(XSKM.getTree(),m.getStemDoc());
			L.computeRanking("F1");
			// Keeps seven descriptors per node, following the ranking computed on the line above.
			L.selectDescriptors(7);

			// avalia a hierarquia
			HierarchicalClassification HC2 = new HierarchicalClassification(XSKM.getTree(),E); 
			System.out.println("F2 = "+HC2.getF());

		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
