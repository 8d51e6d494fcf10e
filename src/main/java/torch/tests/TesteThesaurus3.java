/*
 * Reads a text collection into per-document attribute maps, turns each line of a feature file into
 * a set of stems, and builds a concept view that keeps for each document only the stems of
 * features whose stems it holds in full. A document-frequency filter trims that view. The original
 * bag view is then pruned to the documents that survived, so both views cover the same documents.
 * Each view is written to CSV and clustered ten times with k-means, and the adjusted Rand index of
 * every run is logged.
 */
package torch.tests;

import cluster.Kmeans;
import cluster.evaluation.AdjustedRandIndex;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import pretext.Cleaner;
import pretext.FileIO;
import pretext.Monitor;
import pretext.Stemmer;
import pretext.StopWords;

import torch.util.HashMap2CSV;
import torch.util.TorchLogger;

public class TesteThesaurus3 {

    
    
    public static void main(String[] args) throws Exception {
        /**
         *  Reading source text
         */

        Monitor m = new Monitor(args[0], "English", 20,"");
        System.out.println("\n\nReading text source...");
        HashMap E = m.listen();
        
        FileIO fio = new FileIO();
        // Trimming the whole file before splitting drops a trailing newline, so no empty feature
        // is made from the last line.
        String[] features = fio.Read("./acm_small2_selected_features.txt").trim().split("\n");
        
        Stemmer stemmer = new Stemmer("English");
        StopWords sw = new StopWords();
        String stopList = "";
        if (!stopList.trim().isEmpty()) {
            sw.getAnotherStoplist(stopList);
        }
        HashMap featureMap = new HashMap();
        for (int i = 0; i < features.length; i++) {
            String feature = features[i].toString();
            HashSet featureStems = getStems(feature, stemmer, sw);
            // Features that yield no stems are skipped; an empty stem set would later match every
            // document, since a counter of 0 equals a size of 0.
            if (featureStems.size() > 0) {
                featureMap.put(feature, featureStems);
            }
        }
        
        HashMap E_concepts = new HashMap();
        HashMap E_test = new HashMap();
        Set<String> objKeySet = E.keySet();
        Set<String> featureSet = featureMap.keySet();
        for(String objKey:objKeySet){
            HashMap obj = (HashMap) E.get(objKey);
            HashMap newObj = new HashMap();
                    
            TorchLogger.out("Documento: "+objKey+" "+obj);
            
            for(String feature:featureSet){
                HashSet<String> stems = (HashSet) featureMap.get(feature);
                
                int counter = 0;
                
                // Matched stems and their weights are held here and copied only when the feature
                // matches completely.
                HashMap temp = new HashMap();
                for(String stem:stems){
                    if(obj.containsKey(stem)){
                        counter++;
                        temp.put(stem, obj.get(stem));
                    }
                }
                // All-or-nothing match: for a feature with two stems, a document holding only one
                // gives counter 1, not 2, and contributes nothing.
                if(counter == stems.size()){
                    TorchLogger.out("Selecionando "+feature+" "+stems +" #"+counter);
                    // Stems shared by several matched features are written again with the same
                    // weight from obj, so merging leaves no conflict.
                    newObj.putAll(temp);
                }
                
            }
            // Documents that fully match no feature stay out of the concept view.
            if(!newObj.isEmpty()){
                E_concepts.put(objKey, newObj);
                E_test.put(objKey, obj);
            }
        }
        
        // The filter can remove further documents, so E is pruned only after it has run.
        DFFilter(E_concepts);
        // Keys are copied to an array first because removing from E while iterating its live key
        // set would throw ConcurrentModificationException.
        Object[] objKeyList = objKeySet.toArray();
        for(int i=0;i<objKeyList.length;i++){
            String objKey = objKeyList[i].toString();
            if(!E_concepts.containsKey(objKey)){
                E.remove(objKey);
            }
        }
        HashMap2CSV hm2csv = new HashMap2CSV(E_concepts);
        fio.Write(new File("acmsmall2_by_concepts.csv"), hm2csv.getCSV());        
        //testar o trabalho:
        for(int i=0;i<10;i++){
            // Ten runs on the same view; each logs its index under the given label.
            testeXSKM(E_concepts,"Cluster by Concepts");  
        }
        
        // E now holds only documents that are also in the concept view, so the bag CSV and
        // clustering cover the same set.
        HashMap2CSV hm2csv2 = new HashMap2CSV(E);
        fio.Write(new File("acmsmall2_by_bag.csv"), hm2csv2.getCSV()); 
        for(int i=0;i<10;i++){
            testeXSKM(E,"Cluster by Bag");
        }
       
    }
    
    private static void testeXSKM(HashMap E, String id){        
        Kmeans km = new Kmeans(E, 5, 100, 20, "Cosine");
        km.cluster(E);

        // The index is built from the k-means labels alone.
        AdjustedRandIndex ari = new AdjustedRandIndex(km.getLabels());
        
        TorchLogger.out("## "+id+"  = "+ari.getValue());

    }
   
    private static HashSet getStems(String concept, Stemmer stemmer,
            StopWords sw) {
        // A set, so a word repeated in a feature adds its stem once.
        HashSet stems = new HashSet();
        String txt = Cleaner.clean(concept);
        String[] words = txt.split(" ");
        for (int j = 0; j < words.length; j++) {
            if (!sw.isStopWord(words[j].trim())) {
                String stem = stemmer.getStem(words[j].trim()).trim();
                // Stems of one character or none are discarded.
                if (stem.length() > 1) {
                    stems.add(stem);
                }
            }
        }
        TorchLogger.out("##Concept: "+concept+" ; txt="+txt+" ; stems="+stems);
        return stems;
    }
    
    // Drops attributes found in fewer than two documents, then documents left empty
    private static void DFFilter(HashMap E){

        // First pass counts, per attribute, how many documents contain it, stored as a Double;
        // attribute keys are unique per document, so each document adds at most 1.
        Set<String> objKeySet = E.keySet();
        HashMap attrCounter = new HashMap();
        for(String objKey:objKeySet){            
            HashMap obj = (HashMap) E.get(objKey);
            Set<String> attrSet = obj.keySet();
            for(String attr:attrSet){
                if(!attrCounter.containsKey(attr)){
                    attrCounter.put(attr, 0.0);
                }
                Double df = (Double) attrCounter.get(attr);
                df++;
                attrCounter.put(attr, df);
            }
        }
        
        // Second pass works on array copies of the keys so documents and attributes can be removed
        // safely.
        Object[] objKeyList = objKeySet.toArray();
        for(int i=0;i<objKeyList.length;i++){
            String objKey = objKeyList[i].toString();
            HashMap obj = (HashMap) E.get(objKey);
            
            Set<String> attrSet = obj.keySet();
            Object[] attrList = attrSet.toArray();
            for(int j=0;j<attrList.length;j++){
                String attr = attrList[j].toString();
                Double df = (Double) attrCounter.get(attr);
                // For example, an attribute seen in one document has df 1.0 and is removed; one
                // seen in two documents is kept.
                if(df < 2){
                    obj.remove(attr);
                }
            }
            // A document whose attributes were all removed leaves the map entirely.
            if(obj.isEmpty()){
                E.remove(objKey);
            }
        }
    }

}
