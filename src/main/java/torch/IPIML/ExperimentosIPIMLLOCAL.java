/*
 * Runs a thousand experiments on the same plan as the global driver but with IPIMLLOCAL. Each run
 * samples privileged rows from its id list, builds an initial tree from the documents that have
 * them, and adds the rest in batches. Batches go to IncrementalClusterTreeML without projection;
 * the tree it receives was built by IPIMLLOCAL, whose child nodes carry, under "metric", the
 * metric learned at their split. Each step prints "##<id>;S<step>;<global F-score>".
 */
package torch.IPIML;

import cluster.evaluation.FScore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.FileIO;

import torch.LIHC.IncrementalClusterTreeML;
import torch.util.CSV2HashMap;
import torch.util.TorchLogger;

public class ExperimentosIPIMLLOCAL{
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
		// Runs are numbered 1 to 1000, one id list file per run.
		for (int i=1;i<=1000;i++){
			String[] docsPriv = fio.Read(dirBase+"/"+dataSet+"/run."+i+".lst").trim().split("\n");
			HashMap E_privSel = getPriv(E_priv,docsPriv); // Sampling Privileged Information using docsPriv list
			String id = "IPIML-LOCAL;RUN;"+i;
			// Clustering with IPIML-LOCAL
			experimento(id,E_tech,E_privSel);
		}
	}
	
	public static HashMap getPriv(HashMap E_priv, String[] docsPriv){
		HashMap E_privSel = new HashMap();
		for (int i=0;i<docsPriv.length;i++){
			String doc = docsPriv[i];
			HashMap obj = (HashMap) E_priv.get(doc);
			// An id with no privileged row is logged and dropped; an id listed twice is stored
			// once.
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
				// Documents in the sampled privileged map form Es; all others, including dropped
				// ids, form Ec.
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
			TorchLogger.out("Generating Initial Hierarchical Clustering Model (IPIML-LOCAL)");
			// Same settings as the global driver; here cluster learns a metric inside each split
			// of at least 10 documents instead of one for all of Es.
			IPIMLLOCAL ipimllocal  = new IPIMLLOCAL(2, 30, 10, -1);
			ipimllocal.setProximityMeasure("Cosine");
			ipimllocal.setMaxWeight(10);
			ipimllocal.cluster(Es, E_priv);
			FScore F = new FScore(ipimllocal.getTree());
			TorchLogger.out("##"+id+";S0;"+F.getGlobalFScore());
			
			
			/* Incremental Clustering */
			DefaultMutableTreeNode selectedTree = ipimllocal.getTree();
			for (int i=0;i<ecSubsets.size();i++){
				HashMap EcS = (HashMap) ecSubsets.get(i);
				TorchLogger.out("Incremental Clustering S"+(i+1)+":  "+EcS.keySet());
				// Incremental Clustering
				IncrementalClusterTreeML ict = new IncrementalClusterTreeML(selectedTree,true);
				ict.setProximityMeasure("Cosine");
				ict.cluster(EcS);
				FScore F2  = new FScore(ict.getTree());	
				TorchLogger.out("##"+id+";S"+(i+1)+";"+F2.getGlobalFScore());
			}
			
		}catch(Exception e){
			TorchLogger.out("Error :(  "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	public static ArrayList getEcSubsets(HashMap Ec){
		ArrayList subsets = new ArrayList();
		// Integer division: 9 documents give maxSize 0, so every batch holds exactly one document.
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
