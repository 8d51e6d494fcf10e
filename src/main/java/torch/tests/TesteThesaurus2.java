/*
 * Compares clustering on concept vectors with clustering on the original term maps. main stems
 * each line of a feature file into a set of stems and gives a document weight 1.0 for every line
 * whose stems all occur among its terms. selectFeatures and DFFilter prune that concept map in
 * place, and main trims the term map to the same documents. Both maps are written as CSV, then
 * testeXSKM runs ten times on each.
 */
package torch.tests;

import cluster.Consensus;
import cluster.Cutree;
import cluster.Kmeans;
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

import torch.util.HashMap2CSV;
import torch.util.TorchLogger;

public class TesteThesaurus2 {
     public static void main(String args[]) throws Exception{
         Monitor m       = new Monitor(args[0],"English",20,"");
         System.out.println("\n\nReading text source...");
         HashMap E_      = m.listen();
         

         FileIO fio=new FileIO();
         String strFeatures = fio.Read("./acm_small2_selected_features.txt");
         // One feature per line; each line is both the key of featureMap and the attribute name in
         // the concept vectors.
         String features[]=strFeatures.trim().split("\n");
         Stemmer stemmer=new Stemmer("English");
         StopWords sw = new StopWords();
         String stopList= "";
         if (!(stopList.trim().isEmpty()))
            sw.getAnotherStoplist(stopList);
         HashMap featureMap=new HashMap();
         for (int i=0; i<features.length; i++){
             String feature=features[i].toString();
             HashSet featureStems=getStems(feature,stemmer,sw);
             // A line with no usable stems is dropped, since an empty stem set would pass the
             // all-stems test below for every document.
             if (featureStems.size()>0){
                featureMap.put(feature,featureStems);
             }
         }

         

         HashMap E_concepts=new HashMap();
         HashMap E_test=new HashMap();

         Set<String> objKeySet   = E_.keySet();
         Set<String> featureSet  = featureMap.keySet();


         for (String objKey : objKeySet){
             HashMap obj=(HashMap)E_.get(objKey);
             HashMap newObj=new HashMap();
             TorchLogger.out("Documento: "+objKey+" "+obj);

             for (String feature: featureSet){
                 HashSet<String> stems = (HashSet<String>) featureMap.get(feature);
                 int counter=0;
                 Double f=0D;
                 for (String stem: stems){
                     if (obj.containsKey(stem)){
                         counter++;
                         f+=(Double)obj.get(stem);
                     }
                 }
                 // A concept is set only when every stem matched: with stems {s1, s2}, a document
                 // holding both gets 1.0, one holding only s1 gets nothing.
                 if (counter==stems.size()){
                    TorchLogger.out("Selecionando "+feature+" "+stems+" #"+counter);
                    newObj.put(feature, 1.0);
                 }
             }

            // Documents matching no concept are left out of both E_concepts and E_test.
            if (!newObj.isEmpty()){
               E_concepts.put(objKey,newObj);
               E_test.put(objKey,obj);
            }
         }

         // selectFeatures runs first, so DFFilter counts document frequency only over concepts
         // that survive the class-spread filter.
         selectFeatures(E_concepts);
         DFFilter(E_concepts);
         

         // Keys are copied to an array before removing from E_, since objKeySet is a view of that
         // map; afterwards E_ holds exactly the documents left in E_concepts.
         Object objKeyList[] = objKeySet.toArray();
         for (int i=0; i<objKeyList.length; i++){
            String objKey=objKeyList[i].toString();
            if (!E_concepts.containsKey(objKey))
                E_.remove(objKey);
         }

         HashMap2CSV hm2csv=new HashMap2CSV(E_concepts);
         fio.Write(new File("acmsmall2_by_concepts.csv"), hm2csv.getCSV());

         for (int i=0; i<10; i++)
            testeXSKM(E_concepts, "Cluster by Concepts");


         hm2csv=new HashMap2CSV(E_);
         fio.Write(new File("acmsmall2_by_bag.csv"), hm2csv.getCSV());

         for (int i=0; i<10; i++)
            testeXSKM(E_, "Cluster by Bag");
     }

