package cluster.evaluation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import torch.util.TorchLogger;

/**
 * Prints a matrix of pairwise class silhouettes computed from a precomputed document distance map.
 */
public class SilMap {
	HashMap classesMap = new HashMap();

	public SilMap(Set<String> docSet, HashMap distanceMatrix) {
		this.mapClasses(docSet);

		Set<String> mapSet = this.classesMap.keySet();
		Object[] labels = mapSet.toArray();

		// Print Labels:
		for(int i=0;i<labels.length;i++){
			System.out.print(labels[i] + " ");
		}
		System.out.print("\n");

		// Row and column order follow the printed label order. The diagonal is fixed at 1.0 rather
		// than computed.
		for(int i=0;i<labels.length;i++){
			for(int j=0;j<labels.length;j++){
				String cl1 = labels[i].toString();
				String cl2 = labels[j].toString();
				// Different classes
				if(!cl1.equals(cl2)){
					Double sil = this.getSilhouette(cl1, cl2, distanceMatrix);
					System.out.print(sil+" ");
				} else {
					System.out.print("1.0 ");					
				}				
			}
			System.out.print("\n");
		}
	}

	//
	// Map classes to perform a faster silhouette
	//
	private void mapClasses(Set<String> docSet){
		for(String doc : docSet){
			String[] v = doc.split("\\.");
			// The class is the trimmed text before the first '.', so "a.x" and "a .y" land in the
			// same class.
			String cl = v[0].trim();
			if(!this.classesMap.containsKey(cl)){
				this.classesMap.put(cl,new ArrayList());
			}
			ArrayList L = (ArrayList) this.classesMap.get(cl);
			L.add(doc);
			this.classesMap.put(cl, L);
		}
	}

	//
	// Get Silhouette of 2 classes
	//
	private Double getSilhouette(String cl1, String cl2, HashMap distanceMatrix){
		
		Double sil = (double) 0;
		ArrayList L1 = (ArrayList) this.classesMap.get(cl1);
		ArrayList L2 = (ArrayList) this.classesMap.get(cl2);
		
		Double a,b;		
		for(int i=0;i<L1.size();i++){
			String doc = (String) L1.get(i);
			a = this.getMembershipValue(doc, L1, distanceMatrix);
			b = this.getMembershipValue(doc, L2, distanceMatrix);
			// a is the mean distance to the document's own class, itself included at distance 0,
			// and b is the mean distance to the other class. For example, a 0.2 and b 0.5 give
			// 0.3/0.5 = 0.6.
			Double temp = (b-a)/Math.max(a,b);
			
			// When a and b are both 0 the result is 0/0, which is NaN. Such terms add nothing but
			// still count in the divisor below.
			if((temp != null)&&(!temp.isInfinite())&&(!temp.isNaN())){
				sil = sil + temp;
			}
		}
		
		for(int i=0;i<L2.size();i++){
			String doc = (String) L2.get(i);
			a = this.getMembershipValue(doc, L2, distanceMatrix);
			b = this.getMembershipValue(doc, L1, distanceMatrix);
			Double temp = (b-a)/Math.max(a,b);
			
			if((temp != null)&&(!temp.isInfinite())&&(!temp.isNaN())){
				sil = sil + temp;
			}
		}		
		
		sil = sil / (L1.size() + L2.size());
		return sil;
	}
	
	//
	// Mean distance from doc to the documents in L
	//
	private Double getMembershipValue(String doc, ArrayList L, HashMap distanceMatrix){
		Double m = (double) 0;
		for(int i=0;i<L.size();i++){
			String doc2 = (String) L.get(i);
			Double dist = this.getDistance(doc, doc2, distanceMatrix);
			m = m + dist;
		}
		if(L.isEmpty()){
			TorchLogger.out("Error: getMembershipValue(), L.size() = 0");
		}
		// An empty list divides 0 by 0 and yields NaN.
		m = m / (double) L.size();
		return m;
	}
	
	//
	// Distance between two documents, looked up in either key order
	//
	private Double getDistance(String doc1, String doc2, HashMap distanceMatrix) {
		// Keys take the form "doc1;doc2", and either order is accepted because the matrix is
		// symmetric.
		String s1 = doc1 + ";" + doc2;
		String s2 = doc2 + ";" + doc1;
		// Standard order
		if (distanceMatrix.containsKey(s1)) {
			return (Double) distanceMatrix.get(s1);
		}
		// Reverse order
		// Distance Matrix is symmetric
		if (distanceMatrix.containsKey(s2)) {
			return (Double) distanceMatrix.get(s2);
		}
		// doc1 == doc2
		if (doc1.equals(doc2)) {
			// A document's distance to itself is 0 even when the matrix has no entry for it.
			return (double) 0;
		}
		//
		// Error
		//
		TorchLogger.out("Error: getDistance(" + doc1 + "," + doc2 + ")");
		// Returns NaN when neither key exists and the documents differ, so the document's
		// silhouette term is skipped like a 0/0 one.
		return Double.NaN;
	}	
}
