package cluster;

import cluster.evaluation.FScore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.Main;
import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.util.CSV2HashMap;
import torch.util.Initialization;
import torch.util.TorchLogger;
import torch.util.Tree2XML;

/**
 * The Cross-Sectioning k-means algorithm executes a hierarchical divisive clustering using k-means as base algorithm.
 */
public class XSectingKmeans extends Cluster {
	private DefaultMutableTreeNode Tree = new DefaultMutableTreeNode("Root"); // Cluster Tree
	private int MaxClusters = -1; // Max number of final clusters;
	public ArrayList NextNodeToCluster = new ArrayList(); // Store the leaves which should be clustered;
	private ArrayList Centers = new ArrayList(); // Store final centers.
	private HashMap Labels = new HashMap(); // Store final labels.
	private int pK;
	private int pMaxIters;
	private int pMaxIni;
	private String ProximityMeasure = "Cosine";

	/**
	 * Runs XSKM clustering from a configuration file.
	 */
	public static void main(String[] args) {

		try {
			Initialization ini = new Initialization(args[0]);
			HashMap config = ini.getConfig();
			String textSource = null, stemLanguage = null, stopWordsFile = null, useDictionary = null;
			String termWeighting = null, normalization = null;
			Integer minDF = null, maxKeywords = null;
			String csvFile = (String) config.get("CSV Data File");
			// In text mode these keys must be present. Max. Keywords, Min. DF, Term Weighting and
			// Normalization are dereferenced without a null check.
			if (csvFile == null) {
				textSource = (String) config.get("Text Source");
				stemLanguage = (String) config.get("Stem Language");
				maxKeywords = Integer.valueOf(config.get("Max. Keywords")
						.toString());
				stopWordsFile = (String) config.get("Stopwords File");
				termWeighting = (String) config.get("Term Weighting");
				normalization = (String) config.get("Normalization");
				useDictionary = (String) config.get("Dictionary Filter");
				minDF = Integer.valueOf(config.get("Min. DF").toString());
			}

			// k is fixed at 2, so each split is a bisection. MaxClusters is given as -1 below, so
			// splitting runs until no leaf with at least 2 objects is left to split, or k-means
			// stops producing a split.
			Integer numClusters = 2;

			Integer maxIters = Integer.valueOf(config.get("Max. Iterations")
					.toString());
			Integer maxIni = Integer.valueOf(config.get(
					"Max. Initializations").toString());
			String proximityMeasure = (String)config.get("Proximity Measure");
			String clusterLabelingMeasure = "Frequency";

			Integer numberDescriptors = Integer.valueOf(config.get(
					"Number of Topic Descriptors").toString());
	
			String refinementCriteria = (String) config.get("Cluster Quality Criteria");
			// Without a threshold entry it stays null; only a refinement reads it.
			String threshold = (String) config.get("Cluster Quality Threshold");
			Double refinementThreshold = threshold == null ? null : Double.valueOf(threshold);

			String outputFile = (String) config.get("Output File");
			
			// Whether FScore should be computed
			String computeF = (String) config.get("Compute FScore");

			// Initializing Document Monitor
			Monitor m = null;
			HashMap E;
			if (csvFile == null) {
				m = new Monitor(textSource, stemLanguage, maxKeywords,
						stopWordsFile);
				if (useDictionary != null
						&& useDictionary.toLowerCase().equals("yes"))
					m.setUseDictionary(true);
				E = m.listen();
				if (minDF != null)
					E = Main.minDFCut(E, m.getStemDoc(), minDF);
				if (termWeighting.equals("TFIDF")) {
					TermTFIDF tfidf = new TermTFIDF(E);
					E = tfidf.getE();
				}
				if (normalization.toLowerCase().equals("yes")) {
					TermNormalize norm = new TermNormalize(E);
					E = norm.getNormalizedE();
				}
			} else {
				CSV2HashMap csv = new CSV2HashMap(csvFile);
				E = csv.getE();
			}
			// Clustering
			XSectingKmeans XSKM = new XSectingKmeans(numClusters, maxIters,
					maxIni, -1);
			XSKM.setProximityMeasure(proximityMeasure);
			XSKM.cluster(E);

            // FScore execution;
            FScore F = null;
            if((computeF != null) && computeF.toLowerCase().equals("yes")){
            	 // FScore is built here, before refinement changes the tree.
            	 F = new FScore(XSKM.getTree());
            }
			
			if (refinementCriteria != null
					&& !refinementCriteria.toLowerCase().equals("none")) {
				TreeRefinement tr = new TreeRefinement(E, XSKM.getTree());
				if (refinementCriteria.toLowerCase().equals("fusion"))
					tr.fusion(refinementThreshold);
				if (refinementCriteria.toLowerCase().equals("cohesion"))
					tr.cohesion(refinementThreshold);
			}
			// Cluster labelling
			if (csvFile == null) {
				Labelling L = new Labelling(XSKM.getTree(), m.getStemDoc());
				L.computeRanking(clusterLabelingMeasure);
				L.selectDescriptors(numberDescriptors);
				L.computeUserTopics(m.getStemWords());
			}
      
			// Creating XML file from Tree
			new Tree2XML(XSKM.getTree(), outputFile);

			// Print FScore;
			if((computeF != null) && computeF.toLowerCase().equals("yes")){
				TorchLogger.out("FScore Global: " + F.getGlobalFScore());
				TorchLogger.out("FScore Classes: " + F.getFScoreValues());
			}
		} catch (Exception e) {
			// Every failure, including a missing config key, ends here. The error is printed and
			// not passed on to the caller.
			TorchLogger.out("An unexpected error occurred. :(\n");
			e.printStackTrace();
		}
	}
	// Constructor
	public XSectingKmeans(int k, int MaxIters, int MaxIni, int MaxClusters) {
		this.MaxClusters = MaxClusters;
		pK = k;
		pMaxIters = MaxIters;
		pMaxIni = MaxIni;
	}
    // Getters
	public int getMaxClusters() {
		return MaxClusters;
	}
	public int getK() {
		return pK;
	}
	public int getMaxIni() {
		return pMaxIni;
	}
	public int getMaxIters() {
		return pMaxIters;
	}
    // Execute hierarchical clustering and populate the tree
	@Override
	public void cluster(HashMap E) {
		// The tree has to be built before populateTree can walk its nodes.
		hclust(E, pK, pMaxIters, pMaxIni, MaxClusters);
		populateTree(E);
	}
    // Execute hierarchical clustering
	public void hclust(HashMap E, int k, int MaxIters, int MaxIni,
			int MaxClusters) {
		setMaxClusters(MaxClusters);
		// retrieve the object keys from hash map
		Set<String> ObjKeySet = E.keySet();
		ArrayList ObjList = new ArrayList(); // create object list
		for (String ObjKey : ObjKeySet) {   // put all of the keys into the object list
			ObjList.add(ObjKey);
		}
		// Create TreeNode
		TreeNode TN = new TreeNode(null, ObjList);
        // the root node holds all objects
		TN.setUserObject("Topic", "Root");
		
		Tree.setUserObject(TN);
     
		Stack stack = new Stack();
		
		// push the root onto the stack
		stack.push(Tree);
     
		while (!stack.empty()) {
			 System.out.println("XSKM: Tree depth: "+Tree.getDepth());
			// Verify if the maximum number of clusters was reached;
             int TempNumClusters = getNumClusters();
             System.out.println("XSKM: Clusters: "+TempNumClusters);
             // -1 means no limit. The count is taken before popping, so with MaxClusters = 4 the
             // loop stops once the tree has 4 leaves, even if a node is still on the stack.
             if((MaxClusters != -1)&&(TempNumClusters >= MaxClusters))
            	 break;
            // pop the next node to split
			DefaultMutableTreeNode Node = (DefaultMutableTreeNode) stack.pop();

			// get the list of docs for clustering
			HashMap ObjSubSet = getObjSubSet(
					((TreeNode) Node.getUserObject()).getObjList(), E);

			// k-means execution
			Kmeans km = cluster_km(ObjSubSet, k, MaxIters, MaxIni);
			
			// update tree
			System.out.println("XSKM: Updating tree...");
			updateTree(km, Node);
            // select the next leaf to split; it is pushed only if it has at least k objects
			System.out.println("XSKM: getNextNodeToCluster...");
			// The stack holds at most one node at a time. After each split the largest pending
			// leaf is taken out of the pending list. If even that leaf has fewer than k objects,
			// nothing is pushed and the loop ends, because every other pending leaf is no larger.
			DefaultMutableTreeNode NextNodeToCluster = getNextNodeToCluster();
			if (NextNodeToCluster != null) {
				ArrayList ObjChildList = ((TreeNode) NextNodeToCluster
						.getUserObject()).getObjList();
				if (ObjChildList.size() >= k) {
					stack.push(NextNodeToCluster);
				}

			}
		}
		finalizeCluster();
	}

