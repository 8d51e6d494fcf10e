/*
 * Runs TreeRefinement.fusion over every expansion tree for thresholds t from 0.05 towards 0.5 in
 * steps of 0.05, writing one refinedTrees-<t>.obj per threshold. Each pass rereads
 * ./expansionTrees.obj because fusion works on the tree in place, so each threshold starts from
 * the unrefined trees. Each leaf's refinement gets only the tf-idf vectors of the documents that
 * leafsToExpand lists for it.
 */
package torch.pkdd2012;

import cluster.TreeRefinement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

public class Refinement {
    
    public static void main(String[] args) throws Exception  {
        
        HashMap leafsToExpand = ReadHierarchy.readObj("./leafsToExpand.obj");
        
        HashMap E = ReadHierarchy.readObj("./E_tfidf.obj");
        
        // t grows by repeated floating-point addition, so its logged value and the output file
        // name can carry rounding digits.
        for (double t=0.05; t<=0.5; t+=0.05) {
            TorchLogger.out("refinement for t="+t);
        
            HashMap expansionTrees = ReadHierarchy.readObj("./expansionTrees.obj");
            
            Set<String> codSet = expansionTrees.keySet();
            HashMap refinedTrees = new HashMap();
            for (String cod : codSet) {
                
                DefaultMutableTreeNode tree = (DefaultMutableTreeNode) expansionTrees.get(cod);
                int counter1 = counterNodes(tree);
                
                ArrayList docList = (ArrayList) leafsToExpand.get(cod);
                HashMap E_temp = new HashMap();
                for (int i = 0; i < docList.size(); i++) {
                    String doc = (String) docList.get(i);
                    HashMap obj = (HashMap) E.get(doc);
                    E_temp.put(doc, obj);

                }
                TreeRefinement tr = new TreeRefinement(E_temp, tree);
                
                tr.fusion(t);

                int counter2 = counterNodes(tree);
                
                refinedTrees.put(cod, tree);
                
                TorchLogger.out("t="+t+" leaf="+cod+" counter1="+counter1+" counter2="+counter2);
                
                
            }
            
            ReadHierarchy.writeObj("./refinedTrees-"+t+".obj", refinedTrees);
        }
        
    }
    
    /**
     * Counts every node in preorder and subtracts one for the root, so a lone root gives 0.
     */
    public static int counterNodes (DefaultMutableTreeNode treeR) {
        int counter = 0;
            for (
                DefaultMutableTreeNode temp = treeR; 
                temp != null; 
                temp = temp.getNextNode()) {
                counter++;
            }
            return counter-1;
    }
}
