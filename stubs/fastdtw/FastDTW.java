/* Stand-in for the outside FastDTW library, which no package registry serves. It computes the
 * exact dynamic time warping distance (cost |a_i - b_j|) in O(nm), which the approximate FastDTW
 * only estimates; the series used here are short. */
package fastdtw;

public class FastDTW {

    private final double dist;

    public FastDTW(double[] a, double[] b) {
        double[][] d = new double[a.length + 1][b.length + 1];
        for (int i = 0; i <= a.length; i++) {
            for (int j = 0; j <= b.length; j++) {
                d[i][j] = Double.POSITIVE_INFINITY;
            }
        }
        d[0][0] = 0;
        for (int i = 1; i <= a.length; i++) {
            for (int j = 1; j <= b.length; j++) {
                double best = Math.min(d[i - 1][j - 1], Math.min(d[i - 1][j], d[i][j - 1]));
                d[i][j] = Math.abs(a[i - 1] - b[j - 1]) + best;
            }
        }
        dist = d[a.length][b.length];
    }

    /** The warping distance: the least summed cost over all monotone alignments. */
    public double getDist() {
        return dist;
    }
}
