/*
 * Scores how closely integer cluster labels agree with classes, where each class is the part of an
 * object key before the first dot. The score is normalized mutual information. The constructor
 * groups the keys into class sets and cluster sets, then sums mutual information over every
 * cluster and class pair. It divides by both entropies, with natural logs, and stores the result;
 * getValue only returns it.
 */
package cluster.evaluation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class NormalizedMutualInformation {

    /**
     * Both maps hold sets of object keys: clusterMap is keyed by the boxed integer label,
     * classesMap by the key prefix.
     */
    private HashMap clusterMap = new HashMap();
    private HashMap classesMap = new HashMap();
    private Double NMI = 0.0;

    public NormalizedMutualInformation(HashMap labels) {

        Set<String> objKeyList = labels.keySet();

        for (String objKey : objKeyList) {
            // A key with no dot yields a single part, so the whole key becomes its class.
            String[] parts = objKey.split("\\.");

            int L = (int) labels.get(objKey);

            if (!classesMap.containsKey(parts[0])) {
                classesMap.put(parts[0], new HashSet());
            }

            if (!clusterMap.containsKey(L)) {
                clusterMap.put(L, new HashSet());
            }

            HashSet classe = (HashSet) classesMap.get(parts[0]);
            HashSet cluster = (HashSet) clusterMap.get(L);

            classe.add(objKey);
            cluster.add(objKey);

            classesMap.put(parts[0], classe);
            clusterMap.put(L, cluster);
        }

        Set<Integer> clusterSet = clusterMap.keySet();
        Set<String> classesSet = classesMap.keySet();

        Double I = 0.0;
        Double Hcluster = 0.0;
        Double Hclasse = 0.0;

        for (Integer cluster : clusterSet) {
            for (String classe : classesSet) {
                // Example: n=4, with two clusters of two matching two classes of two exactly; each
                // matching pair adds (2/4)*ln(4*2/(2*2)) = 0.5 ln 2, so I = ln 2.
                Double wc = intersection((HashSet) clusterMap.get(cluster),(HashSet) classesMap.get(classe));
                Double w = 0.0 + ((HashSet) clusterMap.get(cluster)).size();
                Double c = 0.0 + ((HashSet) classesMap.get(classe)).size();
                Double n = 0.0 + labels.size();

                Double term = (wc / n) * Math.log((n * wc) / (w * c));
                // A pair with no shared objects gives 0 times log of 0, which is NaN, so skipping
                // it counts that term as zero.
                if (term.isNaN() || term.isInfinite()) {
                    continue;
                } else {
                    I = I + term;
                }
            }
        }

        for (Integer cluster : clusterSet) {
            Double w = 0.0 + ((HashSet) clusterMap.get(cluster)).size();
            Double n = 0.0 + labels.size();
            Double term = (-1.0) * ((w / n) * Math.log((w / n)));
            if (term.isNaN() || term.isInfinite()) {
            } else {
                Hcluster = Hcluster + term;
            }
        }
        for (String classe : classesSet) {
            Double c = 0.0 + ((HashSet) classesMap.get(classe)).size();
            Double n = 0.0 + labels.size();
            Double term = (-1.0) * ((c / n) * Math.log((c / n)));
            if (term.isNaN() || term.isInfinite()) {
            } else {
                Hclasse = Hclasse + term;
            }
        }

        // In the example both entropies are ln 2, so NMI = 1. A single cluster or single class
        // makes an entropy 0, and the resulting NaN or infinity becomes 0.
        NMI = (I / Math.sqrt(Hcluster * Hclasse));
        if (NMI.isInfinite() || NMI.isNaN()) {
            NMI = 0.0;
        }
    }

    private double intersection(HashSet<String> hs1, HashSet<String> hs2) {
        Double v = 0.0;

        for (String objKey : hs1) {
            if (hs2.contains(objKey)) {
                v = v + 1;
            }
        }
        return v;
    }

    public double getValue() {
        return NMI;
    }
}
