/*
 * Compares three ways of choosing an initial cluster tree over 1000 runs that share the same
 * per-run setup. The run file selects privileged documents, the technical set is split by whether
 * a document has privileged data, and 30 technical trees plus one privileged tree are built.
 * runARIMAX, runCDMAX and runMEDMAX each pick the technical tree that agrees best with the
 * privileged tree, using adjusted Rand index over cuts, Pearson on CopheneticDifference, or
 * Spearman on MaximumEdgeDistance. Each one scores its pick, extends it with chunks of the
 * remaining documents and logs every F-score.
 */
package torch.LIHC;

import cluster.Cutree;
import cluster.XSectingKmeans;
import cluster.evaluation.AdjustedRandIndex;
import cluster.evaluation.FScore;

import dendrogram.descriptors.CopheneticDifference;
import dendrogram.descriptors.MaximumEdgeDistance;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;
import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;

import pretext.FileIO;

import torch.util.CSV2HashMap;
import torch.util.HashMapIO;
import torch.util.TorchLogger;

public class ExperimentosModelSelection 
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
	
	public static void experimento(String id, HashMap E_tech, HashMap E_priv) 
	{
		try
		{
			HashMap Es = new HashMap();
			HashMap Ec = new HashMap();
			
			//Dividindo em Es (supervisionado) e Ec (nao supervisionado)
			Set docList = E_tech.keySet();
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
			
			// Thirty technical trees built with maxIni 1 face a single privileged tree built with
			// maxIni 15, so each selector compares 30 tree pairs, and selectARI compares each pair
			// at several cut levels.
			ArrayList treesTech = getTrees(Es, 30, 1);
			ArrayList treesPriv = getTrees(E_priv, 1, 15);
			
			ArrayList docs =  new ArrayList();
			docs.addAll(Es.keySet());
			
			// All three runs share the same chunks, docs and tree lists. An exception in one run
			// skips the later runs for this id, because it is caught only in experimento.
			runARIMAX(id, ecSubsets, docs, treesTech, treesPriv);			
			runCDMAX(id, ecSubsets, docs, treesTech, treesPriv);
			runMEDMAX(id, ecSubsets, docs, treesTech, treesPriv);
		}
		catch(Exception e)
		{
			TorchLogger.out("Error :(  " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Each '##' line holds id, method, step and F-score separated by semicolons, where step S0 is
	 * the selected tree before any incremental clustering.
	 */
	public static void runARIMAX(String id, ArrayList ecSubsets, ArrayList docs, ArrayList treesTech, ArrayList treesPriv) throws Exception
	{
		TorchLogger.out("Generating Initial Hierarchical Clustering Model (ARIMAX)");
		DefaultMutableTreeNode selectedTree = selectARI(docs, treesTech, treesPriv);
		FScore F = new FScore(selectedTree);
		TorchLogger.out("##"+id+";ARIMAX;S0;"+F.getGlobalFScore());
		
		//Realizando o clustering incremental
		for(int i=0; i<ecSubsets.size(); i++)
		{
			HashMap EcS = (HashMap)ecSubsets.get(i);
			TorchLogger.out("Incremental Clustering S"+(i+1)+":  "+EcS.keySet());
			IncrementalClusterTreeML ict = new IncrementalClusterTreeML(selectedTree, true);
			ict.setProximityMeasure("Cosine");
			ict.cluster(EcS);
			
			FScore F2 = new FScore(ict.getTree());
			TorchLogger.out("##"+id+";ARIMAX;S"+(i+1)+";"+F2.getGlobalFScore());
		}
	}
	
	/**
	 * Follows the same steps as runARIMAX, with the tree chosen by selectCD.
	 */
	public static void runCDMAX(String id, ArrayList ecSubsets, ArrayList docs, ArrayList treesTech, ArrayList treesPriv) throws Exception
	{
		TorchLogger.out("Generating Initial Hierarchical Clustering Model (CDMAX)");
		DefaultMutableTreeNode selectedTree = selectCD(docs, treesTech, treesPriv);
		FScore F = new FScore(selectedTree);
		TorchLogger.out("##"+id+";CDMAX;S0;"+F.getGlobalFScore());
		
		//Realizando o clustering incremental
		for(int i=0; i<ecSubsets.size(); i++)
		{
			HashMap EcS = (HashMap)ecSubsets.get(i);
			TorchLogger.out("Incremental Clustering S"+(i+1)+":  "+EcS.keySet());
			IncrementalClusterTreeML ict = new IncrementalClusterTreeML(selectedTree, true);
			ict.setProximityMeasure("Cosine");
			ict.cluster(EcS);
			
			FScore F2 = new FScore(ict.getTree());
			TorchLogger.out("##"+id+";CDMAX;S"+(i+1)+";"+F2.getGlobalFScore());
		}
	}
	
	/**
	 * Uses the same pairing, caching and tie rule as selectMED, but on CopheneticDifference values
	 * compared by Pearson correlation. It returns a copy read back through cloneTree rather than
	 * the entry of treesTech itself.
	 */
	public static DefaultMutableTreeNode selectCD(ArrayList docs, ArrayList treesTech, ArrayList treesPriv) throws Exception
	{
		double maxC = Double.NEGATIVE_INFINITY;
		HashMap temp = new HashMap();
		DefaultMutableTreeNode tree = null;
		
		for(int i=0; i<treesTech.size(); i++)
		{	
			DefaultMutableTreeNode tech = (DefaultMutableTreeNode)treesTech.get(i);
			CopheneticDifference CD_Tech = new CopheneticDifference(docs, tech);
			
			for(int j=0; j<treesPriv.size(); j++)
			{
				CopheneticDifference CD_Priv;
				if(temp.containsKey(j))
					CD_Priv = (CopheneticDifference)temp.get(j);
				else
				{
					DefaultMutableTreeNode priv = (DefaultMutableTreeNode)treesPriv.get(j);
					CD_Priv = new CopheneticDifference(docs, priv);
					temp.put(j, CD_Priv);
				}
				
				double c = getPearsons(CD_Tech.getCD(), CD_Priv.getCD());
				if(c > maxC)
				{
					tree = tech;
					maxC = c;
				}
				
				TorchLogger.out("CD i="+i+" j="+j+" max="+maxC);
			}
		}
	
		return cloneTree(tree);
	}
	
	/**
	 * Uses the same key pairing, NullPointerException on a key missing from map2, and -1 fallback
	 * for NaN or infinite results as getSpearmans, but measures linear rather than rank
	 * correlation.
	 */
	public static double getPearsons(HashMap map1, HashMap map2)
	{
		PearsonsCorrelation  pearson = new PearsonsCorrelation();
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
    	
    	
        Double correlation =  pearson.correlation(values1, values2);
        if(correlation.isNaN())
        	return -1;
        else if(correlation.isInfinite())
        	return -1;
        else
        	return correlation;
	}
	
	/**
	 * Follows the same steps as runARIMAX, with the tree chosen by selectMED.
	 */
	public static void runMEDMAX(String id, ArrayList ecSubsets, ArrayList docs, ArrayList treesTech, ArrayList treesPriv) throws Exception
	{
		TorchLogger.out("Generating Initial Hierarchical Clustering Model (MEDMAX)");
		DefaultMutableTreeNode selectedTree = selectMED(docs, treesTech, treesPriv);
		FScore F = new FScore(selectedTree);
		TorchLogger.out("##"+id+";MEDMAX;S0;"+F.getGlobalFScore());
		
		//Realizando o clustering incremental
		for(int i=0; i<ecSubsets.size(); i++)
		{
			HashMap EcS = (HashMap)ecSubsets.get(i);
			TorchLogger.out("Incremental Clustering S"+(i+1)+":  "+EcS.keySet());
			IncrementalClusterTreeML ict = new IncrementalClusterTreeML(selectedTree, true);
			ict.setProximityMeasure("Cosine");
			ict.cluster(EcS);
			
			FScore F2 = new FScore(ict.getTree());
			TorchLogger.out("##"+id+";MEDMAX;S"+(i+1)+";"+F2.getGlobalFScore());
		}
	}
	
	/**
	 * Privileged MEDs are cached by index j so each is computed once; with the single privileged
	 * tree built in experimento, the cache holds one entry. Scores are at least -1, so the first
	 * pair always beats NEGATIVE_INFINITY, and ties keep the earlier technical tree.
	 */
	public static DefaultMutableTreeNode selectMED(ArrayList docs, ArrayList treesTech, ArrayList treesPriv) throws Exception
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
	
		return cloneTree(tree);
	}

	/**
	 * Values are paired by the keys of map1, so a key missing from map2 throws
	 * NullPointerException on unboxing. A NaN or infinite correlation, as with a constant side,
	 * becomes -1, so that pair cannot win.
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

	
	/**
	 * Unknown keys are logged and skipped, and a duplicated key is kept once.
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

	/**
	 * Chunks fill up to maxSize+1 items in key-iteration order. For example, 100 documents give
	 * maxSize 10, nine chunks of 11 and one of 1, and an empty Ec gives a single empty chunk.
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
	
	/**
	 * Builds count trees, each from a new XSectingKmeans run over all of eMap, where only the
	 * third constructor argument varies between callers.
	 */
	public static ArrayList getTrees(HashMap eMap, int count, int maxIni) 
	{
		ArrayList trees = new ArrayList();
		
		
		for(int i=0; i<count; i++)
		{
			XSectingKmeans XSKM = new XSectingKmeans(2, 30, maxIni, -1);
			XSKM.cluster(eMap);
			trees.add(XSKM.getTree());
		}
		
		return trees;
	}

	/**
	 * Cuts both trees of each pair at every k from 2 to floor(sqrt(docs)), never below 2, and
	 * keeps the technical tree with the highest adjusted Rand index over all pairs and k. For
	 * example, 50 documents give k from 2 to 7, and 3 documents give only k = 2.
	 */
	public static DefaultMutableTreeNode selectARI(ArrayList docs, ArrayList treesTech, ArrayList treesPriv) throws Exception
	{
		double maxC = Double.NEGATIVE_INFINITY;
		
		DefaultMutableTreeNode tree = null;
		
		for(int i=0; i<treesTech.size(); i++)
		{	
			DefaultMutableTreeNode tech = (DefaultMutableTreeNode)treesTech.get(i);
			
			for(int j=0; j<treesPriv.size(); j++)
			{
				DefaultMutableTreeNode priv = (DefaultMutableTreeNode)treesPriv.get(j);
				
				int maxK = (int)Math.sqrt(docs.size());
				if(maxK<2)
					maxK = 2;
				
				for(int k=2; k<=maxK; k++)
				{	
					Cutree ctreeTech = new Cutree(tech, k);
					Cutree ctreePriv = new Cutree(priv, k);
					
					HashMap labelsTech = ctreeTech.getLabels();
					HashMap labelsPriv = ctreePriv.getLabels();
					
					// The merged labels carry the privileged cluster inside each key and the
					// technical cluster as the value, so the index compares the two cuts of the
					// same documents.
					HashMap labels = getNewLabels(docs, labelsTech, labelsPriv);
					AdjustedRandIndex ari = new AdjustedRandIndex(labels);
					double c = ari.getValue();
					
					if(c > maxC)
					{
						tree = tech;
						maxC = c;
					}
					TorchLogger.out("ARI i="+i+" j="+j+" max="+maxC);
				}
				
	
			}
		}
		
		return cloneTree(tree);
	}

	/**
	 * Copies the tree by writing it to a file in the working directory and reading it back, then
	 * deletes the file. The random file name makes collisions between calls unlikely. If writing
	 * or reading throws, the delete is not reached and the exception goes to the caller.
	 */
	public static DefaultMutableTreeNode cloneTree(DefaultMutableTreeNode tree) throws Exception
	{
		String fileName = Math.random()+".tree";
		HashMap map = new HashMap();
		map.put("tree", tree);
		
		//Escrevendo o objeto em um arquivo
		HashMapIO.writeObj(fileName, map);
		
		//Carregando o objeto
		map = HashMapIO.readObj(fileName);
		DefaultMutableTreeNode clone = (DefaultMutableTreeNode)map.get("tree");
		
		new File(fileName).delete();
		
		return clone;
	}
	
	/** 
	 * Gera os novos labels a partir do labels Tech e labelsPriv
	 * o objetivo dessa função é fazer com o label seja caracterizado
	 * por uma dupla de valores labelTech e labelPriv.
	 */
	public static HashMap getNewLabels(ArrayList docs, HashMap labelsTech, HashMap labelsPriv)
	{
		HashMap newLabels = new HashMap();
		
		for(int i=0; i<docs.size(); i++)
		{
			// Each doc key needs at least two dot-separated parts, since part 1 is taken as the
			// id; fewer parts throw ArrayIndexOutOfBoundsException. For example, doc 'a.17.txt'
			// with privileged label 2 and technical label 5 becomes 'c2.17.txt' mapped to 5. Docs
			// sharing both id and privileged label collide, and the later one overwrites the
			// earlier.
			String parts[] = ((String)docs.get(i)).split("\\.");
			String id = parts[1];
			String classe = "c"+labelsPriv.get(docs.get(i));
			
			String docKey = classe+"."+id+".txt";
			
			newLabels.put(docKey,labelsTech.get(docs.get(i)));
		}
		
		return newLabels;
	}
	
}
