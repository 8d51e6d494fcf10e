/*
 * Builds a new document representation from a thesaurus map of concept vectors. Apriori mines
 * frequent itemsets from the documents and the inverted term index. For each document, every
 * zero-entropy itemset is matched by selectConcept to its nearest thesaurus concept. An accepted
 * concept adds a feature named after the itemset, weighted by the document's cosine similarity to
 * the concept. Avaliacao then clusters the new map with Kmeans and logs the adjusted Rand index.
 * The static cache is cleared per document in main and filled by selectConcept, so the two must
 * run in that order.
 */
package torch.tests;

import cluster.Kmeans;
import cluster.ProximityMeasure;
import cluster.evaluation.AdjustedRandIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import pretext.Cleaner;
import pretext.Monitor;
import pretext.Stemmer;
import pretext.StopWords;

import torch.al2fic.Apriori;
import torch.al2fic.Itemset;
import torch.util.HashWrite;
import torch.util.TorchLogger;

public class TesteFeatureSelection {
    
   /**
    * Concepts already returned by selectConcept. After a concept is cached, later calls that pick
    * it return null, so it is handed out at most once per document.
    */
   static HashSet cache = new HashSet();
    
   //args[0] = fonte de texto
   
   public static void main(String[] args) throws Exception{
       
       // args[0] names the text source. The thesaurus comes from a fixed path and is cast to a map
       // from concept key to a term-weight map.
       TorchLogger.out("Reading thesaurus...");
       HashWrite hw = new HashWrite();
       HashMap T = hw.readObj("/exp/user1/Wikipedia-Database/thesaurus.obj");
       
       
       Monitor m = new Monitor(args[0], "English", 20, "");
       System.out.println("\n\nReading text source...");
       HashMap E = m.listen();
       
                
       //////Etapa 1 - identificação dos itemsets
       TorchLogger.out("Extracting frequent itemsets...");
       
       // Inverts E into term to list of document keys; Apriori receives this list along with E.
       HashMap stemDoc = getStemDoc(E);
       Apriori apriori = new Apriori(E, stemDoc, 5, 5);
       HashMap frequentItemsets = apriori.getFrequentItemsets();
       ProximityMeasure prox = new ProximityMeasure("Cosine");
       
       //construção do vetor de dados com a seleção de atributos feita pelo tesauro
       HashMap E_new = new HashMap();
       
       
       Set<String> docSet = E.keySet();
       
       for(String docKey : docSet){
           
           
           HashMap obj = (HashMap)E.get(docKey);
           
           HashMap objNew = new HashMap();
           // Clearing here lets this document reuse concepts picked for earlier documents, while
           // still blocking a second pick inside this document.
           cache.clear();
           
           
           //seleção dos atributos
           
           Set<String> fiSet = frequentItemsets.keySet();
           
           for(String itKey : fiSet){
               
               Itemset it = (Itemset)frequentItemsets.get(itKey);
               
               // Only itemsets whose entropy is exactly zero are matched; any other itemset adds
               // no feature.
               if(it.getEntropy() == 0.0){
               
                    //verifica se o concept está na base.
                    String concept = selectConcept(T, it, E);

                    if(concept != null){

                        HashMap conceptObj = (HashMap)T.get(concept);
                        // Cosine distance d becomes similarity 1 - d, so d = 0.3 gives weight 0.7.
                        Double w = 1 - prox.getDist(obj, conceptObj);

                        // The key is the itemset's string form, not the concept. Two itemsets
                        // matched to different concepts therefore give two features.
                        objNew.put(it.toString(), w);

                    }
               }
           
           }//end iteração itemsets
           
           
           // A document with no accepted concept still gets an entry, holding an empty map.
           E_new.put(docKey, objNew);
           
       
       }//end iteração objetos
       
       
       Avaliacao(E_new, "K-means - itemset");
       
       
       
       
   }//end main
   
   
   
   
   /**
    * Finds the thesaurus concept nearest the itemset centroid by cosine distance. It returns null
    * if that concept is already cached, or if fewer than two documents contain all of its stems.
    * An accepted concept is added to cache before it is returned.
    */
   private static String selectConcept(HashMap thesaurus, Itemset it, HashMap E){
       
       Set<String> TSet = thesaurus.keySet();
       
       Double minDist = Double.MAX_VALUE;
       ProximityMeasure prox = new ProximityMeasure("Cosine");
       String concept = null;
       
       for(String conceptKey : TSet){
       
            HashMap conceptObj = (HashMap)thesaurus.get(conceptKey);
            
            Double d = prox.getDist(it.getCentroid().getCenter(), conceptObj);
            
            
            // Strict less-than keeps the first concept met in key-set order when distances tie.
            if(d < minDist){
                minDist = d;
                concept = conceptKey;
            }
       
       }
       
       
       //testa se o concept está no cache;
       if(cache.contains(concept)) return null;
       
       //verifica se o concept é específico nos objetos
       HashSet stems = getStems(concept);
       
       Set<String> docSet = E.keySet();
       int dfCounter = 0;
       
       // dfCounter counts documents that have every stem of the concept as a key. With stems
       // {data, mine}, a document with both keys counts, but one with only data does not. An empty
       // stem set matches every document.
       for(String docKey : docSet){
       
           
           HashMap obj = (HashMap)E.get(docKey);
           
           //contabiliza quantos stems do concept estão neste objeto
           
           Object[] stemList = stems.toArray();
           int counter = 0;
           
           for(int i = 0; i < stemList.length; i++){
           
               String stem = stemList[i].toString();
               
               if(obj.containsKey(stem)) counter++;
               
           }
           
           //verifica se o conceito está neste objeto
           if(counter == stemList.length) dfCounter++;
           
       
       }
       
       //verifica se o conceito está em mais de um objeto
       if(dfCounter > 1){
          
           // Acceptance needs at least two matching documents. Caching here makes later calls for
           // the same concept return null until main clears the cache.
           TorchLogger.out("Selecionando " + concept);
           cache.add(concept);
       
           return concept;
       
       }else{
       
           return null;
       
       }
       
       
       
   }
   
   
   
   
   /**
    * Cleans the concept text, splits it on single spaces, drops stop words and stems the rest with
    * the English stemmer. Duplicate stems collapse in the returned set.
    */
   private static HashSet getStems(String concept){
       
       Stemmer stemmer = new Stemmer("English");
       StopWords sw = new StopWords();
       
       HashSet stems = new HashSet();
       
       String txt = Cleaner.clean(concept);
       
       String[] words = txt.split(" ");
       
       for(int j = 0; j < words.length; j++){
							
		if(!(sw.isStopWord(words[j].trim()))){
                    
                    
                    
                    String stem = stemmer.getStem(words[j].trim()).trim();
                    // Stems of one character or fewer are not kept.
                    if(stem.length() > 1) stems.add(stem);
                    
		}
      
      }
       
      TorchLogger.out("##Concept: " + concept + " ; txt=" + txt + " ; stems=" + stems);
      return stems; 
       
       
   }
   
   
   /**
    * Clusters E with Kmeans under cosine distance and logs the adjusted Rand index of its labels,
    * prefixed by id.
    */
   private static void Avaliacao(HashMap E, String id) {
        
        
      // ==========K-means
       
       Kmeans km = new Kmeans(E, 5, 100, 20, "Cosine");
       km.cluster(E);
       AdjustedRandIndex ari = new AdjustedRandIndex(km.getLabels());
       
       TorchLogger.out("## " + id + "  = " + ari.getValue());
            
   
  }//end test km
   
   
   /**
    * Builds the inverted index: for each term key of each document, the list of documents holding
    * it, in visit order. Map keys are unique within a document, so no list repeats a document.
    */
   private static HashMap getStemDoc(HashMap E){
       
       
       HashMap stemDoc = new HashMap();
       
       Set<String> docSet = E.keySet();
       
       for(String doc : docSet){
       
            HashMap obj = (HashMap)E.get(doc);

            Set<String> attrSet = obj.keySet();

            for(String attr : attrSet){

                if(stemDoc.containsKey(attr) == false)
                    stemDoc.put(attr, new ArrayList());

                ArrayList l = (ArrayList)stemDoc.get(attr);
                l.add(doc);

                stemDoc.put(attr, l);

            }//end for attributos
       
       }//end for objetos
       

       return stemDoc;
   }
   
   
   /**
    * Collects the centroid centers of itemsets with more than two stems, keyed by itemset key. A
    * three-stem itemset is kept; a two-stem one is not.
    */
   private static HashMap getE_itemsets(HashMap frequentItemsets){
       
       HashMap E_temp = new HashMap();
       
        
	Set<String> objKeySet = frequentItemsets.keySet();
       for(String objKey : objKeySet){

           Itemset i = (Itemset)frequentItemsets.get(objKey);

       
           if(i.getStemList().size() > 2)
                E_temp.put(objKey, i.getCentroid().getCenter());
       
       }
       
        return E_temp;

   }
   
   
}//end class TesteFeatureSelection
