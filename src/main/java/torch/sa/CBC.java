/*
 * Classifies term-weight maps as positive or negative by cosine similarity to two centroids. train
 * sorts each document by whether its key contains "pos" or "neg". test compares every document
 * with both centroid centers, records the two cosines and the winning label in classifierResults,
 * and counts hits, misses and ties. train must run before test, because test reads the centers
 * that train builds.
 */
package torch.sa;

import cluster.Centroid;
import cluster.Cosine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class CBC {
    
    // Clusters
    Centroid pos = new Centroid();
    Centroid neg = new Centroid();
    int hit;
    int miss;
    int tie;

    // Classifier Results
    HashMap classifierResults = new HashMap();
    
    public void train(HashMap E) {
        
        // Cluster devolve dados no formato 
        // Key (Chave) e TF/IDF (Valor)
        Set s = E.keySet();
        Iterator i = s.iterator();

        while(i.hasNext()) {
            String docKey = i.next().toString();
            // A key containing both substrings goes to pos because pos is checked first; keys with
            // neither substring reach no centroid.
            if(docKey.contains("pos")) {
                HashMap v = (HashMap) E.get(docKey);
                pos.insertObject(v);
            }else if(docKey.contains("neg")) {
                HashMap v = (HashMap) E.get(docKey);
                neg.insertObject(v);
            }
        }
     
    }
    
    public double test(HashMap E) {
        
        Cosine cos = new Cosine();
        
        Set s = E.keySet();
        Iterator i = s.iterator();

        while(i.hasNext()) {
            
            String docKey = i.next().toString();
            HashMap v = (HashMap) E.get(docKey);
            
            double cos_pos = cos.getCosine(v, pos.getCenter());
            double cos_neg = cos.getCosine(v, neg.getCenter());
            
            classifierResults.put(docKey+"_cos_pos", cos_pos);
            classifierResults.put(docKey+"_cos_neg", cos_neg);
                                                
            // Hit Rate
            if(cos_pos > cos_neg) {
                
                classifierResults.put(docKey, "pos");
                
                if(docKey.contains("pos")) {
                    hit ++;
                }else {
                    miss ++;
                }
                
            }else if(cos_neg > cos_pos) {
                
                classifierResults.put(docKey, "neg");
                
                if(docKey.contains("neg")) {
                    hit ++;
                }else {
                    miss ++;
                }
                
            }else {
                tie ++;
            }
        }
        
        // Ties and misses stay in the denominator: 10 test documents with 7 hits, 2 misses and 1
        // tie give 0.7.
        return ((double) hit / E.keySet().size());
    }
    
    public int getTie() {
        return this.tie;
    }
    
    public HashMap getClassifierResults() {
        return this.classifierResults;
    }
    
    public Centroid getPosCentroid() {
        return this.pos;
    }
    
    public Centroid getNegCentroid() {
        return this.neg;
    }
}
