/*
 * Runs incremental clustering experiments on the New3 and Ohscal datasets found under the
 * directory args[0], stemmed in the language args[1]. For each dataset it sizes a sample from the
 * average class size, splits the documents into the sample Es and its complement Ec, and divides
 * Ec into about ten subsets. An initial UPGMA tree is built on Es once directly and five times
 * from a k-means consensus. Each tree is extended with each subset through IncrementalClusterTree,
 * and the F-scores are logged. Thirty random clusterings of the whole dataset give a baseline
 * F-score.
 */
package torch.tests;

import cluster.Consensus;
import cluster.IncrementalClusterTree;
import cluster.Kmeans;
import cluster.UPGMA;
import cluster.XSectingKmeans;
import cluster.evaluation.FScore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import pretext.Monitor;

import torch.bc2.Reservoir;

/**
 *
 * @description Experimentos de agrupamento incremental a partir de um reservatorio
 */
public class ExperimentoDoutorado1 {

    public static void main(String args[]) {
        ArrayList dataSets = new ArrayList();
        dataSets.add("New3");
        dataSets.add("Ohscal");

        try {
            // Para cada DataSet
            for (int i = 0; i < dataSets.size(); i++) {
                String ds = (String) dataSets.get(i);
                // getDataSet returns null when reading fails; the next call then throws, and the
                // catch below ends every remaining dataset.
                HashMap E = getDataSet(args[0] + "/" + ds, args[1]);
                System.out.println("## DataSet: " + ds);

                //  Determinando tamanho mínimo de cluster
                int u = getAverageClasseSize(E);
                System.out.println("## MinClusterSize: " + u);

                // Determinando tamanho mínimo do reservatorio
                int s = Reservoir.getSamplingSize(u, 0.05, 0.10, E.size());
                System.out.println("## SamplingSize: " + s);

                // Gerando reservatorios de tamanho s
                Reservoir reservoir = new Reservoir();
                HashMap Es = reservoir.getSampling(E, s);
                HashMap Ec = reservoir.samplingComplement(Es, E);
                System.out.println("## Es = " + Es.keySet());
                System.out.println("## Ec = " + Ec.keySet());

                // Subdividindo Ec em 10 partes
                ArrayList ecSubsets = getEcSubsets(Ec);

                // Construindo parte inicial usando UPGMA no reservatorio Es
                UPGMA upgma1 = upgmaSampling(Es, ds);

                // Classificando subsets cumulativamente incrementalmente
                System.out.println("## " + Es.hashCode());
                // The hash code of Es is printed before and after this call; a HashMap's hash code
                // follows its entries, so differing values would show that the run changed Es.
                incremental(upgma1, ecSubsets, ds, "sampling");
                System.out.println("## " + Es.hashCode());
                // Contruindo parte inicial usando Consenso no reservatorio Es
                // Esse processo da parte inicial com consenso é executado 5 vezes
                for (int j = 0; j < 5; j++) {
                    // Each of the five builds draws fresh random k values, so the consensus trees
                    // can differ from one another.
                    UPGMA upgma2 = upgmaConsensus(Es, ds, 5, 30);

                    // Classificando subsets cumulativamente incrementalmente
                    System.out.println("## " + Es.hashCode());
                    incremental(upgma2, ecSubsets, ds, "consensus");
                    System.out.println("## " + Es.hashCode());
                }

                // Computando F-SCORE do Random Cluster (30 vezes)
                for (int j = 0; j < 30; j++) {
                    randomCluster(E, ds);

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static UPGMA upgmaSampling(HashMap Es, String ds) {
        UPGMA upgma = new UPGMA(2);
        upgma.setProximityMeasure("Cosine");
        upgma.cluster(Es);
        FScore F = new FScore(upgma.getTree());

        System.out.println("## UPGMA;Sampling;" + ds + " = " + F.getGlobalFScore());
        return upgma;
    }

    /**
     * Each subset is classified into a new IncrementalClusterTree that starts from the UPGMA tree,
     * and its F-score is logged with the subset index i.
     */
    public static void incremental(UPGMA upgma, ArrayList ecSubsets, String ds, String tipo) {
        // Classificando subsets cumulativamente incrementalmente
        for (int i = 0; i < ecSubsets.size(); i++) {
            HashMap Ec = (HashMap) ecSubsets.get(i);
            IncrementalClusterTree ict = new IncrementalClusterTree(upgma.getTree(), true);
            ict.cluster(Ec);
            FScore F = new FScore(ict.getTree());
            System.out.println("## Incremental;" + tipo + ";" + ds + ";" + i + " = " + F.getGlobalFScore());

        }
    }

    /**
     * UPGMA over the co-association distances of maxIni k-means runs of at most maxIter
     * iterations, each with k drawn from 2 to 30 as in the other consensus programs.
     */
    public static UPGMA upgmaConsensus(HashMap Es, String ds, int maxIni, int maxIter) {
        ArrayList rkList = new ArrayList();
        for (int k = 2; k <= 30; k++) {
            rkList.add(k);
        }
        Consensus C = new Consensus();
        for (int i = 0; i < maxIni; i++) {
            Collections.shuffle(rkList);
            Kmeans km = new Kmeans((Integer) rkList.get(0), maxIter);
            km.setProximityMeasure("Cosine");
            C.addClust(km);
        }
        C.cluster(Es);

        UPGMA upgma = new UPGMA(2);
        upgma.setDistanceMatrix(C.getDistanceMatrix());
        upgma.cluster(Es);
        FScore F = new FScore(upgma.getTree());

        System.out.println("## UPGMA;Consensus;" + ds + " = " + F.getGlobalFScore());
        return upgma;
    }

    public static HashMap getDataSet(String dir, String stemLang) {
        try {
            Monitor m = new Monitor(dir, stemLang, 20, "");

            return m.listen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A subset takes entries while it holds at most d = size/10, so each full subset ends up with
     * d+1 entries. Example: 100 entries give d = 10, nine subsets of 11 and a last subset of 1. An
     * empty Ec yields one empty subset, and the last subset is never printed.
     */
    public static ArrayList getEcSubsets(HashMap Ec) {

        ArrayList a = new ArrayList();

        int d = Ec.size() / 10;
        Object[] objList = Ec.keySet().toArray();

        a.add(new HashMap());
        for (int i = 0; i < objList.length; i++) {

            HashMap H = (HashMap) a.get(a.size() - 1);

            if (H.size() <= d) {
                H.put(objList[i], Ec.get(objList[i]));
            } else {
                System.out.println("## ecSubset = " + H.keySet());
                HashMap Hnew = new HashMap();
                Hnew.put(objList[i], Ec.get(objList[i]));
                a.add(Hnew);
            }
        }

        return a;
    }

    public static int getAverageClasseSize(HashMap E) {
        HashMap classes = new HashMap();

        Set<String> objKeyList = E.keySet();
        for (String objKey : objKeyList) {
            // The class label is the key text before the first dot.
            String[] objKeyVet = objKey.split("\\.");
            String label = objKeyVet[0];

            if (!classes.containsKey(label)) {
                classes.put(label, 0);
            }

            int v = (Integer) classes.get(label);
            v++;
            classes.put(label, v);
        }

        Set<String> classesList = classes.keySet();

        double averageClasse = 0;
        for (String label : classesList) {
            int v = (Integer) classes.get(label);
            averageClasse += v;
        }

        // The average is truncated, so class sizes 10 and 11 give 10.5, returned as 10; an empty E
        // divides 0 by 0, and the resulting NaN casts to 0.
        averageClasse /= classesList.size();
        return (int) averageClasse;
    }

    /**
     * This baseline runs XSectingKmeans with the Random proximity measure and scores it with the
     * same global F-score as the real runs.
     */
    public static void randomCluster(HashMap E, String ds) {
        XSectingKmeans xskm = new XSectingKmeans(2, 0, 1, -1);
        xskm.setProximityMeasure("Random");
        xskm.cluster(E);

        FScore F = new FScore(xskm.getTree());
        System.out.println("## Random;" + ds +  " = " + F.getGlobalFScore());

    }
}