	// ----- perform kmeans
	public Kmeans cluster_km(HashMap E, int k, int MaxIters, int MaxIni) {
		System.out.println("XSKM: kmeans: k=" + k + " E=" + E.size()
				+ " objects");
		// best kmeans found so far
		Kmeans km = null;
		// The comparison is strict, so on equal SSE the earliest initialization is kept. When
		// MaxIni is zero or less the loop never runs and null is returned.
		Double MinSSE = Double.MAX_VALUE;
		
		// make multiple initializations
		for (int i = 0; i < MaxIni; i++) {
			Kmeans km_temp = new Kmeans(k, MaxIters);
			km_temp.setProximityMeasure(this.ProximityMeasure);
			km_temp.cluster(E);
			if (km_temp.getSSE() < MinSSE) {
				km = km_temp;
				MinSSE = km_temp.getSSE();
			}
			System.out.println("XSKM: kmeans iteration " + i + " SSE="
					+ km_temp.getSSE());
		}
		System.out.println("XSKM: kmeans selected with SSE=" + MinSSE);
		return km;
	}
    // assign final labels and centers from the leaves
	private void finalizeCluster() {
		// Labels are numbered 0, 1, 2... in preorder leaf order, and Centers uses the same index.
		// If the root was never split, it is the only leaf and its centroid is the null given in
		// hclust.
		DefaultMutableTreeNode TempNode = Tree;
		int numLabel = 0;
		while (TempNode != null) {
			if (TempNode.isLeaf()) {
				TreeNode TN = (TreeNode) TempNode.getUserObject();
				Centers.add(numLabel, TN.getCentroid());
				for (int i = 0; i < TN.getObjList().size(); i++) {
					String ObjKey = (String) TN.getObjList().get(i);
					Labels.put(ObjKey, numLabel);
				}
				numLabel++;
			}
			TempNode = TempNode.getNextNode();
		}
	}
    // update the tree. 
	public void updateTree(Kmeans km, DefaultMutableTreeNode Node) {
		// the tree node that has been clustered
		TreeNode TNParent = (TreeNode) Node.getUserObject();
        // find all of the documents associated with each center
		
		for (int i = 0; i < km.getCenters().size(); i++) {
			Set<String> ObjKeySet = km.getLabels().keySet();
			ArrayList ObjList = new ArrayList();
			for (String ObjKey : ObjKeySet) {
				int L = (Integer) km.getLabels().get(ObjKey);
				if (L == i) {
					ObjList.add(ObjKey);
				}
			}
			// A child is made only for a non-empty group smaller than the parent. If k-means puts
			// every object in one group, no child is added and the node stays a leaf, so the same
			// set is never split again.
			if ((ObjList.size() > 0)
					&& (ObjList.size() < TNParent.getObjList().size())) {
				TreeNode TN = new TreeNode((Centroid) km.getCenters().get(i),
						ObjList);
				// TreeNodes are tied together
				DefaultMutableTreeNode Child = new DefaultMutableTreeNode(TN);
				Node.add(Child);
				NextNodeToCluster.add(Child);
			}
		}
	}
    //return the document subset, Objects--> documents
	private HashMap getObjSubSet(ArrayList ObjList, HashMap E) {
		HashMap ObjSubSet = new HashMap();
		for (int i = 0; i < ObjList.size(); i++) {
			String ObjKey = (String) ObjList.get(i);
			HashMap Obj = (HashMap) E.get(ObjKey);
			ObjSubSet.put(ObjKey, Obj);
		}
		return ObjSubSet;
	}
    // select the pending node with the most objects
	private DefaultMutableTreeNode getNextNodeToCluster() {
		// Ties go to the node that comes first in the pending list. An empty list returns null,
		// and removing null then changes nothing.
		int HigherClusterSize = Integer.MIN_VALUE;
		DefaultMutableTreeNode NodeSelected = null;
		for (int i = 0; i < this.NextNodeToCluster.size(); i++) {
			DefaultMutableTreeNode TempNode = (DefaultMutableTreeNode) NextNodeToCluster
					.get(i);
			ArrayList ObjChildList = ((TreeNode) TempNode.getUserObject())
					.getObjList();
			if (ObjChildList.size() > HigherClusterSize) {
				HigherClusterSize = ObjChildList.size();
				NodeSelected = TempNode;
			}
		}
		// remove the selected node from the pending list
		this.NextNodeToCluster.remove(NodeSelected);
		return NodeSelected;
	}
    // get number of clusters, i.e. the number of leaves in the tree
	public int getNumClusters() {
		// getNextNode walks the tree in preorder. A tree holding only the root counts as one
		// cluster.
		DefaultMutableTreeNode TempNode = Tree;
		int NumClusters = 0;
		while (TempNode != null) {
			if (TempNode.isLeaf())
				NumClusters++;
			TempNode = TempNode.getNextNode();
		}
		return NumClusters;
	}
    // set Max number of clusters
	public void setMaxClusters(int k) {
		this.MaxClusters = k;
	}
    // Get the tree from root
	@Override
	public DefaultMutableTreeNode getTree() {
		return this.Tree;
	}
    // final cluster centers
	public ArrayList getCenters() {
		return this.Centers;
	}
    // final cluster label of each object
	@Override
	public HashMap getLabels() {
		return this.Labels;
	}
    // set and get Proximity Measure
	public void setProximityMeasure(String ProximityMeasure) {
		this.ProximityMeasure = ProximityMeasure;
	}
	public String getProximityMeasure() {
		return this.ProximityMeasure;
	}
    // select the medoids--document--as topic
	public void computeMedoidsAsTopic(HashMap E) {
		System.out.println("XSKM: computing medoids");
		DefaultMutableTreeNode Temp = Tree;
		ProximityMeasure P = new ProximityMeasure(this.ProximityMeasure);
		// An object can be the topic of only one node. Nodes visited earlier claim their medoid
		// first.
		HashSet usedMedoids = new HashSet();
		Stack stack = new Stack();
		// Children are pushed in order and popped in reverse, so the walk is depth-first, starting
		// from the last child.
		for(int i=0;i<Tree.getChildCount();i++)
			stack.push(Tree.getChildAt(i));
		while(!stack.isEmpty()){
			Temp = (DefaultMutableTreeNode)stack.pop();
			if (!Temp.isRoot()) {
				TreeNode TN = (TreeNode) Temp.getUserObject();
				Centroid C = TN.getCentroid();
				String ObjMedoid = null;
				Double MinDist = Double.MAX_VALUE;
				for (int i = 0; i < TN.getObjList().size(); i++) {
					String ObjKey = (String) TN.getObjList().get(i);
					if (!usedMedoids.contains(ObjKey)) {
						HashMap Obj = (HashMap) E.get(ObjKey);
						Double V = P.getDist(Obj, C.getCenter());
						if (V < MinDist) {
							MinDist = V;
							ObjMedoid = ObjKey;
						}
					}
				}
				// "--" marks a node whose objects were all claimed already by nodes visited
				// earlier.
				if(ObjMedoid==null)
					TN.setUserObject("UserTopic", "--");
				else
					TN.setUserObject("UserTopic", ObjMedoid);
				usedMedoids.add(ObjMedoid);
			}
			for(int i=0;i<Temp.getChildCount();i++)
				stack.add(Temp.getChildAt(i));
		}
	}
	
