/*
 * Runs a batch of 1000 experiments over technical and privileged document vectors loaded from two
 * CSV files. Each run takes the privileged subset listed in that run's file and splits the
 * technical set into documents with privileged data and documents without it. It then builds 30
 * trees on each side, and selectMED keeps the technical tree whose MaximumEdgeDistance profile
 * agrees best, by Spearman correlation, with some privileged tree. That tree is scored and then
 * extended with chunks of the remaining documents, and each step's F-score is logged as a '##'
 * line.
 */
package torch.LIHC;

import cluster.XSectingKmeans;
import cluster.evaluation.FScore;

import dendrogram.descriptors.MaximumEdgeDistance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;

import pretext.FileIO;

import torch.util.CSV2HashMap;
import torch.util.TorchLogger;

public class ExperimentosMEDMAX 
{
	public static void main(String[] args)
	{
		String dirBase = args[0];
		String dataSet = args[1];
	
		//Carregando a base tecnica
		CSV2HashMap csv2HM1 = new CSV2HashMap(dirBase+"/"+dataSet+"_tech.csv");
		HashMap E_tech = csv2HM1.getE();
		
		//Carregando a base priv
		CSV2HashMap csv2HM2 = new CSV2HashMap(dirBase+"/"+dataSet+"_priv.csv");
		HashMap E_priv = csv2HM2.getE();
		
		FileIO fio = new FileIO();
		for(int i=1; i<=1000; i++)
		{
			String docsPriv[] = fio.Read(dirBase+"/"+dataSet+"/run."+i+".lst").trim().split("\n");
			HashMap E_privSel = getPriv(E_priv, docsPriv);
			String id = "MS;RUN;"+i;
			experimento(id, E_tech, E_privSel);
		}
	}
	
	/**
	 * Keys not found in E_priv are logged and skipped, so the result can be smaller than docsPriv,
	 * and a key listed twice is stored once.
	 */
	public static HashMap getPriv(HashMap E_priv, String[] docsPriv) 
	{
		HashMap E_privSel = new HashMap();
		
		for(int i=0; i<docsPriv.length; i++)
		{
			String doc = docsPriv[i];
			HashMap obj = (HashMap)E_priv.get(doc);
			
			if(obj == null)
				TorchLogger.out("Obj null???? getPriv()");
			else
				E_privSel.put(doc, obj);
		}
		return E_privSel;
	}

