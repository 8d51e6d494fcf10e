/*
 * Runs a clustering experiment on a document collection read from the directory in args[0]. The
 * collection E is split into a sample Es and its complement Ec, a high-level feature space Es_priv
 * is derived from Es by AL2FIC and written to CSV, and Ec is cut into batches of roughly a tenth
 * of its size. Each strategy method builds a hierarchical tree over Es in its own way, logs its
 * F-score as F0, then inserts each Ec batch through IncrementalClusterTree and logs F1, F2 and so
 * on. Lines starting with "##" are semicolon-separated records of strategy, dataset, step and
 * score; main drives the bc2 strategy.
 */
package torch.doceng2013;

import cluster.Centroid;
import cluster.Consensus;
import cluster.IncrementalClusterTree;
import cluster.Kmeans;
import cluster.PathDifference;
import cluster.TreeNode;
import cluster.UPGMA;
import cluster.XSectingKmeans;
import cluster.evaluation.FScore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.FileIO;
import pretext.Monitor;

import torch.al2fic.AL2FIC_FEATURE;
import torch.bc2.EAC;
import torch.bc2.Reservoir;
import torch.util.HashMap2CSV;
import torch.util.TorchLogger;

public class Experimentos {
    
    public static void main(String[] args) throws Exception{
        
        
        // E maps document keys to feature maps; later methods cast its values to HashMap.
        Monitor m = new Monitor(args[0],"English",20, "");
        HashMap E = m.listen();
        
        
        // DEFINE SAMPLING SIZE
        int s = Reservoir.getSamplingSize(Integer.valueOf(args[1]), 0.05, 0.1, E.size());
        // s comes from the integer in args[1], the constants 0.05 and 0.1, and the size of E.
        TorchLogger.out(args[0]+" # Sampling Size = "+s);
        
        //GET S CORRESPONDING TO Es AND CE CORRESPONDING TO Ec
        Reservoir reservoir = new Reservoir();
        HashMap Es = reservoir.getSampling(E,s);
        // Ec, built from Es and E, is the pool that getEcSubsets later splits into insertion
        // batches.
        HashMap Ec = reservoir.samplingComplement(Es,E);
        
        TorchLogger.out("Sampling Size = "+Es.size()+" Docs: "+Es.keySet());
            
        
        // GENERATE HIGH LEVEL FEATURE SPACE (SIMULATED USERS)
        TorchLogger.out("Getting high-level features from AL2FIC (Simulated Users)");
        AL2FIC_FEATURE al2fic = new AL2FIC_FEATURE(5, 3, 250, 10, 3);
        al2fic.cluster(Es);
        ArrayList selectedItemsets = al2fic.selectItemsets(300, "entropy");
        // Only the sampled documents get a high-level vector; Ec documents are never passed to
        // AL2FIC.
        HashMap Es_priv = al2fic.getHighLevelFeatures(selectedItemsets, Es);
        HashMap2CSV hm2csv = new HashMap2CSV(Es_priv);
        FileIO fio = new FileIO();
        File dir = new File(args[0]);
        // The CSV is written to the working directory and named after the last path element of
        // args[0], e.g. "data/reuters" gives "reuters_priv.csv".
        fio.WriteSub(new File(dir.getName()+"_priv.csv"),hm2csv.getCSV());
        
        
        
        ArrayList ecSubsets = getEcSubsets(Ec);
        
        bc2(args[0],Es,Es_priv,ecSubsets);
        
    }

    /**
     * Takes the tree shape from the high-level space but gives each node a centroid of low-level
     * Es vectors, so that Es-space documents can later be routed through it.
     */
    private static void hcPriv(String ds, HashMap Es, HashMap Es_priv, ArrayList ecSubsets) {
        //Compute centroids
        UPGMA upgma1 = new UPGMA(2);
        upgma1.setProximityMeasure("Cosine");
        upgma1.cluster(Es_priv);
        
        DefaultMutableTreeNode tree = upgma1.getTree();
        
        DefaultMutableTreeNode temp = tree;
        // getNextNode walks the tree in preorder; the root is skipped and keeps its original user
        // object.
        while(temp!=null){
            if(temp.isRoot()){
                temp=temp.getNextNode();
                continue;
            }            
            
            TreeNode TN = (TreeNode) temp.getUserObject();

            // A new TreeNode replaces the old one so its centroid is rebuilt from the Es vectors
            // of the node's documents instead of their Es_priv vectors.
            TreeNode TN_new = new TreeNode(new Centroid(),new ArrayList());

            for(int i = 0 ; i< TN.getDocuments().size() ; i++){
                String objKey = (String) TN.getDocuments().get(i);
                HashMap obj = (HashMap) Es.get(objKey);
                TN_new.getCentroid().insertObject(obj);
                TN_new.getObjList().add(objKey);                    
            }

            temp.setUserObject(TN_new);
            
            temp = temp.getNextNode();
        }     
        
        DefaultMutableTreeNode selectedTree = upgma1.getTree();
        
        
        ArrayList docList = new ArrayList();
        docList.addAll(Es.keySet());
        IncrementalClusterTree ict = new IncrementalClusterTree(selectedTree,true);
        
        HashMap E_temp = new HashMap();
        // Documents of Es with no Es_priv entry are absent from the UPGMA tree, so they are
        // inserted incrementally before F0 is scored.
        for(int i = 0 ; i < docList.size() ; i++){
            
            String objKey = (String) docList.get(i);
            
            if(!Es_priv.containsKey(objKey))
                E_temp.put(objKey,Es.get(objKey));
            
        }
        if(E_temp.size()>0)
            ict.cluster(E_temp);
        
        
        
        FScore F = new FScore(selectedTree);
        TorchLogger.out("##hcPriv;"+ds+";F0;"+F.getGlobalFScore());
        
        for(int i = 0 ; i< ecSubsets.size() ; i++){
            HashMap EcS = (HashMap) ecSubsets.get(i);
            TorchLogger.out("Inserting subset "+(i+1)+":  "+EcS.keySet());
 
            
            // Each batch gets its own IncrementalClusterTree built over selectedTree.
            ict = new IncrementalClusterTree(selectedTree,true);
            ict.cluster(EcS);
            FScore F2 = new FScore(ict.getTree());
            
           TorchLogger.out("##hcPriv;"+ds+";F"+(i+1)+";"+F2.getGlobalFScore());
        }
        
    }

