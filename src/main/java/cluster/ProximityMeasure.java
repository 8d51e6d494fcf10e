package cluster;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Random;

/**
 * Distance between two objects (term -> Double) by measure name: "Cosine" (1 - cosine),
 * "Euclidean", "EuclideanS" (squared), "Correlation", "Overlap", or "Random" (a uniform random
 * value in [0,1), a baseline). A null or unknown name gives Cosine.
 */
public class ProximityMeasure implements Serializable {

    private Cosine cosine;
    private Euclidean euclidean;
    private EuclideanS euclideanS;
    private Correlation correlation;
    private Overlap overlap;
    private Random random;

    public ProximityMeasure() {
        this("Cosine");
    }

    /**
     * Exactly one field is set here, so the order of checks in getDist picks the measure. Names
     * match case-sensitively, so "cosine" also falls back to Cosine.
     */
    public ProximityMeasure(String Measure) {
        if ("Euclidean".equals(Measure)) {
            euclidean = new Euclidean();
        } else if ("EuclideanS".equals(Measure)) {
            euclideanS = new EuclideanS();
        } else if ("Correlation".equals(Measure)) {
            correlation = new Correlation();
        } else if ("Overlap".equals(Measure)) {
            overlap = new Overlap();
        } else if ("Random".equals(Measure)) {
            random = new Random();
        } else {
            cosine = new Cosine();
        }
    }

    public Double getDist(HashMap Obj1, HashMap Obj2) {
        if (cosine != null) {
            return cosine.getDist(Obj1, Obj2);
        } else if (euclidean != null) {
            return euclidean.getDist(Obj1, Obj2);
        } else if (euclideanS != null) {
            return euclideanS.getDist(Obj1, Obj2);
        } else if (correlation != null) {
            return correlation.getDist(Obj1, Obj2);
        } else if (overlap != null) {
            return overlap.getDist(Obj1, Obj2);
        }
        // Reached only for "Random"; the result ignores both objects.
        return random.nextDouble();
    }
}
