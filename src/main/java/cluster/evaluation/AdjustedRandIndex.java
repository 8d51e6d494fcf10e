package cluster.evaluation;

import java.util.HashMap;

/**
 * Adjusted Rand index of a labelling against the classes read from each key's text before the
 * first dot; the pair counting is Rand's.
 */
public class AdjustedRandIndex extends Rand {

    public AdjustedRandIndex(HashMap Labels) {
        super(Labels);
    }

    /**
     * Returns the same value as getAdjustedRand(), under the name getValue.
     */
    public double getValue() {
        return getAdjustedRand();
    }
}
