/*
 * Runs up to 1000 clustering experiments on one dataset, where each run's document list marks
 * which documents have private labels. For each run, experimento splits the technical vectors into
 * a seed set of listed documents and a remainder. It builds 30 candidate trees for each view, and
 * selectARI keeps the technical tree whose flat cuts agree best, by adjusted Rand index, with the
 * private trees. The remainder is then added in chunks by an incremental clusterer that starts
 * from that tree, and each stage logs its global F-score on a "##" line.
 */
package torch.LIHC;

import cluster.Cutree;
import cluster.XSectingKmeans;
import cluster.evaluation.AdjustedRandIndex;
import cluster.evaluation.FScore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.FileIO;

import torch.util.CSV2HashMap;
import torch.util.TorchLogger;

public class ExperimentosARIMAX {

    public static void main(String[] args) {

        String dirBase = args[0];
        String dataSet = args[1];

        CSV2HashMap csv2HM1 = new CSV2HashMap(dirBase + "/" + dataSet + "_tech.csv");
        HashMap E_tech = csv2HM1.getE();

        CSV2HashMap csv2HM2 = new CSV2HashMap(dirBase + "/" + dataSet + "_priv.csv");
        HashMap E_priv = csv2HM2.getE();

        FileIO fio = new FileIO();
        // Each run i reads its own run.<i>.lst file under the dataset folder, with one document
        // key per line.
        for (int i = 1; i <= 1000; i++) {
            String docsPriv[] = fio.Read(dirBase + "/" + dataSet + "/run." + i + ".lst").trim().split("\n");
            HashMap E_privSel = getPriv(E_priv, docsPriv);

            String id = "MS;RUN;" + i;
            experimento(id, E_tech, E_privSel);
        }
    }

    /**
     * Keeps only the private entries whose keys are listed; keys missing from E_priv are logged
     * and dropped, so the result can be shorter than the list.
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
            // Es holds the technical vectors of documents in the private selection and seeds the
            // first tree; Ec holds all other documents, which are clustered later in chunks.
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
            DefaultMutableTreeNode selectedTree = selectARI(docs, treesTech, treesPriv);

            FScore F = new FScore(selectedTree);
            TorchLogger.out("##" + id + ";S" + 0 + ";" + F.getGlobalFScore());

            for (int i = 0; i < ecSubsets.size(); i++) {

                HashMap EcS = (HashMap) ecSubsets.get(i);
                TorchLogger.out("Incremental Clustering S" + (i + 1) + ":  " + EcS.keySet());

                // Each chunk builds a new IncrementalClusterTreeML from selectedTree, and its
                // score is logged as stage S1, S2 and so on.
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
     * Tries every technical/private tree pair at every cut size k from 2 to floor(sqrt(n)), never
     * below 2, where n is the seed count. It returns the technical tree of the best pair. With n =
     * 50, k runs from 2 to 7, so 30 x 30 pairs give 5,400 ARI values. Only a strictly higher score
     * replaces the best, so ties keep the earlier pair.
     */
    public static DefaultMutableTreeNode selectARI(ArrayList docs, ArrayList treesTech, ArrayList treesPriv) {
        double maxC = -Double.MAX_VALUE;
        DefaultMutableTreeNode tree = null;

        for (int i = 0; i < treesTech.size(); i++) {
            DefaultMutableTreeNode tech = (DefaultMutableTreeNode) treesTech.get(i);
            for (int j = 0; j < treesPriv.size(); j++) {
                DefaultMutableTreeNode priv = (DefaultMutableTreeNode) treesPriv.get(j);

                int maxK = (int) Math.sqrt(docs.size());
                if (maxK < 2) {
                    maxK = 2;
                }
                for (int k = 2; k <= maxK; k++) {

                    Cutree ctreeTech = new Cutree(tech, k);
                    Cutree ctreePriv = new Cutree(priv, k);

                    HashMap labelsTech = ctreeTech.getLabels();
                    HashMap labelsPriv = ctreePriv.getLabels();

                    HashMap labels = getNewLabels(docs, labelsTech, labelsPriv);

                    AdjustedRandIndex ari = new AdjustedRandIndex(labels);

                    double c = ari.getValue();

                    if (c > maxC) {
                        tree = tech;
                        maxC = c;
                    }
                    TorchLogger.out("ARI i=" + i + " j=" + j + " max=" + maxC);
                }
            }
        }

        return tree;
    }

    /**
     * Pairs both partitions in one map: each key carries the private cluster as a "c" prefix plus
     * the document's second dot-separated field, and the value is its technical cluster. For
     * example, "a.042.txt" with private label 3 and technical label 1 becomes "c3.042.txt" -> 1. A
     * key without a dot makes docKey[1] throw.
     */
    public static HashMap getNewLabels(ArrayList docs, HashMap labelsTech, HashMap labelsPriv) {

        HashMap newLabels = new HashMap();

        for (int i = 0; i < docs.size(); i++) {
            String docKey[] = ((String) docs.get(i)).split("\\.");
            String id = docKey[1];
            String classe = "c" + labelsPriv.get(docs.get(i));
            String docKey2 = classe + "." + id + ".txt";

            newLabels.put(docKey2, labelsTech.get(docs.get(i)));
        }

        return newLabels;
    }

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
     * A chunk takes keys while its size is at most d = size / 10 (integer division), so chunks
     * hold d + 1 keys each. For example, 25 keys give d = 2 and nine chunks: eight of three keys
     * and one of one. Fewer than 10 keys give one key per chunk, and an empty Ec yields a single
     * empty chunk.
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
