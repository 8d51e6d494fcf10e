package pretext;

import java.util.HashMap;

/**
 * Weights raw term frequencies by tf-idf: w = tf * log2(N / df), where N is the number of
 * documents and df the number of documents holding the term. With setParameterDF, terms whose df
 * is below minDF (a count) or above maxDF * N (a fraction) are dropped; by default none is.
 */
public class TermTFIDF {

    private final HashMap E;
    private double minDF = 0;
    private double maxDF = 1;

    public TermTFIDF(HashMap E) {
        this.E = E;
    }

    public void setParameterDF(double minDF, double maxDF) {
        this.minDF = minDF;
        this.maxDF = maxDF;
    }

    /** Returns new vectors holding the tf-idf weights; the input is left unchanged. */
    public HashMap getE() {
        HashMap<String, Double> df = new HashMap<String, Double>();
        for (Object doc : E.keySet()) {
            for (Object term : ((HashMap) E.get(doc)).keySet()) {
                Double n = df.get(term);
                // df counts documents, not occurrences: a term is a key at most once in each
                // vector.
                df.put((String) term, n == null ? 1.0 : n + 1);
            }
        }
        double N = E.size();
        HashMap weighted = new HashMap();
        for (Object doc : E.keySet()) {
            HashMap vector = (HashMap) E.get(doc);
            HashMap<String, Double> w = new HashMap<String, Double>();
            for (Object term : vector.keySet()) {
                double d = df.get(term);
                // With the defaults 0 and 1 every term passes, since 1 <= df <= N always holds.
                if (d >= minDF && d <= maxDF * N) {
                    // Example: N = 8, df = 2 and tf = 3 give 3 * log2(4) = 6; a term found in
                    // every document gets weight 0.
                    w.put((String) term, (Double) vector.get(term) * Math.log(N / d) / Math.log(2));
                }
            }
            weighted.put(doc, w);
        }
        return weighted;
    }
}
