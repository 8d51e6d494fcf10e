/*
 * Runs a batch of clustering experiments over a fixed list of directories and a range of distance
 * thresholds, writing one result string per run through TorchLogger. main splits the hard-coded
 * directory list, and for every directory it tries each threshold in turn by calling rodar. rodar
 * does one whole run: it gets a HashMap of examples from a Monitor built on the directory,
 * clusters them with a new Leader at the given threshold, and either rejects the run or scores it
 * with FScore. Every object lives only inside a single call, so no state is shared from one run to
 * the next. Any exception thrown during a run leaves both loops and ends the batch, so later
 * directories are not processed.
 */
package torch.tests;

import cluster.Leader;
import cluster.evaluation.FScore;

import java.util.HashMap;

import pretext.Monitor;

import torch.util.TorchLogger;

/**
 * Holds only two static methods and no fields, so the class is never instantiated and keeps no
 * state between runs. The only inputs are the directory list written into main and the threshold
 * range in its loop; nothing is read from args. To change what is run, edit BASES or the loop
 * bounds in main; to change how one run is done or reported, edit rodar.
 */
public class ENIA2013KEYWORDS {

    /**
     * Makes one pass over the directories and thresholds and then ends.
     */
    public static void main(String args[]) throws Exception {
        // Every directory path is joined into one string, with a newline after each path except
        // the last. The blank lines between the groups are gaps in the source only and add nothing
        // to the string. When a path is added after the current last one, that last entry needs a
        // trailing "\n" of its own, or the two paths merge into a single bad entry once the string
        // is split. The entries are grouped by method folder (TFISF, TextRank, InformacaoEC,
        // Excentricidade, MaisFrequente). Each method folder has six _Palavras folders, taken in
        // the order 35, 50, 40, 55, 45, 60.
        String BASES = "" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/35_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/35_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/35_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/35_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/35_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/35_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/35_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/35_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/50_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/50_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/50_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/50_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/50_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/50_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/50_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/50_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/40_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/40_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/40_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/40_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/40_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/40_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/40_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/40_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/55_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/55_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/55_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/55_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/55_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/55_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/55_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/55_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/45_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/45_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/45_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/45_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/45_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/45_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/45_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/45_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/60_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/60_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/60_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/60_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/60_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/60_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/60_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TFISF/60_Palavras/ACM-7\n" +

                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/35_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/35_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/35_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/35_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/35_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/35_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/35_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/35_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/50_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/50_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/50_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/50_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/50_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/50_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/50_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/50_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/40_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/40_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/40_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/40_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/40_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/40_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/40_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/40_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/55_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/55_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/55_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/55_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/55_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/55_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/55_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/55_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/45_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/45_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/45_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/45_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/45_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/45_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/45_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/45_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/60_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/60_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/60_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/60_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/60_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/60_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/60_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/TextRank/60_Palavras/ACM-7\n" +



                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/35_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/35_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/35_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/35_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/35_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/35_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/35_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/35_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/50_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/50_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/50_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/50_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/50_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/50_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/50_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/50_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/40_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/40_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/40_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/40_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/40_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/40_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/40_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/40_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/55_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/55_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/55_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/55_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/55_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/55_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/55_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/55_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/45_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/45_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/45_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/45_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/45_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/45_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/45_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/45_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/60_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/60_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/60_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/60_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/60_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/60_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/60_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/InformacaoEC/60_Palavras/ACM-7\n" +

                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/35_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/35_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/35_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/35_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/35_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/35_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/35_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/35_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/50_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/50_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/50_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/50_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/50_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/50_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/50_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/50_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/40_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/40_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/40_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/40_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/40_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/40_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/40_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/40_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/55_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/55_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/55_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/55_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/55_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/55_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/55_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/55_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/45_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/45_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/45_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/45_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/45_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/45_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/45_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/45_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/60_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/60_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/60_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/60_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/60_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/60_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/60_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/Excentricidade/60_Palavras/ACM-7\n" +





                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/35_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/35_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/35_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/35_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/35_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/35_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/35_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/35_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/50_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/50_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/50_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/50_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/50_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/50_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/50_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/50_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/40_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/40_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/40_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/40_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/40_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/40_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/40_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/40_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/55_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/55_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/55_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/55_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/55_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/55_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/55_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/55_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/45_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/45_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/45_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/45_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/45_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/45_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/45_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/45_Palavras/ACM-7\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/60_Palavras/ACM-1\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/60_Palavras/ACM-6\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/60_Palavras/ACM-3\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/60_Palavras/ACM-5\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/60_Palavras/ACM-4\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/60_Palavras/ACM-2\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/60_Palavras/ACM-8\n" +
                "/exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/60_Palavras/ACM-7";


        // Splitting on "\n" gives one array element per path, 240 in all: five method folders,
        // times six _Palavras folders, times eight ACM folders. The last path has no newline after
        // it, so no empty element follows it. Array order is the order of the string, so runs go
        // through the methods in the order they are written. Within each _Palavras folder the ACM
        // folders run in the written order 1, 6, 3, 5, 4, 2, 8, 7, not in numeric order.
        String ds[] = BASES.split("\n");

        // Nothing inside the loop changes its inputs, so a second pass would only repeat the
        // first; the loop makes one pass.
        for (int pass = 0; pass < 1; pass++) {
            // Directories are the outer loop, so all thresholds for one directory finish before
            // the next directory starts. If the batch stops early, every directory before the
            // failing one has a complete set of runs and none after it has any.
            for (int i = 0; i < ds.length; i++) {

                // The directory is printed to standard output before its threshold runs, while the
                // results themselves go to TorchLogger. A rejected run returns only "--", which
                // holds no directory name. So when the two outputs are viewed together, this
                // header is the only thing that ties such lines to a directory.
                System.out.println("-> " + ds[i]);
                // 11 thresholds (0.5, 0.55, ... 1.0), so 2640 runs per pass over 240
                // directories. Each step is rounded to two decimals, so the running value does
                // not drift and the w = 1.0 run is reached.
                for(double w = 0.5; w <= 1.0; w = Math.round((w + 0.05) * 100) / 100.0){
                    // rodar builds a new Monitor, calls listen and creates a new Leader on every
                    // call. Nothing from the previous threshold is reused, so one directory costs
                    // 11 separate listen calls and 11 separate clusterings. Because w is rounded
                    // to two decimals on each step, the minDist passed here is always one of 0.5,
                    // 0.55, and so on up to 1.0, never a value like 0.6500000000000001. That
                    // rounding also keeps the w= field of the result line short and exact.
                    String log = rodar(ds[i], w);
                    // log is either the "--" rejection marker or a result line starting with "##".
                    // Both kinds go to TorchLogger.out in the same way, so a rejected run still
                    // leaves one entry in the log. An exception from rodar is thrown before this
                    // line, so a failed run writes nothing here at all.
                    TorchLogger.out(log);
                }
            }
        }

    }

