/*
 * Learns non-negative weights for technical features so that weighted technical values between
 * document pairs agree with privileged similarities. main loads both views, turns technical rows
 * into dense vectors, and fills the static arrays vetPriv and vetTech with one value per pair.
 * evaluate and accept then refresh vetTech for a single changed weight while the PatternSearch
 * parent varies the solution. Because these methods read static fields, main must fill docList,
 * E_tech, vetPriv and vetTech before solver runs.
 */
package torch.MetricLearning;

import cluster.ProximityMeasure;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;

import torch.util.CSV2HashMap;
import torch.util.TorchLogger;

public class IPIML extends PatternSearch{

    /**
     * Static state set by main and shared by every instance; vetPriv and vetTech are aligned by
     * pair index.
     */
    static Object docList[];
    static Object featuresList[];
    static double vetPriv[];
    static double vetTech[];
    static HashMap E_tech;
    static SpearmansCorrelation sc = new SpearmansCorrelation();

    public IPIML(double stepSize, int maxIterations, double[] upperBounds, double[] lowerBounds){
        super(stepSize, maxIterations, upperBounds, lowerBounds);
    }

    @Override
    public double evaluate(double solution[], int parameter, double newValue) {
        // Writes the trial value into solution, then refreshes only the pairs where both documents
        // have a nonzero value for that feature; other pairs keep their stored values. counter
        // advances for every pair, so indices stay aligned with vetPriv.
        if(parameter!=-1){
            solution[parameter] = newValue;
            int counter=0;
            for(int i=0; i<docList.length; i++){
                double obj1[] = (double[]) E_tech.get(docList[i]);
                for(int j=i+1; j<docList.length; j++){
                    if(i<j){
                        double obj2[] = (double[]) E_tech.get(docList[j]);
                        if(obj1[parameter]!=0 && obj2[parameter]!=0)
                            vetTech[counter] =  cos2.getPI(obj1, obj2, solution);
                        counter++;
                    }
                }
            }
        }
        // NaN or infinite results score 1, the same as r = 0.
        Double r = correlation(vetPriv, vetTech);

        if(r.isNaN())
            return 1;
        else if(r.isInfinite())
            return 1;
        else
        return 1-r;
    }

    /**
     * Uncentered cosine: the sum of products over the product of norms, or 0 when either vector
     * has zero norm.
     */
    public double correlation(double v1[], double v2[]){
        double p=0.0;
        double n1=0.0;
        double n2=0.0;

        for(int i=0; i<v1.length; i++){
            p += (v1[i]*v2[i]);
            n1 += (v1[i]*v1[i]);
            n2 += (v2[i]*v2[i]);
        }

        if(n1==0)
            return 0.0;
        if(n2==0)
            return 0.0;

        n1 = Math.sqrt(n1);
        n2 = Math.sqrt(n2);

        return p/(n1*n2);
    }

    @Override
    public void accept(double solution[], int parameter, double newValue) {
        // Applies the same partial refresh as evaluate to commit the value.
        if(parameter!=-1){
            solution[parameter] = newValue;
            int counter=0;
            for(int i=0; i<docList.length; i++){
                double obj1[] = (double[]) E_tech.get(docList[i]);
                for(int j=i+1; j<docList.length; j++){
                    if(i<j){
                        double obj2[] = (double[]) E_tech.get(docList[j]);
                        if(obj1[parameter]!=0 && obj2[parameter]!=0)
                            vetTech[counter] =  cos2.getPI(obj1, obj2, solution);
                        counter++;
                    }
                }
            }
        }
    }

