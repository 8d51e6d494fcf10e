/*
 * Assigns each line of a test file to the nearest center of a saved model, a map from code to
 * sparse term vector, by cosine distance, and logs the chosen code with its distance.
 */
package torch.pkdd2012;

import cluster.ProximityMeasure;

import java.util.HashMap;
import java.util.Set;

import pretext.FileIO;

import torch.util.TorchLogger;

public class Classifier
{
  public static void main(String[] args) throws Exception
  {
    TorchLogger.out("Reading classifier model...");
    HashMap model = ReadHierarchy.readObj(args[0]);
    FileIO fio = new FileIO();
    ProximityMeasure prox = new ProximityMeasure("Cosine");
    
    String[] test = fio.Read(args[1]).trim().split("\n");
    
    // Every line of the test file is classified.
    for(int i = 0; i < test.length; i++)
    {
      String[] testDoc = test[i].trim().split(" ");
      HashMap obj = new HashMap();
      // Token 0 is skipped. The remaining tokens are index:value pairs whose index becomes the
      // attribute name "w"+index, and any token without exactly one colon is ignored.
      for(int j = 1; j < testDoc.length; j++)
      {
        String[] attr = testDoc[j].trim().split(":");
        if(attr.length == 2)
        {
          String word = "w"+attr[0];
          Double freq = Double.valueOf(attr[1].trim());
          obj.put(word,freq);
        }
      }
      
      
      Set<String> codSet = model.keySet();
      double minDist = Double.MAX_VALUE;
      String codSel = "-1";
      for(String cod : codSet)
      {
        HashMap center = (HashMap) model.get(cod);
        Double d = prox.getDist(obj, center);
        // Strict comparison keeps the first center met on ties, in HashMap order; an empty model
        // leaves code "-1" with Double.MAX_VALUE.
        if(d < minDist)
        {
          minDist = d;
          codSel = cod;
        }
      }
      TorchLogger.out(codSel+";"+minDist);
    }
    
  }
}
