/*
 * Builds a tree of clusters by splitting sets of objects again and again with constrained k-means,
 * where the input map E links each string key to that object's attribute map. The root starts with
 * every key, and each round splits one node with the best of several MPCKMeans runs, using only
 * the must-link and cannot-link constraints whose two keys both lie in that node. The children
 * become pending nodes, and the largest pending node is split next. Leaves are then numbered in
 * preorder to fill Labels and Centers, and populateTree recomputes each node's centroid and sorted
 * descriptors, which the medoid methods read afterwards.
 */
package cluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;

public class XSectingMPCKMeans extends  Cluster{

    private DefaultMutableTreeNode Tree;
    private int MaxClusters;
    /**
     * Child nodes made by updateTree that are not yet chosen for splitting; getNextNodeToCluster
     * removes one node per call.
     */
    private ArrayList NextNodeToCluster;
    /**
     * Leaf centroids indexed by leaf number, filled by finalizeCluster.
     */
    private ArrayList Centers;
    /**
     * Maps each object key to the preorder index of the leaf holding it.
     */
    private HashMap Labels;
    private ArrayList contraintsCL;
    private ArrayList contraintsML;
    private int pK;
    private int pMaxIters;
    private int pMaxIni;
    /**
     * Name passed to ProximityMeasure, read only by the two medoid methods.
     */
    private String ProximityMeasure;

    /**
     * The constraint lists are stored as given, and cluster(HashMap) uses them later; a
     * MaxClusters of -1 means no limit on leaves.
     */
    public XSectingMPCKMeans(int k, int MaxIters, int MaxIni, int MaxClusters, ArrayList ML, ArrayList CL){
        Tree = new DefaultMutableTreeNode("Root");
        NextNodeToCluster = new ArrayList();
        Centers = new ArrayList();
        Labels = new HashMap();
        ProximityMeasure = "EuclideanS";
        this.MaxClusters = MaxClusters;
        pK = k;
        pMaxIters = MaxIters;
        pMaxIni = MaxIni;
        setConstraintsML(ML);
        setConstraintsCL(CL);
    }

    public int getMaxClusters(){
        return MaxClusters;
    }

    public int getK(){
        return pK;
    }

    public int getMaxIni(){
        return pMaxIni;
    }

    public int getMaxIters(){
        return pMaxIters;
    }

    /**
     * Order matters: hclust must build the tree and labels before populateTree sets centroids and
     * descriptors on its nodes.
     */
    public void cluster(HashMap E,ArrayList ML, ArrayList CL){
        hclust(E,pK,pMaxIters,pMaxIni,MaxClusters,ML,CL);
        populateTree(E);
    }

    private void hclust(HashMap E, int k, int MaxIters, int MaxIni, int MaxClusters,ArrayList ML,ArrayList CL){
        this.setMaxClusters(MaxClusters);
        // Each call builds a new tree, so nothing of an earlier call is kept.
        Tree = new DefaultMutableTreeNode("Root");
        NextNodeToCluster = new ArrayList();
        Centers = new ArrayList();
        Labels = new HashMap();
        //First node
        Set<String> ObjKeySet = E.keySet();
        ArrayList ObjList = new ArrayList();
        for(String ObjKey: ObjKeySet){
         ObjList.add(ObjKey);
        }
        // The root has no centroid, so if no split ever adds children, finalizeCluster stores null
        // as the only center.
        TreeNode TN = new TreeNode(null,ObjList);
        TN.setUserObject("Topic","Root");
        Tree.setUserObject(TN);

        Stack stack = new Stack();
        stack.push(Tree);
        while(!stack.empty()){
            System.out.println("XSMPCKM: Tree depth: "+Tree.getDepth());
            int TempNumClusters=this.getNumClusters();
            System.out.println("XSMPCKM: Clusters: "+TempNumClusters);
            // The limit is checked before a split, so the leaf count can pass it: with MaxClusters
            // 5, four leaves and k 3, one more split turns one leaf into three, giving six.
            if(MaxClusters!=-1 && TempNumClusters>=MaxClusters) break;

            DefaultMutableTreeNode Node=(DefaultMutableTreeNode)stack.pop();
            HashMap ObjSubSet=this.getObjSubSet(((TreeNode)Node.getUserObject()).getObjList(),E);
            MPCKMeans km = this.cluster_km(ObjSubSet,k,MaxIters,MaxIni,ML,CL);

            System.out.println("XSMPCKM: Updating tree...");
            this.updateTree(km, Node);

            System.out.println("XSKM: getNextNodeToCluster...");
            // The node picked is always taken off the pending list, so a node too small to push is
            // never looked at again.
            DefaultMutableTreeNode NextNodeToCluster = this.getNextNodeToCluster();
            if(NextNodeToCluster!=null){
                ArrayList ObjChildList = ((TreeNode)NextNodeToCluster.getUserObject()).getObjList();
                // A node with fewer than k objects is not split; if nothing is pushed, the stack
                // empties and the loop ends.
                if(ObjChildList.size()>=k){
                    stack.push(NextNodeToCluster);
                }
            }
        }


        this.finalizeCluster();
    }

