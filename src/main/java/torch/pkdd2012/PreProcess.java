/*
 * Turns the training and test files into one document map with TF-IDF weights and saves it. Each
 * document maps "w"+term id to a weight. Train and test documents are read into the same map,
 * document frequencies are counted over both sets, and each vector is filtered, weighted and
 * L2-normalized before being serialized to args[2].
 */
package torch.pkdd2012;

import java.util.HashMap;
import java.util.Set;

import pretext.FileIO;

import torch.util.TorchLogger;

public class PreProcess{
	public static void main(String[] args) throws Exception{
		String trainFile = args[0];
		String testFile = args[1];
		
		HashMap E = new HashMap();
		
		E = PreProcess.getTrainData(E,trainFile);
		E = PreProcess.getTestData(E,testFile);
		
		HashMap termDF = PreProcess.getTermDF(E);
		
		E = computeTFIDF(E,termDF);
		
		TorchLogger.out("saving "+args[2]);
		ReadHierarchy.writeObj(args[2], E);
	}
	
	/**
	 * Each line has fields separated by three spaces, and the second field holds space-separated
	 * "id:freq" pairs. Tokens without exactly one colon are skipped. Document i is keyed
	 * "train_i", an ID that PopulateHierarchy rebuilds from line positions.
	 */
	public static HashMap getTrainData(HashMap E, String trainFile){
		TorchLogger.out("getTrainData");
		
		FileIO fio = new FileIO();
				
		System.out.println("Reading train data...");
		String txt = fio.Read(trainFile).trim();
		
		String[] docs = txt.split("\n");
		
		int counter=0;
		
		for(int i = 0; i< docs.length; i++){
			counter++;
			
			String objID = "train_"+i;
			
			String[] ln = docs[i].trim().split("   ");
			
			String[] v = ln[1].trim().split(" ");
			
			HashMap obj = new HashMap();
			
			for(int j = 0; j< v.length; j++){
				String[] attr = v[j].trim().split(":");
				
				if(attr.length == 2){
					String word = "w"+attr[0];
					Double freq = Double.valueOf(attr[1].trim());

					obj.put(word, freq);
				}
			}
			
			E.put(objID, obj);
		}
		
		return E;
	}
	
	public static HashMap getTestData(HashMap E, String testFile){
		TorchLogger.out("getTestData");
		
		FileIO fio = new FileIO();
		
		String[] test = fio.Read(testFile).trim().split("\n");

		for (int i = 0; i < test.length; i++) {
			// Test lines are split on single spaces, and the first token is skipped. The remaining
			// "id:freq" tokens are parsed as in getTrainData, and document i is keyed "test_i".
			String[] testDoc = test[i].trim().split(" ");

			HashMap obj = new HashMap();

			for (int j = 1; j < testDoc.length; j++) {
				String[] attr = testDoc[j].trim().split(":");

				if (attr.length == 2) {
					String word = "w" + attr[0];
					Double freq = Double.valueOf(attr[1].trim());

					obj.put(word, freq);
				}
			}

			String docID = "test_"+i;
			E.put(docID,obj);
		}
		
		
		return E;
	}
	
	/**
	 * Document frequency is the number of documents, from both sets, in which a term appears,
	 * stored as Double so that computeTFIDF can divide by it.
	 */
	public static HashMap getTermDF(HashMap E){
		TorchLogger.out("getTermDF");
		HashMap termDF = new HashMap();
		
		Set<String> docSet = E.keySet();
		
		for( String doc : docSet){
			HashMap obj = (HashMap) E.get(doc);
			
			Set<String> attrSet = obj.keySet();
			
			for(String attr: attrSet){
				if(termDF.containsKey(attr)){
					Double c = (Double) termDF.get(attr);
					c++;
					
					termDF.put(attr, c);
				}else{
					termDF.put(attr, 1D);
				}
			}
		}
		
		return termDF;
	}
	
	public static HashMap computeTFIDF(HashMap E, HashMap termDF){
		TorchLogger.out("computeTFIDF");
		
		HashMap Enew = new HashMap();
		
		Double N = (double) E.size();
		
		Set<String> docSet = E.keySet();
		
		for( String doc : docSet){
			HashMap obj = (HashMap) E.get(doc);
			Set<String> attrSet = obj.keySet();
			
			HashMap objNew = new HashMap();
			
			for(String attr: attrSet){
				Double c = (Double) termDF.get(attr);
				
				// Keeps terms that appear in more than one document and in fewer than 80% of all
				// documents. With N=100, df=10 and tf=3, the weight is 3*log2(10), about 9.97.
				if((c>1) && (c<0.8*N)){
					Double tf = (Double) obj.get(attr);
					Double w = tf * log2(N/c);
					objNew.put(attr, w);
				}
			}
			
			// A document whose terms were all filtered out ends up empty and is logged, but it is
			// still stored.
			objNew = normalize(objNew);
			
			if( objNew.isEmpty()){
				TorchLogger.out("Document "+doc+" is empty!");
			}
			
			Enew.put(doc, objNew);
		}	
		
		return Enew;
	}

	/**
	 * Scales the map in place by its Euclidean norm, then recomputes the norm and logs any value
	 * not exactly 1. Floating-point rounding alone can trigger that log. For example, {a:3, b:4}
	 * becomes {a:0.6, b:0.8}.
	 */
	public static HashMap normalize(HashMap obj){
		Set<String> attrSet = obj.keySet();
		Double norm = 0D;
		
		for(String attr: attrSet){
			Double w = (Double) obj.get(attr);
			norm += w*w;
		}

		norm = Math.sqrt(norm);
		
		for(String attr: attrSet){
			Double w = (Double) obj.get(attr);
			w = w/norm;
			obj.put(attr, w);
		}
		
		//check
		norm = 0D;
		
		for(String attr: attrSet){
			Double w = (Double) obj.get(attr);
			norm += w*w;
		}

		norm = Math.sqrt(norm);
		
		if(norm != 1){
			TorchLogger.out("? norm="+norm);
		}
		
		return obj;
	}
	
	private static double log2(double num) {
		return Math.log(num) / Math.log(2);
	}
}
