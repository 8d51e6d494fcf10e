/*
 * Runs a clustering experiment over two representations of the same documents: a "tech" CSV and a
 * "priv" CSV, loaded once into maps from document key to attribute-value map. For each of 1000
 * runs it reads a document list, keeps the priv entries it names, and calls experimento. That step
 * clusters, with UPGMA, the tech vectors of documents present in both sets, logs the tree's global
 * F-score as step S0, then inserts the remaining tech-only documents in batches with
 * IncrementalClusterTreeML, logging an F-score per batch. selectMED and getSpearmans pick a tech
 * tree by Spearman correlation of maximum-edge-distance maps.
 */
package torch.LIHC;

import cluster.UPGMA;
import cluster.evaluation.FScore;

import dendrogram.descriptors.MaximumEdgeDistance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;

import pretext.FileIO;

import torch.util.CSV2HashMap;
import torch.util.TorchLogger;

public class ExperimentosUPGMA {
    public static void main(String[] args) {
        // args[0] is the base directory and args[1] the dataset prefix; the code expects
        // <dirBase>/<dataSet>_tech.csv, <dirBase>/<dataSet>_priv.csv and one list per run at
        // <dirBase>/<dataSet>/run.<i>.lst.
        String dirBase = args[0];

        String dataSet = args[1];

        CSV2HashMap csv2HM1 = new CSV2HashMap(dirBase + "/" + dataSet + "_tech.csv");
        HashMap E_tech = csv2HM1.getE();

        CSV2HashMap csv2HM2 = new CSV2HashMap(dirBase + "/" + dataSet + "_priv.csv");
        HashMap E_priv = csv2HM2.getE();

        FileIO fio = new FileIO();

        // Runs are numbered 1 to 1000 inclusive, and each reads its own list file with one
        // document key per line.
        for (int i = 1; i <= 1000; i++) {

            // le lista de amostran
            String[] docsPriv = fio.Read(dirBase + "/" + dataSet + "/run." + i + ".lst").trim().split("\n");

            // faz sub-conjunto de E_Priv
            HashMap E_privSel = getPriv(E_priv, docsPriv);

            // Prefix of every result line, e.g. run 3 logs "##MS;RUN;3;S0;<fscore>" and then S1,
            // S2 and so on per batch.
            String id = "MS;RUN;" + i;

            experimento(id, E_tech, E_privSel);

        }//for

    }//main


    /**
     * Keys absent from E_priv are logged and skipped, so the result may hold fewer entries than
     * docsPriv; a key listed twice yields one entry.
     */
    public static HashMap getPriv(HashMap E_priv, String[] docsPriv) {

        HashMap E_privSel = new HashMap();

        for (int i = 0; i < docsPriv.length; i++) {
            String doc = docsPriv[i];
            HashMap obj = (HashMap) E_priv.get(doc);
            if (obj == null) {
                TorchLogger.out("Obj null???? getPriv()");
                continue;
            }
            E_privSel.put(doc, obj);
        }

        return E_privSel;
    }//getPriv


