/*
 * Stand-in for weka.clusterers.MPCKMeans of a research fork of Weka that no package registry
 * serves. Written from its caller, cluster.MPCKMeans: MPCK-Means (Bilenko, Basu and Mooney 2004),
 * k-means with must-link and cannot-link pairs and one learned diagonal metric, on stock Weka
 * Instances. Only the members that caller uses.
 */
package weka.clusterers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import weka.clusterers.metriclearners.WEuclideanLearner;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.metrics.WeightedEuclidean;

public class MPCKMeans {

    private int numClusters = 2;
    private int maxIterations = 100;
    private boolean seedable = true;
    private boolean regularize;
    private boolean trainable = true;
    private WeightedEuclidean metric = new WeightedEuclidean();
    private WEuclideanLearner metricLearner = new WEuclideanLearner();
    private final Random random = new Random();

    private double[][] X;
    private double[][] centroids;
    private int[] labels;
    private ArrayList<int[]> constraints;
    private ArrayList<int[]>[] pairsOf; // per point: {other point, +1 must-link / -1 cannot-link}
    private double[] range2;            // per attribute: (max - min)^2
    private double reg;
    private double objective;

    public void setNumClusters(int numClusters) {
        this.numClusters = numClusters;
    }

    public void setMaxIterations(int maxIterations) {
        this.maxIterations = maxIterations;
    }

    /** The one caller asks for no progress output, which this stand-in never prints. */
    public void setVerbose(boolean verbose) {
    }

    /** With seeding, the first centroids come from the must-link neighbourhoods. */
    public void setSeedable(boolean seedable) {
        this.seedable = seedable;
    }

    /** The true classes are not used: only the pairs guide the clustering. */
    public void setTotalTrainWithLabels(Instances labeled) {
    }

    /** One metric is shared by all clusters (the caller passes false). */
    public void setUseMultipleMetrics(boolean multiple) {
    }

    public void setMetric(WeightedEuclidean metric) {
        this.metric = metric;
    }

    public WeightedEuclidean getMetric() {
        return metric;
    }

    public void setMetricLearner(WEuclideanLearner metricLearner) {
        this.metricLearner = metricLearner;
    }

    /** Regularizing adds reg * sum(w) to the objective, reg = the data's mean variance per attribute. */
    public void setRegularize(boolean regularize) {
        this.regularize = regularize;
    }

    /** Tag ID 1 ("None") keeps the weights at 1; the others learn them. */
    public void setTrainable(SelectedTag tag) {
        trainable = tag.getSelectedTag().getID() != 1;
    }

