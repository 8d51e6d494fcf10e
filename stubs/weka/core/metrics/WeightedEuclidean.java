/*
 * Stand-in for weka.core.metrics.WeightedEuclidean of a research fork of Weka that no package
 * registry serves. Written from its callers (cluster.MPCKMeans and the MPCKMeans stand-in): a
 * Euclidean distance with one weight per attribute (a diagonal metric), weights 1 until learned.
 */
package weka.core.metrics;

public class WeightedEuclidean {

    private double[] weights;

    public double[] getWeights() {
        return weights;
    }

    public void setWeights(double[] weights) {
        this.weights = weights;
    }

    /** Squared weighted distance: sum over attributes m of w_m * (x_m - y_m)^2. */
    public double squaredDistance(double[] x, double[] y) {
        double d = 0.0;
        for (int m = 0; m < x.length; m++) {
            double diff = x[m] - y[m];
            d += weights[m] * diff * diff;
        }
        return d;
    }
}
