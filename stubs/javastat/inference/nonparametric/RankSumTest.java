package javastat.inference.nonparametric;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.stat.inference.MannWhitneyUTest;
import org.apache.commons.math3.stat.ranking.NaturalRanking;

/**
 * Stand-in for the outside javastat library's Wilcoxon rank-sum test, which no package registry
 * serves. It hands on to commons-math3's Mann-Whitney U test (normal approximation).
 */
public class RankSumTest {

    /** p-value for the given side. */
    public double pValue;
    /** Rank sum W of the first sample in the pooled sample (ties get mean ranks). */
    public double testStatistic;
    /** Critical value of the standard normal for the given alpha (two-sided for "equal"). */
    public double wAlpha;

    /**
     * side is "equal" (two-sided), "less" or "greater"; one-sided tests halve the two-sided
     * p-value in the direction of the alternative.
     */
    public RankSumTest(double alpha, String side, double[] x, double[] y) {
        double[] pooled = new double[x.length + y.length];
        System.arraycopy(x, 0, pooled, 0, x.length);
        System.arraycopy(y, 0, pooled, x.length, y.length);
        double[] ranks = new NaturalRanking().rank(pooled);
        for (int i = 0; i < x.length; i++) {
            testStatistic += ranks[i];
        }
        double p = new MannWhitneyUTest().mannWhitneyUTest(x, y);
        NormalDistribution normal = new NormalDistribution();
        if ("equal".equals(side)) {
            pValue = p;
            wAlpha = normal.inverseCumulativeProbability(1 - alpha / 2);
        } else {
            double mean = x.length * (x.length + y.length + 1) / 2.0;
            boolean above = testStatistic > mean;
            pValue = ("greater".equals(side) == above) ? p / 2 : 1 - p / 2;
            wAlpha = normal.inverseCumulativeProbability(1 - alpha);
        }
    }
}
