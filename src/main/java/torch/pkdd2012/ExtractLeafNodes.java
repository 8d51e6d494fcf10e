/*
 * For each leaf of a stored hierarchy, builds a reduced document map and serializes it to its own
 * file under "leafs/". It reads the model's "tree" and its document map "E". Each leaf's member
 * documents are cut down to the attributes listed in that leaf's descriptors, and each kept value
 * is scaled by the descriptor weight. The output file is named by the leaf's "cod".
 */
package torch.pkdd2012;

import cluster.Descriptor;
import cluster.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

public class ExtractLeafNodes {
	public static void main(String[] args) throws Exception {
		TorchLogger.out("Reading model...");

		HashMap model = ReadHierarchy.readObj(args[0]);

		DefaultMutableTreeNode tree = (DefaultMutableTreeNode) model.get("tree");
		
		HashMap E = (HashMap) model.get("E");
		
		ArrayList leafNodes = getLeafNodes(tree);
		
		for(int i =0; i < leafNodes.size(); i++){
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) leafNodes.get(i);
			TreeNode TN = (TreeNode) n.getUserObject();
			
			HashMap E_temp = new HashMap();
			
			// Each object in the leaf's list is looked up in E. For example, a document {w5:0.4,
			// w9:0.2} and a single descriptor w5 with weight 0.5 gives {w5:0.2}.
			for(int j =0; j < TN.getObjList().size(); j++){
				HashMap objDoc = (HashMap) E.get(TN.getObjList().get(j));

				HashMap newObjDoc = new HashMap();

				for(int k =0; k < TN.getDescriptors().size(); k++){
					Descriptor d = (Descriptor) TN.getDescriptors().get(k);

					// Descriptor attributes absent from the document are skipped, so the new map
					// holds only terms the document and the leaf share.
					if ( objDoc.containsKey(d.getAttribute()) ){
						Double w = (Double) objDoc.get(d.getAttribute());
						
						w = d.getWeight() * w;

						newObjDoc.put( d.getAttribute(), w );
					}
				}
				
				E_temp.put(TN.getObjList().get(j), newObjDoc);
			}
			
			HashMap model2 = new HashMap();
			
			model2.put("E", E_temp);
			
			String codNode = (String) TN.getUserObject("cod");
			TorchLogger.out("Saving model to leaf "+codNode);
			ReadHierarchy.writeObj("leafs/"+codNode+".obj",model2);
		}
		
	}
	
	/**
	 * Walks the tree in preorder through getNextNode, starting at the given node, and collects
	 * every childless node. The root itself is returned when it has no children.
	 */
	public static ArrayList getLeafNodes(DefaultMutableTreeNode tree){
		ArrayList leafNodes = new ArrayList();
		
		DefaultMutableTreeNode temp = tree;
		
		while (temp != null){
			if(temp.isLeaf()){
				leafNodes.add(temp);
			}
			temp=temp.getNextNode();
		}
		
		return leafNodes;
	}
}