    private MPCKMeans cluster_km(HashMap E, int k, int MaxIters, int MaxIni, ArrayList ML, ArrayList CL){
        System.out.println("XSMPCKM: mpckmeans: k="+k+" E="+E.size()+" objects");
        MPCKMeans km = null;
        // Only a run with strictly lower SSE replaces the kept one, so on a tie the earlier run
        // stays.
        Double MinSSE = Double.MAX_VALUE;
        HashMap updConstraints=this.updateConstraints(E, ML, CL);
        ArrayList tempML= (ArrayList) updConstraints.get("ML");
        ArrayList tempCL= (ArrayList) updConstraints.get("CL");
        System.out.println("ML: " + tempML);
        System.out.println("CL: " +tempCL);
        for(int i=0;i<MaxIni;i++){
            MPCKMeans km_temp = new MPCKMeans(k,MaxIters,tempML,tempCL);
            km_temp.cluster(E);
            if(km_temp.getSSE()< MinSSE){
                km=km_temp;
                MinSSE=km_temp.getSSE();
            }
            System.out.println("XSMPCKM: mpckmeans run "+i+" SSE="+km_temp.getSSE());
        }
        System.out.println("XSMPCKKM: mpckkmeans selected with SSE="+MinSSE);
        return km;
    }

    /**
     * Each constraint is a "key;key" string and needs at least one ';' so that s[1] exists. A
     * constraint is kept only if both keys are in E. With keys {a,b,c} and ML ["a;b","a;d"], the
     * result holds ML ["a;b"]. Removal compares whole strings, so equal duplicates are kept or
     * dropped together.
     */
    private HashMap updateConstraints(HashMap E, ArrayList ML, ArrayList CL){
        HashMap hm = new HashMap();
        ArrayList newML = new ArrayList();
        ArrayList newCL = new ArrayList();
        ArrayList remove = new  ArrayList();
        String s[];
        String constraint;
        for(int i=0;i<ML.size();i++){
            constraint=(String)ML.get(i);
            s=constraint.split(";");
            if(!E.keySet().contains(s[0])) remove.add(constraint);
            if(!E.keySet().contains(s[1])) remove.add(constraint);
        }
        for(int i=0;i<ML.size();i++){
            constraint=(String)ML.get(i);
            if(!remove.contains(constraint)) newML.add(constraint);
        }
        remove.clear();
        for(int i=0;i<CL.size();i++){
            constraint=(String)CL.get(i);
            s=constraint.split(";");
            if(!E.keySet().contains(s[0])) remove.add(constraint);
            if(!E.keySet().contains(s[1])) remove.add(constraint);
        }
        for(int i=0;i<CL.size();i++) {
            constraint=(String)CL.get(i);
            if(!remove.contains(constraint)) newCL.add(constraint);
        }
        hm.put("ML",newML);
        hm.put("CL",newCL);
        return hm;
    }

    /**
     * getNextNode walks the tree in preorder, so leaves are numbered left to right. Adding at
     * index numLabel appends, because Centers holds exactly numLabel entries at that point. The
     * centroids stored here come from the k-means runs; populateTree later gives each node a new
     * Centroid object, not the one held in this list.
     */
    private void finalizeCluster(){
        DefaultMutableTreeNode TempNode=Tree;
        int numLabel=0;
        while(TempNode!=null){
            if(TempNode.isLeaf()){
                TreeNode TN = (TreeNode) TempNode.getUserObject();
                Centers.add(numLabel,TN.getCentroid());
                for(int i=0;i<TN.getObjList().size();i++){
                    String ObjKey = (String) TN.getObjList().get(i);
                    Labels.put(ObjKey,numLabel);
                }
                numLabel++;
            }
            TempNode=TempNode.getNextNode();
        }
    }

