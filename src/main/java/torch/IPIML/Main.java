/*
 * Runs one experiment chosen by a configuration file. It reads the paths to the technical and
 * privileged CSVs and a "Metric Learning" setting, loads both maps, and calls local or global.
 * Unlike the numbered-run drivers, it uses the full privileged map with no sampling. Both paths
 * build an initial tree from documents with privileged rows, add the rest in batches from
 * getEcSubsets, and print one F-score line per step after a "##Method;Step;Accuracy" header.
 */
package torch.IPIML;

import cluster.IncrementalClusterTree;
import cluster.evaluation.FScore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.TermNormalize;

import torch.LIHC.IncrementalClusterTreeML;
import torch.util.CSV2HashMap;
import torch.util.Initialization;
import torch.util.TorchLogger;

public class Main{
	public static void main (String[] args){
		try{
			
			/* Reading information to execute experiment      */
			TorchLogger.out("Reading Technical Information");
			// args[0] is the configuration file path; a missing argument or a failure here lands
			// in the catch at the end of main.
			Initialization ini = new Initialization(args[0]);
			
			/* Extracting configuration parameters 			  */
			HashMap config = ini.getConfig();
			String techData = null;
		    String privData = null;
		    String mlType	= null;
			techData = (String) config.get("Technical Information");
			privData = (String) config.get("Privileged Information");
			mlType   = (String) config.get("Metric Learning");
			
			
			
			/* Reading Es dataset                             */
			TorchLogger.out("Reading Technical Information");
			CSV2HashMap csv2HM1 = new CSV2HashMap(techData);
			HashMap E_tech = csv2HM1.getE(); //Technical Information
			
			/* Reading Ep dataset      						  */
			TorchLogger.out("Reading Privileged Information");
			CSV2HashMap csv2HM2 = new CSV2HashMap(privData);
			HashMap E_priv = csv2HM2.getE(); // Privileged Information
			
			
			/* Run Local Metric Learning                      */
			if (mlType.toLowerCase().equals("local")){
				// Clustering with IPIML-LOCAL
				local("Local Metric Learning",E_tech,E_priv);
			}
			
			/* Run Global Metric Learning       			  */
			if (mlType.toLowerCase().equals("global")){
				// Clustering with IPIML-GLOBAL
				global("Global Metric Learning",E_tech,E_priv);
			}
			
			
		}catch(Exception e){
			TorchLogger.out("Error :(  "+e.getMessage());
			e.printStackTrace();
		}
	}

	
	public static void global(String id, HashMap E_tech, HashMap E_priv){
		try{
			/* Models */
			HashMap Es = new HashMap();
			HashMap Ec = new HashMap();
			
			/* Separate Es and Ec*/
			Set<String> docList = E_tech.keySet();
			for (String docKey:docList){
				// A document is in Es when it has a privileged row; documents present only in
				// E_priv are ignored, since the loop walks E_tech.
				if (E_priv.containsKey(docKey)){
					// In Es
					Es.put(docKey, E_tech.get(docKey));
				}else{
					// In Ec
					Ec.put(docKey, E_tech.get(docKey));
				}
			}
			
			/* Subsplit of Ec in groups of about 10% each   */
			ArrayList ecSubsets = getEcSubsets(Ec);
			
			/* Generating Initial Hierarchical Clustering using Es and E_priv */
			TorchLogger.out("Generating Initial Hierarchical Clustering Model (IPIML-GLOBAL)");
			IPIMLGLOBAL ipimlglobal  = new IPIMLGLOBAL(2, 30, 10, -1);
			ipimlglobal.setProximityMeasure("Cosine");
			ipimlglobal.setMaxWeight(10);
			// Must come before the loop, whose getMetric call needs the metric created here.
			ipimlglobal.cluster(Es, E_priv);
			FScore F = new FScore(ipimlglobal.getTree());
			TorchLogger.out("##Method;Step;Accuracy");
			TorchLogger.out("##"+id+";S0;"+F.getGlobalFScore());
			
			
			/* Incremental Clustering */
			DefaultMutableTreeNode selectedTree = ipimlglobal.getTree();
			for (int i=0;i<ecSubsets.size();i++){
				HashMap EcS = (HashMap) ecSubsets.get(i);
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
			TorchLogger.out("Error :(  "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	public static void local(String id, HashMap E_tech, HashMap E_priv){
		try{
			/* Models */
			HashMap Es = new HashMap();
			HashMap Ec = new HashMap();
			
			/* Separate Es and Ec*/
			Set<String> docList = E_tech.keySet();
			for (String docKey:docList){
				if (E_priv.containsKey(docKey)){
					// In Es
					Es.put(docKey, E_tech.get(docKey));
				}else{
					// In Ec
					Ec.put(docKey, E_tech.get(docKey));
				}
			}
			
			/* Subsplit of Ec in groups of about 10% each   */
			ArrayList ecSubsets = getEcSubsets(Ec);
			
			
			/* Generating Initial Hierarchical Clustering using Es and E_priv */
			TorchLogger.out("Generating Initial Hierarchical Clustering Model (IPIML-LOCAL)");
			IPIMLLOCAL ipimllocal  = new IPIMLLOCAL(2, 30, 10, -1);
			ipimllocal.setProximityMeasure("Cosine");
			ipimllocal.setMaxWeight(10);
			ipimllocal.cluster(Es, E_priv);
			FScore F = new FScore(ipimllocal.getTree());
			TorchLogger.out("##Method;Step;Accuracy");
			TorchLogger.out("##"+id+";S0;"+F.getGlobalFScore());
			
			
			/* Incremental Clustering */
			DefaultMutableTreeNode selectedTree = ipimllocal.getTree();
			for (int i=0;i<ecSubsets.size();i++){
				HashMap EcS = (HashMap) ecSubsets.get(i);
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

	
	/**
	 * Cuts Ec into batches in the HashMap's key order; a batch accepts documents while it holds up
	 * to maxSize, so it closes at maxSize+1. For 100 documents maxSize is 10 and batches hold 11,
	 * giving nine of 11 and one of 1. An empty Ec returns a single empty batch, and the loops
	 * above still run one step on it.
	 */
	public static ArrayList getEcSubsets(HashMap Ec){
		ArrayList subsets = new ArrayList();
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
