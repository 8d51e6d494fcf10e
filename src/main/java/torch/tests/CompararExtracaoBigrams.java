package torch.tests;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import pretext.FileIO;
import pretext.Monitor;

import torch.temporal.BigramTopic;
import torch.temporal.BigramTopicsExtractor;
import torch.temporal.BigramTopicsExtractorIncremental;

/**
 *
 * @description Rotina para comparar metodo estatico (global) e incremental para
 * selecao de bigramas de palavras
 */
public class CompararExtracaoBigrams {

    /**
     * Builds the static reference selection once, then runs the incremental selection for window
     * sizes 1000 to 10000 in steps of 1000 and scores each run against the reference.
     */
    public static void main(String args[]) {
        try {

            Monitor m = new Monitor("/exp/user/topicos-emergentes/datasets/news-2010-10", "English", 20, "");
            m.setComputeBigrams(true);

            // Recebendo documentos
            HashMap E = m.listen();

            // Resultados referencia (modo estatico)
            ArrayList ListaReferencia = ModoEstatico(m, E);

            // Verificando diferentes tamanhos de janela para o modo incremental
            for (int MaxSize = 1000; MaxSize <= 10000; MaxSize+=1000) {
                // Each window size gets a new extractor fed from the same E, so runs share no
                // selection state.
                ArrayList ListaTeste = ModoIncremental(m, E, MaxSize);
                SalvarListaBigrams(ListaTeste, "Teste_" + MaxSize + ".txt");
                System.out.println("# MaxSize=" + MaxSize + ";F1=" + F1(ListaTeste, ListaReferencia));
            }

            SalvarListaBigrams(ListaReferencia, "Referencia.txt");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Modo estatico
    public static ArrayList ModoEstatico(Monitor m, HashMap E) {
        System.out.println("Extraindo topicos (bigrams) modo estatico...");
        BigramTopicsExtractor BE = new BigramTopicsExtractor();
        return BE.getBigramTopics(m, E);
    }

    // Modo incremental
    public static ArrayList ModoIncremental(Monitor m, HashMap E, int MaxSize) {
        System.out.println("Extraindo topicos (bigrams) modo incremental...");
        BigramTopicsExtractorIncremental BE = new BigramTopicsExtractorIncremental(MaxSize);
        BE.updateBigramTopics(m, E);
        return BE.getBigramTopics();
    }

    // Salvando bigramas selecionados
    public static void SalvarListaBigrams(ArrayList BigramTopics, String Arquivo) {
        FileIO fio = new FileIO();
        File F = new File(Arquivo);

        for (int i = 0; i < BigramTopics.size(); i++) {
            BigramTopic BT = (BigramTopic) BigramTopics.get(i);
            // Only bigrams with getCoocurrence set are written; the others are left out of the
            // file.
            if (BT.getCoocurrence()) {
                fio.Write(F, BT.getBigram() + "\n");
            }
        }
    }

    // Funcao para calcular F1
    // F1 = 2 * Precisao * Revocacao / (Precisao + Revocacao)
    // Precisao = |Conjunto da Referencia intercecao Conjunto do Teste| / |Conjunto do Teste|
    // Revocacao = |Conjunto da Referencia intercecao Conjunto do Teste| / |Conjunto da Referencia|
    public static Double F1(ArrayList Teste, ArrayList Referencia) {
        Double C = 0.0;
        Double T = 0.0;
        Double N = 0.0;

        // Only flagged bigrams count, as in the saved lists: flagged test bigrams toward T and
        // flagged reference bigrams toward N, the size recall divides by.
        for (int j = 0; j < Referencia.size(); j++) {
            if (((BigramTopic) Referencia.get(j)).getCoocurrence()) {
                N++;
            }
        }
        for (int i = 0; i < Teste.size(); i++) {
            BigramTopic BTteste = (BigramTopic) Teste.get(i);
            if (BTteste.getCoocurrence()) {

                for (int j = 0; j < Referencia.size(); j++) {
                    BigramTopic BTrefer = (BigramTopic) Referencia.get(j);
                    if (BTrefer.getCoocurrence() && BTteste.getBigram().equals(BTrefer.getBigram())) {
                        C++;
                        // The break counts each test bigram at most once, even if the reference
                        // lists it more than once.
                        break;
                    }

                }
                T++;
            }
        }

        // If no test bigram is flagged, C and T are both 0 and P is NaN. Example: C=30, T=40,
        // 60 flagged reference bigrams give P=0.75, R=0.5, F=0.6.
        Double P = C / T;
        Double R = C / N;

        System.out.println("Precisao = " + P);
        System.out.println("Revocacao = " + R);

        // If P+R is 0, F is NaN.
        Double F = (2.0 * P * R) / (P + R);
        return F;
    }
}
