package torch.tests;

import cluster.Centroid;
import cluster.Consensus;
import cluster.Cutree;
import cluster.Kmeans;
import cluster.ProximityMeasure;
import cluster.UPGMA;
import cluster.evaluation.ExternalValidationSummary;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import pretext.Cleaner;
import pretext.FileIO;
import pretext.Monitor;
import pretext.Stemmer;
import pretext.StopWords;

import torch.bc2.EAC;
import torch.util.HashMap2CSV;
import torch.util.HashWrite;
import torch.util.TorchLogger;

/**
 * Dado uma base de texto E, verifica quais conceitos ocorrem no texto e gera artificialmente uma 
 * base E' onde guarda a similaridade entre um conceito e um documento. 
 * A ideia é gerar grupos por (a) palavras e (b) conceitos. Por fim, ver os resultados
 * usando duas técnicas: (1) consenso de k-means em cada base e (2) EAC combinando as duas.
 * 
 */

public class TesteWikiConceptsExtractor {

	/**
	 * Builds a concept space from the Wikipedia thesaurus and compares clustering by words, by
	 * concepts and by both.
	 */
	public static void main(String[] args) throws Exception {

		// -- leitura do thesaurus da wikipedia

		TorchLogger.out("Reading thesaurus...");
		HashWrite hw = new HashWrite();
		HashMap T = hw.readObj("/exp/researcher/Wikipedia-Database/thesaurus.obj");

		// -- leitura dos dados de E

		Monitor m = new Monitor(args[0], "English", 20, "");
		System.out.println("\n\nReading text source...");
		HashMap E = m.listen();

		// -- conceitos selecionados positivamente em E

		// Seleciona os conceitos cuja distancia cosseno a algum documento
		// eh menor que 0.3

		ProximityMeasure prox = new ProximityMeasure("Cosine");
		HashSet selectedConcepts = new HashSet();
		
		Set<String> TSet = T.keySet();
		Set<String> docSet = E.keySet();
		
		// Each concept is scored against every document, so cost grows with thesaurus size times
		// corpus size.
		for (String concept : TSet) {       
			
			//aqui verifica se pelo menos dois docs
			//possuem as mesmas palavras do conceito
			
			//nao sei se eh necessario....
			if(testeDF(concept, E)){			
				HashMap objConcept = (HashMap)T.get(concept);
				
				//verifica se o conceito ocorre em algum documento
				for (String docKey : docSet) {      
					HashMap objDoc = (HashMap)E.get(docKey);        

					Double d = prox.getDist(objDoc, objConcept);					
					// d below 0.3 means cosine similarity above 0.7; one such document is enough,
					// and adding to the set again changes nothing.
					if(d<0.3){
						TorchLogger.out("Selecionado conceito " + concept + " score=" + d);
						selectedConcepts.add(concept);
					}
				}
			}
		}
		
		//criar um novo mapa E que possui conceitos e documentos
		//o objDoc é completamente substituido pelo objConcept
		
		HashMap E_wiki = new HashMap();
		
		for (String docKey : docSet) {
			Object[] conceptsList = selectedConcepts.toArray();
			
			HashMap obj = (HashMap)E.get(docKey);
			
			HashMap objNew = new HashMap();
			for (int i = 0; i < conceptsList.length; i++) {				
				String concept = conceptsList[i].toString();
				// The concept vector is recomputed for every document, rescanning all of E each
				// time.
				HashMap objConcept2 = populateConcept(concept, E, T);
				
				//w eh a similaridade (1 - distancia) entre
				//o documento e o conceito
				Double w = 1 - prox.getDist(obj, objConcept2);
				// Similarities of 0.001 or less are dropped to keep the map sparse; documents left
				// with no concept are left out of E_wiki.
				if(w>0.001)
					objNew.put(concept, w);				
			}
			if(!objNew.isEmpty())
				E_wiki.put(docKey , objNew);
		}

		//salvar a base E_wiki em formato CSV
		HashMap2CSV hm2csv = new HashMap2CSV(E_wiki);
		FileIO fio = new FileIO();
		fio.WriteSub(new File("acm2_wiki.csv"), hm2csv.getCSV());
		
		TorchLogger.out("E_bag contains "+E.size()+" documents");
		TorchLogger.out("E_wiki contains "+E_wiki.size()+" documents");		
				
		testeXSKM(E, "bag");
		testeXSKM(E_wiki, "wiki");
		
		// Because of that, E_wiki may hold fewer documents than E.
		testeXSKM2(E, E_wiki);
	}

