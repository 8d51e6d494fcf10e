/*
 * Builds a concept view of a text collection in which each document gets weight 1.0 for every
 * feature from the feature file whose stems it holds in full. After a document-frequency filter,
 * the view is rewritten so each document carries, for every remaining concept, its cosine
 * similarity to a centroid built from that concept's thesaurus entry and the bag vectors of the
 * documents holding it. The concept view, the full bag view, and a combination of both are each
 * clustered by a consensus of 100 k-means runs with random k, then UPGMA on the consensus
 * distances cut into five groups, and the validation summary is logged.
 */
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

public class TesteThesaurus4 {

    
    
    public static void main(String[] args) throws Exception {
        /**
         *  Reading source text
         */

        Monitor m = new Monitor(args[0], "English", 20,"");
        System.out.println("\n\nReading text source...");
        HashMap E = m.listen();
        
        FileIO fio = new FileIO();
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
                Double f = 0.0;
                for(String stem:stems){
                    if(obj.containsKey(stem)){
                        counter++;
                        f += (Double) obj.get(stem);
                    }
                }
                // The feature is taken only when every one of its stems is present in the
                // document.
                if(counter == stems.size()){
                    TorchLogger.out("Selecionando "+feature+" "+stems +" #"+counter);
                    // The concept view keys on the feature text itself, not its stems, and marks
                    // presence only.
                    newObj.put(feature,1.0);
                }
                
            }
            if(!newObj.isEmpty()){
                E_concepts.put(objKey, newObj);
                E_test.put(objKey, obj);
            }
        }
        // Filtering first means only concepts found in at least two documents get a centroid in
        // the next step.
        DFFilter(E_concepts);
        // E is not pruned here, so the bag clustering below uses every document read, not only
        // those with concepts.
        gambiarra(E_concepts, E);
        
        HashMap2CSV hm2csv = new HashMap2CSV(E_concepts);
        fio.Write(new File("acmsmall2_by_concepts.csv"), hm2csv.getCSV());
        //testar o trabalho:
        testeXSKM(E_concepts, "Cluster by Concepts");
        
        HashMap2CSV hm2csv2 = new HashMap2CSV(E);
        fio.Write(new File("acmsmall2_by_bag.csv"), hm2csv2.getCSV()); 
        testeXSKM(E, "Cluster by Bag");
        
        // The bag view of the consensus is clustered on the same texts as the concept view.
        E_test.keySet().retainAll(E_concepts.keySet());
        // E_test holds the same bag maps as E for documents that had concepts; after the
        // restriction both ensembles cluster the same document set.
        testeXSKM2(E_test,E_concepts);
       
    }
    
    private static void selectFeatures(HashMap E_concepts) {
        // Maps each attribute to the distinct key prefixes (text before the first dot) of the
        // documents holding it.
        HashMap stemDoc = new HashMap();
        Set<String> docSet = E_concepts.keySet();
        for (String doc : docSet) {
            HashMap obj = (HashMap) E_concepts.get(doc);
            Set<String> attrSet = obj.keySet();
            for (String attr : attrSet) {
                if (!stemDoc.containsKey(attr)) {

                    stemDoc.put(attr, new ArrayList());
                }
                ArrayList l = (ArrayList) stemDoc.get(attr);
                String[] v = doc.split("\\.");
                if (!l.contains(v[0])) {
                    l.add(v[0]);
                }
                stemDoc.put(attr, l);
            }

        }

        Object[] docList = docSet.toArray();
        for (int i = 0; i < docList.length; i++) {
            String doc = docList[i].toString();
            HashMap obj = (HashMap) E_concepts.get(doc);
            Set<String> attrSet = obj.keySet();
            Object[] attrList = attrSet.toArray();
            for (int j = 0; j < attrList.length; j++) {
                String attr = attrList[j].toString();
                ArrayList l = (ArrayList) stemDoc.get(attr);
                // An attribute held by documents with more than two distinct prefixes is removed;
                // for example, prefixes a, b and c give size 3 and drop it. Documents left empty
                // are then removed.
                if (l.size() > 2) {
                    obj.remove(attr);
                }
            }
            if (obj.isEmpty()) {
                E_concepts.remove(doc);
            }
        }
    }

    // Replaces each document's concepts with its cosine similarity to every concept centroid
    private static void gambiarra(HashMap E_concepts, HashMap E_bag) throws Exception{
        // Maps each concept to the list of documents that contain it.
        HashMap stemDoc = new HashMap();
        Set<String> docSet = E_concepts.keySet();
        for(String doc:docSet){
            HashMap obj = (HashMap) E_concepts.get(doc);
            Set<String> attrSet = obj.keySet();
            for(String attr:attrSet){
                if(!stemDoc.containsKey(attr)) {
                    stemDoc.put(attr, new ArrayList());
                }
                ArrayList l = (ArrayList) stemDoc.get(attr);
                l.add(doc);
                stemDoc.put(attr, l);
            }
            
        }
        
        HashWrite hw = new HashWrite();
        // Each concept's entry in the thesaurus file is inserted first, so every centroid mixes
        // that entry with the bag vectors of the concept's documents.
        HashMap T = hw.readObj("thesaurus.obj");
        HashMap conceptsFeatures = new HashMap();
        Set<String> conceptSet = stemDoc.keySet();
        for(String concept:conceptSet){
            Centroid C = new Centroid();
            
            HashMap objFeature = (HashMap) T.get(concept);
            C.insertObject(objFeature);
            ArrayList l = (ArrayList) stemDoc.get(concept);
            for(int i=0;i<l.size(); i++){
                String tempDoc = (String) l.get(i);
                HashMap tempObj = (HashMap) E_bag.get(tempDoc);
                C.insertObject(tempObj);
            }
            // One centroid per concept, keyed by concept name.
            conceptsFeatures.put(concept, C.getCenter());
        }
        
        ProximityMeasure prox = new ProximityMeasure("Cosine");
        for(String doc:docSet){
            HashMap objDoc_concept = (HashMap) E_concepts.get(doc);
            HashMap objDoc_bag = (HashMap) E_bag.get(doc);
            // The concept map is cleared and refilled in place, so every document ends up with a
            // weight for every concept, not only the ones it matched.
            objDoc_concept.clear();
            for(String concept:conceptSet){
                HashMap objFeature = (HashMap) conceptsFeatures.get(concept);
                
                // Weight is 1 minus the cosine distance; a distance of 0.25 gives 0.75.
                Double w = 1 - prox.getDist(objFeature, objDoc_bag);
                objDoc_concept.put(concept, w);
            }
            E_concepts.put(doc, objDoc_concept);
        }
    }
    
    private static void testeXSKM(HashMap E, String id){
        
        // Candidate k values 2 to 30; shuffling and taking the first entry picks one at random for
        // each run.
        ArrayList rkList = new ArrayList();
        for(int k=2;k<=30;k++){
            rkList.add(k);
        }
        
        Consensus C1 = new Consensus();
        // The ensemble has 100 k-means members, each with its own random k.
        for(int i=0;i<100;i++){
            Collections.shuffle(rkList);
            int rk = (Integer) rkList.get(0);
            Kmeans km = new Kmeans(rk, 10);
            km.setProximityMeasure("Cosine");
            C1.addClust(km);
        }
        C1.cluster(E);
        UPGMA upgma1 = new UPGMA(2);
        // UPGMA runs on the consensus distance matrix rather than computing distances from the
        // vectors, and its tree is cut into five groups.
        upgma1.setDistanceMatrix(C1.getDistanceMatrix());
        upgma1.cluster(E);
        Cutree cutree = new Cutree(upgma1.getTree(), 5);
        
        ExternalValidationSummary evs = new ExternalValidationSummary(null, cutree.getLabels());
        TorchLogger.out("Cluster By "+id+": "+evs);
    }
    
    private static void testeXSKM2(HashMap E_bag,HashMap E_concepts){
        
        // Both ensembles draw k from the same list, which keeps being shuffled between them.
        ArrayList rkList = new ArrayList();
        for(int k=2;k<=30;k++){
            rkList.add(k);
        }
        
        Consensus C1 = new Consensus();
        for(int i=0;i<100;i++){
            Collections.shuffle(rkList);
            int rk = (Integer) rkList.get(0);
            Kmeans km = new Kmeans(rk, 10);
            km.setProximityMeasure("Cosine");
            C1.addClust(km);
        }
        C1.cluster(E_bag);
        
        Consensus C2 = new Consensus();
        for(int i=0;i<100;i++){
            Collections.shuffle(rkList);
            int rk = (Integer) rkList.get(0);
            Kmeans km = new Kmeans(rk, 10);
            km.setProximityMeasure("Cosine");
            C2.addClust(km);
        }
        C2.cluster(E_concepts);
        
        EAC eac = new EAC();
        // The two co-association matrices are given equal weight of 0.5 each.
        eac.addEvidence(C1.getCoAssociationMatrix(), 0.5);
        eac.addEvidence(C2.getCoAssociationMatrix(), 0.5);
        
        UPGMA upgma1 = new UPGMA(2);
        // The combined co-association is turned into distances for UPGMA; E_concepts supplies the
        // document set, which the caller made equal to E_bag's.
        upgma1.setDistanceMatrix(Consensus.computeDistanceMatrix(eac.getCoAssociationMatrix()));
        upgma1.cluster(E_concepts);
        Cutree cutree = new Cutree(upgma1.getTree(), 5);
        
        ExternalValidationSummary evs = new ExternalValidationSummary(null, cutree.getLabels());
        TorchLogger.out("Cluster By Consensus: "+evs);
    }
    
    private static HashSet getStems(String concept, Stemmer stemmer,
            StopWords sw) {
        // A set, so a word repeated in a feature adds its stem once; stems of one character or
        // none are discarded.
        HashSet stems = new HashSet();
        String txt = Cleaner.clean(concept);
        String[] words = txt.split(" ");
        for (int j = 0; j < words.length; j++) {
            if (!sw.isStopWord(words[j].trim())) {
                String stem = stemmer.getStem(words[j].trim()).trim();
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

        // Counts per attribute the number of documents containing it, as a Double; a second pass
        // over key copies removes attributes with a count below 2 and then empty documents.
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
        
        Object[] objKeyList = objKeySet.toArray();
        for(int i=0;i<objKeyList.length;i++){
            String objKey = objKeyList[i].toString();
            HashMap obj = (HashMap) E.get(objKey);
            
            Set<String> attrSet = obj.keySet();
            Object[] attrList = attrSet.toArray();
            for(int j=0;j<attrList.length;j++){
                String attr = attrList[j].toString();
                Double df = (Double) attrCounter.get(attr);
                if(df < 2){
                    obj.remove(attr);
                }
            }
            if(obj.isEmpty()){
                E.remove(objKey);
            }
        }
    }

}
