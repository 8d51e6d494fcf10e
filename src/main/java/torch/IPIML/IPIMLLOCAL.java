/*
 * Hierarchical k-means that learns a separate metric for each split. cluster keeps the privileged
 * map and runs the inherited hclust on raw technical data. Each cluster_km call learns a
 * LupiMetricLearner from the split's documents and their privileged rows, reweights the split,
 * runs k-means restarts, repairs must-link conflicts and files the metric in metricMap. updateTree
 * turns the chosen k-means into child nodes carrying that metric and queues them.
 */
package torch.IPIML;

import cluster.Centroid;
import cluster.Kmeans;
import cluster.ProximityMeasure;
import cluster.TreeNode;
import cluster.XSectingKmeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.TermNormalize;

import torch.LIHC.LupiMetricLearner;

public class IPIMLLOCAL extends XSectingKmeans{
	private ArrayList ML;
	private ArrayList CL;
	
	private double minWeight = 1.0;
	private double maxWeight = 10.0;
	
	private Set<String> cacheDocs;
	
	/**
	 * Privileged rows for all documents, set by cluster; computeEPrivLocal reads it, so cluster
	 * must run first.
	 */
	private HashMap E_privLocal;
	/**
	 * Metric per k-means result, keyed by the Kmeans hash code plus class name; cluster_km writes
	 * it and updateTree reads it.
	 */
	private HashMap metricMap = new HashMap();
	

	public IPIMLLOCAL(int k, int MaxIters, int MaxIni, int MaxClusters) {
		super(k, MaxIters, MaxIni, MaxClusters);
	}
	
	public void setMaxWeight(double max){
		this.maxWeight = max;
	}
	
	public void setConstraintsML(ArrayList ML){
		this.ML = ML;
	}
	
	public void setConstraintsCL(ArrayList CL){
		this.CL = CL;
    }
	
	public void cluster(HashMap E_tech, HashMap E_priv){
		this.E_privLocal = E_priv;
		
		// clustering
		this.hclust(E_tech, this.getK(), this.getMaxIters(), this.getMaxIni(), this.getMaxClusters());
		this.populateTree(E_tech);
		
	}
	
	/**
	 * Returns the privileged rows of E's documents only; documents without one are left out, so
	 * the result may be smaller than E or empty.
	 */
	private HashMap computeEPrivLocal(HashMap E){
		// Compute E privileged local for a split
		HashMap E_priv2 = new HashMap();
		Object[] docList = E.keySet().toArray();
		for (int i=0;i<docList.length;i++){
			// Traversing to get privileged doc information
			String doc = docList[i].toString();
			if (this.E_privLocal.containsKey(doc)){
				E_priv2.put(doc,this.E_privLocal.get(doc));
			}
		}
		return E_priv2;
	}
	

	@Override
	public Kmeans cluster_km(HashMap E, int k, int MaxIters, int MaxIni){
		// Metric Learning
		HashMap E_tech2 = E;
		LupiMetricLearner metric = null;
		// Splits under 10 documents get no metric: they are clustered on raw features with empty
		// constraint lists, and metric stays null.
		if (E.size()>=10){
			HashMap E_priv2 = computeEPrivLocal(E); // recomputing new split and privileged local features
			metric = new LupiMetricLearner(E, E_priv2);
			// Set ML and CL
			this.setConstraintsCL(metric.getCL());
			this.setConstraintsML(metric.getML());
			// Normalizing (apply weights)
			TermNormalize tm = new TermNormalize(metric.getNewDataset(E,minWeight,maxWeight));
			E_tech2 = tm.getNormalizedE();
		}else{
			// empty ML, CL
			this.setConstraintsCL(new ArrayList());
			this.setConstraintsML(new ArrayList());
		}
		
		// apply metric and cluster... cluster_km
		System.out.println("IPIML-LOCAL: kmeans: k="+k+" E="+E_tech2.size()+" objects");
		Kmeans km     = null;
		Double MinSSE  = Double.MAX_VALUE;
		for (int i=0;i<MaxIni;i++){
			Kmeans km_temp = new Kmeans(k,MaxIters);
			km_temp.setProximityMeasure(this.getProximityMeasure());
			km_temp.cluster(E_tech2);
			if (km_temp.getSSE()<MinSSE){
				km  	= km_temp;
				MinSSE  = km_temp.getSSE();
			}
			System.out.println("IPIML-LOCAL: kmeans iteration "+i+" SSE="+km_temp.getSSE());
		}		
		System.out.println("IPIML-LOCAL: kmeans selected with SSE="+MinSSE);
		// A split covering every document of the last relabelled set skips relabelling and returns
		// before any metric is filed for this km.
		if ((cacheDocs!=null) && E_tech2.keySet().containsAll(cacheDocs)){
			return km;
		}

		cacheDocs=E_tech2.keySet();

		// Adjusting labels using ML Constraints
		ProximityMeasure prox= new ProximityMeasure(this.getProximityMeasure());
		for (int i=0;i<ML.size();i++){
			String constraint  = ML.get(i).toString();
			String[] s = constraint.split(";");
			if (km.getLabels().containsKey(s[0]) && km.getLabels().containsKey(s[1]) ){
				// Making consistent, the lower distance to its centroid determines the label
				int label1 = (Integer) km.getLabels().get(s[0]);
				int label2 = (Integer) km.getLabels().get(s[1]);
				if (label1!=label2){
					// Conflict !!!
					HashMap obj1 = (HashMap) E_tech2.get(s[0]);
					HashMap obj2 = (HashMap) E_tech2.get(s[1]);
					Centroid c1 = (Centroid) km.getCenters().get(label1);
					Centroid c2 = (Centroid) km.getCenters().get(label2);	
					double d1 = prox.getDist(obj1,c1.getCenter());
					double d2 = prox.getDist(obj2,c2.getCenter());
					// The document closer to its own centroid keeps its label and its partner
					// adopts it; with d1=0.3 and d2=0.1, s[0] moves into s[1]'s cluster.
					if (d1<d2){
						km.getLabels().put(s[1],label1);
					}else{
						km.getLabels().put(s[0],label2);
					}
				}
			}
		}
		
		
		// updateTree rebuilds this same key from the km it is given to find the metric.
		metricMap.put(km.hashCode()+";"+km.getClass().toString(), metric);
		return km;
	}
	
	
	@Override
	public void updateTree(Kmeans km, DefaultMutableTreeNode Node){
		TreeNode TNParent = (TreeNode) Node.getUserObject(); // Node to split in two or more nodes
		for(int i=0;i<km.getCenters().size();i++){
			Set<String> ObjKeySet   = km.getLabels().keySet();
			ArrayList ObjList = new ArrayList();
			for (String ObjKey:ObjKeySet){
				int L = (Integer) km.getLabels().get(ObjKey);
				if (L==i){
					ObjList.add(ObjKey);
				}
			}
			if (ObjList.size()>0){
				// A cluster holding at least as many objects as the parent adds no node to the
				// tree or the queue.
				if (ObjList.size()<TNParent.getObjList().size()){
					TreeNode TN = new TreeNode(((Centroid) km.getCenters().get(i)), ObjList);
					LupiMetricLearner metric = (LupiMetricLearner) this.metricMap.get(km.hashCode()+";"+km.getClass().toString());
					TN.setUserObject("metric", metric);
					//update tree model
					DefaultMutableTreeNode Child = new DefaultMutableTreeNode(TN);
					Node.add(Child);
					//Adding to Queue
					NextNodeToCluster.add(Child);
				}
			}
		}
	}
	
}
