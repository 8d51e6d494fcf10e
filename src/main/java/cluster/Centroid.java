package cluster;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Mean vector (term -> Double) of the objects inserted so far; a term absent from an object counts
 * as 0 there. getCenter() returns the live map, which callers may change in place.
 */
public class Centroid implements Serializable {

    private HashMap Center = new HashMap();
    private int NumObjs = 0;
    private String Key;

    public HashMap getCenter() {
        return Center;
    }

    /**
     * Adds an object to the mean.
     */
    public void insertObject(HashMap Obj) {
        // Use the union of terms, so a term missing from Obj is scaled down as a 0.
        Set<String> Terms = new HashSet<String>(Center.keySet());
        Terms.addAll(Obj.keySet());
        double n = NumObjs;
        for (String Term : Terms) {
            Double c = (Double) Center.get(Term);
            Double x = (Double) Obj.get(Term);
            // Running mean. With n = 2 and a stored 3.0, adding 6.0 gives (3*2 + 6)/3 = 4.0.
            double v = ((c == null ? 0 : c) * n + (x == null ? 0 : x)) / (n + 1);
            Center.put(Term, v);
        }
        NumObjs++;
    }

    public int getNumObjs() {
        return NumObjs;
    }

    /**
     * Key is kept. Only the mean and the count reset.
     */
    public void clear() {
        Center.clear();
        NumObjs = 0;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public String getKey() {
        return Key;
    }
}