    /**
     * Splits E_tech by membership in E_priv, but both parts keep the tech vectors; any exception
     * is logged and ends only this run, so main goes on with the next one.
     */
    public static void experimento(String id, HashMap E_tech, HashMap E_priv) {

        try {

            HashMap Es = new HashMap();  //docs-in-common
            HashMap Ec = new HashMap(); //docs only in E_tech

            Set<String> docList = E_tech.keySet();
            for (String docKey : docList) {
                if (E_priv.containsKey(docKey)) {
                    Es.put(docKey, E_tech.get(docKey));
                } else {
                    Ec.put(docKey, E_tech.get(docKey));
                }

            }
            ArrayList ecSubsets = getEcSubsets(Ec);


            TorchLogger.out("Generating Initial Hierarchical Clustering Model (UPGMA)");

            UPGMA upgma = new UPGMA(2);

            upgma.cluster(Es);

            DefaultMutableTreeNode selectedTree = upgma.getTree();

            FScore F = new FScore(selectedTree);

            TorchLogger.out("##" + id + ";S0;" + F.getGlobalFScore());


            // Every batch starts a new incremental clusterer from the same selectedTree object.
            for (int i = 0; i < ecSubsets.size(); i++) {

                HashMap EcS = (HashMap) ecSubsets.get(i);


                TorchLogger.out("Incremental Clustering S" + (i + 1) + ":  " + EcS.keySet());

                IncrementalClusterTreeML ict = new IncrementalClusterTreeML(selectedTree, true);

                ict.setProximityMeasure("Cosine");

                ict.cluster(EcS);

                FScore F2 = new FScore(ict.getTree());

                TorchLogger.out("##" + id + ";S" + (i + 1) + ";" + F2.getGlobalFScore());

            }//for i

        } catch (Exception e) {
            TorchLogger.out("Error :(  " + e.getMessage());
            e.printStackTrace();
        }

    }//Experimento

    /**
     * Returns the tech tree whose MED map has the highest Spearman correlation with any priv
     * tree's MED map, or null if either list is empty; priv MEDs are cached by index in temp so
     * each is built once, and strict > keeps the earliest pair on ties.
     */
    public static DefaultMutableTreeNode selectMED(ArrayList docs, ArrayList treesTech, ArrayList treesPriv) {

        double maxC = -Double.MAX_VALUE;
        HashMap temp = new HashMap();
        DefaultMutableTreeNode tree = null;

        for (int i = 0; i < treesTech.size(); i++) {
            DefaultMutableTreeNode tech = (DefaultMutableTreeNode) treesTech.get(i);
            MaximumEdgeDistance MED_Tech = new MaximumEdgeDistance(docs, tech);

            for (int j = 0; j < treesPriv.size(); j++) {

                MaximumEdgeDistance MED_Priv;
                if (temp.containsKey(j)) {
                    MED_Priv = (MaximumEdgeDistance) temp.get(j);
                } else {
                    DefaultMutableTreeNode priv = (DefaultMutableTreeNode) treesPriv.get(j);
                    MED_Priv = new MaximumEdgeDistance(docs, priv);
                    temp.put(j, MED_Priv);
                }

                double c = getSpearmans(MED_Tech.getMED(), MED_Priv.getMED());
                if (c > maxC) {
                    tree = tech;
                    maxC = c;
                }
                TorchLogger.out("MED i=" + i + " j=" + j + " max=" + maxC);
            }//for j


        }//for i


        return tree;
    }//selectMED

    /**
     * Pairs values by the keys of h1, so h2 must hold a Double for every key of h1; NaN or
     * infinite correlations become -1, the lowest valid value, so they never beat a real
     * correlation.
     */
    public static double getSpearmans(HashMap h1, HashMap h2) {

        SpearmansCorrelation sp = new SpearmansCorrelation();

        ArrayList p = new ArrayList();
        p.addAll(h1.keySet());

        double[] v1 = new double[p.size()];
        double[] v2 = new double[p.size()];
        for (int i = 0; i < p.size(); i++) {
            String id = (String) p.get(i);
            v1[i] = (Double) h1.get(id);
            v2[i] = (Double) h2.get(id);

        }

        Double c = sp.correlation(v1, v2);
        if (c.isNaN()) {
            return -1.0D;
        }

        if (c.isInfinite()) {
            return -1.0D;
        }

        return c;

    }


    /**
     * d is a tenth of the count, rounded down, and a batch takes a new document while its size is
     * at most d, so batches hold d+1 documents. Example: 25 documents give d=2, batches of 3, so 8
     * full batches and one of 1. Under 10 documents d is 0 and each batch holds one document; an
     * empty Ec still returns one empty batch.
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
                HashMap Hnew = new HashMap();
                Hnew.put(objList[i], Ec.get(objList[i]));
                a.add(Hnew);
            }

        }

        return a;
    }//getEcSubsets



}
