/*
 * Runs a thousand clustering experiments on one dataset. The technical and privileged feature maps
 * are read once, and each run keeps only the privileged rows named in its own id list before
 * calling experimento. experimento builds an initial tree with IPIMLGLOBAL from the documents that
 * have sampled privileged rows. It then adds the remaining documents in batches from getEcSubsets,
 * each projected with the learned metric. Each step prints "##<id>;S<step>;<global F-score>", with
 * S0 being the initial tree.
 */
package torch.IPIML;

import cluster.IncrementalClusterTree;
import cluster.evaluation.FScore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.FileIO;
import pretext.TermNormalize;

import torch.util.CSV2HashMap;
import torch.util.TorchLogger;

public class ExperimentosIPIMLGLOBAL{
	public static void main (String[] args){
		String dirBase  = args[0];
		String dataSet = args[1];
		
		/* Readed Es      */
		CSV2HashMap csv2HM1 = new CSV2HashMap(dirBase+"/"+dataSet+"_tech.csv");
		HashMap E_tech = csv2HM1.getE(); //Technical Information
		
		/* Readed Ep      */
		CSV2HashMap csv2HM2 = new CSV2HashMap(dirBase+"/"+dataSet+"_priv.csv");
		HashMap E_priv = csv2HM2.getE(); // Privileged Information
		
		/* Example docs   */
		FileIO fio = new FileIO(); 
		for (int i=1;i<=1000;i++){
			// trim drops the final newline, so the split yields no trailing empty id.
			String[] docsPriv = fio.Read(dirBase+"/"+dataSet+"/run."+i+".lst").trim().split("\n");
			HashMap E_privSel = getPriv(E_priv,docsPriv); // Sampling Privileged Information using docsPriv list
			String id = "IPIML-GLOBAL;RUN;"+i;
			// Clustering with IPIML-GLOBAL
			experimento(id,E_tech,E_privSel);
		}
	}
	
	public static HashMap getPriv(HashMap E_priv, String[] docsPriv){
		HashMap E_privSel = new HashMap();
		for (int i=0;i<docsPriv.length;i++){
			String doc = docsPriv[i];
			HashMap obj = (HashMap) E_priv.get(doc);
			// Ids absent from the privileged CSV are logged and skipped, so in experimento they
			// fall into Ec rather than Es.
			if (obj==null){
				TorchLogger.out("Obj null???? getPriv()");
			}else{
				E_privSel.put(doc,obj);
			}
		}
		return E_privSel;
	}
	
	public static void experimento(String id, HashMap E_tech, HashMap E_priv){
		try{
			/* Models */
			HashMap Es = new HashMap();
			HashMap Ec = new HashMap();
			
			/* Separate Es and Ec*/
			Set<String> docList = E_tech.keySet();
			for (String docKey:docList){
				// Membership in the sampled privileged map, not the full one, decides the side, so
				// the Es/Ec split changes from run to run.
				if (E_priv.containsKey(docKey)){
					// In Es
					Es.put(docKey, E_tech.get(docKey));
				}else{
					// In Ec
					Ec.put(docKey, E_tech.get(docKey));
				}
			}
			ArrayList ecSubsets = getEcSubsets(Ec);
			
			
			/* Generating Initial Hierarchical Clustering using Es and E_priv */
			// Creating model
			TorchLogger.out("Generating Initial Hierarchical Clustering Model (IPIML-GLOBAL)");
			// Constructor order is k=2, MaxIters=30, MaxIni=10, MaxClusters=-1; getMetric below
			// returns null until cluster has run.
			IPIMLGLOBAL ipimlglobal  = new IPIMLGLOBAL(2, 30, 10, -1);
			ipimlglobal.setProximityMeasure("Cosine");
			ipimlglobal.setMaxWeight(10);
			ipimlglobal.cluster(Es, E_priv);
			FScore F = new FScore(ipimlglobal.getTree());
			TorchLogger.out("##"+id+";S0;"+F.getGlobalFScore());
			
			
			/* Incremental Clustering */
			DefaultMutableTreeNode selectedTree = ipimlglobal.getTree();
			for (int i=0;i<ecSubsets.size();i++){
				HashMap EcS = (HashMap) ecSubsets.get(i);
				TorchLogger.out("Incremental Clustering S"+(i+1)+":  "+EcS.keySet());
				// Normalizing
				TermNormalize tm = new TermNormalize(ipimlglobal.getMetric().getNewDataset(EcS,1.0,10.0));
				HashMap E_inc = tm.getNormalizedE();
				// Incremental Clustering
				IncrementalClusterTree ict = new IncrementalClusterTree(selectedTree,true);
				ict.setProximityMeasure("Cosine");
				ict.cluster(E_inc);
				FScore F2  = new FScore(ict.getTree());	
				TorchLogger.out("##"+id+";S"+(i+1)+";"+F2.getGlobalFScore());
			}
			
		}catch(Exception e){
			// A failure ends only this run; main's loop goes on to the next one.
			TorchLogger.out("Error :(  "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	public static ArrayList getEcSubsets(HashMap Ec){
		ArrayList subsets = new ArrayList();
		// A batch still takes a document while it holds maxSize, so batches reach maxSize+1: 25
		// documents give maxSize 2, then eight batches of 3 and one of 1.
		int maxSize   = Ec.size()/10;
		Object[] objList = Ec.keySet().toArray();
		subsets.add(new HashMap());
		for (int i=0; i<objList.length;i++){
			HashMap subset = (HashMap) subsets.get(subsets.size()-1);
			if (subset.size()<=maxSize){
				subset.put(objList[i], Ec.get(objList[i]));
			}else{
				HashMap newSubset = new HashMap();
				newSubset.put(objList[i], Ec.get(objList[i]));
				subsets.add(newSubset);
			}
		}
		return subsets;
	}
}