    /**
     * Objects labeled i become child i. A cluster is skipped if it is empty or holds every object
     * of the parent, since that child would not split anything. If the parent's objects are split
     * in two, it gains two children, and both are added to the pending list.
     */
    private void updateTree(MPCKMeans km, DefaultMutableTreeNode Node){
        TreeNode TNParent = (TreeNode)Node.getUserObject();
        for(int i=0;i<km.getCenters().size();i++){
            Set<String> ObjKeySet = km.getLabels().keySet();
            ArrayList ObjList = new ArrayList();
            for(String ObjKey:ObjKeySet){
                int L = (Integer)km.getLabels().get(ObjKey);
                if(L==i) ObjList.add(ObjKey);
            }
            if(ObjList.size()>0 && ObjList.size()<TNParent.getObjList().size()){
                TreeNode TN = new TreeNode((Centroid)km.getCenters().get(i),ObjList);
                DefaultMutableTreeNode Child=new DefaultMutableTreeNode(TN);
                Node.add(Child);
                NextNodeToCluster.add(Child);
            }
        }
    }

    /**
     * Builds the map for one node's keys only, so k-means sees just that node's objects; a key
     * missing from E maps to null.
     */
    private HashMap getObjSubSet(ArrayList ObjList, HashMap E){
        HashMap ObjSubSet = new HashMap();
        for(int i=0;i<ObjList.size();i++){
            String ObjKey = (String) ObjList.get(i);
            HashMap Obj = (HashMap) E.get(ObjKey);
            ObjSubSet.put(ObjKey,Obj);
        }
        return ObjSubSet;
    }

    /**
     * Picks the pending node with the most objects, taking the first one on a tie because of the
     * strict '>'. With an empty list it returns null, and remove(null) leaves the list unchanged.
     */
    private DefaultMutableTreeNode getNextNodeToCluster(){
        DefaultMutableTreeNode TempNode;
        int HigherClusterSize=Integer.MIN_VALUE;
        DefaultMutableTreeNode NodeSelected=null;
        for(int i=0;i<NextNodeToCluster.size();i++){
            TempNode = (DefaultMutableTreeNode)NextNodeToCluster.get(i);
            ArrayList ObjChildList = ((TreeNode)TempNode.getUserObject()).getObjList();
            if(ObjChildList.size()>HigherClusterSize){
                //Select the cluster bigger.
                HigherClusterSize=ObjChildList.size();
                NodeSelected=TempNode;
            }
        }
        NextNodeToCluster.remove(NodeSelected);
        return NodeSelected;
    }

    /**
     * Counts leaves in preorder; a tree holding only the root counts as one cluster.
     */
    public int getNumClusters(){
        DefaultMutableTreeNode TempNode=Tree;
        int NumClusters=0;
        while(TempNode!=null){
            if(TempNode.isLeaf()) NumClusters++;
            TempNode=TempNode.getNextNode();
        }
        return NumClusters;
    }

    public void setMaxClusters(int k){
        MaxClusters=k;
    }

    @Override
    public DefaultMutableTreeNode getTree(){
        return Tree;
    }

    public ArrayList getCenters(){
        return Centers;
    }

    @Override
    public HashMap getLabels(){
        return Labels;
    }

    public void setProximityMeasure(String ProximityMeasure){
        this.ProximityMeasure=ProximityMeasure;
    }

