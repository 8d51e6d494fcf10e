package cluster;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Linear-time CVQE (LCVQE, Pelleg and Baras 2007): objects go to their nearest center, then each
 * violated constraint is looked at once. A split must-link pair moves wholly to one of its two
 * clusters or stays split; a cannot-link pair sharing a cluster keeps it or moves its farther
 * object to that object's next nearest center; the cheapest choice wins. A pair left split (or
 * together) adds the other object (or the farther one) to the other cluster's center.
 */
public class LCVQE extends PCKMeans {

    public LCVQE(HashMap E, int numClusters, int maxIters, int maxIni, String proximityMeasure, ArrayList ML, ArrayList CL) {
        super(E, numClusters, maxIters, maxIni, proximityMeasure, ML, CL);
    }

    @Override
    protected HashMap assign(HashMap E, ArrayList keys) {
        for (Object key : keys) {
            labels.put(key, nearest((HashMap) E.get(key), -1));
        }
        HashMap extra = new HashMap();
        double penalty = 0.0;
        for (int i = 0; i < ML.size(); i++) {
            String[] v = ML.get(i).toString().split(";");
            HashMap a = (HashMap) E.get(v[0]);
            HashMap b = (HashMap) E.get(v[1]);
            int la = (Integer) labels.get(v[0]);
            int lb = (Integer) labels.get(v[1]);
            // A pair already together costs nothing.
            if (la == lb) continue;
            // Leaving the pair split costs half of each object's squared distance to the other
            // object's center.
            double split = 0.5 * dist2(a, lb) + 0.5 * dist2(b, la);
            // toA is the added cost of moving b into la, and toB is the added cost of moving a
            // into lb.
            double toA = dist2(b, la) - dist2(b, lb);
            double toB = dist2(a, lb) - dist2(a, la);
            // On ties, staying split wins, then moving b.
            if (split <= toA && split <= toB) {
                penalty += split;
                addExtra(extra, la, b);
                addExtra(extra, lb, a);
            } else if (toA <= toB) {
                labels.put(v[1], la);
            } else {
                labels.put(v[0], lb);
            }
        }
        // Cannot-links see the labels as the must-link pass left them.
        for (int i = 0; i < CL.size(); i++) {
            String[] v = CL.get(i).toString().split(";");
            int l = (Integer) labels.get(v[0]);
            if (l != (Integer) labels.get(v[1])) continue;
            HashMap a = (HashMap) E.get(v[0]);
            HashMap b = (HashMap) E.get(v[1]);
            // On equal distances, v[0] is the one moved.
            String far = dist2(a, l) >= dist2(b, l) ? v[0] : v[1];
            HashMap s = far.equals(v[0]) ? a : b;
            // With one center, nearest skips it and still returns 0, so r equals l.
            int r = nearest(s, l);
            double keep = 0.5 * dist2(s, r);
            double move = dist2(s, r) - dist2(s, l);
            if (keep <= move) {
                penalty += keep;
                addExtra(extra, r, s);
            } else {
                labels.put(far, r);
            }
        }
        J = sse(E) + penalty;
        return extra;
    }
}
