/*
 * Learns per-attribute weights for the tech representation using the priv representation as a
 * guide. The constructor restricts tech to documents present in priv, derives must-link pairs by
 * clustering the priv vectors with k-means, and runs MPCKMeans on the tech sample with those
 * pairs, keeping its weights. The getNewDataset variants then apply the weights to any document
 * map. No code here adds to CL, so the cannot-link list is always empty.
 */
package torch.LIHC;

import cluster.Centroid;
import cluster.Kmeans;
import cluster.MPCKMeans;
import cluster.ProximityMeasure;

import java.util.ArrayList;
import java.util.HashMap;

import torch.util.TorchLogger;

public class LupiMetricLearner {

    /**
     * Attribute key to Double weight, as returned by MPCKMeans.
     */
    HashMap weights;
    /**
     * Must-link pairs as "a;b" strings whose two keys are in lexicographic order.
     */
    ArrayList ML;
    ArrayList CL;

    public LupiMetricLearner(HashMap E_tech, HashMap E_priv) {

        HashMap E_tech2 = getSample(E_tech, E_priv);

        HashMap constraints = getConstraints(E_priv);
        ML = (ArrayList) constraints.get("ML");
        CL = (ArrayList) constraints.get("CL");

        MPCKMeans mpckm1 = new MPCKMeans(E_tech2, 2, 100, 1, "Euclidean", ML, CL);
        weights = mpckm1.getWeights();

    }

    public ArrayList getML() {
        return ML;
    }

    public ArrayList getCL() {
        return CL;
    }

    /**
     * Multiplies each attribute by its weight, linearly mapped so the smallest weight becomes min
     * and the largest becomes max. Example: weights 2..6 with min 1 and max 10 map 4 to 5.5.
     * Attributes with no weight, and every attribute when all weights are equal, get the midpoint
     * of min and max. Zero products are dropped to keep the maps sparse.
     */
    public HashMap getNewDataset(HashMap E, double min, double max) {

        Object[] L = weights.keySet().toArray();


        double A = Double.MAX_VALUE;
        double B = Double.MIN_VALUE;

        for (int i = 0; i < L.length; i++) {
            Double c = (Double) weights.get(L[i].toString());
            if (c < A) {
                A = c;
            }
            if (c > B) {
                B = c;
            }
        }

        HashMap E2 = new HashMap();
        Object[] docSet = E.keySet().toArray();
        for (int i = 0; i < docSet.length; i++) {

            HashMap obj = (HashMap) E.get(docSet[i].toString());

            Object[] attrSet = obj.keySet().toArray();

            HashMap newObj = new HashMap();


            for (int j = 0; j < attrSet.length; j++) {
                String attr = attrSet[j].toString();

                double w = (A + B) / 2;
                if (weights.containsKey(attr)) {
                    w = (Double) weights.get(attr);
                }



                //ajusta para escala entre "min" e "max"
                w = (B == A) ? (min + max) / 2 : min + ((w - A) * (max - min)) / (B - A);

                // Every attribute value must be a Double, since it is unboxed here.
                double v = (Double) obj.get(attr);


                v = v * w;

                if (v != 0.0D) {
                    newObj.put(attr, v);
                }
            }
            E2.put(docSet[i].toString(), newObj);
        }


        return E2;
    }//getNewDataset


    /**
     * Multiplies each value by the square root of its weight, with 1 for unweighted attributes, so
     * a weight of 4 doubles the value; the squared Euclidean distance between transformed vectors
     * then equals the weighted sum of w*(x-y)^2.
     */
    public HashMap getNewDataset(HashMap E) {

        HashMap E2 = new HashMap();
        Object[] docSet = E.keySet().toArray();
        for (int i = 0; i < docSet.length; i++) {

            HashMap obj = (HashMap) E.get(docSet[i].toString());

            Object[] attrSet = obj.keySet().toArray();

            HashMap newObj = new HashMap();

            for (int j = 0; j < attrSet.length; j++) {
                String attr = attrSet[j].toString();

                double w = 1.0D;
                if (weights.containsKey(attr)) {
                    w = (Double) weights.get(attr);
                }

                w = Math.sqrt(w);

                double v = (Double) obj.get(attr);


                v = v * w;

                if (v != 0.0D) {
                    newObj.put(attr, v);
                }

            }
            E2.put(docSet[i].toString(), newObj);
        }


        return E2;
    }//getNewDataset


