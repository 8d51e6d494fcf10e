/*
 * Prints three n-by-n matrices over the documents that have privileged data: technical values
 * under a feature-weight vector read from args[2], one minus the privileged Cosine distance, and
 * technical values with null weights. Technical rows are first replaced in place in the static
 * E_tech, from feature maps into dense vectors over the union of those documents' features, so
 * that step must finish before any matrix is printed.
 */
package torch.MetricLearning;

import cluster.ProximityMeasure;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;

import pretext.FileIO;

import torch.util.CSV2HashMap;
import torch.util.TorchLogger;

public class DistanceMatrix {
    static Object docList[];
    static Object featuresList[];
    static double vetPriv[];
    static double vetTech[];
    static HashMap E_tech;
    static SpearmansCorrelation sc = new SpearmansCorrelation();

    public static void main(String args[]) throws Exception{
        //Reading technical information
        TorchLogger.out("Reading Technical Information");
        CSV2HashMap csv2HM1 = new CSV2HashMap(args[0]);
        E_tech = csv2HM1.getE();

        //Reading privileged information
        TorchLogger.out("Reading Privileged Information");
        CSV2HashMap csv2HM2 = new CSV2HashMap(args[1]);
        HashMap E_priv = csv2HM2.getE();

        //Get any unique object and features int the data set
        docList = E_priv.keySet().toArray();
        HashSet temp = new HashSet();
        // A document without a technical row gets an empty map, which later becomes an all-zero
        // vector.
        for(int i=0; i<docList.length; i++){
            HashMap docFeatures = (HashMap) E_tech.get(docList[i]);
            // A document with no technical row has no technical feature.
            if(docFeatures==null){
                docFeatures = new HashMap();
                E_tech.put(docList[i], docFeatures);
            }
            temp.addAll(docFeatures.keySet());
        }
        // Vector columns and weight positions both follow this array's order, taken from HashSet
        // iteration.
        featuresList = temp.toArray();

        //Transform the HashMap objects in vectors
        for(int i=0; i<docList.length; i++){
            double vec[] = new double[featuresList.length];
            HashMap docFeatures = (HashMap) E_tech.get(docList[i]);
            for(int j=0; j<featuresList.length; j++){
                String feature = featuresList[j].toString();
                // Keys are matched as strings and values must be Double; absent features become 0.
                if(docFeatures.containsKey(feature))
                    vec[j] = (Double) docFeatures.get(feature);
                else
                    vec[j] = 0.0;
            }
            // From here E_tech values must be cast to double[] instead of HashMap.
            E_tech.put(docList[i], vec);
        }

        double solution[] = new double[featuresList.length];
        //The solution is a weight vector
        FileIO fio = new FileIO();
        // Entries are "feature:weight" separated by ';'. An entry naming no known feature is
        // ignored, a repeated feature keeps its last weight, and unlisted features keep weight 0.
        String entries[] = fio.Read(args[2]).split(";");
        for(int i=0; i<entries.length; i++){
            String parts[] = entries[i].trim().split(":");
            for(int j=0; j<featuresList.length; j++)
                if(featuresList[j].equals(parts[0]))
                    solution[j] = Double.valueOf(parts[1]);
        }

        System.out.println("Technical Information (Metric Learning)");
        for(int i=0; i<docList.length; i++){
            double row1[] = (double[]) E_tech.get(docList[i]);
            for(int j=0; j<docList.length; j++){
                double row2[] = (double[]) E_tech.get(docList[j]);
                Double dist = cos2.getPI(row1, row2, solution);
                System.out.print(dist+";");
            }
            System.out.print("\n");
        }
        
        System.out.println("Privileged Information");
        ProximityMeasure prox = new ProximityMeasure("Cosine");
        int counter=0;
        vetPriv = new double[((docList.length)*(docList.length-1)/2)];
        for(int i=0; i<docList.length; i++){
            HashMap row1 = (HashMap) E_priv.get(docList[i]);
            for(int j=0; j<docList.length; j++){
                HashMap row2 = (HashMap) E_priv.get(docList[j]);              
                Double dist = 1-prox.getDist(row1, row2);
                System.out.print(dist+";");     
            }
            System.out.print("\n");
        }

        counter=0;
        vetTech = new double[((docList.length)*(docList.length-1)/2)];
        System.out.println("Technical Information");
        for(int i=0; i<docList.length; i++){
            double row1[] = (double[]) E_tech.get(docList[i]);
            for(int j=0; j<docList.length; j++){
                double row2[] = (double[]) E_tech.get(docList[j]);           
                // Same as the first matrix, but null is passed in place of the weight vector.
                Double dist = cos2.getPI(row1, row2, null);
                System.out.print(dist+";");                
            }
            System.out.print("\n");
        }
    }
}
