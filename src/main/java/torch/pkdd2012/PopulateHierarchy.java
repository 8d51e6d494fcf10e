/*
 * Loads training documents into the hierarchy using the category codes in a labels file. Line i of
 * args[2] gives, in its first triple-space-separated field, the cod of the node for document
 * "train_i". The document is added to the centroid and object list of that node and of every
 * ancestor except the root. The updated model is written to args[3].
 */
package torch.pkdd2012;

import cluster.TreeNode;

import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.FileIO;

import torch.util.TorchLogger;

public class PopulateHierarchy {
	public static void main(String[] args) throws Exception {
		TorchLogger.out("reading "+args[0]);
		HashMap E = ReadHierarchy.readObj(args[0]);
		
		TorchLogger.out("reading "+args[1]);
		HashMap model = ReadHierarchy.readObj(args[1]);
		DefaultMutableTreeNode tree = (DefaultMutableTreeNode) model.get("tree");
		
		FileIO fio = new FileIO();
		
		String[] txt = fio.Read(args[2]).trim().split("\n");
		
		int counter = 0;
		for(int i = 0; i< txt.length; i++){
			counter++;
			
			// The ID relies on PreProcess naming training documents by line position, so args[2]
			// must list documents in the same order as the training file.
			String objID = "train_"+i;
			
			String[] ln = txt[i].trim().split("   ");
			
			String cod = ln[0].trim();
			
			DefaultMutableTreeNode n = ReadHierarchy.getNodeByCod(cod, tree);

			HashMap obj = (HashMap) E.get(objID);

			boolean teste = false;
			
			// Only the starting node can be a leaf, so teste is set only when the labeled node is
			// a leaf.
			while(n.isRoot() == false){

				TreeNode TN = (TreeNode) n.getUserObject();
				TN.getCentroid().insertObject(obj);
				TN.getObjList().add(objID);
				
				if(n.isLeaf()){
					teste = true;
				}
				
				n = (DefaultMutableTreeNode) n.getParent();
			}
			
			if(teste){
				TorchLogger.out(objID+" entrou numa folha");
			}
		}
		
		model.put("tree", tree);
		
		ReadHierarchy.writeObj(args[3], model);
		
		
	}
}
