package cluster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

/**
 * Pairwise constrained k-means (PCKMeans, Basu et al. 2004): centers start from the largest
 * must-link neighbourhoods, and each object goes, in turn, to the cluster that minimizes half its
 * squared distance plus a penalty w for every must-link partner outside it and every cannot-link
 * partner inside it. Constraints are "keyA;keyB" strings. CVQE and LCVQE keep this frame
 * (multi-start, seeding, flat tree, violation count) and replace the assignment.
 */
public class PCKMeans extends Cluster {

    protected int numClusters;
    protected int maxIters;
    protected String proximityMeasure;
    protected ArrayList ML;
    protected ArrayList CL;
    protected ProximityMeasure prox;
    protected HashMap labels = new HashMap();
    protected ArrayList centers = new ArrayList();
    protected Double J = 0.0;
    /**
     * w is fixed at 1.0, so each violated constraint costs the same as one unit of halved squared
     * distance.
     */
    private double w = 1.0;
    private ArrayList VML;
    private ArrayList VCL;

    public PCKMeans(HashMap E, int numClusters, int maxIters, int maxIni, String proximityMeasure, ArrayList ML, ArrayList CL) {
        this.numClusters = numClusters;
        this.maxIters = maxIters;
        this.proximityMeasure = proximityMeasure;
        this.ML = ML;
        this.CL = CL;
        String name = getClass().getSimpleName();
        TorchLogger.out(name + " starting [" + E.size() + " objects, " + ML.size() + " ML, " + CL.size() + " CL] ...");

        // Each run starts again from a shuffled order; the run with the lowest objective is kept.
        HashMap bestLabels = null;
        ArrayList bestCenters = null;
        Double minJ = Double.MAX_VALUE;
        for (int i = 0; i < maxIni; i++) {
            cluster(E);
            TorchLogger.out(name + " [k=" + numClusters + "]: run [" + i + "] with " + getNumberOfViolatedConstraints() + " violated constraints J=" + J);
            // maxIni must be at least 1, because bestLabels starts null and is set only here. The
            // comparison is strict, so the first run wins on equal J.
            if (J < minJ) {
                bestLabels = labels;
                bestCenters = centers;
                minJ = J;
            }
        }
        labels = bestLabels;
        centers = bestCenters;
        J = minJ;
        // Recount, because VML and VCL still describe the last run rather than the kept one.
        countViolations();
        TorchLogger.out(name + " [k=" + numClusters + "]: selected with " + getNumberOfViolatedConstraints() + " violated constraints (J=" + J + ")");
    }

    @Override
    public void cluster(HashMap E) {
        prox = new ProximityMeasure(proximityMeasure);
        ArrayList keys = new ArrayList(E.keySet());
        // The shuffle changes both the assignment order and which objects fill the free seed
        // places.
        Collections.shuffle(keys);
        centers = initialCenters(E, keys);
        // Labels start empty, so in the first pass violations() ignores partners not yet labelled.
        labels = new HashMap();

        // Labels are assigned at least once, even with maxIters = 0.
        int iter = 0;
        boolean changed;
        do {
            HashMap old = new HashMap(labels);
            HashMap extra = assign(E, keys);
            centers = updateCenters(E, extra);
            // HashMap equals compares by value. Unlike Kmeans, the loop stops at iter < maxIters.
            changed = !labels.equals(old);
            iter++;
        } while (changed && iter < maxIters);
        countViolations();
    }

