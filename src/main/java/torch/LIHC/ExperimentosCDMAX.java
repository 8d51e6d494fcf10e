/*
 * Runs up to 1000 clustering experiments per dataset, choosing the seed tree by cophenetic
 * agreement between two views. For each run, experimento builds 30 candidate trees from the
 * technical vectors of the listed documents and 30 from their private vectors. selectCD keeps the
 * technical tree whose cophenetic differences correlate best, by Pearson, with any private tree.
 * That tree is scored, the other documents are added in chunks by IncrementalClusterTreeML, and
 * every stage's global F-score is logged on a "##" line.
 */
package torch.LIHC;

import cluster.XSectingKmeans;
import cluster.evaluation.FScore;

import dendrogram.descriptors.CopheneticDifference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

import pretext.FileIO;

import torch.util.CSV2HashMap;
import torch.util.TorchLogger;

public class ExperimentosCDMAX {

    public static void main(String[] args) {

        String dirBase = args[0];
        String dataSet = args[1];

        CSV2HashMap csv2HM1 = new CSV2HashMap(dirBase + "/" + dataSet + "_tech.csv");
        HashMap E_tech = csv2HM1.getE();

        CSV2HashMap csv2HM2 = new CSV2HashMap(dirBase + "/" + dataSet + "_priv.csv");
        HashMap E_priv = csv2HM2.getE();

        FileIO fio = new FileIO();
        // Each run reads run.<i>.lst, with one document key per line, and tags its log lines with
        // the run number.
        for (int i = 1; i <= 1000; i++) {
            String docsPriv[] = fio.Read(dirBase + "/" + dataSet + "/run." + i + ".lst").trim().split("\n");
            HashMap E_privSel = getPriv(E_priv, docsPriv);

            String id = "MS;RUN;" + i;
            experimento(id, E_tech, E_privSel);
        }
    }

    /**
     * Unknown keys are logged and left out, so E_privSel holds only documents present in E_priv.
     */
    public static HashMap getPriv(HashMap E_priv, String[] docsPriv) {
        HashMap E_privSel = new HashMap();
        for (int i = 0; i < docsPriv.length; i++) {
            String doc = docsPriv[i];
            HashMap obj = (HashMap) E_priv.get(doc);
            if (obj == null) {
                TorchLogger.out("Obj null???? getPriv()");
            } else {
                E_privSel.put(doc, obj);
            }
        }
        return E_privSel;
    }

