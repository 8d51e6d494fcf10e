/*
 * Turns a text folder into high-level features and writes them as CSV. Term vectors get TF-IDF
 * weighting and normalization. AL2FIC then clusters them, picks up to 100 itemsets by entropy, and
 * re-expresses each document over those itemsets.
 */
package torch.tests;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import pretext.FileIO;
import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.al2fic.AL2FIC_FEATURE;
import torch.util.HashMap2CSV;
import torch.util.TorchLogger;

public class CalcularCSV {

    public static void main(String args[]) throws Exception {

        // Le os textos
        TorchLogger.out("Reading dataset " + args[0]);
        Monitor m = new Monitor(args[0], "English", 20, "");
        HashMap E_low = m.listen();

        // Aplica TF-IDF
        TermTFIDF tfidf = new TermTFIDF(E_low);
        E_low = tfidf.getE();

        // Normaliza TF-IDF
        TermNormalize norm = new TermNormalize(E_low);
        E_low = norm.getNormalizedE();

        // Recupera as features de alto-nivel
        TorchLogger.out("Getting high-level features from AL2FIC");
        // args[1] supplies the third constructor argument; the other numbers are fixed.
        AL2FIC_FEATURE al2fic = new AL2FIC_FEATURE(5, 3, Integer.valueOf(args[1]), 20, 5);
        al2fic.cluster(E_low);
        // The selection uses the normalized TF-IDF vectors that the clustering above was run on.
        ArrayList selectedItemsets = al2fic.selectItemsets(100, "entropy");
        TorchLogger.out("Selected Itemsets [" + selectedItemsets.size() + "] = " + selectedItemsets);

        // Gera o espaço de features de alto-nivel
        HashMap E_high = al2fic.getHighLevelFeatures(selectedItemsets, E_low);

        TorchLogger.out("E_high = " + E_high.size() + " documents");
        TorchLogger.out("E_low = " + E_low.size() + " documents");

        // gera arquivo CSV
        HashMap2CSV hm2csv = new HashMap2CSV(E_high);
        FileIO fio = new FileIO();
        // The CSV is written to a file in the working directory, using the file name exactly as
        // given here.
        fio.WriteSub(new File(" teste.csv"), hm2csv.getCSV());
    }
}