    /** Lines "i<TAB>j<TAB>1" (must-link) or "i<TAB>j<TAB>-1" (cannot-link); i and j are row numbers. */
    public ArrayList readConstraints(String fileName) throws IOException {
        ArrayList<int[]> pairs = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(fileName))) {
            String[] v = line.trim().split("\\s+");
            if (v.length == 3) {
                pairs.add(new int[]{Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]) > 0 ? 1 : -1});
            }
        }
        return pairs;
    }

    /**
     * Clusters the rows of clusterData into k clusters. labeled (the same rows with their class)
     * and n (their count) come with the fork's signature; the classes are not read.
     */
    public void buildClusterer(ArrayList labeledPairs, Instances clusterData, Instances labeled, int k, int n) {
        numClusters = k;
        int rows = clusterData.numInstances();
        int d = clusterData.numAttributes();
        X = new double[rows][];
        for (int i = 0; i < rows; i++) {
            X[i] = clusterData.instance(i).toDoubleArray();
        }
        constraints = new ArrayList<>();
        pairsOf = new ArrayList[rows];
        for (int i = 0; i < rows; i++) {
            pairsOf[i] = new ArrayList<>();
        }
        for (Object o : labeledPairs) {
            int[] c = (int[]) o;
            constraints.add(c);
            pairsOf[c[0]].add(new int[]{c[1], c[2]});
            pairsOf[c[1]].add(new int[]{c[0], c[2]});
        }

        range2 = new double[d];
        double spread = 0.0;
        for (int m = 0; m < d; m++) {
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum = 0.0, sum2 = 0.0;
            for (double[] x : X) {
                min = Math.min(min, x[m]);
                max = Math.max(max, x[m]);
                sum += x[m];
                sum2 += x[m] * x[m];
            }
            range2[m] = (max - min) * (max - min);
            spread += sum2 - sum * sum / rows;
        }
        reg = regularize ? spread / rows / d : 0.0;

        double[] ones = new double[d];
        Arrays.fill(ones, 1.0);
        metric.setWeights(ones);
        labels = new int[rows];
        Arrays.fill(labels, -1);
        centroids = initialCentroids();

        for (int it = 0; it < Math.max(1, maxIterations); it++) {
            if (!assign()) {
                break;
            }
            updateCentroids();
            if (trainable) {
                metricLearner.trainMetric(metric, X, labels, centroids, constraints, range2, reg);
            }
        }
        objective = computeObjective();
    }

    public int[] getClusterAssignments() {
        return labels;
    }

    /**
     * J = sum_i d(x_i, centroid)^2 - n log det(W) + reg sum(w) + sum over violated must-links of
     * d(x_i, x_j)^2 + sum over violated cannot-links of (dmax^2 - d(x_i, x_j)^2), with d the
     * learned metric and dmax^2 = sum_m w_m range2_m.
     */
    public double objectiveFunction() {
        return objective;
    }

    private double computeObjective() {
        double[] w = metric.getWeights();
        double J = 0.0;
        for (int i = 0; i < X.length; i++) {
            J += metric.squaredDistance(X[i], centroids[labels[i]]);
        }
        for (int m = 0; m < w.length; m++) {
            J += reg * w[m] - X.length * Math.log(w[m]);
        }
        double dmax = maxSquaredDistance();
        for (int[] c : constraints) {
            boolean together = labels[c[0]] == labels[c[1]];
            if (c[2] > 0 && !together) {
                J += metric.squaredDistance(X[c[0]], X[c[1]]);
            } else if (c[2] < 0 && together) {
                J += dmax - metric.squaredDistance(X[c[0]], X[c[1]]);
            }
        }
        return J;
    }

    private double maxSquaredDistance() {
        double[] w = metric.getWeights();
        double dmax = 0.0;
        for (int m = 0; m < w.length; m++) {
            dmax += w[m] * range2[m];
        }
        return dmax;
    }

    /** One pass in random order: each point takes the cluster of least distance plus penalties. */
    private boolean assign() {
        double dmax = maxSquaredDistance();
        boolean changed = false;
        for (int i : shuffledRows()) {
            int best = 0;
            double bestCost = Double.MAX_VALUE;
            for (int h = 0; h < numClusters; h++) {
                double cost = metric.squaredDistance(X[i], centroids[h]);
                for (int[] p : pairsOf[i]) {
                    int l = labels[p[0]];
                    if (l < 0) {
                        continue;
                    }
                    if (p[1] > 0 && l != h) {
                        cost += metric.squaredDistance(X[i], X[p[0]]);
                    } else if (p[1] < 0 && l == h) {
                        cost += dmax - metric.squaredDistance(X[i], X[p[0]]);
                    }
                }
                if (cost < bestCost) {
                    bestCost = cost;
                    best = h;
                }
            }
            if (best != labels[i]) {
                labels[i] = best;
                changed = true;
            }
        }
        return changed;
    }

    /** A cluster left empty keeps its centroid. */
    private void updateCentroids() {
        double[][] sums = new double[numClusters][X[0].length];
        int[] counts = new int[numClusters];
        for (int i = 0; i < X.length; i++) {
            counts[labels[i]]++;
            for (int m = 0; m < X[i].length; m++) {
                sums[labels[i]][m] += X[i][m];
            }
        }
        for (int h = 0; h < numClusters; h++) {
            if (counts[h] > 0) {
                for (int m = 0; m < sums[h].length; m++) {
                    sums[h][m] /= counts[h];
                }
                centroids[h] = sums[h];
            }
        }
    }

    /**
     * With seeding, the must-link closure gives neighbourhoods of two or more points. If there
     * are more than k, weighted farthest-first picks k of their centroids (the largest first, then
     * the one of most size times squared distance to the nearest pick); otherwise all of them are
     * taken. Random rows fill the remaining centroids.
     */
    private double[][] initialCentroids() {
        double[][] c = new double[numClusters][];
        int filled = 0;
        if (seedable) {
            List<List<Integer>> hoods = neighbourhoods();
            Collections.sort(hoods, new Comparator<List<Integer>>() {
                public int compare(List<Integer> a, List<Integer> b) {
                    return b.size() - a.size();
                }
            });
            double[][] means = new double[hoods.size()][];
            for (int p = 0; p < hoods.size(); p++) {
                means[p] = new double[X[0].length];
                for (int i : hoods.get(p)) {
                    for (int m = 0; m < means[p].length; m++) {
                        means[p][m] += X[i][m] / hoods.get(p).size();
                    }
                }
            }
            if (hoods.size() > numClusters) {
                boolean[] taken = new boolean[hoods.size()];
                taken[0] = true;
                c[filled++] = means[0];
                while (filled < numClusters) {
                    int best = -1;
                    double bestScore = -1.0;
                    for (int p = 1; p < hoods.size(); p++) {
                        if (taken[p]) {
                            continue;
                        }
                        double near = Double.MAX_VALUE;
                        for (int q = 0; q < filled; q++) {
                            near = Math.min(near, metric.squaredDistance(means[p], c[q]));
                        }
                        if (hoods.get(p).size() * near > bestScore) {
                            bestScore = hoods.get(p).size() * near;
                            best = p;
                        }
                    }
                    taken[best] = true;
                    c[filled++] = means[best];
                }
            } else {
                for (double[] mean : means) {
                    c[filled++] = mean;
                }
            }
        }
        List<Integer> rows = shuffledRows();
        for (int r = 0; filled < numClusters; r++) {
            c[filled++] = X[rows.get(r % rows.size())].clone();
        }
        return c;
    }

    private List<List<Integer>> neighbourhoods() {
        int[] root = new int[X.length];
        for (int i = 0; i < root.length; i++) {
            root[i] = i;
        }
        for (int[] c : constraints) {
            if (c[2] > 0) {
                root[find(root, c[0])] = find(root, c[1]);
            }
        }
        List<List<Integer>> byRoot = new ArrayList<>();
        for (int i = 0; i < root.length; i++) {
            byRoot.add(new ArrayList<>());
        }
        for (int i = 0; i < root.length; i++) {
            byRoot.get(find(root, i)).add(i);
        }
        List<List<Integer>> hoods = new ArrayList<>();
        for (List<Integer> h : byRoot) {
            if (h.size() > 1) {
                hoods.add(h);
            }
        }
        return hoods;
    }

    private static int find(int[] root, int i) {
        while (root[i] != i) {
            i = root[i];
        }
        return i;
    }

    private List<Integer> shuffledRows() {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < X.length; i++) {
            rows.add(i);
        }
        Collections.shuffle(rows, random);
        return rows;
    }
}
