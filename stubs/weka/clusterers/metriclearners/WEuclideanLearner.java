/*
 * Stand-in for weka.clusterers.metriclearners.WEuclideanLearner of a research fork of Weka that
 * no package registry serves. Written from its callers: it re-weights a WeightedEuclidean with the
 * closed-form update of MPCK-Means (Bilenko, Basu and Mooney 2004) for one diagonal metric.
 */
package weka.clusterers.metriclearners;

import java.util.List;

import weka.core.metrics.WeightedEuclidean;

public class WEuclideanLearner {

    /**
     * Sets w_m = n / (D_m + reg), the minimum over w of sum_m (w_m D_m + reg w_m) - n sum_m log w_m.
     * D_m is the attribute's spread around the cluster centroids, plus the spread of each violated
     * must-link pair, plus, for each violated cannot-link pair, how much closer the pair
     * is than the attribute's full range (range2[m] is that range squared). A must-link pair that
     * varies along m raises D_m and lowers w_m (the pair is pulled together); a cannot-link pair
     * close along m also raises D_m, which lowers w_m and moves weight to the attributes that keep
     * it apart. An attribute with no spread and no regularizer keeps its weight. Constraints are
     * {i, j, +1 must-link / -1 cannot-link}.
     */
    public void trainMetric(WeightedEuclidean metric, double[][] X, int[] labels, double[][] centroids,
            List<int[]> constraints, double[] range2, double reg) {
        int n = X.length;
        int d = range2.length;
        double[] D = new double[d];
        for (int i = 0; i < n; i++) {
            for (int m = 0; m < d; m++) {
                double diff = X[i][m] - centroids[labels[i]][m];
                D[m] += diff * diff;
            }
        }
        for (int[] c : constraints) {
            boolean together = labels[c[0]] == labels[c[1]];
            if (c[2] > 0 && !together) {
                for (int m = 0; m < d; m++) {
                    double diff = X[c[0]][m] - X[c[1]][m];
                    D[m] += diff * diff;
                }
            } else if (c[2] < 0 && together) {
                for (int m = 0; m < d; m++) {
                    double diff = X[c[0]][m] - X[c[1]][m];
                    D[m] += range2[m] - diff * diff;
                }
            }
        }
        double[] w = metric.getWeights().clone();
        for (int m = 0; m < d; m++) {
            if (D[m] + reg > 0.0) {
                w[m] = n / (D[m] + reg);
            }
        }
        metric.setWeights(w);
    }
}
