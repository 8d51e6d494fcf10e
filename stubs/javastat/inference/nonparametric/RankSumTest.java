/* Stand-in for the outside javastat library's Wilcoxon rank-sum test, which no package registry
 * serves. It hands on to commons-math3's Mann-Whitney U test (normal approximation), two-sided. */
package javastat.inference.nonparametric;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.stat.inference.MannWhitneyUTest;
import org.apache.commons.math3.stat.ranking.NaturalRanking;

public class RankSumTest {

    /** Two-sided p-value. */
    public double pValue;
    /** Rank sum W of the first sample in the pooled sample (ties get mean ranks). */
    public double testStatistic;
    /** Two-sided critical value of the standard normal for the given alpha. */
    public double wAlpha;

    /** side is "equal", the one alternative the callers ask for (two-sided). */
    public RankSumTest(double alpha, String side, double[] x, double[] y) {
        double[] pooled = new double[x.length + y.length];
        System.arraycopy(x, 0, pooled, 0, x.length);
        System.arraycopy(y, 0, pooled, x.length, y.length);
        double[] ranks = new NaturalRanking().rank(pooled);
        for (int i = 0; i < x.length; i++) {
            testStatistic += ranks[i];
        }
        pValue = new MannWhitneyUTest().mannWhitneyUTest(x, y);
        wAlpha = new NormalDistribution().inverseCumulativeProbability(1 - alpha / 2);
    }
}
