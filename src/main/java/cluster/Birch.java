package cluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Birch is a hierarchical Clustering Algorithm.
 * The model is a hierarhical tree where the 
 * leaves are the final clusters.
 * The main parameters of the algorithm is the 
 * Dinstace threshold, which defines wheter a object
 * can be inserted in a existing clusters or not
 */
public class Birch extends Cluster {
	/**
	 * Root of the CF tree; null until the first object arrives. Each leaf is one final cluster and
	 * each inner node's CFNode also holds every object below it.
	 */
	private DefaultMutableTreeNode Tree  = null;
	private int BranchFactor = 2;
	private Double MinDist = 0.75;
	/**
	 * Rebuilt by finalizeCluster; index i is the centroid of the leaf labelled i, in preorder of
	 * the tree.
	 */
	private ArrayList Centers = new ArrayList();
	private HashMap Labels = new HashMap();
	private int MaxClusters;
	
	public Birch(int BranchFactor, Double MinDist, int MaxClusters) 
	{
		 this.BranchFactor = BranchFactor;
		 this.MinDist = MinDist;
		 this.MaxClusters = MaxClusters;
	 }
	
	@Override
	public void cluster(HashMap E) 
	{
		Set<String> ObjKeySet = E.keySet();
		for(String ObjKey : ObjKeySet){
			insertObject(ObjKey, (HashMap)E.get(ObjKey));
		}
		finalizeCluster();
	}
	
	public void finalizeCluster()
	{
		// Walks the whole tree in preorder via getNextNode, so labels follow leaf order, e.g.
		// three leaves get labels 0, 1, 2.
		DefaultMutableTreeNode TempNode = Tree;
		int numLabel = 0;
		// Cleared first so a second call relabels from scratch instead of appending stale centers.
		Labels.clear();
		Centers.clear();
		while(TempNode != null)
		{
			if(TempNode.isLeaf())
			{
				CFNode CF = (CFNode)TempNode.getUserObject();
				Centers.add(numLabel, CF.getCentroid());
				Set<String> ObjKeySet = CF.getObjSet().keySet();
				for(String ObjKey : ObjKeySet){
					Labels.put(ObjKey, numLabel);
				}
				numLabel++;
			}
			TempNode = TempNode.getNextNode();
		}	
	}
	
	/**
	 * Inserts into the closest leaf when within MinDist, else opens a sibling leaf if the parent
	 * has room, else adds to the leaf and may split it.
	 */
	public void insertObject(String ObjKey, HashMap Obj) {
		ProximityMeasure Cos = new ProximityMeasure();
		//if tree was not initialized create it
		if (Tree == null) {
			CFNode CF = new CFNode();
			CF.insertObject(ObjKey,Obj);
			Tree = new DefaultMutableTreeNode(CF);
			return;
		} 
		//select leaf for inserting object, 
		//using cosine measure
		DefaultMutableTreeNode LeafSelected = selectInsertionLeaf(Obj);
		//insert object in leaf or create new one
		CFNode CF = (CFNode)LeafSelected.getUserObject();					
		//if object is below threshold within the leaf, 
		if (Cos.getDist(Obj, CF.getCentroid().getCenter()) <= MinDist)				
		{
			//insert object in leaf
			CF.insertObject(ObjKey,Obj);
			//saving clusterfeature object in node
			LeafSelected.setUserObject(CF);
			//update path to leaf
			updatePathToLeaf(ObjKey, Obj, LeafSelected);
		} else
			//if there is room to insert one more node in parent,
			//create a new node and insert object
			if (roomToInsert(LeafSelected)) {
				// The new leaf is a sibling, so updating the path from the selected leaf still
				// reaches the same ancestors.
				insertAsSingleCluster(ObjKey, Obj, LeafSelected);
				updatePathToLeaf(ObjKey, Obj, LeafSelected);
			} else {
				//insert object in leaf
				CF.insertObject(ObjKey, Obj);
				//saving clusterfeature object in node
				LeafSelected.setUserObject(CF);
				//update path to leaf					
				updatePathToLeaf(ObjKey, Obj, LeafSelected);
				/*without room to insert a new node in either parent or leaf,
				it is necessary to split the leaf into it's partitions*/
				if(getNumClusters() < MaxClusters) {
					// Splitting turns the full leaf into an inner node with up to BranchFactor
					// children, so later descents pass through it.
					splitLeafNode(LeafSelected);
				}				
			}
	}		
			
	/*
	 * Find leaf to insert the object 
	 */
	private DefaultMutableTreeNode selectInsertionLeaf(HashMap Obj) {
		ProximityMeasure Cos = new ProximityMeasure();
		DefaultMutableTreeNode Node = Tree;
		// A lone root has no parent, so roomToInsert is false and the root only grows until it
		// splits.
		if (Node.isLeaf())
			return Node;
		else		
		while (!Node.isLeaf()) {
			/*
			 * Find node closest to the object
			 */									
			Double TempMinDist = Double.MAX_VALUE;
			// Stays null only if a node has no children, which a non-leaf never has.
			DefaultMutableTreeNode ChildSelected = null;
			for (int i=0; i<Node.getChildCount(); i++) {
				DefaultMutableTreeNode ChildNode = (DefaultMutableTreeNode)Node.getChildAt(i);
				CFNode CF = (CFNode)ChildNode.getUserObject();
				Double Dist = Cos.getDist(Obj, CF.getCentroid().getCenter());
				// Strict comparison keeps the first child on ties.
				if (Dist < TempMinDist) {
					TempMinDist = Dist;
					ChildSelected = ChildNode;
				}
			}
			Node = ChildSelected;
		}
		
		return Node;
	}
	
