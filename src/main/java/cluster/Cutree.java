package cluster;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

public class Cutree {
	/** List of cluster labels. */
	private HashMap labels = new HashMap();
	/** List of cluster centers. */
	private ArrayList centers = new ArrayList();

	/**
	 * Cutree
	 * 
	 * @param tree
	 *            A clustering tree
	 * @param k
	 *            Desired number of document groups
	 */
	@SuppressWarnings("unchecked")
	public Cutree(DefaultMutableTreeNode tree, int k) {
		// Out of range, k only prints a message, and labels and centers stay empty.
		if ((k < 2) || (k > tree.getLeafCount())) {
			System.out.println("Cutree error: k > 2 or k < "
					+ tree.getLeafCount());
		} else {
			DefaultMutableTreeNode temp = tree;
			ArrayList selectedNodes = new ArrayList();

			// Starts from the root's children. If the root has k or more children, no split
			// happens and there may be more than k groups.
			for (int i = 0; i < temp.getChildCount(); i++) {
				selectedNodes.add(temp.getChildAt(i));
			}

			// Counts iterations that did not change the number of nodes
			int repeat = 0;

			// Walks through tree deepness, separating node centroids to
			// reach k centroids.
			while (selectedNodes.size() < k) {
				int t = selectedNodes.size();

				// Selects the largest node (more elements) to split into its
				// children; null when no node has children left
				DefaultMutableTreeNode largestNode = this
						.getLargestNode(selectedNodes);

				// null means every selected node is a leaf, so fewer than k groups are produced.
				if (largestNode == null) {

					break;
				} else {
					// Remove the largest node from the list
					selectedNodes.remove(largestNode);
					// Add child nodes to the list
					for (int i = 0; i < largestNode.getChildCount(); i++) {
						selectedNodes.add(largestNode.getChildAt(i));
					}

				}

				// A node with a single child replaces itself without adding a group. After more
				// than 100 such steps, not necessarily in a row, the loop gives up.
				if (t == selectedNodes.size()) {
					repeat++;
				}

				if (repeat > 100) {
					break;
				}
			}

			for (int i = 0; i < selectedNodes.size(); i++) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) selectedNodes
						.get(i);
				TreeNode TN = (TreeNode) n.getUserObject();
				for (int j = 0; j < TN.getDocuments().size(); j++) {
					// A label is the node's index in selectedNodes, so centers.get(label) is that
					// group's centroid. A document found in two nodes keeps the later index.
					this.labels.put(TN.getDocuments().get(j), i);
				}
				this.centers.add(TN.getCentroid());
			}
		}
	}

	/**
	 * Search the larger node of the list that has children. RETURN: cluster
	 * node with more documents
	 * 
	 * @param selectedNodes
	 *            List of nodes to analyze
	 */
	private DefaultMutableTreeNode getLargestNode(ArrayList selectedNodes) {
		int max = Integer.MIN_VALUE;
		DefaultMutableTreeNode nodeSel = null;
		for (int i = 0; i < selectedNodes.size(); i++) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) selectedNodes
					.get(i);

			TreeNode TN = ((TreeNode) n.getUserObject());
			// The strict comparison keeps the earliest node on ties.
			if (!n.isLeaf() && TN.getDocuments().size() > max) {
				max = TN.getDocuments().size();
				nodeSel = n;
			}
		}
		return nodeSel;
	}

	/**
	 * Returns the "labels" list, consisting a HashMap containing document ID
	 * (key) and its cluster label (value)
	 */
	public HashMap getLabels() {
		return labels;
	}

	/**
	 * Return the "centers" list, consisting an ArrayList containing HashMaps ,
	 * each one marking words and its descritive weights (to define the cluster
	 * topic).
	 */
	public ArrayList getCenters() {
		return centers;
	}

}
