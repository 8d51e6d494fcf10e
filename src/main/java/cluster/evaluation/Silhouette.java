/*
 * Computes silhouette scores for a labelling of the vectors in E, per object and averaged globally
 * or per cluster. getClusters groups object keys by label once, and getSilhouettes and
 * getAlternativeSilhouettes each compute and cache one score per labelled key. Each of them uses a
 * ProximityMeasure built from the current measure name, and value() turns the pair a, b into the
 * score. setProximityMeasure drops both score caches but keeps the cluster grouping, which depends
 * only on labels. Every labelled key needs a vector in E.
 */
package cluster.evaluation;

import cluster.Centroid;
import cluster.ProximityMeasure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Silhouette of a labelling: s(i) = (b-a)/max(a,b), with a the mean distance of object i to its
 * own cluster and b the smallest mean distance to another cluster. The alternative form measures
 * a and b to the cluster centroids instead. Values are computed on first use, so the measure may
 * be set after construction.
 */
public class Silhouette {

    private HashMap E;
    private HashMap labels;
    private String proximityMeasure = "Cosine";
    private HashMap clusters;
    private HashMap silhouettes;
    private HashMap alternativeSilhouettes;

    /**
     * Keeps references to both maps, so changes to labels after the first use of getClusters are
     * not seen.
     */
    public Silhouette(HashMap E, HashMap labels) {
        this.E = E;
        this.labels = labels;
    }

    public void setProximityMeasure(String proximityMeasure) {
        this.proximityMeasure = proximityMeasure;
        // Clearing the caches makes the next getter recompute the scores with the new measure.
        silhouettes = null;
        alternativeSilhouettes = null;
    }

    public Double getSilhouette(String objKey) {
        return (Double) getSilhouettes().get(objKey);
    }

    public Double getGlobalSilhouette() {
        return mean(getSilhouettes(), null);
    }

    public Double getAlternativeSilhouette() {
        return mean(getAlternativeSilhouettes(), null);
    }

    public Double getAlternativeClusterSilhouette(int label) {
        return mean(getAlternativeSilhouettes(), label);
    }

    private Double mean(HashMap values, Integer label) {
        double sum = 0.0;
        int n = 0;
        Set<String> objKeySet = values.keySet();
        for (String objKey : objKeySet) {
            // A null label averages every object; otherwise only objects whose label equals it
            // count, so the label values must be Integers for any to match.
            if (label == null || label.equals(labels.get(objKey))) {
                sum += (Double) values.get(objKey);
                n++;
            }
        }
        // An empty cluster scores 0.
        return n == 0 ? 0.0 : sum / n;
    }

    /**
     * Builds a map from label to its list of object keys on the first call and reuses it
     * afterwards.
     */
    private HashMap getClusters() {
        if (clusters == null) {
            clusters = new HashMap();
            Set<String> objKeySet = labels.keySet();
            for (String objKey : objKeySet) {
                Object L = labels.get(objKey);
                if (!clusters.containsKey(L)) {
                    clusters.put(L, new ArrayList());
                }
                ((ArrayList) clusters.get(L)).add(objKey);
            }
        }
        return clusters;
    }

    private HashMap getSilhouettes() {
        if (silhouettes == null) {
            ProximityMeasure prox = new ProximityMeasure(proximityMeasure);
            silhouettes = new HashMap();
            HashMap clusterMap = getClusters();
            Set<String> objKeySet = labels.keySet();
            for (String objKey : objKeySet) {
                HashMap obj = (HashMap) E.get(objKey);
                Object L = labels.get(objKey);
                ArrayList own = (ArrayList) clusterMap.get(L);
                // An object alone in its cluster scores 0.
                if (own.size() < 2) {
                    silhouettes.put(objKey, 0.0);
                    continue;
                }
                double a = 0.0;
                for (int i = 0; i < own.size(); i++) {
                    // The loop also visits obj itself; its distance to itself is taken as zero, so
                    // dividing by size-1 averages over the other members. Example: distances 0,
                    // 0.2 and 0.4 give a = 0.6/2 = 0.3.
                    a += prox.getDist(obj, (HashMap) E.get(own.get(i)));
                }
                a = a / (own.size() - 1);
                double b = Double.MAX_VALUE;
                for (Object L2 : clusterMap.keySet()) {
                    if (L2.equals(L)) continue;
                    ArrayList other = (ArrayList) clusterMap.get(L2);
                    double d = 0.0;
                    for (int i = 0; i < other.size(); i++) {
                        d += prox.getDist(obj, (HashMap) E.get(other.get(i)));
                    }
                    // b keeps the smallest mean distance to any other cluster; with a = 0.3 and b
                    // = 0.6 the score is (0.6-0.3)/0.6 = 0.5.
                    b = Math.min(b, d / other.size());
                }
                silhouettes.put(objKey, value(a, b));
            }
        }
        return silhouettes;
    }

    private HashMap getAlternativeSilhouettes() {
        if (alternativeSilhouettes == null) {
            ProximityMeasure prox = new ProximityMeasure(proximityMeasure);
            alternativeSilhouettes = new HashMap();
            HashMap clusterMap = getClusters();
            HashMap centers = new HashMap();
            // Builds one center per label, made by Centroid from that label's member vectors.
            for (Object L : clusterMap.keySet()) {
                Centroid C = new Centroid();
                ArrayList members = (ArrayList) clusterMap.get(L);
                for (int i = 0; i < members.size(); i++) {
                    C.insertObject((HashMap) E.get(members.get(i)));
                }
                centers.put(L, C.getCenter());
            }
            Set<String> objKeySet = labels.keySet();
            for (String objKey : objKeySet) {
                HashMap obj = (HashMap) E.get(objKey);
                Object L = labels.get(objKey);
                // Here a is the distance to the object's own center, so a cluster with one member
                // needs no special case.
                double a = prox.getDist(obj, (HashMap) centers.get(L));
                double b = Double.MAX_VALUE;
                for (Object L2 : centers.keySet()) {
                    if (!L2.equals(L)) {
                        b = Math.min(b, prox.getDist(obj, (HashMap) centers.get(L2)));
                    }
                }
                alternativeSilhouettes.put(objKey, value(a, b));
            }
        }
        return alternativeSilhouettes;
    }

    private static double value(double a, double b) {
        // With a single cluster there is no b; it scores 0.
        if (b == Double.MAX_VALUE) return 0.0;
        // The score is negative when a exceeds b, that is, when the object is nearer on average to
        // another cluster than to its own.
        return (b - a) / Math.max(a, b);
    }
}
