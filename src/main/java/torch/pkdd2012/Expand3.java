/*
 * Builds a subtree with XSectingKmeans for each saved leaf model in the first argument's directory
 * that holds at least 30 documents. The subtree is stored under "tree" and the model is written
 * under the same file name into the second directory. Smaller leaves produce no output file.
 */
package torch.pkdd2012;

import cluster.XSectingKmeans;

import java.io.File;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

public class Expand3 
{
  public static void main(String[] args) throws Exception 
  {
    TorchLogger.out("Reading model...");
    File dLeafs = new File(args[0]);
    File[] leafsFile = dLeafs.listFiles();
    for(int i = 0; i < leafsFile.length; i++)
    {
      File f = leafsFile[i];
      HashMap model = ReadHierarchy.readObj(f.getAbsolutePath());
      HashMap E = (HashMap) model.get("E");
      if(E.size() >= 30) // ##hardCode##
      {
        TorchLogger.out("computeTree for node "+f.getName());
        DefaultMutableTreeNode tree = computeTree(E);
        model.put("tree",tree);
        ReadHierarchy.writeObj(args[1]+"/"+f.getName(),model);
      }
    }
    
    
  }
  
  public static DefaultMutableTreeNode computeTree(HashMap E)
  {
    XSectingKmeans XSKM = new XSectingKmeans(2,30,10,-1);
    XSKM.cluster(E);
    return XSKM.getTree();
  }

}
