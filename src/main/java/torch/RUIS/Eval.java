/*
 * Scores a selected subset of documents by how well a cluster tree built from it groups the whole
 * data set. The constructor clusters E_sel into a tree and empties the document and object lists
 * of every node below the root, keeping only the tree's shape. It then fills that tree with all
 * documents of E_ds through IncrementalClusterTree, and logs the global and per-class FScore of
 * the result under the given id.
 */
package torch.RUIS;

import cluster.IncrementalClusterTree;
import cluster.TreeNode;
import cluster.XSectingKmeans;
import cluster.evaluation.FScore;

import java.util.HashMap;
import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

public class Eval {

	public Eval (HashMap E_ds, HashMap E_sel, String id) {
		
		// clusteriza
		XSectingKmeans XSKM = new XSectingKmeans(2,30,10,-1);
		XSKM.cluster(E_sel);
		
		DefaultMutableTreeNode tree = XSKM.getTree();
		
		// limpa
		Stack stack = new Stack();
        stack.add(tree);

        while (!stack.empty()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) stack.pop();

            // The root's user object is not treated as a TreeNode and is left as it is.
            if (!node.isRoot()){
                TreeNode tn = (TreeNode) node.getUserObject();
                tn.getDocuments().clear();
                tn.getObjList().clear();
            }

            for (int i = 0; i < node.getChildCount(); i++){
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
                stack.add(child);
            }

        }

        
        // preenche
        IncrementalClusterTree ict = new IncrementalClusterTree(tree,false);
        // Because the nodes were emptied above, the tree now holds only E_ds documents, not
        // leftover copies of the selected ones.
        ict.cluster(E_ds);
        
        // computa
        FScore F = new FScore(ict.getTree());
        
        
		TorchLogger.out("##"+id+";Selected Instances ("+E_sel.size()+");"+E_sel.keySet());
		TorchLogger.out("##"+id+";FScore (global);"+F.getGlobalFScore());
		TorchLogger.out("##"+id+";FScore (classes);"+F.getFScoreValues());
    	
		
	}

}
