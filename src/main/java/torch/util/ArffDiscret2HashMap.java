package torch.util;

import java.util.HashMap;

import weka.core.Instance;

/**
 * Reads a discretized ARFF file (nominal attributes, class last) as
 * Arff2HashMap does, but each "attribute=value" of a row becomes an item of
 * weight 1.0; the StemDoc maps each item to the rows that hold it.
 */
public class ArffDiscret2HashMap extends Arff2HashMap {

    public ArffDiscret2HashMap(String arff) throws Exception {
        super(arff);
    }

    @Override
    protected void put(HashMap obj, Instance inst, int a, double v) {
        // Every stored value is kept whatever its type; attribute "age" with value "young" becomes
        // item "age=young" with weight 1.0.
        obj.put(data.attribute(a).name() + "=" + inst.stringValue(a), 1.0);
    }
}