	public void computeMedoidsAsTopic_old(HashMap E) {
		
		System.out.println("XSKM: computing medoids");
		DefaultMutableTreeNode Temp = Tree;
		
		// proximity measure configured for this clustering
		ProximityMeasure P = new ProximityMeasure(this.ProximityMeasure);
		
		// objects already chosen as medoids
		HashSet usedMedoids = new HashSet();
		
		// visit the tree nodes in preorder via getNextNode()
		
		while (Temp != null) {
			// Preorder means a parent claims its medoid before any of its children.
			if (!Temp.isRoot()) {
				
				// get the TreeNode stored in the current tree node
				TreeNode TN = (TreeNode) Temp.getUserObject();
				
				// geth the  centroid of current nodes
				Centroid C = TN.getCentroid();
				String ObjMedoid = null;
				Double MinDist = Double.MAX_VALUE;
				
				for (int i = 0; i < TN.getObjList().size(); i++) {
					
					// tHE KEY FOR THE DOCUMENT NUMBER
					String ObjKey = (String) TN.getObjList().get(i);
			
					// skip documents already used as medoids
					if (!usedMedoids.contains(ObjKey)) {
						// get the object of the document
						HashMap Obj = (HashMap) E.get(ObjKey);
						
						Double V = P.getDist(Obj, C.getCenter());
						if (V < MinDist) {
							MinDist = V;
							ObjMedoid = ObjKey;
						}
					}
				}
				// ObjMedoid stays null when every object of the node was already used.
				TN.setUserObject("UserTopic", ObjMedoid);
				usedMedoids.add(ObjMedoid);
			}
			Temp = Temp.getNextNode();
		}
		
	}

