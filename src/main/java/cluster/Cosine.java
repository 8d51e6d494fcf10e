/*
 * Measures the similarity of two sparse weight vectors, given as maps from attribute to Double
 * weight. It takes the dot product over the smaller map's keys, divides it by both Euclidean norms
 * and keeps the result between 0 and 1. getDist turns that into 1 minus the cosine, so distances
 * also lie between 0 and 1, and an empty map always gives distance 1.
 */
package cluster;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

// ****************************************************************************//
// * Classe para executar processamento da Similiaridade entre objetos. 
// ****************************************************************************// 
 public class Cosine implements Serializable{
// ****************************************************************************//
// * Metodo que retorna o Cosseno entre dois vetores de objetos
// ****************************************************************************//
    public Double getCosine(HashMap V1,HashMap V2){
    			    	
        if (V1.isEmpty() || V2.isEmpty()){
            return (double)0;
        }
        else{
            HashMap obj1 = null;
            HashMap obj2 = null;
            
            // Only keys present in both maps add to the dot product, so walking the smaller map
            // needs fewer lookups; when the sizes are equal, V2 is walked.
            if(V1.size() < V2.size()){
                obj1 = V1;
                obj2 = V2;
            }
            else{
                obj1 = V2;
                obj2 = V1;
            }

            Double prod = (double) 0;
            Set<String> atributes =  obj1.keySet();

            for(String atr:atributes){
                // Null keys are skipped here and in both norm loops.
                if(atr!=null){
                    if(obj2.containsKey(atr)){
                        Double f1 = (Double)obj1.get(atr);
                        Double f2 = (Double)obj2.get(atr);
                        prod = prod + (f1 * f2);
                    }
                }
            }
            
                        
            // A zero dot product, as for two maps with no shared key, returns 0 without computing
            // the norms.
            if(prod == 0){
                return (double)0;
            }
            
            //compute norm obj1
            Double norm1 = (double)0;
            atributes = obj1.keySet();
            for(String atr:atributes){
                if(atr!=null){
                    Double f = (Double)obj1.get(atr);
                    norm1 = norm1 + (f * f);                                    
                }
            }
            norm1 = Math.sqrt(norm1);
            
            //compute norm obj2
            Double norm2 = (double)0;
            atributes = obj2.keySet();
            for(String atr:atributes){
                if(atr!=null){
                    Double f = (Double)obj2.get(atr);
                    norm2 = norm2 + (f * f);                                    
                }
            }
            norm2 = Math.sqrt(norm2);
            
            // For V1={a:1, b:1} and V2={a:1}, prod is 1 and the norms are sqrt(2) and 1, so cos is
            // about 0.707 and getDist gives about 0.293.
            Double cos = prod/(norm1*norm2);

            // NaN and negative cosines both become 0, so vectors pointing apart get the largest
            // distance of 1; values above 1 are capped at 1.
            if(cos.isNaN()){
                return (double)0;
            }
            else if(cos < 0){
                return (double)0;
            }
            else if(cos > 1){
                return (double)1;
            }

            return cos;
        }
    }
    
// ****************************************************************************//
// * Metodo que retorna a distancia de cosseno entre dois objetos
// ****************************************************************************//    
    public Double getDist(HashMap obj1, HashMap obj2){
        Double dist = 1-(this.getCosine(obj1, obj2));
        return dist;
    }
    
}
