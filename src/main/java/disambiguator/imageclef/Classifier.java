/*
 * Prints, for each tag file in a directory, the concepts a trained DSB model assigns to its tags.
 * Each line of a file is tried alone and then paired with every later line. A disambiguation
 * result counts only when its normalized entropy is below 0.9, and then its top concept joins a
 * set, so a repeated concept prints once per file.
 */
package disambiguator.imageclef;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import pretext.FileIO;

//Tests the classifiers
public class Classifier {
    
    //Args: Model Tags
    public static void main(String[] args){
        try{
            String modelFile = args[0];
            
            // disambiguated tags
            String dirTags = args[1];
            File dTags = new File(dirTags);        
            // Every entry is read as a file; listFiles returns null for a missing directory, and
            // the resulting exception ends the run through the catch below.
            File[] tagsFile = dTags.listFiles();           
            
            FileIO fio = new FileIO();
            
            // Load Model
            DSB dsb = new DSB(modelFile);
            for(int i=0;i<tagsFile.length;i++){
                HashSet concepts = new HashSet();
                String[] txt = fio.Read(tagsFile[i].getAbsolutePath()).trim().split("\n");  

                for(int j=0;j<txt.length;j++){
                    String w = txt[j].trim();
                    ArrayList l = new ArrayList();
                    l.add(w);
                    HashMap dis = dsb.disambiguation(l);
                    if(dis!=null){
                        Double e = dsb.getEntropy(dis);
                        // Entropy near 1 means weight spread evenly over the concepts, so 0.9
                        // keeps only peaked results; two concepts at 0.9 and 0.1 give about 0.47
                        // and pass.
                        if(e < 0.9){
                            concepts.add(dsb.getBestConcept(dis));
                        }
                    }
                }           
                
                for(int j=0;j<txt.length;j++){
                    for(int k=j+1;k<txt.length;k++){
                        if(j<k){
                            String w = txt[j].trim();
                            String w2 = txt[k].trim();
                            ArrayList l = new ArrayList();
                            l.add(w);
                            l.add(w2);
                            HashMap dis = dsb.disambiguation(l);
                            // A null result means no training document holds the stems of both
                            // tags.
                            if(dis!=null){
                                Double e = dsb.getEntropy(dis);
                                dsb.getBestConcept(dis);
                                if(e < 0.9){
                                    concepts.add(dsb.getBestConcept(dis));
                                }
                            }
                        }
                    }
                }

                System.out.println(tagsFile[i].getName()+": "+concepts);
                
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    
    
    
    
    
    
}
