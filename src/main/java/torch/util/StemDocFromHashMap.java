package torch.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the StemDoc of a set of vectors: each attribute maps to the list of
 * documents whose vector holds it, each document listed once.
 */
public class StemDocFromHashMap {

    private HashMap stemDoc = new HashMap();

    public StemDocFromHashMap(HashMap E) {
        // The order within each list follows E's iteration order.
        for (Object doc : E.keySet()) {
            for (Object attr : ((HashMap) E.get(doc)).keySet()) {
                ArrayList l = (ArrayList) stemDoc.get(attr);
                if (l == null) {
                    l = new ArrayList();
                    stemDoc.put(attr, l);
                }
                // An attribute is a key at most once in each vector, so each document enters a
                // list only once.
                l.add(doc);
            }
        }
    }

    public HashMap getStemDoc() {
        return stemDoc;
    }
}
