package cluster.som;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import cluster.ProximityMeasure;

/**
 * Kohonen self-organizing map: a rows x cols grid of neurons (term -> Double weights) trained on
 * the objects for a number of epochs, with a learning rate and a Gaussian neighbourhood that both
 * shrink over time. getSOMAttributes() describes each object by its Euclidean distance to every
 * neuron ("n0".."n{rows*cols-1}"), keyed by the same object keys.
 */
public class Kohonen {

    private int rows;
    private int cols;
    private int iterations;
    private double learningRate;
    private HashMap[] neurons;
    private HashMap E;
    /**
     * Squared distance is enough to rank neurons; getSOMAttributes takes the root.
     */
    private ProximityMeasure proximity = new ProximityMeasure("EuclideanS");

    public Kohonen(int rows, int cols, int iterations, double learningRate) {
        this.rows = rows;
        this.cols = cols;
        this.iterations = iterations;
        this.learningRate = learningRate;
    }

    public void cluster(HashMap E) {
        this.E = E;
        ArrayList keys = new ArrayList(E.keySet());
        Random random = new Random();

        // Each neuron starts as a copy of a random object.
        neurons = new HashMap[rows * cols];
        for (int i = 0; i < neurons.length; i++) {
            // Copies let training move neurons without touching the objects; one object may seed
            // several neurons. An empty E makes nextInt(0) throw IllegalArgumentException.
            neurons[i] = new HashMap((HashMap) E.get(keys.get(random.nextInt(keys.size()))));
        }

        double sigma0 = Math.max(rows, cols) / 2.0;
        for (int t = 0; t < iterations; t++) {
            // fraction never reaches 1, so rate never reaches 0. With learningRate 0.5 and 10
            // iterations, the last epoch uses 0.05.
            double fraction = (double) t / iterations;
            double rate = learningRate * (1 - fraction);
            // sigma never drops below 0.5; for a 4 x 6 grid sigma0 is 3.
            double sigma = Math.max(0.5, sigma0 * (1 - fraction));
            // The object order is reshuffled every epoch with the same generator.
            Collections.shuffle(keys, random);
            for (Object key : keys) {
                HashMap obj = (HashMap) E.get(key);
                int bmu = getBMU(obj);
                for (int i = 0; i < neurons.length; i++) {
                    // Neuron i sits at row i / cols and column i % cols; distance is on the grid,
                    // not in weight space.
                    int dr = i / cols - bmu / cols;
                    int dc = i % cols - bmu % cols;
                    // h is 1 at the BMU, so the BMU moves by the full rate.
                    double h = Math.exp(-(dr * dr + dc * dc) / (2 * sigma * sigma));
                    update(neurons[i], obj, rate * h);
                }
            }
        }
    }

    /**
     * Index of the neuron nearest to obj (best matching unit), by squared Euclidean distance.
     */
    private int getBMU(HashMap obj) {
        int bmu = 0;
        Double minDist = Double.MAX_VALUE;
        for (int i = 0; i < neurons.length; i++) {
            Double dist = proximity.getDist(obj, neurons[i]);
            // On a tie the lowest index is kept.
            if (dist < minDist) {
                minDist = dist;
                bmu = i;
            }
        }
        return bmu;
    }

    /**
     * w = w + a (x - w), over the terms of both.
     */
    private void update(HashMap w, HashMap x, double a) {
        // The union lets terms missing from x decay toward 0 and adds x's new terms to w, so
        // neurons grow toward the union of all terms.
        Set<String> terms = new HashSet<String>(w.keySet());
        terms.addAll(x.keySet());
        for (String term : terms) {
            Double wv = (Double) w.get(term);
            Double xv = (Double) x.get(term);
            double v = (wv == null ? 0 : wv);
            w.put(term, v + a * ((xv == null ? 0 : xv) - v));
        }
    }

    /**
     * Call only after cluster(), which sets E and neurons.
     */
    public HashMap getSOMAttributes() {
        HashMap attributes = new HashMap();
        Set<String> keys = E.keySet();
        for (String key : keys) {
            HashMap obj = (HashMap) E.get(key);
            HashMap attr = new HashMap();
            for (int i = 0; i < neurons.length; i++) {
                attr.put("n" + i, Math.sqrt(proximity.getDist(obj, neurons[i])));
            }
            attributes.put(key, attr);
        }
        return attributes;
    }
}
