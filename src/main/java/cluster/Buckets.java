/*
 * Clusters keyed objects in batches: cluster collects them in Buffer, and whenever Buffer reaches
 * BufferSize, insertObjects runs the best-of-several k-means on that batch. It then passes each
 * non-empty k-means centroid to a Leader clusterer under a new key and labels that centroid's
 * objects with the Leader label. finalizeCluster flushes a partly filled last buffer, so labels
 * are complete only after it runs; cluster calls it itself. Centers and cluster counts come from
 * the Leader.
 */
package cluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
* 
* Big Data based Leader-Buckets Clustering
* The data stream is insert as small buckets each time
* k-means is executed and the resulting centroids 
* are inserted into the first level Leader cluster algorithm 
* only after all data is received the final number of clusters is found
*/
public class Buckets extends Cluster {
	private int BufferSize = 150;
	private int NumBuckets = 30;
	private int MaxIters = 150;
	private int MaxIni = 15;
	/**
	 * Counter advances for every k-means center, empty or not, so each centroid key is new across
	 * all batches.
	 */
	private int Counter = 0;
	private Leader Leader;
	private HashMap Labels = new HashMap();
	private HashMap Buffer = new HashMap();
	
	public Buckets(int BufferSize, int NumBuckets) {
		 this.BufferSize = BufferSize;
		 this.NumBuckets = NumBuckets;
		 MaxIters = 150;
		 MaxIni = 15;
		 Leader = new Leader(0.3, this.NumBuckets);
	}	
	
	public Buckets(int BufferSize, int NumBuckets, int MaxIters, int MaxIni) {
		 this.BufferSize = BufferSize;
		 this.NumBuckets = NumBuckets;
		 this.MaxIters = MaxIters;
		 this.MaxIni = MaxIni;
		 Leader = new Leader(0.3, this.NumBuckets);
	}	

	@Override
	public void cluster(HashMap E) {
		Set<String> ObjKeySet = E.keySet();
		for(String ObjKey : ObjKeySet){
			Buffer.put(ObjKey, E.get(ObjKey));
			if (Buffer.size() >= BufferSize) {
				insertObjects(Buffer);
				Buffer.clear();
			}
		}
		finalizeCluster();
	}	
	
	public void finalizeCluster() {
		if(Buffer.size()>0){
			insertObjects(Buffer);
			Buffer.clear();
		}
	}
		
	public void insertObjects(HashMap ObjSubSet) {
		Kmeans km = localKmeans(ObjSubSet);
		for (int i=0; i < km.getCenters().size(); i++) {
			String CentroidKey = "C" + Counter;
			Centroid C = (Centroid)km.getCenters().get(i);
			if (C.getNumObjs()>0) {
				Leader.insertObject(CentroidKey, C.getCenter());
				// The label is read right after insertion, looked up by the centroid key just
				// given to Leader.
				int LeaderClusterLabel = (Integer)Leader.getLabels().get(CentroidKey);
				Set<String> ObjKeySet = km.getLabels().keySet();
				// Objects whose k-means label is i take that centroid's Leader label.
				for(String ObjKey : ObjKeySet){
					int KmClusterLabel = (Integer)km.getLabels().get(ObjKey);
					if(KmClusterLabel==i) {
						Labels.put(ObjKey, LeaderClusterLabel);
					}						
				}					
			}
			Counter++;
		}			
	}	
	
	public Kmeans localKmeans(HashMap ObjSubSet) {
		Double MinSSE = Double.MAX_VALUE;
		Kmeans km = null;
		// k-means is restarted MaxIni times, and the run with the lowest SSE is kept.
		for (int i=0; i<MaxIni; i++) {
			Kmeans km_temp = new Kmeans(NumBuckets, MaxIters);
			km_temp.cluster(ObjSubSet);
			if (km_temp.getSSE() < MinSSE) {
				MinSSE = km_temp.getSSE();
				km = km_temp;
			}
		}
		return km;		
	}
	
	public ArrayList getCenters()
	{
		return Leader.getCenters();
	}

	@Override
	public HashMap getLabels()
	{
			return Labels;
	}	
	
	public int getNumClusters()
	{
		return Leader.getNumClusters();
	}
	
	@Override
	public DefaultMutableTreeNode getTree() {
		// No hierarchy is built here, so there is no tree to return.
		return null;
	}
}
