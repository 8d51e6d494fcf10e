/*
 * Reads a hierarchy model and adds an inverted index from each stem to the documents that contain
 * it. It then ranks descriptors for the tree nodes by F1 with repetition across nodes allowed,
 * selects descriptors with a limit of 500, and saves the updated model to the second argument.
 */
package torch.pkdd2012;

import cluster.Labelling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public class DescriptorsSelection
{
  public static void main(String[] args) throws Exception
  {
    System.out.println("Reading model...");
    HashMap model = ReadHierarchy.readObj(args[0]);
    DefaultMutableTreeNode tree = (DefaultMutableTreeNode)model.get("tree");
    HashMap E = (HashMap) model.get("E");

    System.out.println("Computing stemDoc");
    HashMap stemDoc = getStemDoc(E);
    model.put("stemDoc",stemDoc);
    
    System.out.println("Labeling...");
    Labelling L = new Labelling(tree, stemDoc);
    L.setAllowRepetition(true);
    L.computeRanking("F1");
    L.selectDescriptors(500);
    model.put("tree",tree);
    
    System.out.println("Saving model...");
    ReadHierarchy.writeObj(args[1],model);
  }
  
  /**
   * Builds the inverted index stem -> list of document ids from E, whose values map stems to
   * weights; each document appears once per stem, in HashMap iteration order.
   */
  public static HashMap getStemDoc(HashMap E)
  {
    HashMap stemDoc = new HashMap();
    int counter = 0;
    int i = 0;
    Set<String> docSet = E.keySet();
    for(String doc : docSet)
    {
      HashMap obj = (HashMap) E.get(doc);
      Set<String> stemSet = obj.keySet();
      
      // progress output every 5000 documents
      i++;
      counter++;
      // i counts every document while counter resets, so progress lines print at 5000, 10000 and
      // so on.
      if(counter == 5000)
      {
        System.out.println("getStemDoc: "+i+" of "+E.size());
        counter = 0;
      }
      
      for(String stem : stemSet)
      {
        if(!stemDoc.containsKey(stem))
          stemDoc.put(stem,new ArrayList());
        ArrayList docList = (ArrayList) stemDoc.get(stem);
        if(!docList.contains(doc))
          docList.add(doc);
        stemDoc.put(stem,docList);
      }
    }
    return stemDoc;
  }
}
