/*
 * Runs a parameter sweep comparing k-means-based instance selection with plain reservoir sampling
 * on a single data set. main loads the data set named by args[0] through lerDataset, then runs
 * KmeansIS for every combination of k, sample size and fraction, plus one ReservoirIS per k and
 * sample size. Each run logs its own FScore through Eval.
 */
package torch.RUIS;

import java.util.ArrayList;
import java.util.HashMap;

import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.util.TorchLogger;

public class Experimentos {

	public static void main(String[] args) throws Exception {
		
		ArrayList pk = new ArrayList();
		ArrayList ps = new ArrayList();
		ArrayList pm = new ArrayList();
		
		// The grid holds 10 values of k, 20 sizes and 9 fractions, so there are 10*20*9 = 1800
		// KmeansIS runs and 10*20 = 200 ReservoirIS runs.
		pk.add(5);pk.add(10);pk.add(15);pk.add(20);pk.add(25);
		pk.add(30);pk.add(35);pk.add(40);pk.add(45);pk.add(50);
		
		ps.add(50);
		ps.add(100);
		ps.add(150);
		ps.add(200);
		ps.add(250);
		ps.add(300);
		ps.add(350);
		ps.add(400);
		ps.add(450);
		ps.add(500);
		ps.add(550);
		ps.add(600);
		ps.add(650);
		ps.add(700);
		ps.add(750);
		ps.add(800);
		ps.add(850);
		ps.add(900);
		ps.add(950);
		ps.add(1000);
		
		pm.add(0.1);pm.add(0.2);pm.add(0.3);
		pm.add(0.4);pm.add(0.5);pm.add(0.6);
		pm.add(0.7);pm.add(0.8);pm.add(0.9);
		
		HashMap E_ds = lerDataset("/home/user/bases/"+args[0]);

		for (int i=0; i < pk.size(); i ++){
			
			int k = (int) pk.get(i);
			
			for (int j=0; j < ps.size(); j++){
				
				int s = (int) ps.get(j);
				
				for (int l=0; l < pm.size(); l++){
					
					double minSil =  (double) pm.get(l);

					new KmeansIS(E_ds,s,k,minSil);

				}
				
				// ReservoirIS does not use k, so each size is sampled again for every k.
				new ReservoirIS(E_ds,s);
				
			}
			
		}


		
	}
	
	public static HashMap lerDataset(String ds) throws Exception{
		
		// Always applies TF-IDF and normalization, unlike Main, which reads both choices from its
		// configuration.
		TorchLogger.out("Reading dataset "+ds);
		
		String source = ds;
		String language = "English";
		int max = 20;
		String stopTxt = "";
		
        // carga o dataset
        Monitor m = new Monitor(source,language,max,stopTxt);
        HashMap E_low = m.listen();
        
        // tf-idf
        TermTFIDF tfidf = new TermTFIDF(E_low);
        E_low = tfidf.getE();
        
        // normaliza
        TermNormalize norm = new TermNormalize(E_low);
        E_low = norm.getNormalizedE();
        
        return E_low;
        
	}

}
