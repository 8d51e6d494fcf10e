/*
 * Runs a single k-means instance-selection experiment configured by the ini file named in args[0].
 * It loads the texts with Monitor and applies TF-IDF weighting and unit-length normalization only
 * when the configuration asks for them. It then hands the documents to KmeansIS, which clusters,
 * selects, samples and logs the FScore.
 */
package torch.RUIS;

import java.util.HashMap;

import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.util.Initialization;

public class Main {

	public static void main(String[] args) throws Exception {
		
        // inicilizando...
        String ini_file = args[0];
        Initialization ini = new Initialization(ini_file);
        HashMap config = ini.getConfig();
    
        String textSource = null;
        String stemLanguage = null;
        Integer maxKeywords = null;
        String stopWordsFile = null;
        String termWeighting = null;
        String normalization = null;
        String reservoir = null;
        String k = null;
        String p = null;
    
        textSource = (String) config.get("Text Source");
        stemLanguage = (String) config.get("Stem Language");
        // A missing Max. Keywords entry throws a NullPointerException here, and a non-numeric one
        // throws a NumberFormatException.
        maxKeywords = Integer.valueOf(config.get("Max. Keywords").toString());
        stopWordsFile = (String) config.get("Stopwords File");
        termWeighting = (String) config.get("Term Weighting");
        normalization = (String) config.get("Normalization");
        reservoir = (String) config.get("Reservoir");
        k = (String) config.get("Number of Clusters");
        p = (String) config.get("Fraction of the Documents in each Cluster");


        Monitor m = null;

        // carga o dataset
        m = new Monitor(textSource,stemLanguage,maxKeywords,stopWordsFile);
        HashMap E_low = m.listen();
        
        // pondera em tf-idf
        if (termWeighting.equals("TFIDF")){
        	TermTFIDF tfidf = new TermTFIDF(E_low);
        	E_low = tfidf.getE();
        }
        
        // normaliza em magnitude unitaria
        if (normalization.toLowerCase().equals("yes")){
        	TermNormalize norm = new TermNormalize(E_low);
        	E_low = norm.getNormalizedE();
        }
        
        // The Reservoir value is used both as the buffer size and as the sample size inside
        // KmeansIS, and the fraction comes from the text in p.
        new KmeansIS(E_low,Integer.valueOf(reservoir),Integer.valueOf(k),Double.valueOf(p));
        
	}

}
