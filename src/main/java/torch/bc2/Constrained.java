/*
 * Runs a fixed experiment that compares consensus clustering with and without pairwise constraints
 * on a random sample of documents. main turns the text source into weighted, normalized term
 * vectors and samples them with Reservoir. It then builds two ensembles of 100 clusterers each
 * over the sample: plain k-means, and MPCKMeans fed with pairs from getConstraints. evaluation
 * turns a distance matrix into a UPGMA tree and scores it with getEvaluationScore, then inserts
 * the rest of the documents chunk by chunk from getEcSubsets and scores each result. Scores go to
 * the log one line per step, first for k-means alone and then for ten blends of both ensembles
 * through EAC.
 */
package torch.bc2;

import cluster.Consensus;
import cluster.Cutree;
import cluster.IncrementalClusterTree;
import cluster.Kmeans;
import cluster.MPCKMeans;
import cluster.UPGMA;
import cluster.evaluation.AdjustedRandIndex;
import cluster.evaluation.FScore;
import cluster.evaluation.NormalizedMutualInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.util.TorchLogger;

public class Constrained {

    /**
     * Expects three arguments: the text source, the number of clusters used both for sampling and
     * for cutting trees, and the number of pairs to draw. Any failure is logged and rethrown
     * unchecked, so the run stops at the first error.
     */
    public static void main(String[] args) {

        try {

            //MONITOR
            Monitor m = new Monitor(args[0], "English", 20, "");
            HashMap E = m.listen();

            //TermTFIDF
            TermTFIDF tfidf = new TermTFIDF(E);
            E = tfidf.getE();

            //TermNormalize
            TermNormalize norm = new TermNormalize(E);
            E = norm.getNormalizedE();

            //Sampling (E, C)
            int s = Reservoir.getSamplingSize(Integer.valueOf(args[1]), 0.05, 0.1, E.size());
            TorchLogger.out("Sampling Size = " + s);
            Reservoir reservoir = new Reservoir();
            HashMap Es = reservoir.getSampling(E, s);
            HashMap Ec = reservoir.samplingComplement(Es, E);
            TorchLogger.out("Sampling Size = " + Es.size() + " Docs: " + Es.keySet());
            ArrayList ecSubsets = getEcSubsets(Ec);
            
            // Holds 2 through 30; shuffling it and taking the first entry picks each of these 29
            // values with equal chance.
            ArrayList rkList = new ArrayList();
            for (int i = 2; i <= 30; i++) {
                rkList.add(i);
            }
            
            Consensus ConsensusKmeans = new Consensus();

            //CLUSTERING
            // KMEANS
            TorchLogger.out("Generating k-means clusters...");
            for (int i = 0; i < 100; i++) {

                //k is generated randomly between 2 and 30
                Collections.shuffle(rkList);
                int rk = (Integer) rkList.get(0);

                Kmeans km = new Kmeans(rk, 10);
                km.setProximityMeasure("Euclidean");

                ConsensusKmeans.addClust(km);
            }

            ConsensusKmeans.cluster(Es);
            // The unconstrained baseline is tagged Priv=0.0, matching the weight given to the
            // constrained ensemble in the blends below. The ID embeds the sample's hash code so
            // lines from the same sample can be grouped.
            evaluation(ConsensusKmeans.getDistanceMatrix(), Es, ecSubsets, Integer.valueOf(args[1]), args[0] + ";ID=" + Es.hashCode() + ";Constraints=" + args[2] + ";Priv=0.0");

            //Constraints Generation
            TorchLogger.out("Getting " + args[2] + " constraints");
            // Pairs are drawn only from the sample Es, so the constrained ensemble sees labels of
            // sampled keys alone.
            HashMap constraints = getConstraints(Es, Integer.valueOf(args[2]));
            ArrayList ML = (ArrayList) constraints.get("ML");
            ArrayList CL = (ArrayList) constraints.get("CL");

            TorchLogger.out("ML=" + ML);
            TorchLogger.out("CL=" + CL);

            Consensus ConsensusMPCKmeans = new Consensus();

            for (int i = 0; i < 100; i++) {

                //k is generated randomly between 2 and 30
                Collections.shuffle(rkList);
                int rk = (Integer) rkList.get(0);

                MPCKMeans mpckm = new MPCKMeans(rk, 10, ML, CL);

                ConsensusMPCKmeans.addClust(mpckm);
            }

            ConsensusMPCKmeans.cluster(Es);

            //EAC
            ArrayList weights = new ArrayList();
            weights.add(0.1D);
            weights.add(0.2D);
            weights.add(0.3D);
            weights.add(0.4D);
            weights.add(0.5D);
            weights.add(0.6D);
            weights.add(0.7D);
            weights.add(0.8D);
            weights.add(0.9D);
            weights.add(1D);

            // Each weight w blends the two co-association matrices as (1 - w) times k-means plus w
            // times MPCKMeans, so the two weights always sum to 1. At w = 1.0 only the constrained
            // ensemble counts.
            for (int i = 0; i < weights.size(); i++) {

                Double w = (Double) weights.get(i);
                EAC eac = new EAC();
                // A new EAC for each weight keeps blends from accumulating across iterations.
                eac.addEvidence(ConsensusKmeans.getCoAssociationMatrix(), (1.0 - w));
                eac.addEvidence(ConsensusMPCKmeans.getCoAssociationMatrix(), w);

                evaluation(Consensus.computeDistanceMatrix(eac.getCoAssociationMatrix()), Es, ecSubsets, Integer.valueOf(args[1]), args[0] + ";ID=" + Es.hashCode() + ";Constraints=" + args[2] + ";Priv=" + w);
            }

        } catch (Exception e) {
            TorchLogger.out(e.getMessage());
            TorchLogger.out("Error :(");
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a tree over the sample from the given distances and scores it as step 0, then scores
     * one tree per complement chunk as steps 1 upward. Each chunk gets its own
     * IncrementalClusterTree started from upgma.getTree(). k is used only to cut trees for ARI and
     * NMI.
     */
    public static void evaluation(HashMap distanceMatrix, HashMap Es, ArrayList ecSubsets, int k, String ID) {

        UPGMA upgma = new UPGMA(2);
        upgma.setDistanceMatrix(distanceMatrix);
        upgma.cluster(Es);

        DefaultMutableTreeNode tree = upgma.getTree();
        String s = getEvaluationScore(tree, 0, ID, k);
        TorchLogger.out(s);

        for (int i = 0; i < ecSubsets.size(); i++) {
            HashMap EcS = (HashMap) ecSubsets.get(i);

            TorchLogger.out("Inserting subset " + (i + 1) + ":  " + EcS.keySet());                        
                        
            IncrementalClusterTree ict = new IncrementalClusterTree(upgma.getTree(), true);
            ict.cluster(EcS);
            
            s = getEvaluationScore(ict.getTree(), (i + 1), ID, k);
            TorchLogger.out(s);
        }
    }

    /**
     * F is computed over the whole tree, while ARI and NMI need flat labels, so the tree is first
     * cut into k groups. The result is one semicolon-separated line: marker, ID, step, then the
     * three scores.
     */
    public static String getEvaluationScore(DefaultMutableTreeNode tree, int step, String ID, int k) {

        FScore F = new FScore(tree);

        Cutree cutree = new Cutree(tree, k);

        // ARI
        AdjustedRandIndex ari = new AdjustedRandIndex(cutree.getLabels());

        // NMI
        NormalizedMutualInformation nmi = new NormalizedMutualInformation(cutree.getLabels());

        return "###;" + ID + ";Step" + step + ";F=" + F.getGlobalFScore() + ";ARI=" + ari.getValue() + ";NMI=" + nmi.getValue();
    }

    /**
     * Splits the complement into chunks of d + 1 entries, with d = Ec.size() / 10, in key-set
     * order; the last chunk holds the remainder. For 25 keys d is 2, giving eight chunks of 3 and
     * one of 1. An empty map still yields one empty chunk, and fewer than 10 keys give one key per
     * chunk.
     */
    public static ArrayList getEcSubsets(HashMap Ec) {
        ArrayList a = new ArrayList();

        int d = Ec.size() / 10;
        Object objList[] = Ec.keySet().toArray();
        a.add(new HashMap());

        for (int i = 0; i < objList.length; i++) {
            HashMap H = (HashMap) a.get(a.size() - 1);
            // A chunk keeps accepting while it has at most d entries, so it closes at d + 1.
            if (H.size() <= d) {
                H.put(objList[i], Ec.get(objList[i]));
            } else {
                HashMap Hnew = new HashMap();
                Hnew.put(objList[i], Ec.get(objList[i]));
                a.add(Hnew);
            }
        }
        return a;
    }

    /**
     * Draws random distinct unordered pairs of keys and sorts each into ML or CL by the text
     * before the first dot of each key: equal prefixes go to ML, different ones to CL. Both lists
     * hold strings of the form smaller;larger, returned under the map keys ML and CL.
     */
    public static HashMap getConstraints(HashMap E, int numConstraints) {

        HashMap constraints = new HashMap();

        Object objList[] = (E.keySet()).toArray();
        Random randomGenerator = new Random();
        ArrayList ML = new ArrayList();
        ArrayList CL = new ArrayList();
        HashSet usedConstraints = new HashSet();

        // This loops until the requested number of distinct pairs is found, at most the n*(n-1)/2
        // pairs of the n sampled keys.
        while (ML.size() + CL.size() < Math.min(numConstraints, objList.length * (objList.length - 1) / 2)) {
            int r1 = randomGenerator.nextInt(objList.length);
            int r2 = randomGenerator.nextInt(objList.length);
            // Equal indices would pair a key with itself, so the draw is simply retried.
            if (r1 != r2) {

                String obj1 = objList[r1].toString();
                String obj2 = objList[r2].toString();

                String constraint = obj1 + ";" + obj2;
                // Ordering the two keys lexically makes a;b and b;a the same string, so
                // usedConstraints catches the reverse pair as a duplicate.
                if (obj1.compareTo(obj2) > 0) {
                    constraint = obj2 + ";" + obj1;
                }

                if (!usedConstraints.contains(constraint)) {

                    // For a key like c1.txt the prefix is c1; a key with no dot uses its whole
                    // text.
                    String cl1 = obj1.split("\\.")[0];
                    String cl2 = obj2.split("\\.")[0];

                    if (cl1.equals(cl2)) {
                        ML.add(constraint);
                    } else {
                        CL.add(constraint);
                    }

                    usedConstraints.add(constraint);
                }
            }
        }

        constraints.put("ML", ML);
        constraints.put("CL", CL);

        return constraints;
    }
}