    /**
     * Needs centroids on every non-root node, as set by cluster. Nodes are visited depth first
     * from a stack, so the last child is handled before its siblings. An object chosen as medoid
     * for an earlier node is skipped for later ones, so the visit order decides the medoids.
     */
    public void computeMedoids(HashMap E){
        System.out.println("XSMPCKM: computing medoids");
        DefaultMutableTreeNode Temp=Tree;
        ProximityMeasure P = new ProximityMeasure(ProximityMeasure);
        HashSet usedMedoids=new HashSet();
        Stack stack= new Stack();

        for(int i=0;i<Tree.getChildCount();i++) stack.push(Tree.getChildAt(i));
        while(!stack.isEmpty()){
            Temp = (DefaultMutableTreeNode)stack.pop();

            //We are computed the medoid as the object with the min distance with the centroid

            if(!Temp.isRoot()){
                TreeNode TN = (TreeNode)Temp.getUserObject();
                Centroid C = TN.getCentroid();
                String ObjMedoid = null;
                Double MinDist=Double.MAX_VALUE;

                for(int i=0;i<TN.getObjList().size();i++){
                    String ObjKey = (String)TN.getObjList().get(i);
                    if(!usedMedoids.contains(ObjKey)){
                        HashMap Obj = (HashMap)E.get(ObjKey);
                        Double V = P.getDist(Obj,C.getCenter());
                        if(V<MinDist){
                            MinDist=V;
                            ObjMedoid=ObjKey;
                        }
                    }
                }
                // If every object of the node is already a medoid, this stores null, and null is
                // added to the used set.
                TN.setUserObject("UserTopic",ObjMedoid);
                usedMedoids.add(ObjMedoid);
            }

            for(int i=0;i<Temp.getChildCount();i++) stack.add(Temp.getChildAt(i));
        }
    }

    /**
     * Same nearest-to-centroid choice as computeMedoids, but nodes are taken in preorder via
     * getNextNode, so with the shared used set the medoids can differ from those of
     * computeMedoids.
     */
    public void computeMedoids2(HashMap E){
        System.out.println("XSMPKM: computing medoids");
        DefaultMutableTreeNode Temp=Tree;
        ProximityMeasure P = new ProximityMeasure(ProximityMeasure);
        HashSet usedMedoids=new HashSet();

        TreeNode TN;
        while(Temp!=null){
            //We are computed the medoid as the object with the min distance with the centroid

            if(!Temp.isRoot()){
                TN = (TreeNode)Temp.getUserObject();
                Centroid C = TN.getCentroid();
                String ObjMedoid = null;
                Double MinDist=Double.MAX_VALUE;

                for(int i=0;i<TN.getObjList().size();i++){
                    String ObjKey = (String)TN.getObjList().get(i);
                    if(!usedMedoids.contains(ObjKey)){
                        HashMap Obj = (HashMap)E.get(ObjKey);
                        Double V = P.getDist(Obj,C.getCenter());
                        if(V<MinDist){
                            MinDist=V;
                            ObjMedoid=ObjKey;
                        }
                    }
                }
                TN.setUserObject("UserTopic",ObjMedoid);
                usedMedoids.add(ObjMedoid);
            }
            Temp=Temp.getNextNode();
        }
    }

    /**
     * For every node but the root, stores its key list under "Documents" and rebuilds its centroid
     * from the objects in E. It then turns each stem of the centroid and its weight into a
     * Descriptor and stores the sorted list under "Descriptors".
     */
    private void populateTree(HashMap E){
        System.out.println("XSMPCKM: populating tree");
        DefaultMutableTreeNode Temp=Tree;

        while(Temp!=null){
            if(!Temp.isRoot()){
                TreeNode TN=(TreeNode)Temp.getUserObject();
                TN.setUserObject("Documents",TN.getObjList());
                Centroid C = new Centroid();
                for(int i=0;i<TN.getObjList().size();i++){
                    String ObjKey = (String) TN.getObjList().get(i);
                    C.insertObject((HashMap)E.get(ObjKey));
                }
                TN.setCentroid(C);
                ArrayList Descriptors=new ArrayList();
                Set<String> StemSet = C.getCenter().keySet();
                for(String Stem:StemSet){
                    Descriptor D = new Descriptor(Stem,(Double)C.getCenter().get(Stem));
                    Descriptors.add(D);
                }
                Descriptor.Sort(Descriptors);
                TN.setUserObject("Descriptors",Descriptors);
                Temp.setUserObject(TN);
            }
            Temp=Temp.getNextNode();
        }
    }

    @Override
    public void cluster(HashMap E){
        this.cluster(E,this.getConstraintsML(),this.getConstraintsCL());
    }

    private void setConstraintsML(ArrayList ML){
        contraintsML=ML;
    }
    private void setConstraintsCL(ArrayList CL){
        contraintsCL=CL;
    }

    public ArrayList getConstraintsML() {
        return contraintsML;
    }


    public ArrayList getConstraintsCL() {
        return contraintsCL;
    }
}