	/**
	 * Runs 100 k-means with k drawn from 2 to 30, clusters their co-association distances with
	 * UPGMA and cuts the tree into 5 groups.
	 */
	private static void testeXSKM(HashMap E, String id){
		
		//EAC usando pares de objetos :)
		ArrayList rkList = new ArrayList();
		for(int k=2;k<=30;k++)
			rkList.add(k);		

		Consensus C1 = new Consensus();		
		for (int i = 0; i < 100; i++) {
			Collections.shuffle(rkList);				
			// Shuffling and taking the first element draws a uniform random k on each run.
			int rk = (Integer) (rkList.get(0));						
			Kmeans km = new Kmeans(rk,10);
			km.setProximityMeasure("Cosine");						
			C1.addClust(km);			
		}
		
		C1.cluster(E);
		
		//Executando UPGMA...
		UPGMA upgma1 = new UPGMA(2);		
		upgma1.setDistanceMatrix(C1.getDistanceMatrix());
		
		upgma1.cluster(E);
		
		Cutree cutree = new Cutree(upgma1.getTree(), 5);
		
		// No reference labels are passed, so the summary reflects only the cut labels.
		ExternalValidationSummary evs = new ExternalValidationSummary(null, cutree.getLabels());
		TorchLogger.out("Cluster By "+id+": " + evs);
		
	}
	
	private static void testeXSKM2(HashMap E_bag, HashMap E_concepts){
		
		//EAC usando pares de objetos :)
		ArrayList rkList = new ArrayList();
		for(int k=2;k<=30;k++)
			rkList.add(k);		

		Consensus C1 = new Consensus();		
		for (int i = 0; i < 100; i++) {
			Collections.shuffle(rkList);				
			int rk = (Integer) (rkList.get(0));						
			Kmeans km = new Kmeans(rk,10);
			km.setProximityMeasure("Cosine");						
			C1.addClust(km);			
		}		
		C1.cluster(E_bag);
		
		Consensus C2 = new Consensus();		
		for (int i = 0; i < 100; i++) {
			Collections.shuffle(rkList);				
			int rk = (Integer) (rkList.get(0));						
			Kmeans km = new Kmeans(rk,10);
			km.setProximityMeasure("Cosine");						
			C2.addClust(km);			
		}
		
		C2.cluster(E_concepts);
		
		//combinando
		EAC eac = new EAC();
		// Equal weights of 0.5 make word and concept evidence count the same.
		eac.addEvidence(C1.getCoAssociationMatrix(), 0.5);
		eac.addEvidence(C2.getCoAssociationMatrix(), 0.5);
		
		//Executando UPGMA...
		UPGMA upgma1 = new UPGMA(2);		
		upgma1.setDistanceMatrix(Consensus.computeDistanceMatrix(eac.getCoAssociationMatrix()));		
		// Clusters over E_concepts, so documents only in E_bag are not labelled.
		upgma1.cluster(E_concepts);
		
		Cutree cutree = new Cutree(upgma1.getTree(), 5);		
		ExternalValidationSummary evs = new ExternalValidationSummary(null, cutree.getLabels());
		TorchLogger.out("Cluster By Consensus: " + evs);		
	}
	
	/**
	 * True when the Pearson correlation over shared terms exceeds the table entry chosen by their
	 * count.
	 */
	public static boolean testCorrelation(HashMap objDoc, HashMap objConcept) {

		double criticalValues[] = { 0.9969, 0.95, 0.8783, 0.8114, 0.7545,
				0.7067, 0.6664, 0.6319, 0.6021, 0.5760, 0.5529, 0.5324, 0.5140,
				0.4973, 0.4821, 0.4683, 0.4555, 0.4438, 0.4329, 0.4227, 0.4132,
				0.4044, 0.3961, 0.3882, 0.3809, 0.3739, 0.3673, 0.3610, 0.3550,
				0.3494, 0.3440, 0.3388, 0.3338, 0.3291, 0.3246, 0.3202, 0.3160,
				0.3120, 0.3081, 0.3044, 0.3008, 0.2973, 0.2940, 0.2907, 0.2876,
				0.2845, 0.2816, 0.2787, 0.2759, 0.2732, 0.2706, 0.2681, 0.2656,
				0.2632, 0.2609, 0.2586, 0.2564, 0.2542, 0.2521, 0.2500, 0.2480,
				0.2461, 0.2441, 0.2423, 0.2404, 0.2387, 0.2369, 0.2352, 0.2335,
				0.2319, 0.2303, 0.2287, 0.2272, 0.2257, 0.2242, 0.2227, 0.2213,
				0.2199, 0.2185, 0.2172, 0.2159, 0.2146, 0.2133, 0.2120, 0.2108,
				0.2096, 0.2084, 0.2072, 0.2061, 0.2050, 0.2039, 0.2028, 0.2017,
				0.2006, 0.1996, 0.1986, 0.1975, 0.1966, 0.1956, 0.1946 };
		
		HashMap o1 = new HashMap();
		HashMap o2 = new HashMap();
		
		Set<String> attrSet = objDoc.keySet();		
		for(String attr : attrSet){
			if(objConcept.containsKey(attr)){
				o1.put(attr, objDoc.get(attr));
				o2.put(attr, objConcept.get(attr));
			}
		}

		if (o1.size() != o2.size()) {
			TorchLogger.out("o1.size()!=o2.size() ?? bug!");
			return false;
		}

		// At least three shared terms are needed, since the table starts at one degree of
		// freedom (shared terms minus 2); past 100 degrees of freedom its last entry is used.
		if (o1.size() < 3) {
			return false;
		}

		ProximityMeasure pearson = new ProximityMeasure("Correlation");

		Double cor = 1 - pearson.getDist(normalize(o1), normalize(o2));
		// The first entry is for three shared terms, so index = shared count minus 3; for example
		// 5 shared terms read criticalValues[2] = 0.8783.
		Double criticalValue = criticalValues[Math.min(o1.size() - 3, criticalValues.length - 1)];

		TorchLogger.out("pearson=" + cor + " criticalValue=" + criticalValue);
		TorchLogger.out("o1: " + o1);
		TorchLogger.out("o2: " + o2);	
		
		if (cor > criticalValue)
			return true;
		
		return false;
	}

