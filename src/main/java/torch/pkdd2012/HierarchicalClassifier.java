/*
 * Assigns each document whose ID contains "test" to one leaf of a stored hierarchy by greedy
 * top-down descent. At each inner node it moves to the child whose centroid is nearest by cosine
 * distance. The leaf's object list records the document ID, and the updated model is written to
 * args[2]. A map from each leaf's "cod" to its object list is also saved to leafsToExpand.obj.
 */
package torch.pkdd2012;

import cluster.ProximityMeasure;
import cluster.TreeNode;

import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

public class HierarchicalClassifier {
	public static void main(String[] args) throws Exception {

		TorchLogger.out("reading " + args[0]);
		HashMap E = ReadHierarchy.readObj(args[0]);

		TorchLogger.out("reading " + args[1]);
		HashMap model = ReadHierarchy.readObj(args[1]);

		DefaultMutableTreeNode tree = (DefaultMutableTreeNode) model.get("tree");

		Set<String> docSet = E.keySet();

		for (String doc : docSet) {
			// Training documents, with IDs containing "train", are not routed here, so leaves keep
			// only the objects they already held plus the test IDs.
			if (doc.contains("test")) {
				HashMap obj = (HashMap) E.get(doc);
				classifier(tree,obj,doc);
			}
		}
		
		
		TorchLogger.out("Saving model...");
		ReadHierarchy.writeObj(args[2], model);
		
		HashMap leafsToExpand = getLeafsToExpand(tree);
		ReadHierarchy.writeObj("leafsToExpand.obj", leafsToExpand);
	}

	/**
	 * Recursive: at a leaf it appends docID and stops, otherwise it recurses into the chosen
	 * child. Every non-root node must carry a TreeNode with a centroid.
	 */
	public static void classifier(DefaultMutableTreeNode n, HashMap obj, String docID) {
		if (n.isLeaf()) {
			TreeNode TN = (TreeNode) n.getUserObject();
			TN.getObjList().add(docID);
			
			String cod  = (String) TN.getUserObject("cod");
			
			TorchLogger.out(docID +" -> "+cod);
			
			return;
		}

		ProximityMeasure prox = new ProximityMeasure("Cosine");
		Double minDist = Double.MAX_VALUE;
		DefaultMutableTreeNode childSel = null;

		for (int i = 0; i < n.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) n.getChildAt(i);
			
			TreeNode TN = (TreeNode) child.getUserObject();
			
			Double d = prox.getDist(obj, TN.getCentroid().getCenter());
		
			// The comparison is strict, so on equal distances the earlier child wins. A child is
			// chosen only if its distance is below Double.MAX_VALUE.
			if ( d < minDist) {
				minDist = d;
				childSel = child;
			}
		}

		if (childSel != null) {
			classifier(childSel,obj,docID);
		}else{
			TorchLogger.out("childSe is null?");
		}
		
		
	}
	
	/**
	 * Preorder walk over all nodes that keys each leaf's object list by its "cod". A repeated cod
	 * keeps the list of the last leaf visited.
	 */
	public static HashMap getLeafsToExpand(DefaultMutableTreeNode tree) {
		HashMap leafs = new HashMap();
		
		DefaultMutableTreeNode temp = tree;
		
		while( temp != null){
			if(temp.isLeaf()){
				TreeNode TN = (TreeNode) temp.getUserObject();
				String cod  = (String) TN.getUserObject("cod") ;
				leafs.put(cod, TN.getObjList());
			}
			temp = temp.getNextNode();
		}
		
		return leafs;
	}

}