    /**
     * Centroids of the must-link neighbourhoods (the connected parts of the must-link graph),
     * largest first; random objects fill the places left when there are fewer than k.
     */
    protected ArrayList initialCenters(HashMap E, ArrayList keys) {
        HashMap group = new HashMap();
        for (Object key : keys) {
            // This is a union-find parent map. A key that maps to itself is a root.
            group.put(key, key);
        }
        for (int i = 0; i < ML.size(); i++) {
            String[] v = ML.get(i).toString().split(";");
            // Constraints that name a key absent from E are ignored.
            if (group.containsKey(v[0]) && group.containsKey(v[1])) {
                // The root of v[0] is linked under the root of v[1]. When the roots are equal,
                // put(r, r) keeps r a root.
                group.put(root(group, v[0]), root(group, v[1]));
            }
        }
        HashMap hoods = new HashMap();
        for (Object key : keys) {
            Object r = root(group, key);
            if (!hoods.containsKey(r)) {
                hoods.put(r, new ArrayList());
            }
            ((ArrayList) hoods.get(r)).add(key);
        }
        ArrayList lists = new ArrayList();
        for (Object l : hoods.values()) {
            // Single objects are dropped here and may come back as fill below.
            if (((ArrayList) l).size() > 1) {
                lists.add(l);
            }
        }
        // Collections.sort is stable, so equal sizes keep the HashMap values order.
        Collections.sort(lists, new Comparator() {
            public int compare(Object a, Object b) {
                return ((ArrayList) b).size() - ((ArrayList) a).size();
            }
        });
        // Fill keys can already belong to a chosen neighbourhood, so a seed may repeat an object.
        for (Object key : keys) {
            if (lists.size() >= numClusters) {
                break;
            }
            ArrayList single = new ArrayList();
            single.add(key);
            lists.add(single);
        }
        ArrayList seeds = new ArrayList();
        // Neighbourhoods beyond numClusters are dropped, smallest first. With fewer objects than
        // numClusters, there are fewer centers.
        for (int i = 0; i < numClusters && i < lists.size(); i++) {
            Centroid C = new Centroid();
            ArrayList l = (ArrayList) lists.get(i);
            for (int j = 0; j < l.size(); j++) {
                C.insertObject((HashMap) E.get(l.get(j)));
            }
            seeds.add(C);
        }
        return seeds;
    }

    private Object root(HashMap group, Object key) {
        Object r = key;
        while (!group.get(r).equals(r)) {
            r = group.get(r);
        }
        return r;
    }

    /**
     * One pass over the objects in the given order; sets the labels and J, and returns nothing
     * to add to the centers.
     */
    protected HashMap assign(HashMap E, ArrayList keys) {
        HashMap partnersML = partners(ML);
        HashMap partnersCL = partners(CL);
        for (Object key : keys) {
            HashMap obj = (HashMap) E.get(key);
            double minCost = Double.MAX_VALUE;
            int sel = 0;
            for (int h = 0; h < centers.size(); h++) {
                // Example: a squared distance of 0.4 with one cannot-link partner already in h
                // costs 0.2 + 1.0 = 1.2.
                double cost = 0.5 * dist2(obj, h) + w * (violations(partnersML, key, h, false) + violations(partnersCL, key, h, true));
                // The comparison is strict, so on equal cost the lowest h wins.
                if (cost < minCost) {
                    minCost = cost;
                    sel = h;
                }
            }
            labels.put(key, sel);
        }
        // J is recomputed from the final labels, not summed from the costs seen during the pass.
        J = 0.5 * sse(E);
        countViolations();
        J += w * getNumberOfViolatedConstraints();
        return new HashMap();
    }

    private HashMap partners(ArrayList constraints) {
        HashMap p = new HashMap();
        for (int i = 0; i < constraints.size(); i++) {
            String[] v = constraints.get(i).toString().split(";");
            // Both directions are stored, so each key sees its partner.
            for (int j = 0; j < 2; j++) {
                if (!p.containsKey(v[j])) {
                    p.put(v[j], new ArrayList());
                }
                ((ArrayList) p.get(v[j])).add(v[1 - j]);
            }
        }
        return p;
    }

    private int violations(HashMap partners, Object key, int h, boolean sameIsViolation) {
        ArrayList l = (ArrayList) partners.get(key);
        int n = 0;
        for (int i = 0; l != null && i < l.size(); i++) {
            Integer L = (Integer) labels.get(l.get(i));
            // For a cannot-link, a partner in h counts. For a must-link, a partner outside h
            // counts.
            if (L != null && (L == h) == sameIsViolation) {
                n++;
            }
        }
        return n;
    }