	/*Verify if there is room to create one more node, i.e., 
	the parent node supports one more child*/
	private boolean roomToInsert(DefaultMutableTreeNode Leaf) {
		DefaultMutableTreeNode NodeParent = (DefaultMutableTreeNode)Leaf.getParent();
		// The root has no siblings to add, so the caller falls through to the split branch.
		if (NodeParent==null) 
			return false;
		else
			if (NodeParent.getChildCount() >= BranchFactor)
				return false;
			else 
				return true;	
	}
	
	private void insertAsSingleCluster(String ObjKey, HashMap Obj, DefaultMutableTreeNode Leaf) {
		DefaultMutableTreeNode NodeParent = (DefaultMutableTreeNode)Leaf.getParent();													
		CFNode CF = new CFNode();
		CF.insertObject(ObjKey, Obj);
		DefaultMutableTreeNode NewLeaf = new DefaultMutableTreeNode(CF);
		NodeParent.add(NewLeaf);
	}
	
	/**
	 * Adds the object to every ancestor's CFNode so inner centroids stay the mean of all objects
	 * beneath them.
	 */
	private void updatePathToLeaf(String ObjKey, HashMap Obj, DefaultMutableTreeNode Leaf) {
		DefaultMutableTreeNode TempNode = Leaf;
		while(TempNode.getParent()!=null)
		{
			DefaultMutableTreeNode ParentNode = (DefaultMutableTreeNode)TempNode.getParent();
			CFNode CF = (CFNode)ParentNode.getUserObject();
			CF.insertObject(ObjKey, Obj);
			ParentNode.setUserObject(CF);				
			TempNode = ParentNode;				
		}			
	}
	
	private void splitLeafNode(DefaultMutableTreeNode Leaf) {
		CFNode CF = (CFNode)Leaf.getUserObject();
		Kmeans km = null;
		Double MinSSE = Double.MAX_VALUE;
		// Ten k-means runs with the lowest SSE kept, since a single run depends on its start.
		for (int i=0; i<10; i++) {
			Kmeans km_temp = new Kmeans(BranchFactor, 100);
			km_temp.cluster(CF.getObjSet());
			if (km_temp.getSSE() < MinSSE) {
				MinSSE = km_temp.getSSE();
				km = km_temp;
			}
		}
		for (int i=0; i < km.getCenters().size(); i++) {
			Centroid C = (Centroid)km.getCenters().get(i);
			// Empty k-means clusters are skipped, so a split may create fewer than BranchFactor
			// children.
			if (C.getNumObjs()>0) {
				CFNode NewCF = new CFNode();
				Set<String> ObjKeySet = CF.getObjSet().keySet();
				for(String ObjKey : ObjKeySet){
					int L = (Integer)km.getLabels().get(ObjKey);
					HashMap Obj = (HashMap)CF.getObjSet().get(ObjKey);
					if (L==i)							
						NewCF.insertObject(ObjKey, Obj);	
				}
				DefaultMutableTreeNode NewLeaf = new DefaultMutableTreeNode(NewCF);
				Leaf.add(NewLeaf);
			}
		}
		
	}
	
	/**
	 * Counts leaves only; zero when the tree is empty.
	 */
	public int getNumClusters() {
		DefaultMutableTreeNode node = Tree;
		int numClusters = 0;
		while (node != null)
		{
			if (node.isLeaf())
				numClusters++;
			node = node.getNextNode(); 			
		}
		return numClusters;		
	}
	
	public ArrayList getCenters() {
		return Centers;
	}
	
	@Override
	public HashMap getLabels() {
		return Labels;
	}
	
	/**
	 * The CF tree copied under a "Root" node as TreeNodes (centroid and object keys of each CF
	 * node), the form the other clusterers' trees and tree2XML use.
	 */
	@Override
	public DefaultMutableTreeNode getTree() {
		DefaultMutableTreeNode Root = new DefaultMutableTreeNode("Root");
		HashMap Copies = new HashMap();
		DefaultMutableTreeNode TempNode = Tree;
		while(TempNode != null)
		{
			CFNode CF = (CFNode)TempNode.getUserObject();
			DefaultMutableTreeNode Copy = new DefaultMutableTreeNode(new TreeNode(CF.getCentroid(), new ArrayList(CF.getObjSet().keySet())));
			DefaultMutableTreeNode Parent = (DefaultMutableTreeNode)Copies.get(TempNode.getParent());
			if (Parent == null)
				Parent = Root;
			Parent.add(Copy);
			Copies.put(TempNode, Copy);
			TempNode = TempNode.getNextNode();
		}
		return Root;
	}
}
