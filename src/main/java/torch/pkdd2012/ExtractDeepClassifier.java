/*
 * Writes a classifier model that maps each leaf's code to its centroid vector, the same
 * code-to-vector map form that Classifier reads.
 */
package torch.pkdd2012;

import cluster.TreeNode;

import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

public class ExtractDeepClassifier 
{
  public static void main(String[] args) throws Exception 
  {
    TorchLogger.out("Reading model...");
    HashMap model = ReadHierarchy.readObj(args[0]);
    DefaultMutableTreeNode tree = (DefaultMutableTreeNode)model.get("tree");
    HashMap modelDeepClassifier = getLeafNodes(tree);
    ReadHierarchy.writeObj(args[1],modelDeepClassifier);
  }
  
  /**
   * Walks all leaves in preorder. A leaf without a code is stored under a null key, and a repeated
   * code keeps the last leaf's center.
   */
  public static HashMap getLeafNodes(DefaultMutableTreeNode tree)
  {
    HashMap leafNodes = new HashMap();
    DefaultMutableTreeNode temp = tree;

    while(temp != null)
    {
      if(temp.isLeaf())
      {
        TreeNode TN = (TreeNode) temp.getUserObject();
        String cod = (String) TN.getUserObject("cod");        
        leafNodes.put(cod, TN.getCentroid().getCenter());
      }
      temp = temp.getNextNode();
    }
    return leafNodes;
  }
}
