/*
 * Prints the concept weights that a saved DSB model gives to the command-line terms, in
 * Descriptor.Sort order, and then their normalized entropy.
 */
package disambiguator.imageclef;

import cluster.Descriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

//Couple: Skin lesion
public class Main {
    
    //Args: Model and Concept
    public static void main(String[] args){
        
        // args[0] names the model file; every later argument is one term.
        DSB dsb = new DSB(args[0]);

        ArrayList terms = new ArrayList();
        for(int i=1;i<args.length;i++){
            terms.add(args[i].trim());
        }
        
        // If no training document has every term, this is null and the keySet call below throws
        // NullPointerException.
        HashMap dis = dsb.disambiguation(terms);
        
        
        ArrayList descriptors = new ArrayList();
        Set<String> conceptSet = dis.keySet();
        for(String concept:conceptSet){
            Double w = (Double)dis.get(concept);
            descriptors.add(new Descriptor(concept, w));
        }
        Descriptor.Sort(descriptors);
        for(int i=0;i<descriptors.size();i++){
            Descriptor d = (Descriptor)descriptors.get(i);
            System.out.println(d.getAttribute()+":\t"+d.getWeight());
        }        
        System.out.println("--");
        System.out.println("Entropy: "+dsb.getEntropy(dis));
    }

    
    
    
    
    
    
}