	public static void experimento(String id, HashMap E_tech, HashMap E_priv) 
	{
		try
		{
			HashMap Es = new HashMap();
			HashMap Ec = new HashMap();
			
			//Dividindo em Es (supervisionado) e Ec (nao supervisionado)
			Set docList = E_tech.keySet();
			// A document goes to Es only when it also has privileged data; Es keeps its technical
			// vector, not the privileged one.
			for(Iterator iterDocs = docList.iterator(); iterDocs.hasNext();)
			{
				String docKey = (String)iterDocs.next();
				
				if(E_priv.containsKey(docKey))
					Es.put(docKey, E_tech.get(docKey));
				else
					Ec.put(docKey,E_tech.get(docKey));
			}

			//Criando os subconjuntos de Ec
			ArrayList ecSubsets = getEcSubsets(Ec);
			
			TorchLogger.out("Generating Initial Hierarchical Clustering Model (CD-MAX)");
			ArrayList treesTech = getTrees(Es);
			ArrayList treesPriv = getTrees(E_priv);
			
			ArrayList docs =  new ArrayList();
			docs.addAll(Es.keySet());
			
			DefaultMutableTreeNode selectedTree = selectMED(docs, treesTech, treesPriv);
			FScore F = new FScore(selectedTree);
			TorchLogger.out("##"+id+";S0;"+F.getGlobalFScore());
			
			//Realizando o clustering incremental
			for(int i=0; i<ecSubsets.size(); i++)
			{
				HashMap EcS = (HashMap)ecSubsets.get(i);
				TorchLogger.out("Incremental Clustering S"+(i+1)+":  "+EcS.keySet());
				IncrementalClusterTreeML ict = new IncrementalClusterTreeML(selectedTree, true);
				ict.setProximityMeasure("Cosine");
				ict.cluster(EcS);
				
				FScore F2 = new FScore(ict.getTree());
				TorchLogger.out("##"+id+";S"+(i+1)+";"+F2.getGlobalFScore());
			}
		}
		catch(Exception e)
		{
			TorchLogger.out("Error :(  " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Scores every pair of technical and privileged trees and keeps the technical tree of the best
	 * pair, with ties keeping the earlier pair. Privileged MEDs are cached by index j in temp, so
	 * each is built once instead of once per technical tree. Scores are never below -1, so the
	 * first pair always beats NEGATIVE_INFINITY and the result is null only when either list is
	 * empty.
	 */
	public static DefaultMutableTreeNode selectMED(ArrayList docs, ArrayList treesTech, ArrayList treesPriv)
	{
		double maxC = Double.NEGATIVE_INFINITY;
		HashMap temp = new HashMap();
		DefaultMutableTreeNode tree = null;
		
		for(int i=0; i<treesTech.size(); i++)
		{	
			DefaultMutableTreeNode tech = (DefaultMutableTreeNode)treesTech.get(i);
			MaximumEdgeDistance MED_Tech = new MaximumEdgeDistance(docs, tech);
			
			for(int j=0; j<treesPriv.size(); j++)
			{
				MaximumEdgeDistance MED_Priv;
				if(temp.containsKey(j))
					MED_Priv = (MaximumEdgeDistance)temp.get(j);
				else
				{
					DefaultMutableTreeNode priv = (DefaultMutableTreeNode)treesPriv.get(j);
					MED_Priv = new MaximumEdgeDistance(docs, priv);
					temp.put(j, MED_Priv);
				}
				
				double c = getSpearmans(MED_Tech.getMED(), MED_Priv.getMED());
				if(c > maxC)
				{
					tree = tech;
					maxC = c;
				}
				
				TorchLogger.out("MED i="+i+" j="+j+" max="+maxC);
			}
		}
	
		return tree;
	}
	
	/**
	 * Values are paired by the keys of map1, so a key missing from map2 makes the unboxing throw
	 * NullPointerException. A NaN or infinite result, as when one side is constant, becomes -1,
	 * the lowest Spearman value, so such a pair never wins a selection.
	 */
	public static double getSpearmans(HashMap map1, HashMap map2)
	{
        SpearmansCorrelation  spearman = new SpearmansCorrelation();
        ArrayList keys = new ArrayList();
        keys.addAll(map1.keySet());
        
        double values1[] = new double[keys.size()];
    	double values2[] = new double[keys.size()];
    	
    	for(int i=0; i<keys.size(); i++)
    	{
    		String id = (String)keys.get(i);
    		
    		values1[i] = (Double)map1.get(id);
    		values2[i] = (Double)map2.get(id);
    	}
    	
    	
        Double correlation =  spearman.correlation(values1, values2);
        if(correlation.isNaN())
        	return -1;
        else if(correlation.isInfinite())
        	return -1;
        else
        	return correlation;
	}

	public static ArrayList getTrees(HashMap eMap) 
	{
		ArrayList trees = new ArrayList();
		
		
		for(int i=0; i<30; i++)
		{
			XSectingKmeans XSKM = new XSectingKmeans(2, 30, 1, -1);
			XSKM.cluster(eMap);
			trees.add(XSKM.getTree());
		}
		
		return trees;
	}

	/**
	 * Splits Ec into chunks in key-iteration order, and a chunk keeps accepting items while its
	 * size is at most maxSize, so each full chunk holds maxSize+1. For example, 25 documents give
	 * maxSize 2, which yields eight chunks of 3 and one of 1. Below 10 documents maxSize is 0, so
	 * each chunk holds one document, and an empty Ec still yields one empty chunk.
	 */
	public static ArrayList getEcSubsets(HashMap Ec) 
	{
		ArrayList subsets = new ArrayList();
		int maxSize = Ec.size()/10;
		Object objList[] = Ec.keySet().toArray();

		subsets.add(new HashMap());
		for(int i=0; i<objList.length; i++)
		{
			HashMap current = (HashMap)subsets.get(subsets.size()-1);
			if(current.size()<=maxSize)
				current.put(objList[i], Ec.get(objList[i]));
			else
			{
				HashMap next = new HashMap();
				next.put(objList[i], Ec.get(objList[i]));
				subsets.add(next);
			}
		}
		
		return subsets;
	}

}