    public static void experimento(String id, HashMap E_tech, HashMap E_priv) {
        try {
            // Es is the technical view of the selected documents and seeds the first tree; Ec
            // holds every other document.
            HashMap Es = new HashMap();
            HashMap Ec = new HashMap();
            Set<String> docList = E_tech.keySet();
            for (String docKey : docList) {
                if (E_priv.containsKey(docKey)) {
                    Es.put(docKey, E_tech.get(docKey));
                    continue;
                }
                Ec.put(docKey, E_tech.get(docKey));
            }

            ArrayList ecSubsets = getEcSubsets(Ec);

            TorchLogger.out("Generating Initial Hierarchical Clustering Model (CD-MAX)");

            ArrayList treesTech = getTrees(Es);
            ArrayList treesPriv = getTrees(E_priv);

            ArrayList docs = new ArrayList();
            docs.addAll(Es.keySet());
            DefaultMutableTreeNode selectedTree = selectCD(docs, treesTech, treesPriv);

            FScore F = new FScore(selectedTree);
            TorchLogger.out("##" + id + ";S" + 0 + ";" + F.getGlobalFScore());

            for (int i = 0; i < ecSubsets.size(); i++) {

                HashMap EcS = (HashMap) ecSubsets.get(i);
                TorchLogger.out("Incremental Clustering S" + (i + 1) + ":  " + EcS.keySet());

                // Each chunk starts a new IncrementalClusterTreeML from selectedTree with cosine
                // proximity and is logged as its own stage.
                IncrementalClusterTreeML ict = new IncrementalClusterTreeML(selectedTree, true);
                ict.setProximityMeasure("Cosine");
                ict.cluster(EcS);

                FScore F2 = new FScore(ict.getTree());
                TorchLogger.out("##" + id + ";S" + (i + 1) + ";" + F2.getGlobalFScore());
            }
        } catch (Exception e) {
            TorchLogger.out("Error :(  " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Compares each of the 30 technical trees with each of the 30 private trees, giving 900
     * correlations, and returns the technical tree from the pair with the highest correlation.
     * Each technical CopheneticDifference is computed once per outer pass, and each private one
     * only on its first use. A later pair replaces the best only when strictly higher, so the
     * earliest best pair wins ties.
     */
    public static DefaultMutableTreeNode selectCD(ArrayList docs, ArrayList treesTech, ArrayList treesPriv) {
        double maxC = -Double.MAX_VALUE;
        HashMap temp = new HashMap();
        DefaultMutableTreeNode tree = null;

        for (int i = 0; i < treesTech.size(); i++) {
            DefaultMutableTreeNode tech = (DefaultMutableTreeNode) treesTech.get(i);
            CopheneticDifference CD_Tech = new CopheneticDifference(docs, tech);
            for (int j = 0; j < treesPriv.size(); j++) {

                // cophenetic differences of the private trees are cached by index
                CopheneticDifference CD_Priv;
                if (temp.containsKey(j)) {
                    CD_Priv = (CopheneticDifference) temp.get(j);
                } else {
                    DefaultMutableTreeNode priv = (DefaultMutableTreeNode) treesPriv.get(j);
                    CD_Priv = new CopheneticDifference(docs, priv);
                    temp.put(j, CD_Priv);
                }

                double c = getPearsons(CD_Tech.getCD(), CD_Priv.getCD());

                if (c > maxC) {
                    tree = tech;
                    maxC = c;
                }
                TorchLogger.out("CD i=" + i + " j=" + j + " max=" + maxC);
            }
        }

        return tree;
    }

    /**
     * Lines up the two maps on h1's keys, so h2 must hold every key of h1 with a Double value, or
     * unboxing fails. Commons Math's PearsonsCorrelation needs at least two values, and a constant
     * vector gives NaN. A NaN or infinite result is returned as -1, the lowest real correlation,
     * so such a pair wins only when nothing scores higher.
     */
    public static double getPearsons(HashMap h1, HashMap h2) {
        PearsonsCorrelation sp = new PearsonsCorrelation();

        ArrayList p = new ArrayList();
        p.addAll(h1.keySet());

        double v1[] = new double[p.size()];
        double v2[] = new double[p.size()];
        for (int i = 0; i < p.size(); i++) {
            String id = (String) p.get(i);
            v1[i] = (double) h1.get(id);
            v2[i] = (double) h2.get(id);
        }

        Double c = sp.correlation(v1, v2);
        if (c.isNaN()) {
            return -1;
        }
        if (c.isInfinite()) {
            return -1;
        }

        return c;
    }

    /**
     * Returns 30 trees, each from a fresh XSectingKmeans run over the same map.
     */
    public static ArrayList getTrees(HashMap E) {
        ArrayList trees = new ArrayList();
        for (int i = 0; i < 30; i++) {
            XSectingKmeans XSKM = new XSectingKmeans(2, 30, 1, -1);
            XSKM.cluster(E);
            trees.add(XSKM.getTree());
        }
        return trees;
    }

    /**
     * Chunks hold d + 1 keys, with d = size / 10 in integer division; 25 keys give d = 2 and
     * chunks of 3, 3, 3, 3, 3, 3, 3, 3, 1. Fewer than 10 keys give one key per chunk, and an empty
     * map still yields one empty chunk.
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
                continue;
            }
            HashMap Hnew = new HashMap();
            Hnew.put(objList[i], Ec.get(objList[i]));
            a.add(Hnew);
        }
        return a;
    }
}