     /**
      * Removes from each concept vector any concept seen in documents of more than two classes, a
      * class being the key text before the first dot, then drops documents left empty. A concept
      * found in "a.1", "b.4" and "c.2" spans three classes and is removed.
      */
     private static void selectFeatures(HashMap E_concepts) {
         HashMap stemDoc    = new HashMap();

         Set<String> docSet = E_concepts.keySet();

         for (String doc: docSet){
             HashMap obj=(HashMap) E_concepts.get(doc);
             Set<String> attrSet = obj.keySet();
             for (String attr: attrSet){
                 if (!stemDoc.containsKey(attr))
                    stemDoc.put(attr,new ArrayList());
                 ArrayList l=(ArrayList)stemDoc.get(attr);
                 String v[]=doc.split("\\.");
                 if (!l.contains(v[0]))
                    l.add(v[0]);
                 stemDoc.put(attr,l);
             }
         }



        
         // Looping over a copied key array lets documents be removed from E_concepts without
         // breaking iteration.
         Object docList[]=docSet.toArray();
         for (int i=0; i<docList.length; i++){
            String doc=docList[i].toString();
            HashMap obj=(HashMap) E_concepts.get(doc);
            Set<String> attrSet = obj.keySet();
            Object attrList[] = attrSet.toArray();

            for (int j=0; j<attrList.length; j++){
                String attr=attrList[j].toString();
                ArrayList l=(ArrayList)stemDoc.get(attr);
                if (l.size()>2){
                    obj.remove(attr);
                }
            }
            if (obj.isEmpty()){
                E_concepts.remove(doc);
            }
         }
     }

     private static void gambiarra(HashMap E_concepts){
     }

     /**
      * Builds a consensus of 30 Kmeans runs with cosine proximity, each with k drawn from 20 to
      * 30, hands its distance map to UPGMA, cuts the tree into 5 groups, and logs an
      * ExternalValidationSummary of those labels built with a null tree. Each call draws new k
      * values.
      */
     private static void testeXSKM(HashMap E, String id) {
         ArrayList rkList=new ArrayList();
         for (int k=20;k<=30;k++){
             rkList.add(k);
         }

         Consensus C1=new Consensus();
         for (int i=0;i<30;i++){
             Collections.shuffle(rkList);
             int rk=(Integer) rkList.get(0);
             Kmeans km=new Kmeans(rk,10);
             km.setProximityMeasure("Cosine");
             C1.addClust(km);
         }
         C1.cluster(E);


         UPGMA upgma1                   = new UPGMA(2);
         upgma1.setDistanceMatrix(C1.getDistanceMatrix());
         upgma1.cluster(E);
         Cutree cutree      = new Cutree(upgma1.getTree(),5);
         ExternalValidationSummary evs = new ExternalValidationSummary(null, cutree.getLabels());
         TorchLogger.out("Cluster By "+id+": "+evs);
     }

     /**
      * Cleans the phrase, splits it on single spaces, skips stop words and stems the rest; stems
      * of one character or less are discarded and the set merges repeats.
      */
     private static HashSet getStems(String concept, Stemmer stemmer, StopWords sw){
         
         HashSet stems      = new HashSet();
         String txt         = Cleaner.clean(concept);
         String words[]     = txt.split(" ");
         for (int j=0; j<words.length; j++){
            if (!sw.isStopWord(words[j].trim())){
               String stem=stemmer.getStem(words[j].trim()).trim();
               if (stem.length()>1)
                  stems.add(stem);
            }
         }
         TorchLogger.out("##Concept: "+concept+" ; txt="+txt+" ; stems="+stems);
         return stems;
     }

     /**
      * Counts how many documents hold each attribute, removes attributes found in fewer than two
      * documents, then removes documents left empty; an attribute seen in one document only is
      * deleted from it.
      */
     private static void DFFilter(HashMap E) {
         Set<String> objKeySet  = E.keySet();
         HashMap attrCounter    = new HashMap();
         for (String objKey: objKeySet){
             HashMap obj        = (HashMap) E.get(objKey);
             Set<String> attrSet= obj.keySet();
             for (String attr: attrSet){
                 if (!attrCounter.containsKey(attr))
                     attrCounter.put(attr, 0D);
                 Double df=(Double) attrCounter.get(attr);
                 df++;
                 attrCounter.put(attr,df);
             }
         }
         Object objKeyList[]    = objKeySet.toArray();

         for (int i=0; i<objKeyList.length; i++){
            String objKey       = objKeyList[i].toString();
            HashMap obj         = (HashMap) E.get(objKey);
            Set<String> attrSet = obj.keySet();
            Object attrList[]   = attrSet.toArray();

            for (int j=0; j<attrList.length; j++){
                String attr     = attrList[j].toString();
                Double df       = (Double) attrCounter.get(attr);
                if (df<2){
                    obj.remove(attr);
                }
          }

          if (obj.isEmpty()){
              E.remove(objKey);
          }
         }

     }

}