    public HashMap getWeights() {
        return weights;
    }//getWeights


    /**
     * k is the square root of the document count rounded down, at least 2, so 50 documents give
     * k=7. The threshold m is the mean cosine distance of documents to their own cluster center,
     * and two documents in the same cluster closer than m form a must-link pair.
     */
    public HashMap getConstraints(HashMap E_priv) {


        TorchLogger.out("getMLConstraints");

        int k = (int) Math.sqrt(E_priv.size());

        if (k < 2) {
            k = 2;
        }

        Kmeans kmeans = new Kmeans(E_priv, k, 100, 30, "Cosine");

        HashMap labels = kmeans.getLabels();

        ArrayList centers = kmeans.getCenters();

        ArrayList ML = new ArrayList();
        ArrayList CL = new ArrayList();
        HashMap constraints = new HashMap();

        // Procura Constraints
        Object[] docList = E_priv.keySet().toArray();

        ProximityMeasure prox = new ProximityMeasure("Cosine");

        double m = 0.0D;

        for (int j = 0; j < docList.length; j++) {

            String docKey1 = docList[j].toString();

            int label1 = (Integer) labels.get(docKey1);


            // Scans the centers only to reach the one whose index equals the document's label;
            // documents whose center is null, empty or missing add nothing but still count in the
            // divisor below.
            for (int c = 0; c < centers.size(); c++) {

                Centroid CE = (Centroid) centers.get(c);

                if (c != label1) {
                    continue;
                }

                if (CE == null) {
                    continue;
                }

                if (CE.getCenter() == null) {
                    continue;
                }

                if (CE.getNumObjs() > 0) {

                    HashMap obj = (HashMap) E_priv.get(docKey1);
                    m += prox.getDist(CE.getCenter(), obj);


                }

            }




        }

        // With no documents this is 0/0, so m is NaN and the pair loop runs no iterations.
        m /= docList.length;

        TorchLogger.out("getConstraints: m=" + m);


        // Procura Constraints
        for (int j = 0; j < docList.length; j++) {

            String docKey1 = docList[j].toString();

            int label1 = (Integer) labels.get(docKey1);

            // Starts at j+1, so each unordered pair is examined once.
            for (int l = j + 1; l < docList.length; l++) {
                String docKey2 = docList[l].toString();

                int label2 = (Integer) labels.get(docKey2);

                // Orders the pair so the string is the same whichever key came first, e.g. "b" and
                // "a" give "a;b".
                String constraint = docKey1 + ";" + docKey2;
                if (docKey1.compareTo(docKey2) > 0) {
                    constraint = docKey2 + ";" + docKey1;
                }

                if (!docKey1.equals(docKey2) && label1 == label2) {

                    HashMap obj1 = (HashMap) E_priv.get(docKey1);
                    HashMap obj2 = (HashMap) E_priv.get(docKey2);

                    double m2 = prox.getDist(obj1, obj2);

                    if (m2 < m) {
                        ML.add(constraint);
                    }
                }

                if (!docKey1.equals(docKey2) && label1 != label2) {
                }
            }//for
        }//for

        constraints.put("ML", ML);
        constraints.put("CL", CL);

        return constraints;
    }//getConstraints

    /**
     * Returns the tech vectors of priv documents; priv keys missing from E_tech are dropped.
     */
    public HashMap getSample(HashMap E_tech, HashMap E_priv) {

        HashMap amostra = new HashMap();

        ArrayList s = new ArrayList();
        s.addAll(E_priv.keySet());
        for (int i = 0; i < s.size(); i++) {
            String docKey = s.get(i).toString();

            if (E_tech.containsKey(docKey)) {
                amostra.put(docKey, E_tech.get(docKey));
            }
        }//for i

        return amostra;
    }//getSample


}//end class
