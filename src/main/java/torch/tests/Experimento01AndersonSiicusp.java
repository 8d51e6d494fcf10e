/*
 * Measures the F-score of incremental clustering as co-association evidence from two document
 * bases, matched by document key, is blended by a weight. Each round draws 200 training documents
 * from the short base, takes the same keys from the full base and keeps the rest of the short base
 * as the test set. experimento builds a k-means consensus on each training set and blends their
 * co-association matrices. It clusters the short training set with UPGMA on the blended distances,
 * classifies the test documents into that tree and logs the F-score for each weight.
 */
package torch.tests;

import cluster.Consensus;
import cluster.IncrementalClusterTree;
import cluster.Kmeans;
import cluster.UPGMA;
import cluster.evaluation.FScore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import pretext.Monitor;

import torch.bc2.EAC;
import torch.util.TorchLogger;

public class Experimento01AndersonSiicusp {

    public static void main(String args[]) throws Exception {

        // lendo base curta e completa
        HashMap Ecurto = lerBase(args[0]);
        HashMap Ecompleto = lerBase(args[1]);

        // There is no exit condition: each pass draws a new random training sample, so rounds
        // repeat until the process is stopped or throws.
        while (true) {
            HashMap treinoCurto = baseTreinoCurto(Ecurto);
            TorchLogger.out("treinoCurto [" + treinoCurto.keySet().size() + "] = " + treinoCurto.keySet());

            HashMap treinoCompleto = baseTreinoCompleto(Ecompleto, treinoCurto);
            TorchLogger.out("treinoCompleto [" + treinoCurto.keySet().size() + "] = " + treinoCompleto.keySet());

            HashMap teste = complementoTeste(Ecurto, treinoCurto);
            TorchLogger.out("teste [" + teste.keySet().size() + "] = " + teste.keySet());

            
            experimento(treinoCurto, treinoCompleto, teste);
        }
    }

    public static void experimento(HashMap treinoCurto, HashMap treinoCompleto, HashMap teste) {

            // construindo os consensos para as duas basss de treinamento
            Consensus iniCurto = getConsensus(treinoCurto);
            Consensus iniCompleto = getConsensus(treinoCompleto);

            // Weights run from 0 to 1 in steps of 0.1, with both ends moved inward by 0.000001 so
            // that neither evidence weight is exactly zero.
            double[] contributionFactor = new double[11];
            contributionFactor[0] = 0.000001;
            contributionFactor[1] = 0.1;
            contributionFactor[2] = 0.2;
            contributionFactor[3] = 0.3;
            contributionFactor[4] = 0.4;
            contributionFactor[5] = 0.5;
            contributionFactor[6] = 0.6;
            contributionFactor[7] = 0.7;
            contributionFactor[8] = 0.8;
            contributionFactor[9] = 0.9;
            contributionFactor[10] = 1.0 - 0.000001;

            // computando EAC
            for (int i = 0; i < contributionFactor.length; i++) {
                    EAC eac = new EAC();
                    // The short base gets weight 1-f and the full base gets f; for example, f =
                    // 0.3 gives weights 0.7 and 0.3.
                    eac.addEvidence(iniCurto.getCoAssociationMatrix(), 1.0 - contributionFactor[i]);
                    eac.addEvidence(iniCompleto.getCoAssociationMatrix(), contributionFactor[i]);

                    // USAR UPGMA
                    UPGMA upgma = new UPGMA(2);
                    upgma.setDistanceMatrix(Consensus.computeDistanceMatrix(eac.getCoAssociationMatrix()));
                    // UPGMA clusters only the short training documents, so the full base enters
                    // only through the blended distances.
                    upgma.cluster(treinoCurto);

                    IncrementalClusterTree ict = new IncrementalClusterTree(upgma.getTree(), true);

                    ict.cluster(teste);
                    FScore F = new FScore(ict.getTree());

                    TorchLogger.out("##" + contributionFactor[i] + ";" + F.getGlobalFScore());
            }

    }

    /**
     * Collects 50 k-means runs, each with k drawn at random from 2 to 30 by shuffling the list and
     * taking its first entry, then clusters E with all of them.
     */
    private static Consensus getConsensus(HashMap E) {
        ArrayList rkList = new ArrayList();
        for (int k = 2; k <= 30; k++) {
            rkList.add(k);
        }

        Consensus C = new Consensus();
        for (int i = 0; i < 50; i++) {
                Collections.shuffle(rkList);
                int rk = (Integer) rkList.get(0);

                Kmeans km = new Kmeans(rk, 10);
                
                km.setProximityMeasure("Cosine");
                C.addClust(km);
            
        }

        C.cluster(E);
        return C;
    }

    // sorteando 200 objetos para treinamento
    public static HashMap baseTreinoCurto(HashMap E) {
        ArrayList docList = new ArrayList();
        docList.addAll(E.keySet());
        Collections.shuffle(docList);

        
        HashMap treino = new HashMap();
        // E must hold at least 200 documents, or docList.get throws.
        for (int i = 0; i < 200; i++) {
            String docKey = (String) docList.get(i);
            treino.put(docKey, E.get(docKey));
        }

        return treino;
    }

    // buscando os objetos de treinamento na base completa
    public static HashMap baseTreinoCompleto(HashMap Ecompleto, HashMap treinoCurto) {
        ArrayList docList = new ArrayList();
        docList.addAll(treinoCurto.keySet());

        HashMap treinoCompleto = new HashMap();
        for (int i = 0; i < docList.size(); i++) {
            String docKey = (String) docList.get(i);
            // A key that is missing from the full base is stored with a null value.
            treinoCompleto.put(docKey, Ecompleto.get(docKey));
        }

        return treinoCompleto;
    }

    // criando a base de teste com o complemento da base E
    public static HashMap complementoTeste(HashMap E, HashMap treino) {
        Object[] docList = E.keySet().toArray();

        HashMap teste = new HashMap();
        for (int i = 0; i < docList.length; i++) {
            String docKey = docList[i].toString();
            if (treino.containsKey(docKey)) {
                continue;
            }
            teste.put(docKey, E.get(docKey));
        }

        return teste;
    }

    public static HashMap lerBase(String dir) throws Exception {
        // lendo bases
        Monitor m = new Monitor(dir, "English", 20, "");
        return m.listen();
    }

}
