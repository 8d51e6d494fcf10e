/*
 * Grows a saved hierarchy by splitting its largest leaves into a number of children chosen from
 * the data. For the chosen leaf, each document is reduced to the leaf's descriptor terms, weighted
 * by descriptor weight, and clustered with XSectingKmeans. The resulting tree is cut at every k
 * from 2 to 30, and the cut with the highest global silhouette gives the new children. The loop
 * stops once the count of created children reaches the second argument or no leaf has at least 50
 * documents, then saves to the third argument.
 */
package torch.pkdd2012;

import cluster.Centroid;
import cluster.Cutree;
import cluster.Descriptor;
import cluster.TreeNode;
import cluster.XSectingKmeans;
import cluster.evaluation.Silhouette;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

public class Expand2
{
  public static void main(String[] args) throws Exception 
  {
    TorchLogger.out("Reading model...");
    HashMap model = ReadHierarchy.readObj(args[0]);
    int maxExpansion = Integer.valueOf(args[1]);
    HashMap E = (HashMap) model.get("E");
    DefaultMutableTreeNode tree = (DefaultMutableTreeNode)model.get("tree");
    Cutree cutreeSel;
    DefaultMutableTreeNode nodeSel;
    // counter advances by the number of children just added, not by rounds: with a limit of 10,
    // splits into 4, 3 and 5 children end the loop at 12.
    for(int counter = 0; counter < maxExpansion; counter += cutreeSel.getCenters().size())
    {
      TorchLogger.out("Expansion #"+counter);
      nodeSel = getNode2ExpandByMaxSize(tree);
      if(nodeSel != null)
      {
        TreeNode TN = (TreeNode) nodeSel.getUserObject();
        TorchLogger.out("Expanding node id "+TN.getID()+" with "+TN.getObjList().size()+" docs");
        HashMap E_temp = new HashMap();
        for(int i = 0; i < TN.getObjList().size(); i++)
        {
          String doc = (String) TN.getObjList().get(i);
          HashMap obj = (HashMap) E.get(doc);
          HashMap objNew = new HashMap();
          for(int j = 0; j < TN.getDescriptors().size(); j++)
          {
            Descriptor d = (Descriptor) TN.getDescriptors().get(j);
            if(obj.containsKey(d.getAttribute()))
            {
              Double w = (Double) obj.get(d.getAttribute());
              w = w*d.getWeight();
              objNew.put(d.getAttribute(),w);
            }            
          }
          // Documents sharing no term with the descriptors are left out of clustering, and so out
          // of every new child.
          if(objNew.size() > 0)
            E_temp.put(doc,objNew);
        }
        XSectingKmeans XSKM = new XSectingKmeans(2,30,10,30);
        XSKM.cluster(E_temp);
        
        Double maxSil = -Double.MAX_VALUE;
        cutreeSel = null;
        // Strict > keeps the smallest k among equal silhouettes.
        for(int k = 2; k <= 30; k++)
        {
          Cutree cutree = new Cutree(XSKM.getTree(),k);
          Silhouette sil = new Silhouette(E_temp,cutree.getLabels());
          Double globalSil = sil.getGlobalSilhouette();  
          TorchLogger.out("## k="+cutree.getCenters().size()+" sil="+globalSil);
          if(globalSil > maxSil)
          {
            maxSil = globalSil;
            cutreeSel = cutree;
          }
        }
        // Child i takes center i and the documents that the chosen cut labels i.
        for(int i = 0; i < cutreeSel.getCenters().size(); i++)
        {
          Centroid C = (Centroid)cutreeSel.getCenters().get(i);
          ArrayList objList = getObjList(i,cutreeSel.getLabels());
          TreeNode TN1 = new TreeNode(C, objList);
          DefaultMutableTreeNode N1 = new DefaultMutableTreeNode();
          N1.setUserObject(TN1);
          nodeSel.add(N1);
        }
      }
      else
      {
        TorchLogger.out("nodeSel is null???");
        break;
      }
    }
    model.put("tree",tree);
    TorchLogger.out("Saving model...");
    ReadHierarchy.writeObj(args[2],model);
  }
    
  /**
   * Returns the leaf with the most documents, the first in preorder on ties, or null when that
   * largest leaf has fewer than 50, which ends expansion in main.
   */
  public static DefaultMutableTreeNode getNode2ExpandByMaxSize(DefaultMutableTreeNode tree)
  {
    DefaultMutableTreeNode nodeSel = null;
    int maxSize = Integer.MIN_VALUE;
    DefaultMutableTreeNode temp = tree;    
    while(temp != null)
    {
      if(temp.isLeaf())
      {
        TreeNode TN = (TreeNode) temp.getUserObject();
        if(TN.getDocuments().size() > maxSize) 
        {
          maxSize = TN.getDocuments().size();
          nodeSel = temp;
        }
      }
      temp = temp.getNextNode();
    }
    TorchLogger.out("maxSize: "+maxSize);
    if(maxSize < 50)
      return null;
    return nodeSel;
  }
  
  /**
   * Builds a vector holding, for each descriptor, its weight times its centroid value: weight 0.5
   * and centroid value 0.2 give 0.1.
   */
  public static HashMap getCenter(TreeNode TN)
  {
    HashMap obj = new HashMap();
    
    ArrayList descriptors = TN.getDescriptors();
    Centroid C = TN.getCentroid();
    
    for(int i = 0; i < descriptors.size(); i++)
    {
      Descriptor d = (Descriptor) descriptors.get(i);
      String stem = d.getAttribute();
      Double w = d.getWeight();
      Double f = (Double)C.getCenter().get(stem);
      Double v = w*f;
      obj.put(stem,v);
    }
    return obj;
  }
  
  /**
   * Same label filter used for the children in main: the documents whose label equals L.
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