	/**
	 * Divides in place by the Euclidean norm; an all-zero vector gives NaN values.
	 */
	private static HashMap normalize(HashMap obj) {
		Double norm = 0.0;
		Set<String> attrSet = obj.keySet();
		for (String attr : attrSet) {
			Double w = (Double) obj.get(attr);
			norm = norm + (w * w);
		}
		norm = Math.sqrt(norm);

		for (String attr : attrSet) {
			Double w = (Double) obj.get(attr);
			w = w / norm;
			obj.put(attr, w);
		}
		return obj;
	}

	/**
	 * Concept words after cleaning, stopword removal and stemming; stems of one character are
	 * dropped.
	 */
	private static HashSet getStems(String concept){		
		//pegar todas as palavras do conceito
		Stemmer stemmer = new Stemmer("English");
		StopWords sw = new StopWords();

		HashSet stems = new HashSet();
		String txt = Cleaner.clean(concept);
		String[] words = txt.split(" ");

		for (int j = 0; j < words.length; j++) {
			if (!sw.isStopWord(words[j].trim())) {
				String stem = stemmer.getStem(words[j].trim()).trim();
				if (stem.length() > 1)
					stems.add(stem);
			}
		}
		
		return stems;
	}
	
	/**
	 * True when at least two documents contain every stem of the concept; a concept with no stems
	 * matches every document.
	 */
	private static boolean testeDF(String concept, HashMap E){
		
		HashSet stems = getStems(concept);		
		
		Set<String> docSet = E.keySet();
		
		//verifica se pelo menos dois documentos possuem
		//todos as palavras que formam o conceito
		//OK ok, estou desprezando os conceitos que ocorrem
		//no estilo 1-skip 2-grama :)
		int dfCounter = 0; 		
		for(String docKey : docSet){
			
			HashMap obj = (HashMap)E.get(docKey);
			
			Object[] stemList = stems.toArray();
			int counter = 0;
			for (int i = 0; i < stemList.length; i++) {
				String stem = stemList[i].toString();
				if(obj.containsKey(stem))
					counter++;
			}			
			if(counter == stemList.length)
				dfCounter++;				
		}		
		if(dfCounter>1)
			return true;
		
		return false;
	}
	
	/**
	 * The concept's thesaurus vector is averaged with every document containing all its stems.
	 */
	private static HashMap populateConcept(String concept, HashMap E, HashMap T){		

		HashSet stems = getStems(concept);
		
		//inicializa o conceito no calculo do centroid
		HashMap objConcept = (HashMap)T.get(concept);
		Centroid C = new Centroid();		
		C.insertObject(objConcept);
		
		//verificar todos os documentos que possuem
		//estas palavras e no final definir o centroid			
		Set<String> docSet = E.keySet();
		for(String docKey : docSet){			
			
			HashMap obj = (HashMap)E.get(docKey);
			
			Object[] stemList = stems.toArray();
			int counter = 0;
			for (int i = 0; i < stemList.length; i++) {
				String stem = stemList[i].toString();
				if(obj.containsKey(stem))
					counter++;
			}			
			if(counter == stemList.length)
				C.insertObject(obj);
		}	
		
		return C.getCenter();
	}
}
