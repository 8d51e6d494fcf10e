package torch.tests;

import cluster.XSectingKmeans;
import cluster.evaluation.FScore;

import java.util.HashMap;

import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

/**
 * Exemplo do uso do XSKM --> Alg. nao-supervisionado de agrupamento de documentos 
 *
 */
public class TesteXSKM {

	/**
	 * Clusters args[0] with XSectingKmeans and prints the global F-score of the resulting tree.
	 */
	public static void main(String[] args) {
		try{
    	    
    	    Monitor m = new Monitor(args[0], "English", 20, "");
    	  
    	    //Dados
    	    HashMap E = m.listen();    	    
    	    
    		TermTFIDF tfidf = new TermTFIDF(E);
    		E = tfidf.getE();
    	    
    		TermNormalize norm = new TermNormalize(E);
    		// Clustering runs on normalized TF-IDF weights, not raw term counts.
    		E = norm.getNormalizedE();
    		    		
    		//Alg. de agrupamento:
    		XSectingKmeans XSKM = new XSectingKmeans(9,30,10,-1);
    		
    		//E eh o espaco de entidades representado por documentos (textos)
    		XSKM.cluster(E);
    		
    		//Medida F, compara o resultado não-supervisionad x referencial 
    		FScore F = new FScore(XSKM.getTree());
    		System.out.println("## XSKM  = "+F.getGlobalFScore());  		
    		
    	}catch	(Exception e){
    		e.printStackTrace();
    	}
	}

}
