/*
 * Ranks concepts for a set of terms using a saved text model. The constructor loads document
 * attribute maps, concept centroids and a term-to-stem map. disambiguation gathers the documents
 * containing every query stem into a query centroid and scores each concept centroid by its
 * similarity to that query over the query's attributes. It then divides the scores by their total;
 * getBestConcept and getEntropy read that normalized map.
 */
package disambiguator.imageclef;

import cluster.Centroid;
import cluster.Descriptor;
import cluster.ProximityMeasure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

// DSB based on the most similar entities from training set (Cquery) 
public class DSB {
    private HashMap E_txt;
    private ArrayList centers;
    private HashMap stems;
    
    public DSB(String fileModel){
        // If loading fails, the trace is printed and the fields stay null, so later calls throw.
        try{
            HashMap model = TrainTextFeatures.readObj(fileModel);
            E_txt = (HashMap)model.get("E_txt");
            centers = (ArrayList)model.get("centers");
            stems = (HashMap)model.get("stems");
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    
    
    public HashMap disambiguation(ArrayList terms){
    
        ArrayList queries = new ArrayList();
        for(int i=0;i<terms.size();i++){
            // A term absent from stems yields a null query entry.
            queries.add((String)stems.get(terms.get(i).toString()));
        }
        System.out.println("Query: "+queries);
        
        Set<String> docSet = E_txt.keySet();
        Centroid Cquery = new Centroid();
        
        for(String doc:docSet){
            HashMap obj = (HashMap)E_txt.get(doc);
            boolean sel=true;
            for(int i=0;i<queries.size();i++){
                String q = (String)queries.get(i);
                if(!obj.containsKey(q)){                
                    sel=false;
                }        
            }
            if(sel==true){
                Cquery.insertObject(obj);
            }
        }
        
        // A null return tells callers that no document holds every query stem.
        if(Cquery.getNumObjs()==0){
            System.out.println("No disambiguation values from terms: "+queries);
            return null;
        }
        
        HashMap disambiguation = new HashMap();
        
        ProximityMeasure prox = new ProximityMeasure("Cosine");      
        Double sum=0.0;
        for(int i=0;i<centers.size();i++){
            Centroid C = (Centroid)centers.get(i);
            // The centroid is cut down to the query's attributes, with missing ones as 0.0, before
            // taking 1 minus the cosine distance.
            Double v = (1-prox.getDist(getCenter(C,Cquery.getCenter()), Cquery.getCenter()));

            // sum counts every center, while only the best score per key is kept, so with repeated
            // keys the normalized values total less than one. For example, key A at 0.6 and 0.2
            // and key B at 0.2 give A 0.6 and B 0.2.
            sum+=v;
            if(!disambiguation.containsKey(C.getKey())){
                disambiguation.put(C.getKey(), v);
            }
            else{
                Double w = (Double)disambiguation.get(C.getKey());
                if(v>w){
                    disambiguation.put(C.getKey(), v);
                }
            }    
        }
        
        Set<String> CSet = disambiguation.keySet();
        for(String key:CSet){
            Double v = (Double)disambiguation.get(key);                    
            v=(v/sum);
            disambiguation.put(key, v);      
        }
        return disambiguation;
    }
    
    
    
    /**
     * Returns the attribute that comes first in Descriptor.Sort's order; an empty map makes get(0)
     * throw IndexOutOfBoundsException.
     */
    public String getBestConcept(HashMap dis){
        ArrayList descriptors = new ArrayList();
        Set<String> conceptSet = dis.keySet();
        for(String concept:conceptSet){
            Double w = (Double)dis.get(concept);
            descriptors.add(new Descriptor(concept, w));
        }
        Descriptor.Sort(descriptors);
        Descriptor d = (Descriptor)descriptors.get(0);
        return d.getAttribute();
    }
    
    
    /**
     * Entropy in bits over the positive weights, divided by log2 of the concept count; an even
     * split of 0.5 and 0.5 gives 1.0. With one concept the divisor is zero, and the result is not
     * a finite number.
     */
    public Double getEntropy(HashMap dis){
        Double e = 0.0;
        Set<String> conceptSet = dis.keySet();
        for(String concept:conceptSet){
            Double w = (Double)dis.get(concept);
            if(w>0){
                e+=(-1.0*w*log2(w));
            }
        }
        return e/log2(dis.size());
    }
    
    
    private double log2(double num)    {
        return (Math.log(num)/Math.log(2));
    }
    
    
    /**
     * Builds a map over obj's keys holding C's center values, with 0.0 where C lacks the key, so
     * both vectors share one key set.
     */
    private HashMap getCenter(Centroid C,HashMap obj){
        HashMap newObj = new HashMap();
        Set<String> attrSet = obj.keySet();
        for(String attr:attrSet){
            if(C.getCenter().containsKey(attr)){
                newObj.put(attr, C.getCenter().get(attr));
            }
            else{
                newObj.put(attr, 0.0);
            }
        }
        return newObj;
    }

    
    
    
    
}
