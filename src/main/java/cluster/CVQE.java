package cluster;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Constrained vector quantization error (CVQE, Davidson and Ravi 2005): each constrained pair is
 * placed jointly in the pair of clusters that minimizes its squared distances plus the penalty of
 * a violation, the distance between the two centers for a must-link and between the center and
 * its nearest other center for a cannot-link. A violation also pulls the centers toward those
 * centers.
 */
public class CVQE extends PCKMeans {

    public CVQE(HashMap E, int numClusters, int maxIters, int maxIni, String proximityMeasure, ArrayList ML, ArrayList CL) {
        super(E, numClusters, maxIters, maxIni, proximityMeasure, ML, CL);
    }

    @Override
    protected HashMap assign(HashMap E, ArrayList keys) {
        int k = centers.size();
        HashMap[] c = new HashMap[k];
        for (int h = 0; h < k; h++) {
            c[h] = ((Centroid) centers.get(h)).getCenter();
        }
        // Squared distances between centers, and each center's nearest other center.
        double[][] cc = new double[k][k];
        // near[x] starts at 0, which for x = 0 is the center itself. The near[x] == x test lets
        // the first other y replace it. With k = 1, near[0] stays 0, so a cannot-link penalty is
        // cc[0][0] = 0.
        int[] near = new int[k];
        for (int x = 0; x < k; x++) {
            for (int y = 0; y < k; y++) {
                cc[x][y] = dist2(c[x], c[y]);
                if (y != x && (near[x] == x || cc[x][y] < cc[x][near[x]])) {
                    near[x] = y;
                }
            }
        }
        // Every object first takes its nearest center. The constraint loop then overwrites
        // constrained keys, so a key in several constraints keeps the choice made by the last one.
        for (Object key : keys) {
            labels.put(key, nearest((HashMap) E.get(key), -1));
        }
        HashMap extra = new HashMap();
        double penalty = 0.0;
        // m = 0 handles must-links with ML, and m = 1 handles cannot-links with CL.
        for (int m = 0; m < 2; m++) {
            ArrayList constraints = m == 0 ? ML : CL;
            for (int i = 0; i < constraints.size(); i++) {
                String[] v = constraints.get(i).toString().split(";");
                double[] da = new double[k];
                double[] db = new double[k];
                for (int h = 0; h < k; h++) {
                    da[h] = dist2((HashMap) E.get(v[0]), h);
                    db[h] = dist2((HashMap) E.get(v[1]), h);
                }
                double minCost = Double.MAX_VALUE;
                int selA = 0, selB = 0;
                double selPenalty = 0.0;
                for (int x = 0; x < k; x++) {
                    for (int y = 0; y < k; y++) {
                        double p = 0.0;
                        if (m == 0 && x != y) {
                            p = cc[x][y];
                        } else if (m == 1 && x == y) {
                            p = cc[x][near[x]];
                        }
                        // The comparison is strict, so on equal cost the lowest x wins, then the
                        // lowest y.
                        double cost = da[x] + db[y] + p;
                        if (cost < minCost) {
                            minCost = cost;
                            selA = x;
                            selB = y;
                            selPenalty = p;
                        }
                    }
                }
                labels.put(v[0], selA);
                labels.put(v[1], selB);
                penalty += selPenalty;
                if (m == 0 && selA != selB) {
                    addExtra(extra, selA, c[selB]);
                    addExtra(extra, selB, c[selA]);
                } else if (m == 1 && selA == selB) {
                    addExtra(extra, selA, c[near[selA]]);
                }
            }
        }
        // The penalty is the one chosen per constraint, added to the SSE of the final labels.
        J = sse(E) + penalty;
        return extra;
    }
}