	/**
	 * Every non-root node gets a new centroid built from its objects in E, which replaces the
	 * centroid k-means stored. The root gets no documents, centroid or descriptors.
	 */
	public void populateTree(HashMap E) {
		System.out.println("XSKM: populating tree");
		
		// get the node of root
		DefaultMutableTreeNode Temp = Tree;
		
		// visit all tree nodes in preorder
		while (Temp != null) {
			
			// the root is skipped
			if (!Temp.isRoot()) {
				// get the TreeNode of the current node
				TreeNode TN = (TreeNode) Temp.getUserObject();
			    TN.setUserObject("Documents", TN.getObjList());
			
				Centroid C = new Centroid();
				for (int i = 0; i < TN.getObjList().size(); i++) {
				    String ObjKey = (String) TN.getObjList().get(i);
					C.insertObject((HashMap) E.get(ObjKey));
				}
				TN.setCentroid(C);
				// Each term in the centroid becomes one descriptor, weighted by its centroid
				// value.
				ArrayList Descriptors = new ArrayList();
				Set<String> StemSet = C.getCenter().keySet();
				for (String Stem : StemSet) {
					Descriptor D = new Descriptor(Stem, (Double) C.getCenter()
							.get(Stem));
					Descriptors.add(D);
				}
				Descriptor.Sort(Descriptors);
				TN.setUserObject("Descriptors", Descriptors);
				Temp.setUserObject(TN);
			}
			Temp = Temp.getNextNode();
		}
	}
}