    /**
     * Picks, among the 900 pairings of high-space and low-space XSectingKmeans trees, the
     * low-space tree whose PathDifference is largest, then scores it and inserts the Ec batches.
     */
    private static void ariMAX(String ds, HashMap Es, HashMap Es_priv, ArrayList ecSubsets) {
        
        ArrayList cl_low = new ArrayList();
        ArrayList cl_high = new ArrayList();
        
        // Thirty runs are made in each space: cl_low on Es, cl_high on the privileged Es_priv.
        for(int i = 0 ; i < 30 ;i++){
            
            XSectingKmeans XSKM1 = new XSectingKmeans(2,10,2,-1);
            XSKM1.setProximityMeasure("Cosine");
            XSKM1.cluster(Es);
            cl_low.add(XSKM1.getTree());

            XSectingKmeans XSKM2 = new XSectingKmeans(2,10,2,-1);
            XSKM2.setProximityMeasure("Cosine");
            XSKM2.cluster(Es_priv);
            cl_high.add(XSKM2.getTree());
            
            
        }
        
        ArrayList docList = new ArrayList();
        // PathDifference is computed over the documents of Es_priv only.
        docList.addAll(Es_priv.keySet());
        // Starting below any path difference, the first pair always keeps a tree.
        Double max = Double.NEGATIVE_INFINITY;
        DefaultMutableTreeNode selectedTree = null;
        for(int i = 0 ; i < 30 ; i++){
            for(int j = 0 ; j < 30 ; j++){
                DefaultMutableTreeNode tree1 = (DefaultMutableTreeNode) cl_high.get(i);
                DefaultMutableTreeNode tree2 = (DefaultMutableTreeNode) cl_low.get(j);
                PathDifference PD = new PathDifference(docList,tree1,tree2);
                Double v = PD.getPD();
                System.out.println("PathDifference ("+i+","+j+") = "+v);
                // The test is strict, so on ties the earliest pair in (i, j) order is kept.
                if(v>max){
                    max = v;
                    selectedTree = tree2;
                }
                
            }
        }
        
        FScore F = new FScore(selectedTree);
        TorchLogger.out("##ariMax;"+ds+";F0;"+F.getGlobalFScore());
        
        for(int i = 0 ; i< ecSubsets.size() ; i++){
            HashMap EcS = (HashMap) ecSubsets.get(i);
            TorchLogger.out("Inserting subset "+(i+1)+":  "+EcS.keySet());
 
            
            // This strategy passes false as the second IncrementalClusterTree argument, where the
            // others pass true.
            IncrementalClusterTree ict = new IncrementalClusterTree(selectedTree,false);
            ict.cluster(EcS);
            FScore F2 = new FScore(ict.getTree());
            
           TorchLogger.out("##ariMax;"+ds+";F"+(i+1)+";"+F2.getGlobalFScore());
        }
    }

