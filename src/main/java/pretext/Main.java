package pretext;

import java.util.ArrayList;
import java.util.HashMap;

/** Preprocessing steps that work on vectors already read. */
public class Main {

    /** Returns new vectors without the terms listed in stemDoc under fewer than minDF documents. */
    public static HashMap minDFCut(HashMap E, HashMap stemDoc, int minDF) {
        HashMap cut = new HashMap();
        for (Object doc : E.keySet()) {
            HashMap vector = (HashMap) E.get(doc);
            HashMap kept = new HashMap();
            for (Object term : vector.keySet()) {
                ArrayList docs = (ArrayList) stemDoc.get(term);
                // A term missing from stemDoc is dropped even with minDF 0. A document left with
                // no terms keeps an empty vector, and E and stemDoc are not changed.
                if (docs != null && docs.size() >= minDF) {
                    kept.put(term, vector.get(term));
                }
            }
            cut.put(doc, kept);
        }
        return cut;
    }
}
