/*
 * Loads "<dataSet>_tech.csv" and "<dataSet>_priv.csv" from the directory in args[0], where dataSet
 * is args[1]. It keeps only the tech rows whose keys also appear in the priv data. IPIMLLOCAL then
 * clusters that sample under cosine distance, with the priv map as a second input and args[2] as
 * the maximum weight. The global F-score of the resulting tree is printed.
 */
package torch.tests;

import cluster.evaluation.FScore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import torch.IPIML.IPIMLLOCAL;
import torch.util.CSV2HashMap;

public class TesteMPCKMeans2 {
    
    public static void main(String[] args) throws Exception{
       
       
       String dirBase = args[0];
       String dataSet = args[1];
       
       CSV2HashMap csv2HM1 = new CSV2HashMap(dirBase + "/" + dataSet + "_tech.csv");
       HashMap E_tech = csv2HM1.getE();
       
       CSV2HashMap csv2HM2 = new CSV2HashMap(dirBase + "/" + dataSet + "_priv.csv");
       HashMap E_priv = csv2HM2.getE();
       
      
       
       // The sample holds only documents present in both files, so IPIMLLOCAL sees the tech
       // vectors of priv documents.
       HashMap teste = getSample(E_tech, E_priv);
       
       
       IPIMLLOCAL ipimllocal = new IPIMLLOCAL(2, 10, 5, -1);
       ipimllocal.setProximityMeasure("Cosine");
       // args[2] must parse as a double, or main throws NumberFormatException before clustering.
       ipimllocal.setMaxWeight(Double.valueOf(args[2]));
       ipimllocal.cluster(teste, E_priv);
       //====Scores=========
       //F-score
       FScore F4 = new FScore(ipimllocal.getTree());
       System.out.println("## IPIMLLOCAL  = " + F4.getGlobalFScore());
  
    
    }
    
    
    /**
     * Walks the keys of E_priv and copies the matching E_tech values by reference. For example,
     * priv keys {a,b,c} and tech keys {b,c,d} give b and c with their tech vectors.
     */
    public static HashMap getSample(HashMap E_tech, HashMap E_priv){
        
        HashMap amostra = new HashMap();
        
        ArrayList s = new ArrayList();
        s.addAll(E_priv.keySet());
       
        for(int i = 0; i < s.size(); i++){
        
            String docKey = s.get(i).toString();
            
            if(E_tech.containsKey(docKey)){
                
                amostra.put(docKey, E_tech.get(docKey));
            
            }
        
        }
        
        return amostra;
        
    }
    
    /**
     * Samples random distinct key pairs until numConstraints new ones are collected. Each pair is
     * stored as "x;y" in ascending String order. It goes to ML when both keys share the text
     * before their first dot, otherwise to CL. Self-pairs and repeats are redrawn. numConstraints
     * must not exceed n(n-1)/2 for n keys, or the loop does not end.
     */
    public static HashMap getConstraints(HashMap E, int numConstraints){
        
        HashMap constraints = new HashMap();
        
        Object[] objList = E.keySet().toArray();
        Random randomGenerator = new Random();
        
        ArrayList ML = new ArrayList();
        ArrayList CL = new ArrayList();
        HashSet usedConstraints = new HashSet();
        
        while((ML.size() + CL.size()) < numConstraints){
            
            int r1 = randomGenerator.nextInt(objList.length);
            int r2 = randomGenerator.nextInt(objList.length);
            
            if(r1 != r2){
                
                String obj1 = objList[r1].toString();
                String obj2 = objList[r2].toString();

                
                String constraint = obj1 + ";" + obj2;
                
                if(obj1.compareTo(obj2) > 0)
                   constraint = obj2 + ";" + obj1;

                
                if(!usedConstraints.contains(constraint)){
                    
                    String cl1 = obj1.split("\\.")[0];
                    String cl2 = obj2.split("\\.")[0];
                    
                    if(cl1.equals(cl2))
                        ML.add(constraint);
                    else
                        CL.add(constraint);
                    
                     usedConstraints.add(constraint);
                   
                }
                
                
            }
        }
        
        
        constraints.put("ML", ML);
        constraints.put("CL", CL);
        
        return constraints;
    }



    
    
    
    
}
