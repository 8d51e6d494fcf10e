/*
 * Trains one positive-versus-negative model per concept file and saves it. It loads a text model,
 * derives a map from each stem to the documents using it, and stores that map in the model. For
 * every regular file in the concepts directory, it splits all documents into those the file lists
 * and the rest. The two groups become children of a fresh root, Labelling ranks descriptors on
 * that tree by F1 with stemDoc, and the two TreeNodes are written to binaryModels. The text model
 * is written back over args[0] only after every concept succeeds, since any exception ends main.
 */
package disambiguator.imageclef;

import cluster.Centroid;
import cluster.Labelling;
import cluster.TreeNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.FileIO;

import torch.util.TorchLogger;

public class TrainClassifier {
    
    
    
    //Args: Model Concepts
    public static void main(String[] args) throws Exception{
        //Concepts Glossary
        String dirConcepts = args[1];
        File dConcepts = new File(dirConcepts);        
        File[] conceptsFile = dConcepts.listFiles();           
        
        HashMap txtModel = TrainTextFeatures.readObj(args[0]);
        HashMap E_txt = (HashMap)txtModel.get("E_txt");
        HashMap stems = (HashMap)txtModel.get("stems");
        HashMap stemDoc = getStemDoc(E_txt, stems);
        // Stored so that the rewritten model file carries stemDoc.
        txtModel.put("stemDoc", stemDoc);
        

        for(int i=0;i<conceptsFile.length;i++){
            // Subdirectories are skipped.
            if(conceptsFile[i].isFile()){
                
                // A new tree per concept keeps each labelling apart from the previous one.
                DefaultMutableTreeNode tree = new DefaultMutableTreeNode("Root");
                DefaultMutableTreeNode pos = new DefaultMutableTreeNode();
                DefaultMutableTreeNode neg = new DefaultMutableTreeNode();

                Centroid Cpos = new Centroid();
                Cpos.setKey("positive");
                Centroid Cneg = new Centroid();
                Cneg.setKey("negative");  
                ArrayList listPos = new ArrayList();
                ArrayList listNeg = new ArrayList();

                HashSet conceptsDocSet = getDocNames(conceptsFile[i]);
            
                //Inserting Objects
                Set<String> txtSet = E_txt.keySet();           
                for(String txt:txtSet){

                    // Any document not named in the concept file counts as negative, so the two
                    // lists together cover all of E_txt.
                    if(conceptsDocSet.contains(txt)){
                        //Positive
                        HashMap obj = (HashMap)E_txt.get(txt);
                        Cpos.insertObject(obj);

                        listPos.add(txt);
                    }
                    else{
                        //Negative
                        HashMap obj = (HashMap)E_txt.get(txt);
                        Cneg.insertObject(obj);

                        listNeg.add(txt);
                    }                            
                }
                TorchLogger.out("Concept: "+conceptsFile[i].getName()+" pos="+listPos.size()+" neg="+listNeg.size());
                //Creating tree
                TreeNode TNpos = new TreeNode(Cpos,listPos);
                TreeNode TNneg = new TreeNode(Cneg,listNeg);

                pos.setUserObject(TNpos);
                neg.setUserObject(TNneg);

                tree.add(pos);
                tree.add(neg);    
                
                // Ranking and descriptor selection run on this two-child tree before the TreeNodes
                // are read back and saved.
                Labelling L = new Labelling(tree,stemDoc);
                L.setAllowRepetition(true);
                L.computeRanking("F1");
                L.selectDescriptors(500);
                                
                HashMap binaryModel = new HashMap();
                binaryModel.put("positive", (TreeNode)pos.getUserObject());
                binaryModel.put("negative", (TreeNode)neg.getUserObject());
                
                
                TorchLogger.out("Saving binary model "+conceptsFile[i].getName()+".obj");
                // This is a relative path: the binaryModels directory must exist, or
                // FileOutputStream throws FileNotFoundException and main stops.
                writeObj("binaryModels/"+conceptsFile[i].getName()+".obj", binaryModel);
                
            } 
        }        

        TorchLogger.out("Saving..");
        TrainTextFeatures.writeObj(args[0], txtModel);
        
    }
    
    
    
    
    
    
    
    
    /**
     * Each trimmed line of the file is one document name.
     */
    public static HashSet getDocNames(File f){
        FileIO fio = new FileIO();
        String txt[] = fio.Read(f.getAbsolutePath()).trim().split("\n");
        HashSet names = new HashSet();
        for(int i=0;i<txt.length;i++){
            names.add(txt[i].trim());
        }
        return names;
    }
    
    
    /**
     * Uses Java serialization, so the map and everything it holds must be Serializable.
     */
    public static void writeObj(String FileOut,HashMap model) throws Exception{      
        FileOutputStream f = new FileOutputStream(FileOut);
        ObjectOutputStream obj = new ObjectOutputStream(f);
        obj.writeObject(model);
        obj.close();
    }

    
    
    
    
    
    /**
     * Inverts the model: for each attribute of each document, that attribute's stem gets the
     * document appended once. Attributes "runs" and "running" of doc d1 that both stem to "run"
     * give run -> [d1]. An attribute missing from stems is filed under a null key.
     */
    public static HashMap getStemDoc(HashMap E,HashMap stems){
        HashMap stemDoc = new HashMap();
        Set<String> txtSet = E.keySet();  
        for(String txt:txtSet){
            HashMap obj = (HashMap)E.get(txt); 
            Set<String> attrSet = obj.keySet();
            for(String attr:attrSet){
                String stem = (String)stems.get(attr);
                if(!stemDoc.containsKey(stem)){
                    stemDoc.put(stem, new ArrayList());
                }
                ArrayList l = (ArrayList)stemDoc.get(stem);
                if(!l.contains(txt)){
                    l.add(txt);
                }
                stemDoc.put(stem, l);
            }
        }
        return stemDoc;
    }
    
    
    
}
