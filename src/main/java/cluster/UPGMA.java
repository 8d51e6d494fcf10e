/*
 * Builds a binary cluster hierarchy by average-linkage agglomeration over the vectors in a
 * key-to-map collection. cluster first hangs one leaf per object key under the root. It then
 * repeatedly has findNextPair store the two root children with the smallest average leaf-to-leaf
 * distance in C1 and C2, and newCluster moves that pair under a fresh parent appended to the root,
 * until the root has no more than MaxClusters children. Distances come from a precomputed matrix
 * when one is set, otherwise from ProximityMeasure on the raw vectors. populateTree finally gives
 * every non-root node its document list, centroid and sorted descriptors.
 */
package cluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

/**
 * Agglomerative hierarchical clustering using average linkage (UPGMA).
 */
public class UPGMA extends Cluster {

    /**
     * Maps each object key to its vector map; set by cluster. Leaves store these keys, and
     * distances and centroids are computed from the vectors.
     */
    private HashMap E;
    /**
     * Merging stops once the root has this many or fewer children, so this is the number of
     * top-level clusters left.
     */
    private int MaxClusters = 2;
    private String proximityMeasure = "Cosine";
    /**
     * Optional pairwise distances keyed by the two object keys joined with a semicolon, in either
     * order; when null, getDistance computes distances on demand.
     */
    private HashMap distanceMatrix;
    private DefaultMutableTreeNode Tree = new DefaultMutableTreeNode("Root");
    /**
     * The closest pair chosen by findNextPair and read by newCluster, so findNextPair must run
     * before each newCluster call.
     */
    private DefaultMutableTreeNode C1, C2;

    public UPGMA(int MaxClusters) {
        this.MaxClusters = MaxClusters;
        // The root's TreeNode has no centroid and no object list; populateTree skips the root, so
        // it stays that way.
        TreeNode TN = new TreeNode(null, null);
        TN.setUserObject("Topic", "Root");
        this.Tree.setUserObject(TN);
    }

    public void setDistanceMatrix(HashMap distanceMatrix) {
        this.distanceMatrix = distanceMatrix;
    }

    public HashMap getDistanceMatrix() {
        return distanceMatrix;
    }

    public String getProximityMeasure() {
        return this.proximityMeasure;
    }

    @Override
    public void cluster(HashMap E) {
        TorchLogger.out("UPGMA: starting clustering");
        this.E = E;
        this.initTree();
        // Each merge removes two root children and adds one, lowering the count by exactly one.
        // The loop therefore runs one merge per child above MaxClusters; for example, 10 objects
        // with MaxClusters 3 give 7 merges.
        while (this.getNumCluster() > this.MaxClusters) {
            this.findNextPair();
            this.newCluster();
        }
        this.populateTree();
        TorchLogger.out("UPGMA: finish :)");
    }

    //*************************************************
    //                 auxiliar methods
    //*************************************************
    public void initTree() {

        // Each leaf's ObjList holds exactly one key; getAverageDistance and newCluster rely on
        // this by reading only index 0 of leaf lists.
        Set<String> ObjSet = this.E.keySet();
        for (String ObjKey : ObjSet) {
            DefaultMutableTreeNode N = new DefaultMutableTreeNode();
            ArrayList ObjList = new ArrayList();
            ObjList.add(ObjKey);
            TreeNode TN = new TreeNode(null, ObjList);
            N.setUserObject(TN);
            this.Tree.add(N);
        }

    }

    /**
     * Counts only the root's direct children, which are the current top-level clusters.
     */
    public int getNumCluster() {
        return this.Tree.getChildCount();
    }

    /**
     * Compares every unordered pair of root children once (i < j); the strict less-than keeps the
     * first pair found when distances tie.
     */
    public void findNextPair() {

        Double MinDist = Double.MAX_VALUE;

        for (int i = 0; i < this.Tree.getChildCount(); i++) {
            for (int j = 0; j < this.Tree.getChildCount(); j++) {
                if ((i < j)) {

                    DefaultMutableTreeNode N1 = (DefaultMutableTreeNode) this.Tree.getChildAt(i);
                    DefaultMutableTreeNode N2 = (DefaultMutableTreeNode) this.Tree.getChildAt(j);

                    Double Dist = this.getAverageDistance(N1, N2);

                    if (Dist < MinDist) {
                        this.C1 = N1;
                        this.C2 = N2;
                        MinDist = Dist;
                    }

                }
            }
        }

    }

    /**
     * Detaches both chosen clusters from the root before adding them under the new node, and gives
     * that node the object keys of all leaves beneath them. For example, merging a cluster with
     * leaves a and b and a leaf c yields a parent whose list holds a, b and c in leaf traversal
     * order.
     */
    public void newCluster() {

        DefaultMutableTreeNode Parent = new DefaultMutableTreeNode();

        this.C1.removeFromParent();
        this.C2.removeFromParent();

        ArrayList DocList1 = this.getChildObjects(this.C1);
        ArrayList DocList2 = this.getChildObjects(this.C2);
        ArrayList DocList = new ArrayList();

        for (int i = 0; i < DocList1.size(); i++) {
            DefaultMutableTreeNode Temp = (DefaultMutableTreeNode) DocList1.get(i);
            TreeNode TNTemp = (TreeNode) Temp.getUserObject();
            DocList.add(TNTemp.getObjList().get(0));
        }

        for (int i = 0; i < DocList2.size(); i++) {
            DefaultMutableTreeNode Temp = (DefaultMutableTreeNode) DocList2.get(i);
            TreeNode TNTemp = (TreeNode) Temp.getUserObject();
            DocList.add(TNTemp.getObjList().get(0));
        }

        TreeNode TN = new TreeNode(null, DocList);

        Parent.setUserObject(TN);
        Parent.add(C1);
        Parent.add(C2);

        this.Tree.add(Parent);

    }