    protected double dist2(HashMap obj, int h) {
        return dist2(obj, ((Centroid) centers.get(h)).getCenter());
    }

    protected double dist2(HashMap a, HashMap b) {
        // prox is set by cluster(), so this is only valid after cluster() has started.
        double d = prox.getDist(a, b);
        return d * d;
    }

    /** Index of the nearest center, leaving out the center skip (-1 leaves none out). */
    protected int nearest(HashMap obj, int skip) {
        double min = Double.MAX_VALUE;
        int sel = 0;
        for (int h = 0; h < centers.size(); h++) {
            double d = dist2(obj, h);
            if (h != skip && d < min) {
                min = d;
                sel = h;
            }
        }
        return sel;
    }

    protected double sse(HashMap E) {
        double sse = 0.0;
        Set<String> objKeySet = labels.keySet();
        // Only labelled objects count.
        for (String objKey : objKeySet) {
            sse += dist2((HashMap) E.get(objKey), (Integer) labels.get(objKey));
        }
        return sse;
    }

    /**
     * New centers: the mean of each cluster's objects plus the vectors that the assignment added
     * to that cluster (label -> list of vectors). A cluster left empty keeps an empty centroid.
     */
    private ArrayList updateCenters(HashMap E, HashMap extra) {
        ArrayList newCenters = new ArrayList();
        for (int h = 0; h < centers.size(); h++) {
            newCenters.add(new Centroid());
        }
        Set<String> objKeySet = labels.keySet();
        for (String objKey : objKeySet) {
            ((Centroid) newCenters.get((Integer) labels.get(objKey))).insertObject((HashMap) E.get(objKey));
        }
        // Extra vectors count as extra objects in the mean. Example: one object at 2.0 plus one
        // extra at 4.0 gives a center of 3.0.
        for (Object h : extra.keySet()) {
            ArrayList l = (ArrayList) extra.get(h);
            for (int i = 0; i < l.size(); i++) {
                ((Centroid) newCenters.get((Integer) h)).insertObject((HashMap) l.get(i));
            }
        }
        return newCenters;
    }

    protected static void addExtra(HashMap extra, int h, HashMap vector) {
        if (!extra.containsKey(h)) {
            extra.put(h, new ArrayList());
        }
        ((ArrayList) extra.get(h)).add(vector);
    }

    private void countViolations() {
        VML = new ArrayList();
        VCL = new ArrayList();
        for (int i = 0; i < ML.size(); i++) {
            String[] v = ML.get(i).toString().split(";");
            // An unlabelled key gives null, and two unlabelled keys count as together.
            if (!Objects.equals(labels.get(v[0]), labels.get(v[1]))) {
                VML.add(ML.get(i));
            }
        }
        for (int i = 0; i < CL.size(); i++) {
            String[] v = CL.get(i).toString().split(";");
            if (Objects.equals(labels.get(v[0]), labels.get(v[1]))) {
                VCL.add(CL.get(i));
            }
        }
    }

    public int getNumberOfViolatedConstraints() {
        return VML.size() + VCL.size();
    }

    @Override
    public DefaultMutableTreeNode getTree() {
        // One child of the root per center, holding the keys labelled with its index.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        Set<String> objKeySet = labels.keySet();
        for (int i = 0; i < centers.size(); i++) {
            ArrayList objList = new ArrayList();
            for (String objKey : objKeySet) {
                // The Integer is unboxed, so the comparison is by value.
                if ((Integer) labels.get(objKey) == i) {
                    objList.add(objKey);
                }
            }
            root.add(new DefaultMutableTreeNode(new TreeNode((Centroid) centers.get(i), objList)));
        }
        return root;
    }

    @Override
    public HashMap getLabels() {
        return labels;
    }
}
