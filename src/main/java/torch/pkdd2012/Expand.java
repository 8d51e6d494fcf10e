/*
 * Grows a saved hierarchy by repeated binary splits. Each round picks the leaf whose documents lie
 * farthest, on average, from its centroid and splits it with 2-means under cosine distance. The
 * two clusters are hung under that leaf as new leaves, which compete in later rounds. The
 * arguments are the model file, the number of rounds and the output file.
 */
package torch.pkdd2012;

import cluster.Centroid;
import cluster.Kmeans;
import cluster.ProximityMeasure;
import cluster.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public class Expand 
{
  public static void main(String[] args) throws Exception 
  {
    HashMap model = ReadHierarchy.readObj(args[0]);
    int maxExpansion = Integer.valueOf(args[1]);
    HashMap E = (HashMap) model.get("E");
    DefaultMutableTreeNode tree = (DefaultMutableTreeNode)model.get("tree");
    for(int counter = 0; counter < maxExpansion; counter++)
    {
      System.out.println("Expansion #"+(counter+1));
      // A null selection only prints a message, and that round still counts toward maxExpansion.
      DefaultMutableTreeNode nodeSel = getNode2ExpandByCohesion(tree, E);
      if(nodeSel != null)
      {
        TreeNode TN = (TreeNode) nodeSel.getUserObject();
        System.out.println("Expanding node id "+TN.getID()+" with "+TN.getObjList().size()+" docs");
        HashMap E_temp = new HashMap();
        for(int i = 0; i < TN.getObjList().size(); i++)
        {
          String doc = (String) TN.getObjList().get(i);
          HashMap obj = (HashMap) E.get(doc);
          E_temp.put(doc,obj);
        }
        // Only the selected leaf's documents are clustered; the leaf keeps its own document list
        // and becomes an internal node.
        Kmeans km = new Kmeans(E_temp,2, 30, 10, "Cosine");
        Centroid C1 = (Centroid)km.getCenters().get(0);
        Centroid C2 = (Centroid)km.getCenters().get(1);
        ArrayList objList1 = getObjList(0,km.getLabels());
        ArrayList objList2 = getObjList(1,km.getLabels());
        TreeNode TN1 = new TreeNode(C1, objList1);
        TreeNode TN2 = new TreeNode(C2, objList2);
        DefaultMutableTreeNode N1 = new DefaultMutableTreeNode();
        DefaultMutableTreeNode N2 = new DefaultMutableTreeNode();
        N1.setUserObject(TN1);
        N2.setUserObject(TN2);
        nodeSel.add(N1);
        nodeSel.add(N2);
      }
      else
        System.out.println("nodeSel is null???");
    }
    model.put("tree",tree);
    ReadHierarchy.writeObj(args[2],model);
  }
  
  /**
   * Scores each leaf by the mean cosine distance of its documents to its centroid. Leaves with 10
   * or fewer documents score 0, and an empty leaf yields NaN. Neither can beat maxDist, which
   * starts at Double.MIN_VALUE, the smallest positive double, so null is returned when no leaf has
   * a positive score.
   */
  public static DefaultMutableTreeNode getNode2ExpandByCohesion(DefaultMutableTreeNode tree, HashMap E)
  {
    ProximityMeasure prox = new ProximityMeasure("Cosine");
    DefaultMutableTreeNode nodeSel = null;
    ArrayList nodeList = new ArrayList();
    DefaultMutableTreeNode temp = tree;
    while(temp != null)
    {
      if(temp.isLeaf())
        nodeList.add(temp);
      temp = temp.getNextNode();
    }
    Double maxDist = Double.MIN_VALUE;
    System.out.println("Selecting node to expand...");
    for(int i = 0; i < nodeList.size(); i++)
    {
      DefaultMutableTreeNode n = (DefaultMutableTreeNode) nodeList.get(i);
      TreeNode TN = (TreeNode) n.getUserObject();
      Double dist = 0.0;
      if(TN.getObjList().size() > 10)
      {
        HashMap center = TN.getCentroid().getCenter();
        for(int j = 0; j < TN.getObjList().size(); j++)
        {
          String doc = (String) TN.getObjList().get(j);
          HashMap obj = (HashMap) E.get(doc);
          dist = dist + prox.getDist(obj, center);
        }
      }
      dist = dist / TN.getObjList().size();
      if(dist > maxDist)
      {
        maxDist = dist;
        nodeSel = n;
      }
    }
    System.out.println("Cohesion: "+maxDist);
    return nodeSel;
  }
  
  /**
   * Collects the documents whose cluster label equals L; for example, L=1 gives the second
   * cluster. The order follows the label map's key order.
   */
  public static ArrayList getObjList(int L, HashMap labels)
  {
    ArrayList objList = new ArrayList();
    Set<String> docSet = labels.keySet();
    for(String doc : docSet)
    {
      int label = (Integer) labels.get(doc);
      if(L == label)
        objList.add(doc);
    }
    return objList;
  }
}
