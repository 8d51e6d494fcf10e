/*
 * Runs each added clustering on the same input map and counts, for every pair of labelled objects,
 * how many runs put both in the same cluster. addClust must come before cluster, and
 * getDistanceMatrix is meaningful only after cluster. The counts in coAssociationMatrix persist,
 * so a second cluster call adds to the first run's totals. getDistanceMatrix scales the counts by
 * the highest one to give distances.
 */
package cluster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import torch.util.TorchLogger;

public class Consensus implements Serializable{
	private HashMap coAssociationMatrix = new HashMap();
	private ArrayList clust = new ArrayList();
	
	//add any clustering
	public void addClust(Cluster c){
		this.clust.add(c);
	}
	
	public void cluster(HashMap E){
		
		TorchLogger.out("Consensus starting...");
		
		for(int i=0; i<this.clust.size(); i++){
			Cluster c = (Cluster)this.clust.get(i);
			TorchLogger.out("Consensus run "+(i+1)+ " : "+c);
			c.cluster(E);
			// Each run's labels are folded into the same map that is passed in and returned, so
			// the counts add up over the runs.
			this.coAssociationMatrix = updateCoassociationMatrix(c.getLabels(), this.coAssociationMatrix);
		}
		
	}
	
	
	public ArrayList getClusterList(){
		return this.clust;
	}
	
	//update coassociation matrix
	private HashMap updateCoassociationMatrix(HashMap labels, HashMap mdist){
		Object[] objList = labels.keySet().toArray();
		for(int i=0;i<objList.length;i++){
			for(int j=i+1;j<objList.length;j++){
				if(i<j){
					String objKey1 = objList[i].toString();
					String objKey2 = objList[j].toString();
					int L1 = (Integer)labels.get(objKey1);
					int L2 = (Integer)labels.get(objKey2);
					
					String idDistanceMatrix = null;
					
					// Ordering the two keys lexicographically makes "a;b" the single entry for a
					// pair, whatever order the key set yields them in.
					if (objKey1.compareTo(objKey2) <= 0) {
						idDistanceMatrix = objKey1+";"+objKey2;						
					}
					else{
						idDistanceMatrix = objKey2+";"+objKey1;
					}
					
					// Seeding 0.0 keeps pairs that were never co-labelled, so they still get a
					// distance later.
					if(mdist.containsKey(idDistanceMatrix)==false){
						mdist.put(idDistanceMatrix, (double)0);
					}
					
					if(L1==L2){
						Double dist = (Double) mdist.get(idDistanceMatrix);
						dist++;
						mdist.put(idDistanceMatrix, dist);
					}
					
				}
			}
		}
		return mdist;
	}
	
	//compute distance matrix
	public static HashMap computeDistanceMatrix(HashMap coAssoMatrix){
		HashMap distanceMatrix = new HashMap();
		
		Set<String> objList = coAssoMatrix.keySet();
		
		double maxFreq = Double.MIN_VALUE;
		
		//search for the max value of frequency
		for(String objKey:objList){
			Double freq = (Double) coAssoMatrix.get(objKey);
			if(freq > maxFreq){
				maxFreq = freq;
			}
		}
		
		//update distance matrix
		for(String objKey:objList){
			Double freq = (Double) coAssoMatrix.get(objKey);
			// With a maximum count of 3, a pair counted twice gets 1 - 2/3 = 0.33 and the most
			// frequent pairs get 0; if every count is 0, each distance is 1.
			Double d = 1 - (freq/maxFreq);
			distanceMatrix.put(objKey, d);
		}
		
		return distanceMatrix;
	}
	
	//return distanceMatrix
	public HashMap getDistanceMatrix(){
		
		return computeDistanceMatrix(this.coAssociationMatrix);
	}
	
	public HashMap getCoAssociationMatrix(){
		return this.coAssociationMatrix;
	}
}
