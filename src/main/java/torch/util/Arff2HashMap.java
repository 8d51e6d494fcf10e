package torch.util;

import java.io.File;
import java.util.HashMap;

import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ArffLoader;

/**
 * Reads an ARFF file (dense or sparse) whose last attribute is the nominal
 * class. Each row becomes a document keyed "class.row" (row counted from 1),
 * so the class stands before the first dot; its numeric attributes other
 * than the class become a sparse vector (zeros and missing values left out).
 */
public class Arff2HashMap {

    protected Instances data;
    protected HashMap E = new HashMap();

    public Arff2HashMap(String arff) throws Exception {
        ArffLoader loader = new ArffLoader();
        loader.setSource(new File(arff));
        data = loader.getDataSet();
        // The class must be the last attribute of the file.
        data.setClassIndex(data.numAttributes() - 1);
        for (int i = 0; i < data.numInstances(); i++) {
            Instance inst = data.instance(i);
            HashMap obj = new HashMap();
            // numValues and index(j) walk only the stored values, so the same loop handles dense
            // and sparse rows.
            for (int j = 0; j < inst.numValues(); j++) {
                int a = inst.index(j);
                // isMissingSparse takes the position j, not the attribute index a.
                if (a != data.classIndex() && !inst.isMissingSparse(j)) {
                    put(obj, inst, a, inst.valueSparse(j));
                }
            }
            // Row 3 of class "pos" becomes "pos.3".
            E.put(inst.stringValue(data.classIndex()) + "." + (i + 1), obj);
        }
    }

    /** Stores one attribute value of a row in its vector. */
    protected void put(HashMap obj, Instance inst, int a, double v) {
        // Only non-zero numeric values are stored; nominal and string attributes other than the
        // class are dropped.
        if (data.attribute(a).isNumeric() && v != 0) {
            obj.put(data.attribute(a).name(), v);
        }
    }

    public HashMap getE() {
        return E;
    }

    public HashMap getStemDoc() {
        // Built afresh from E on every call.
        return new StemDocFromHashMap(E).getStemDoc();
    }

    public int getNumClasses() {
        return data.numClasses();
    }
}
