/*
 * Hierarchical k-means clusterer that learns one metric from technical and privileged data,
 * reweights the whole technical set with it, and then clusters. cluster builds a
 * LupiMetricLearner, stores its constraint lists, applies weights and normalization, and passes
 * the result to the inherited hclust and populateTree. Its cluster_km override keeps the
 * lowest-SSE k-means of several restarts and relabels pairs that break a must-link constraint.
 */
package torch.IPIML;

import cluster.Centroid;
import cluster.Kmeans;
import cluster.ProximityMeasure;
import cluster.XSectingKmeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import pretext.TermNormalize;

import torch.LIHC.LupiMetricLearner;

public class IPIMLGLOBAL extends XSectingKmeans{
	
	/**
	 * Must-link pairs, each turned into a "docA;docB" string by toString; cluster_km reads them,
	 * so they must be set before it runs.
	 */
	private ArrayList ML;
	private ArrayList CL;
	
	private double minWeight = 1.0;
	private double maxWeight = 10.0;
	
	/**
	 * Key set of the last E that reached must-link relabelling, compared at the start of each
	 * later relabelling.
	 */
	private Set<String> cacheDocs;
	private LupiMetricLearner metric;

	public IPIMLGLOBAL(int k, int MaxIters, int MaxIni, int MaxClusters) {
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
	
	public LupiMetricLearner getMetric(){
		return this.metric;
	}
	
	public void cluster(HashMap E_tech, HashMap E_priv){
		// The metric sees only the documents passed here; later documents are projected by callers
		// through getMetric.
		this.metric = new LupiMetricLearner(E_tech, E_priv);
		
		// Set ML and CL
		setConstraintsCL(metric.getCL());
		setConstraintsML(metric.getML());
		
		// Normalizing (apply weights)
		TermNormalize tm = new TermNormalize(metric.getNewDataset(E_tech,minWeight,maxWeight));
		HashMap E = tm.getNormalizedE();
		
		// clustering
		this.hclust(E, this.getK(), this.getMaxIters(), this.getMaxIni(), this.getMaxClusters());
		this.populateTree(E);
		
	}
	
	@Override
	public Kmeans cluster_km(HashMap E, int k, int MaxIters, int MaxIni){
		// apply metric and cluster... cluster_km
		System.out.println("IPIML-GLOBAL: kmeans: k="+k+" E="+E.size()+" objects");
		Kmeans km     = null;
		// Strict < keeps the earliest of restarts with equal SSE.
		Double MinSSE  = Double.MAX_VALUE;
		for (int i=0;i<MaxIni;i++){
			Kmeans km_temp = new Kmeans(k,MaxIters);
			km_temp.setProximityMeasure(this.getProximityMeasure());
			km_temp.cluster(E);
			if (km_temp.getSSE()<MinSSE){
				km  	= km_temp;
				MinSSE  = km_temp.getSSE();
			}
			System.out.println("IPIML-GLOBAL: kmeans iteration "+i+" SSE="+km_temp.getSSE());
		}
		
		System.out.println("IPIML-GLOBAL: kmeans selected with SSE="+MinSSE);
		// Relabelling is skipped when E covers every document of the last relabelled set, for
		// example when the same set comes back.
		if ((cacheDocs!=null) && E.keySet().containsAll(cacheDocs)){
			return km;
		}

		cacheDocs=E.keySet();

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
					HashMap obj1 = (HashMap) E.get(s[0]);
					HashMap obj2 = (HashMap) E.get(s[1]);
					Centroid c1 = (Centroid) km.getCenters().get(label1);
					Centroid c2 = (Centroid) km.getCenters().get(label2);	
					double d1 = prox.getDist(obj1,c1.getCenter());
					double d2 = prox.getDist(obj2,c2.getCenter());
					// Example: if a sits 0.2 from its centroid and b 0.5 from its own, b takes a's
					// label; on a tie a takes b's. Centroids are not moved, only the label map
					// changes.
					if (d1<d2){
						km.getLabels().put(s[1],label1);
						System.out.println("IPIML-GLOBAL: adjusting labels - "+s[1]+" -> "+s[0]);
					}else{
						km.getLabels().put(s[0],label2);
						System.out.println("IPIML-GLOBAL: adjusting labels - "+s[0]+" -> "+s[1]);
					}
				}
			}
		}
		
		return km;
	}
	
}