    /**
     * Average linkage: the mean of the distances between every leaf of N1 and every leaf of N2, so
     * a two-leaf cluster against a single leaf averages two distances, (d(a,c) + d(b,c)) / 2.
     */
    public Double getAverageDistance(DefaultMutableTreeNode N1, DefaultMutableTreeNode N2) {

        Double AverageDist = 1.0;
        ArrayList L1 = this.getChildObjects(N1);
        ArrayList L2 = this.getChildObjects(N2);

        int Counter = 0;
        Double SumDist = 0.0;

        for (int i = 0; i < L1.size(); i++) {

            DefaultMutableTreeNode Temp1 = (DefaultMutableTreeNode) L1.get(i);
            TreeNode TN1 = (TreeNode) Temp1.getUserObject();
            String ObjKey1 = (String) TN1.getObjList().get(0);


            for (int j = 0; j < L2.size(); j++) {

                DefaultMutableTreeNode Temp2 = (DefaultMutableTreeNode) L2.get(j);
                TreeNode TN2 = (TreeNode) Temp2.getUserObject();
                String ObjKey2 = (String) TN2.getObjList().get(0);
                SumDist += this.getDistance(ObjKey1, ObjKey2);
                Counter++;

            }

        }

        AverageDist = SumDist / Counter;

        return AverageDist;

    }

    /**
     * Looks up key1;key2 and then key2;key1 in the matrix, returning null when neither is present.
     * Without a matrix, it builds a ProximityMeasure on each call and measures the two vectors
     * from E.
     */
    public Double getDistance(String ObjKey1, String ObjKey2) {

        if (this.getDistanceMatrix() == null) {

            ProximityMeasure proximity = new ProximityMeasure(this.getProximityMeasure());
            return proximity.getDist((HashMap) this.E.get(ObjKey1), (HashMap) this.E.get(ObjKey2));

        }

        String idDistanceMatrix = null;
        HashMap mDist = this.getDistanceMatrix();
        idDistanceMatrix = ObjKey1 + ";" + ObjKey2;
        if (mDist.containsKey(idDistanceMatrix)) {
            return (Double) mDist.get(idDistanceMatrix);
        }
        idDistanceMatrix = ObjKey2 + ";" + ObjKey1;
        if (mDist.containsKey(idDistanceMatrix)) {
            return (Double) mDist.get(idDistanceMatrix);
        }
        return null;

    }

    /**
     * Collects all leaves under N using an explicit stack instead of recursion; a leaf returns a
     * list holding just itself.
     */
    public ArrayList getChildObjects(DefaultMutableTreeNode N) {

        ArrayList ChildList = new ArrayList();
        if (N.isLeaf()) {
            ChildList.add(N);
            return ChildList;
        }

        Stack stack = new Stack();
        stack.add(N);

        while (!stack.isEmpty()) {

            DefaultMutableTreeNode Node = (DefaultMutableTreeNode) stack.pop();

            if (Node.isLeaf()) {
                ChildList.add(Node);
            } else {
                for (int i = 0; i < Node.getChildCount(); i++) {
                    stack.add(Node.getChildAt(i));
                }

            }

        }
        return ChildList;
    }

    @Override
    public DefaultMutableTreeNode getTree() {
        return this.Tree;
    }

    /**
     * Walks the whole tree in preorder. Every non-root node gets its ObjList as Documents, a
     * centroid built from the vectors of those keys, and one Descriptor per centroid entry
     * carrying that entry's value, sorted by Descriptor.Sort.
     */
    private void populateTree() {

        System.out.println("UPGMA: populating tree");

        DefaultMutableTreeNode Temp = this.Tree;

        while (Temp != null) {

            if (!Temp.isRoot()) {
                TreeNode TN = (TreeNode) Temp.getUserObject();
                TN.setUserObject("Documents", TN.getObjList());
                Centroid C = new Centroid();
                for (int i = 0; i < TN.getObjList().size(); i++) {
                    String ObjKey = (String) TN.getObjList().get(i);
                    C.insertObject((HashMap) this.E.get(ObjKey));
                }
                TN.setCentroid(C);
                ArrayList Descriptors = new ArrayList();
                
                Set<String> StemSet = C.getCenter().keySet();
                for(String Stem: StemSet){
                    Descriptor D = new Descriptor(Stem, (Double)C.getCenter().get(Stem));
                    Descriptors.add(D);
                }
                Descriptor.Sort(Descriptors);
                TN.setUserObject("Descriptors", Descriptors);
                Temp.setUserObject(TN);

            }
            Temp = Temp.getNextNode();
        }

    }

    public void setProximityMeasure(String ProximityMeasure) {
        this.proximityMeasure = ProximityMeasure;
    }

    @Override
    public HashMap getLabels() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
