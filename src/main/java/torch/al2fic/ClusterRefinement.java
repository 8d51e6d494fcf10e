package torch.al2fic;

import cluster.Kmeans;

import java.util.ArrayList;

/**
 * K-means started from given centroids (the documents of the selected itemsets).
 */
public class ClusterRefinement extends Kmeans {

    public ClusterRefinement(int k, int maxIters, ArrayList initialCentroids) {
        super(k, maxIters);
        // The seeds are used as given; with fewer seeds than k, fewer centres result.
        setInitialCentroids(initialCentroids);
    }
}