    /**
     * Performs one run for one directory at one threshold, and returns the string main passes to
     * the logger. The steps must stay in this order. The examples are gathered first, then
     * clustered, then the cluster count is checked, and only then is an FScore built from l's
     * tree. minDist is used in two places: it goes to the Leader constructor, and it is echoed
     * into the result string. Any exception from Monitor, Leader or FScore goes straight out to
     * main, because nothing here catches it.
     */
    public static String rodar(String dir, double minDist) throws Exception {

        // The directory is the only argument that changes between runs. "None", 1000 and the final
        // string are the same for every directory and every threshold. The Monitor is local to
        // this call and is dropped when rodar returns.
        Monitor m = new Monitor(dir, "None", 1000, "");
        // listen returns a raw HashMap, which is handed to cluster unchanged. rodar never looks at
        // its keys or values, so the element types are fixed only by what Monitor and Leader agree
        // on.
        HashMap examples = m.listen();

        // A new Leader is built for every threshold, so no clusters carry over from the previous
        // value of minDist. The constant 50 is passed unchanged on every run. Only minDist varies,
        // across the eleven values from 0.5 to 1.0.
        Leader l = new Leader(minDist, 50);

        // The count check and the FScore below both read from l after this call. That is why l is
        // only queried once cluster has been given the examples.
        l.cluster(examples);

        // The accepted range is inclusive at both ends: 3 clusters or 30 clusters pass, while 2 or
        // 31 return "--". For example, if a threshold yields k = 2, no FScore is built for that
        // run, and main logs "--" for it. getNumClusters is called separately for the check and
        // again for the k= field, so both report the same count only as long as nothing changes l
        // in between.
        if(l.getNumClusters()<3 || l.getNumClusters()>30) return "--";
        
        //EVALUATION
        FScore f = new FScore(l.getTree());
        // Fields are separated by ';' and tagged with "F=", "w=" and "k=", and the line starts
        // with "##" so result lines can be told apart from other log output. Example:
        // "##/exp/.../ACM-1;F=0.42;w=0.65;k=12". minDist is printed with default double
        // formatting.
        return "##"+dir+";F="+f.getGlobalFScore()+";w="+minDist+";k="+l.getNumClusters();
    }
}
