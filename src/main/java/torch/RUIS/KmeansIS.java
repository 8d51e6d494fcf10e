/*
 * Selects a subset of documents and evaluates it. The data set is read as a stream cut into
 * buffers of n documents, and each buffer is clustered with k-means. From every cluster, the first
 * fraction of its documents after sorting by silhouette is kept. The constructor then
 * reservoir-samples at most n of the kept documents and passes them to Eval, so n serves as both
 * the buffer size and the sample size.
 */
package torch.RUIS;

import cluster.Centroid;
import cluster.Descriptor;
import cluster.Kmeans;
import cluster.evaluation.Silhouette;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import torch.bc2.Reservoir;
import torch.util.TorchLogger;

public class KmeansIS {

	public KmeansIS(HashMap E_ds, int n, int k, double minSel){
		
		TorchLogger.out("# Unsupervised Instance Selecion with K-means");
		
		// K-means IS
		HashMap E_km = KmeansIS.InstanceSelection(E_ds, n, k, minSel);
		
		// reservoir IS
		Reservoir rv = new Reservoir();
		int s = n;
		if (s > E_km.size()) s = E_km.size();
		// Runs with a sample of fewer than 100 documents end here without an evaluation or any log
		// of the result.
		if (s<100) return;
		HashMap E_sel = rv.getSampling(E_km, s);
		
		// validando
		new Eval(E_ds,E_sel,"Parameters: m="+n+" k="+k+" p="+minSel);
		
		
	}
	
    public static HashMap InstanceSelection(HashMap E_ds, int n, int k, double minSel){

        HashMap res = new HashMap();
    	
    	ArrayList list_buffers = new ArrayList();
        
        // Framework
        Set<String> docSet = E_ds.keySet();
        Object[] stream = docSet.toArray();
        
        // contador
        int counter = 0;
    
        // data stream
        HashMap buffer = new HashMap();

        // Order follows the HashMap key set, not the original file order.
        for (int i = 0; i < stream.length; i++){

        	if (counter == 0)
            	buffer.clear();
            	
            buffer.put(stream[i].toString(), E_ds.get(stream[i].toString()));
                
            counter++;
                
            // Only full buffers are kept: 250 documents with n 100 give two buffers, and the last
            // 50 documents are never clustered.
            if (buffer.size() == n){

            	// The copy is needed because buffer is cleared and reused for the next batch.
            	HashMap b = new HashMap();
            	b.putAll(buffer);
                
            	counter = 0;
            	       
                list_buffers.add(b);
                
            }
                
           
        }
        
        // para cada buffer aplicar k-means
        for (int i=0; i<list_buffers.size(); i++){

        	HashMap b = (HashMap) list_buffers.get(i);
        	
        	Kmeans km = new Kmeans(b,k,10,3,"Cosine");
        	
        	HashMap sel = KmeansIS.getBestDocs(km,b,minSel);
        	
        	TorchLogger.out("#Selecting "+sel.size()+" documents: "+sel.keySet());
        	
        	res.putAll(sel);
        	
        }
        
        
        return res;	
    }
    
    public static HashMap getBestDocs(Kmeans km, HashMap b, double p){
    	
    	HashMap sel = new HashMap();
    	
    	Silhouette sil = new Silhouette(b,km.getLabels());
    	
		Set<String> docSet = b.keySet();

		// para cada cluster
		for (int i=0; i<km.getCenters().size(); i++){
    		
    		Centroid C = (Centroid) km.getCenters().get(i);
    		
    		// A cluster with an empty center is skipped without selecting any documents.
    		if (C.getCenter().isEmpty()) continue; //morto

    		ArrayList docList = new ArrayList();
    		
    		// documentos do cluster com sua silhueta
    		for (String doc : docSet){
    			
    			int L = (int) km.getLabels().get(doc);
    			
    			// A document belongs to cluster i when its label equals the index of that center
    			// in getCenters.
    			if (L!=i) continue;

    			Descriptor d = new Descriptor(doc,sil.getSilhouette(doc));
    			docList.add(d);
 
    		}
    		
    		// ordenar
    		Descriptor.Sort(docList);
    			
    		// pegar top p%
    		for (int j=0; j < docList.size(); j++){
    			
    			// Example: 7 documents with p 0.3 keep j = 0, 1 and 2 (2/7 is about 0.29), while
    			// 3/7 is about 0.43 and is dropped. With p 1 or higher every document is kept.
    			if (((double) j/docList.size()) < p){
    				Descriptor d = (Descriptor) docList.get(j);
    				sel.put(d.getAttribute(), b.get(d.getAttribute()));
    				TorchLogger.out("selecting document "+d.getAttribute()+" with "+d.getWeight());
    			}
    			
    		}
    		
    	}

    	return sel;
    }

}