    /**
     * Fuses co-association evidence from both spaces at eleven weights and, for each weight,
     * builds an average-link tree over Es from the fused matrix and logs its scores.
     */
    private static void bc2(String ds, HashMap Es, HashMap Es_priv, ArrayList ecSubsets) {
        
        Consensus C_low = getConsensus(Es);
        Consensus C_high = getConsensus(Es_priv);
        
        
        // Factor c weights the high-level matrix and 1-c the low-level one, e.g. c=0.3 gives 0.7
        // and 0.3; the end values 0.00001 and 0.99999 keep both weights above zero.
        double[] contributionFactor = new double[11];
        contributionFactor[0]=0.00001;
        contributionFactor[1]=0.1;
        contributionFactor[2]=0.2;
        contributionFactor[3]=0.3;
        contributionFactor[4]=0.4;
        contributionFactor[5]=0.5;
        contributionFactor[6]=0.6;
        contributionFactor[7]=0.7;
        contributionFactor[8]=0.8;
        contributionFactor[9]=0.9;
        contributionFactor[10]=0.99999;
        
        for(int j= 0 ; j < contributionFactor.length ; j++){
            
            // A new EAC per factor means each pass adds its two weighted matrices to an object no
            // earlier pass touched.
            EAC eac = new EAC();

            eac.addEvidence(C_low.getCoAssociationMatrix(), 1-contributionFactor[j]);
            eac.addEvidence(C_high.getCoAssociationMatrix(), contributionFactor[j]);

            //Do hierarchical clustering with average link
            UPGMA upgma1 = new UPGMA(2);
            // The tree is driven by the fused distance matrix instead of a proximity measure; Es
            // supplies the documents being clustered.
            upgma1.setDistanceMatrix(Consensus.computeDistanceMatrix(eac.getCoAssociationMatrix()));
            upgma1.cluster(Es);

            DefaultMutableTreeNode selectedTree = upgma1.getTree();



            FScore F = new FScore(selectedTree);
            TorchLogger.out("##bc2;"+ds+";F0;"+F.getGlobalFScore()+";"+contributionFactor[j]);

            for(int i = 0 ; i< ecSubsets.size() ; i++){
                HashMap EcS = (HashMap) ecSubsets.get(i);
                TorchLogger.out("Inserting subset "+(i+1)+":  "+EcS.keySet());

                
                IncrementalClusterTree ict = new IncrementalClusterTree(selectedTree,true);
                ict.cluster(EcS);
                FScore F2 = new FScore(ict.getTree());

               TorchLogger.out("##bc2;"+ds+";F"+(i+1)+";"+F2.getGlobalFScore()+";"+contributionFactor[j]);
            }

            
        }
         
    }
    
    /**
     * Builds a 50-member k-means ensemble over E; each member's k is drawn uniformly from 2 to 30
     * by shuffling the 29 values and taking the first, so k may repeat.
     */
    private static Consensus getConsensus(HashMap E){
        
        
        ArrayList rkList = new ArrayList();
        for(int k = 2 ; k <= 30 ; k++){
            rkList.add(k);
        }
        
        Consensus C = new Consensus();
        for(int i = 0 ; i < 50 ;i++){
            
            Collections.shuffle(rkList);
            int rk = (Integer) rkList.get(0);
            Kmeans km = new Kmeans(rk,10);
            km.setProximityMeasure("Cosine");
            C.addClust(km);

        }

        // All 50 members are run over E in this one call, after they have all been added.
        C.cluster(E);
        
        return C;
    }

    /**
     * Reference strategy: plain cosine average-link clustering of Es with no high-level
     * information.
     */
    private static void baseline(String ds, HashMap Es, ArrayList ecSubsets) {
        
        //Do hierarchical clustering with average link
        UPGMA upgma1 = new UPGMA(2);
        upgma1.setProximityMeasure("Cosine");
        upgma1.cluster(Es);

        DefaultMutableTreeNode selectedTree = upgma1.getTree();
                        
        
        
        FScore F = new FScore(selectedTree);
        TorchLogger.out("##baseline;"+ds+";F0;"+F.getGlobalFScore());
        
        for(int i = 0 ; i< ecSubsets.size() ; i++){
            HashMap EcS = (HashMap) ecSubsets.get(i);
            TorchLogger.out("Inserting subset "+(i+1)+":  "+EcS.keySet());
 
            
            IncrementalClusterTree ict = new IncrementalClusterTree(selectedTree,true);
            ict.cluster(EcS);
            FScore F2 = new FScore(ict.getTree());
           TorchLogger.out("##baseline;"+ds+";F"+(i+1)+";"+F2.getGlobalFScore());
        }
    }
    
    /**
     * Splits Ec into batches of up to d+1 documents, d being a tenth of Ec's size rounded down;
     * e.g. 25 documents give d=2 and nine batches, eight of 3 and one of 1.
     */
    public static ArrayList getEcSubsets(HashMap Ec){
        
        ArrayList a = new ArrayList();
        
        int d = Ec.size() / 10; 
        // Batch membership follows HashMap key iteration order, not any sorted order.
        Object [] objList = Ec.keySet().toArray();
        
        
        HashMap H = null;
        // The list starts with one empty batch, so an empty Ec yields a list holding a single
        // empty map.
        a.add(new HashMap());
        for(int i = 0 ; i < objList.length ; i++){
            
            H = (HashMap) a.get(a.size()-1);

            // The <= test lets a batch reach d+1 documents; with fewer than 10 documents d is 0
            // and each batch holds one.
            if(H.size()<=d)
                H.put(objList[i], Ec.get(objList[i]));

            else{
                HashMap Hnew = new HashMap();
                Hnew.put(objList[i], Ec.get(objList[i]));
                a.add(Hnew);
            }

        }
        
        return a;
        
    }
    
}
