/*
 * Scores a cluster tree against reference classes read from the object keys. setExternalClusters
 * groups the distinct keys in the tree's leaves by their text before the first dot, computeFScore
 * keeps each class's best F-measure over all non-root nodes, and getGlobalFScore averages those
 * best values weighted by class size. The calls must run in that order, since each step reads the
 * state the previous one stored.
 */
package cluster.evaluation;

import cluster.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public class FScore {

	/**
	 * Stays null until setExternalClusters runs, so calling computeFScore first throws a
	 * NullPointerException.
	 */
	private HashMap ExternalClusters;
	private HashMap FScoreValues = new HashMap();
	private int TotalObjs;

	public FScore() {
	}

	public FScore(DefaultMutableTreeNode Tree) {
		setExternalClusters(Tree);
		computeFScore(Tree);
	}

	public void computeFScore(DefaultMutableTreeNode Tree) {

		Set LabelsKeySet = ExternalClusters.keySet();
		Iterator LabelsKeySetIt = LabelsKeySet.iterator();
		while(LabelsKeySetIt.hasNext()) {

			String LabelKey = LabelsKeySetIt.next().toString();
			ArrayList ExtCluster = (ArrayList) ExternalClusters.get(LabelKey);

			Double MaxFScore = getMaxFScore(Tree, ExtCluster);
			FScoreValues.put(LabelKey, MaxFScore);
		}

	}

	//-- Build partition for comparison
	public void setExternalClusters(DefaultMutableTreeNode Tree)  {

		HashMap Clusters = new HashMap();		
		ArrayList ObjList = new ArrayList();

		//-- Compute object list
		for(DefaultMutableTreeNode Node = Tree; Node!=null; Node=Node.getNextNode()) {

			if(Node.isLeaf()) {

				TreeNode TN = (TreeNode) Node.getUserObject();
				ArrayList NodeObjList = TN.getDocuments();

				for(int i=0; i<NodeObjList.size(); i++) {

					// The contains check keeps a key found in several leaves only once, so
					// TotalObjs counts distinct objects.
					if(!ObjList.contains(NodeObjList.get(i))) {
						ObjList.add(NodeObjList.get(i));
					}
				}
			}
		}
		TotalObjs = ObjList.size();

		for(int i=0; i<ObjList.size(); i++) {

			String ObjKey = (String) ObjList.get(i);
			// The label is the trimmed text before the first dot, e.g. key "sport.12.txt" gives
			// label "sport"; a key with no dot is its own label.
			String ObjKeyVet[] = ObjKey.split("\\.");
			String Label = ObjKeyVet[0].trim();

			if(!Clusters.containsKey(Label)) {
				Clusters.put(Label, new ArrayList());
			}

			ArrayList ExtCluster = (ArrayList) Clusters.get(Label);

			if(!ExtCluster.contains(ObjKey)) {
				ExtCluster.add(ObjKey);
			}

			Clusters.put(Label, ExtCluster);
		}
		ExternalClusters = Clusters;
	}

	private Double getMaxFScore(DefaultMutableTreeNode Tree, ArrayList ExtCluster) {

		Double MaxFScore = Double.MIN_VALUE;
		HashSet Cluster = new HashSet();
		Cluster.addAll(ExtCluster);

		for(DefaultMutableTreeNode Node = Tree; Node!=null; Node=Node.getNextNode()) {

			// The root is skipped, so the whole collection is never a candidate cluster.
			if(!Node.isRoot()) {

				TreeNode TN = (TreeNode) Node.getUserObject();
				ArrayList IntCluster = TN.getDocuments();
				Double F = getFMeasure(IntCluster, Cluster);

				if(F>MaxFScore) {
					MaxFScore = F;
				}
			}
		}
		return MaxFScore;
	}

	public Double getGlobalFScore() {

		Double GlobalFScore = 0.0;

		Set LabelsKeySet = FScoreValues.keySet();
		Iterator LabelsKeySetIt = LabelsKeySet.iterator();
		while(LabelsKeySetIt.hasNext()) {

			String LabelKey = LabelsKeySetIt.next().toString();
			int ExtClusterSize = ((ArrayList) ExternalClusters.get(LabelKey)).size();
			Double F = (Double) FScoreValues.get(LabelKey);
			// E.g. a class of 30 out of 120 objects with best F 0.8 adds 0.25 × 0.8 = 0.2; with no
			// stored scores the sum stays 0.
			GlobalFScore += (((double) ExtClusterSize/TotalObjs) * F);
		}

		return GlobalFScore;
	}

	public HashMap getFScoreValues() {
		return FScoreValues;
	}

	/**
	 * Precision is the share of DocList inside Cluster and recall the share of Cluster found in
	 * DocList; e.g. 3 of 4 listed docs in a 6-member cluster give P 0.75, R 0.5 and F 0.6. Null or
	 * empty input gives 0.
	 */
	public static Double getFMeasure(ArrayList DocList, HashSet Cluster) {

		if(DocList==null) {
			return 0.0;
		}

		if(DocList.isEmpty()) {
			return 0.0;
		}

		if(Cluster==null) {
			return 0.0;
		}

		if(Cluster.isEmpty()) {
			return 0.0;
		}

		int IntersectionCounter = 0;

		for(int i=0; i<DocList.size(); i++) {
			if(Cluster.contains(DocList.get(i))) {
				IntersectionCounter++;
			}
		}

		//-- Compute F measure		
		Double Precision = (double) IntersectionCounter/DocList.size();
		Double Recall = (double) IntersectionCounter/Cluster.size();

		Double FMeasure = 0.0;

		// With no overlap both terms are 0, and the guard avoids a 0/0 division that would give
		// NaN.
		if((Precision+Recall)>0) {
			FMeasure = ((2 * Precision * Recall)/(Precision + Recall));
		}

		return FMeasure;
	}
}