    public static void main(String args[]) throws Exception{
        //Reading technical information
        TorchLogger.out("Reading Technical Information");
        CSV2HashMap csv2HM1 = new CSV2HashMap(args[0]);
        E_tech = csv2HM1.getE();

        //Reading privileged information
        TorchLogger.out("Reading Privileged Information");
        CSV2HashMap csv2HM2 = new CSV2HashMap(args[1]);
        HashMap E_priv = csv2HM2.getE();

        //Get unique objects and features in the data set
        docList = E_priv.keySet().toArray();
        HashSet temp = new HashSet();
        // Only documents with privileged data are used; one lacking a technical row gets an empty
        // map and so an all-zero vector.
        for(int i=0; i<docList.length; i++){
            HashMap docFeatures = (HashMap) E_tech.get(docList[i]);
            // A document with no technical row has no technical feature.
            if(docFeatures==null){
                docFeatures = new HashMap();
                E_tech.put(docList[i], docFeatures);
            }
            temp.addAll(docFeatures.keySet());
        }
        featuresList = temp.toArray();

        //Transform HashMap objects into vectors
        for(int i=0; i<docList.length; i++){
            double vec[] = new double[featuresList.length];
            HashMap docFeatures = (HashMap) E_tech.get(docList[i]);
            for(int j=0; j<featuresList.length; j++){
                String feature = featuresList[j].toString();
                if(docFeatures.containsKey(feature))
                    vec[j] = (Double) docFeatures.get(feature);
                else
                    vec[j] = 0.0;
            }
            E_tech.put(docList[i], vec);
        }

        ProximityMeasure prox = new ProximityMeasure("Cosine");
        int counter=0;
        // n documents give n(n-1)/2 pairs in row-major order: with 4 documents that is (0,1),
        // (0,2), (0,3), (1,2), (1,3), (2,3).
        vetPriv = new double[((docList.length)*(docList.length-1)/2)];
        for(int i=0; i<docList.length; i++){
            HashMap obj1 = (HashMap) E_priv.get(docList[i]);
            for(int j=i+1; j<docList.length; j++){
                if(i<j){
                    HashMap obj2 = (HashMap) E_priv.get(docList[j]);
                    vetPriv[counter] = 1-prox.getDist(obj1, obj2);
                    counter++;
                }
            }
        }

        counter=0;
        vetTech = new double[((docList.length)*(docList.length-1)/2)];
        for(int i=0; i<docList.length; i++){
            double obj1[] = (double[]) E_tech.get(docList[i]);
            for(int j=i+1; j<docList.length; j++){
                if(i<j){
                    double obj2[] = (double[]) E_tech.get(docList[j]);
                    // The starting technical values use null weights, not the initial solution.
                    vetTech[counter] =  cos2.getPI(obj1, obj2, null);
                    counter++;
                }
            }
        }

        double initialSolution[] = new double[featuresList.length];
        double upperBounds[] = new double[featuresList.length];
        double lowerBounds[] = new double[featuresList.length];
        // Every weight starts at 1, bounded to [0,10].
        for(int i=0; i<initialSolution.length; i++){
            upperBounds[i] = 10;
            lowerBounds[i] = 0;
            initialSolution[i] = 1;
        }

        //PatternSearch
        IPIML ipiml = new IPIML(Double.valueOf(args[2]), Integer.valueOf(args[3]), upperBounds, lowerBounds);
        ipiml.solver(initialSolution);
        double solution[] = ipiml.getSolution();
        // Runs without end. Each pass prints "#Metric;feature:weight;…" and rebuilds every vetTech
        // entry from the current weights, since evaluate and accept refresh only pairs touching
        // one feature. It then restarts the search from the current solution.
        while(true){
           //Print metric
           System.out.print("#Metric;");
           for(int i=0; i<featuresList.length; i++)
                System.out.print(featuresList[i]+":"+solution[i]+";");
           System.out.print("\n");

           counter=0;
           for(int i=0; i<docList.length; i++){
                double obj1[] = (double[]) E_tech.get(docList[i]);
                for(int j=i+1; j<docList.length; j++){
                    if(i<j){
                        double obj2[] = (double[]) E_tech.get(docList[j]);
                        vetTech[counter] =  cos2.getPI(obj1, obj2, solution);
                        counter++;
                    }
                }
            }

            //Calling IPI-ML again...
            IPIML ipiml2 = new IPIML(Double.valueOf(args[2]), Integer.valueOf(args[3]), upperBounds, lowerBounds);
            ipiml2.solver(solution);
            solution = ipiml2.getSolution();
        }
    }

}
