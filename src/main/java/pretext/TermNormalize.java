package pretext;

import java.util.HashMap;

/** Scales each vector to unit Euclidean length; an empty or all-zero vector stays as it is. */
public class TermNormalize {

    private final HashMap E;

    public TermNormalize(HashMap E) {
        this.E = E;
    }

    /** Returns new vectors; the input is left unchanged. */
    public HashMap getNormalizedE() {
        HashMap normalized = new HashMap();
        for (Object doc : E.keySet()) {
            HashMap vector = (HashMap) E.get(doc);
            double norm = 0;
            for (Object w : vector.values()) {
                // Sum of squared weights; for example, {a:3, b:4} gives norm 5 and unit weights
                // 0.6 and 0.8.
                norm += (Double) w * (Double) w;
            }
            norm = Math.sqrt(norm);
            HashMap<Object, Double> unit = new HashMap<Object, Double>();
            for (Object term : vector.keySet()) {
                Double w = (Double) vector.get(term);
                // A zero norm means every weight is 0, so the weights are copied rather than
                // divided by zero.
                unit.put(term, norm == 0 ? w : w / norm);
            }
            normalized.put(doc, unit);
        }
        return normalized;
    }
}
