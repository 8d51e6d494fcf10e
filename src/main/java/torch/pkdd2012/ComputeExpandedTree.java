/*
 * Grafts per-leaf subtrees into a saved hierarchy and derives a flat classifier model from the
 * result. The arguments are the hierarchy file, a directory holding one "<cod>.obj" model per
 * leaf, and two output files. After grafting, every non-root node without a code gets a fresh
 * integer code above the largest existing one. Each node's vector is then stored under its code.
 * Code assignment must finish before the edge listing, which reads the code of every non-root
 * node.
 */
package torch.pkdd2012;

import cluster.Descriptor;
import cluster.TreeNode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

public class ComputeExpandedTree
{
  public static void main(String[] args) throws Exception 
  {
    TorchLogger.out("Reading model...");
    HashMap model = ReadHierarchy.readObj(args[0]);    
    DefaultMutableTreeNode tree = (DefaultMutableTreeNode)model.get("tree");
    // The leaf list is taken before grafting, so only the original leaves are looked up in the
    // directory, never nodes added from subtrees.
    ArrayList leafNodes = ExtractLeafNodes.getLeafNodes(tree);
    for(int i = 0; i < leafNodes.size(); i++)
    {
      DefaultMutableTreeNode n = (DefaultMutableTreeNode) leafNodes.get(i);
      TreeNode TN = (TreeNode) n.getUserObject();
      String cod = (String) TN.getUserObject("cod");
      TorchLogger.out("Reading tree for node "+cod);
      File f = new File(args[1]+"/"+cod+".obj");
      if(f.exists())
      {
        HashMap model2 = ReadHierarchy.readObj(f.getAbsolutePath());
        DefaultMutableTreeNode tree2 = (DefaultMutableTreeNode)model2.get("tree");
        // The children of the subtree root become children of the leaf; the subtree root itself is
        // not carried over.
        while(tree2.getChildCount() > 0)
        {
          DefaultMutableTreeNode child = (DefaultMutableTreeNode) tree2.getChildAt(0);
          // add() reparents the child, removing it from tree2.
          n.add(child);
        }
      }
    }
    int maxCod = getMaxCod(tree);
    TorchLogger.out("MaxCod = "+maxCod);
    
    HashMap modelClassifier = new HashMap();
    DefaultMutableTreeNode temp = tree;    
    // getNextNode walks the tree in preorder, so new codes follow preorder: with MaxCod 40, the
    // first uncoded node gets 41 and the next gets 42.
    while(temp != null)
    {
      if(!temp.isRoot())
      { 
        TreeNode TN = (TreeNode) temp.getUserObject();
        if(TN.getUserObject("cod") != null)
        {
          String cod = TN.getUserObject("cod").toString();  
          HashMap center = new HashMap();
          // A coded node's vector keeps only the descriptor attributes present in its centroid,
          // each centroid value multiplied by the descriptor weight; uncoded nodes store the raw
          // centroid instead.
          for(int i = 0; i < TN.getDescriptors().size(); i++)
          {
            Descriptor d = (Descriptor) TN.getDescriptors().get(i);
            if(TN.getCentroid().getCenter().containsKey(d.getAttribute()))
            {
              Double w = (Double) TN.getCentroid().getCenter().get(d.getAttribute());
              w = w*d.getWeight();
              center.put(d.getAttribute(),w);
            }            
          }          
          modelClassifier.put(cod,center);
        }
        else
        {
          maxCod++;
          TorchLogger.out("New MaxCod = "+maxCod);
          String newCod = maxCod+"";
          TN.setUserObject("cod",newCod);
          HashMap center = TN.getCentroid().getCenter();
          modelClassifier.put(newCod,center);
        }
      }
      temp = temp.getNextNode(); 
    }
    
    temp = tree;
    TorchLogger.out("### Tree");
    while(temp != null)
    { 
      if(!temp.isLeaf() && !temp.isRoot())
      { 
        TreeNode TN = (TreeNode) temp.getUserObject();
        String cod = TN.getUserObject("cod").toString();
        for(int i = 0; i < temp.getChildCount(); i++)
        {
          DefaultMutableTreeNode child = (DefaultMutableTreeNode)temp.getChildAt(i);
          TreeNode TNchild = (TreeNode) child.getUserObject();
          String codChild = TNchild.getUserObject("cod").toString();
          TorchLogger.out("### "+cod+" "+codChild);
        }
      }
      temp = temp.getNextNode(); 
    }

    TorchLogger.out("Saving tree model...");
    model.put("tree",tree);
    ReadHierarchy.writeObj(args[2],model);
    
    TorchLogger.out("Saving classifier model...");
    ReadHierarchy.writeObj(args[3],modelClassifier);
  }

  /**
   * Returns the largest integer code among non-root nodes, or Integer.MIN_VALUE when none has a
   * code; a code that is not an integer string throws NumberFormatException.
   */
  public static int getMaxCod(DefaultMutableTreeNode tree)
  {
    int maxCod = Integer.MIN_VALUE;
    DefaultMutableTreeNode temp = tree;
    while(temp != null)
    { 
      if(!temp.isRoot())
      { 
        TreeNode TN = (TreeNode) temp.getUserObject();
        if(TN.getUserObject("cod") != null)
        {
          String cod = TN.getUserObject("cod").toString();
          Integer c = Integer.valueOf(cod);
          if(c > maxCod) maxCod = c;
        }
      }
      temp = temp.getNextNode(); 
    }
    return maxCod;
  }
}
