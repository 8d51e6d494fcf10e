/*
 * Runs clustering experiments in which two consensus co-association matrices are blended: one from
 * technical vectors of the seed documents and one from private vectors. For each blend weight,
 * experimento builds a UPGMA tree from the combined matrix, scores it, then adds the remaining
 * documents in chunks with IncrementalClusterTree and scores each stage. Both consensus models are
 * built once per run and reused for all 21 weights, and each log line records the weight.
 */
package torch.LIHC;

import cluster.Consensus;
import cluster.IncrementalClusterTree;
import cluster.Kmeans;
import cluster.UPGMA;
import cluster.evaluation.FScore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.FileIO;

import torch.bc2.EAC;
import torch.util.CSV2HashMap;
import torch.util.TorchLogger;

public class ExperimentosBC2 {

    public static void main(String[] args) {

        String dirBase = args[0];
        String dataSet = args[1];

        CSV2HashMap csv2HM1 = new CSV2HashMap(dirBase + "/" + dataSet + "_tech.csv");
        HashMap E_tech = csv2HM1.getE();

        CSV2HashMap csv2HM2 = new CSV2HashMap(dirBase + "/" + dataSet + "_priv.csv");
        HashMap E_priv = csv2HM2.getE();

        FileIO fio = new FileIO();
        for (int i = 1; i <= 1000; i++) {

            // A run executes only for the five named datasets and only from that dataset's start
            // index onward; for any other dataSet name no run executes at all.
            boolean prosseguir=false;
            if (dataSet.equals("Ohsumed400") && i>=23)
                prosseguir=true;
            if (dataSet.equals("PubMed_Cancer") && i>=7)
                prosseguir=true;
            if (dataSet.equals("Re8") && i>=71)
                prosseguir=true;
            if (dataSet.equals("Reviews") && i>=408)
                prosseguir=true;
            if (dataSet.equals("WebACE") && i>=197)
                prosseguir=true;
                
            if (prosseguir){
                String docsPriv[] = fio.Read(dirBase + "/" + dataSet + "/run." + i + ".lst").trim().split("\n");
                HashMap E_privSel = getPriv(E_priv, docsPriv);

                String id = "BC2;RUN;" + i;
                experimento(id, E_tech, E_privSel);
            }
        }
    }

    /**
     * Keeps only the private entries for the listed keys; unknown keys are logged and skipped.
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
            // Es holds the technical vectors of the selected documents, and Ec holds the rest for
            // the incremental stages.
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

            TorchLogger.out("Generating Initial Hierarchical Clustering Model");

            // C_low is built on the technical vectors of the seed documents, and C_high on their
            // private vectors.
            Consensus C_low = getConsensus(Es);
            Consensus C_high = getConsensus(E_priv);

            // Sweeps the weight of the priv evidence from 0 to 1 in steps of 0.05; the summed
            // steps reach 1 only as 1.0000000000000002, hence the bound 1.01.
            for (double c = 0; c <= 1.01; c += 0.05) {
                double combinationFactor = c;
                // The sweep's ends are pulled just inside the interval, so the first weight is
                // 0.000001 and the last is 0.999999. Only c = 0 and the final step (about 1.0) are
                // changed, because 0.95 stays under 0.97.
                if (c < 0.01) {
                    combinationFactor = 0.000001;
                }
                if (c > 0.97) {
                    combinationFactor = 0.999999;
                }

                // Each pass uses a new EAC that holds the technical matrix weighted by 1 - factor
                // and the private matrix weighted by factor. At factor 0.25, for example, the
                // weights are 0.75 and 0.25.
                EAC eac = new EAC();
                eac.addEvidence(C_low.getCoAssociationMatrix(), 1 - combinationFactor);
                eac.addEvidence(C_high.getCoAssociationMatrix(), combinationFactor);

                UPGMA upgma1 = new UPGMA(2);
                upgma1.setDistanceMatrix(Consensus.computeDistanceMatrix(eac.getCoAssociationMatrix()));
                upgma1.cluster(Es);
                DefaultMutableTreeNode selectedTree = upgma1.getTree();

                FScore F = new FScore(selectedTree);
                TorchLogger.out("##" + id + ";CF;" + combinationFactor + ";S" + 0 + ";" + F.getGlobalFScore());

                // The logged scores for all chunks start from the same selectedTree built for this
                // weight.
                for (int i = 0; i < ecSubsets.size(); i++) {

                    HashMap EcS = (HashMap) ecSubsets.get(i);
                    TorchLogger.out("Incremental Clustering S" + (i + 1) + ":  " + EcS.keySet());

                    IncrementalClusterTree ict = new IncrementalClusterTree(selectedTree, true);
                    ict.cluster(EcS);

                    FScore F2 = new FScore(ict.getTree());
                    TorchLogger.out("##" + id + ";CF;" + combinationFactor + ";S" + (i + 1) + ";" + F2.getGlobalFScore());
                }
            }
        } catch (Exception e) {
            TorchLogger.out("Error :(  " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Adds 50 Kmeans runs to one Consensus, each with 10 as its second argument, cosine proximity
     * and a k from 2 to 30. Shuffling rkList and taking its first element picks each k with equal
     * chance. All runs cluster E in the single C.cluster call.
     */
    private static Consensus getConsensus(HashMap E) {

        ArrayList rkList = new ArrayList();
        for (int k = 2; k <= 30; k++) {
            rkList.add(k);
        }

        Consensus C = new Consensus();
        for (int i = 0; i < 50; i++) {

            Collections.shuffle(rkList);

            int rk = (int) rkList.get(0);

            Kmeans km = new Kmeans(rk, 10);
            km.setProximityMeasure("Cosine");

            C.addClust(km);
        }

        C.cluster(E);

        return C;
    }

    /**
     * Chunks hold d + 1 keys each, with d = size / 10; 25 keys give nine chunks of sizes 3, ...,
     * 3, 1. An empty map yields one empty chunk.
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
