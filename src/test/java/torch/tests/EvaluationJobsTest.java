/*
 * Runs the constrained k-means, evaluation and experiment programs on the shipped examples and
 * checks the scores they print. values pulls every number that follows a given prefix out of a
 * log, and assertScores requires an exact count of such numbers, each between a floor and 1. Some
 * tests call static helpers of the programs directly (constraint building, data set loading and
 * shuffling, label extraction) so that small inputs can be checked exactly.
 */
package torch.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static torch.TestHelper.capture;
import static torch.TestHelper.output;
import static torch.TestHelper.run;
import static torch.TestHelper.vector;

import cluster.ITC;
import cluster.Leader;
import cluster.evaluation.NormalizedMutualInformation;
import cluster.evaluation.Silhouette;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import torch.al2fic.Itemset;

/** The evaluation, itemset and constrained k-means programs on the shipped examples. */
public class EvaluationJobsTest {

    /** The numbers that follow each match of prefix. */
    static ArrayList<Double> values(String text, String prefix) {
        ArrayList<Double> values = new ArrayList<>();
        // The number pattern allows digits, dots, a minus sign and exponent letters, or the
        // literal NaN. For example, "ARI: 0.45 ARI: -0.1" with prefix "ARI: " yields [0.45, -0.1].
        Matcher m = Pattern.compile(Pattern.quote(prefix) + "(-?[0-9.E-]+|NaN)").matcher(text);
        while (m.find()) {
            values.add(Double.valueOf(m.group(1)));
        }
        return values;
    }

    /**
     * The 1e-9 slack lets a score printed just above 1 through rounding still pass. A NaN fails,
     * because both of its comparisons are false.
     */
    static void assertScores(ArrayList<Double> values, int count, double min) {
        assertEquals(count, values.size());
        for (double v : values) {
            assertTrue(v + " < " + min, v >= min && v <= 1.0 + 1e-9);
        }
    }

    @Test
    public void constrainedKmeansProgramsScoreTheItemsetConstraints() throws Exception {
        String pck = run(TestePCKMeans.class, "examples/itemsets");
        String lcvqe = run(TesteLCVQE.class, "examples/itemsets");
        String cvqe = run(TesteCVQE.class, "examples/itemsets");
        // PCKMeans and LCVQE print the same report: the selected itemset, then one ARI and one
        // FScore each.
        for (String out : new String[]{pck, lcvqe}) {
            assertTrue(out.contains("Selected itemset"));
            assertScores(values(out, "ARI: "), 1, 0.3);
            assertScores(values(out, "FScore: "), 1, 0.6);
        }
        assertScores(values(cvqe, "FScore Global: "), 1, 0.6);
        // k=5 clusters for the 3 classes: CVQE leaves none empty, so a class is split
        assertTrue(values(cvqe, "FScore Global: ").get(0) < 1);
    }

    /** b.1 is in the itemsets of both clusters: its pair with c.1 of the later cluster is must-link only. */
    @Test
    public void itemsetConstraintsNeverMakeAPairBothMustAndCannotLink() throws Exception {
        HashMap selected = new HashMap();
        // Cluster 0 holds a.1 and b.1, and cluster 1 holds b.1 and c.1. Each document gets the
        // same one-term vector.
        String[][] docs = {{"a.1", "b.1"}, {"b.1", "c.1"}};
        for (int c = 0; c < docs.length; c++) {
            Itemset item = new Itemset();
            for (String d : docs[c]) {
                item.addDoc(d, vector("x", 1.0));
            }
            ArrayList l = new ArrayList();
            l.add(item);
            // Each cluster index maps to a list holding its single Itemset.
            selected.put(c, l);
        }
        // All four programs build their constraints from the same selection, with null as the
        // first argument.
        HashMap[] all = {TesteCVQE.computeConstraints(null, selected), TesteLCVQE.computeConstraints(null, selected),
            TesteMPCKMeans.computeConstraints(null, selected), TestePCKMeans.computeConstraints(null, selected)};
        for (HashMap constraints : all) {
            assertTrue(((ArrayList) constraints.get("ML")).contains("b.1;c.1"));
            // a.1;c.1 is the only pair that never shares a cluster. The pairs with b.1 all share
            // one, so cannot-link must hold exactly this pair.
            assertEquals(Arrays.asList("a.1;c.1"), constraints.get("CL"));
        }
    }

    @Test
    public void ecmlpkddScoresEachPrunedTree() throws Exception {
        File model = File.createTempFile("ecmlpkdd", ".obj");
        // The model path is passed as the program's second argument. deleteOnExit removes the file
        // when the JVM ends.
        model.deleteOnExit();
        String out = run(ECMLPKDD.class, "examples/texts", model.getPath());
        // Each pruned tree logs its score after a prefix carrying the method name and 0.0; each
        // prefix must appear exactly once.
        assertScores(values(out, "## Cohesion;0.0;"), 1, 0.1);
        assertScores(values(out, "## Fusion;0.0;"), 1, 0.1);
    }

    @Test
    public void sindexPrintsTheSilhouetteOfTheArffClasses() throws Exception {
        String out = run(SINDEX.class, "examples/iris.arff", "Euclidean");
        assertScores(values(out, "S-Global: "), 1, 0.5);
        assertScores(values(out, "S-Classe: Iris-setosa : "), 1, 0.5);
    }

    @Test
    public void partitionEntropyLogsTheSilhouetteOfEachCut() throws Exception {
        String out = run(TestePartitionEntropy.class, "examples/texts", "English");
        // A silhouette lies in [-1, 1], so the floor here only requires that one value is printed
        // for each of the two cuts.
        assertScores(values(out, "## k=2 sil="), 1, -1.0);
        assertScores(values(out, "## k=14 sil="), 1, -1.0);
    }

    @Test
    public void clusterLabelingIsMeasuredBeforeAndAfterLabelling() throws Exception {
        String out = run(AvaliarClusterLabeling.class, "examples/texts");
        assertScores(values(out, "F1 = "), 1, 0.5);
        assertScores(values(out, "F2 = "), 1, 0.0);
    }

    @Test
    public void shippedLeaderAndItcModelsAreScored() throws Exception {
        // The same data set is scored against the centers of the Leader model and then the ITC
        // model.
        HashMap E = ExperimentoHTC.getDataSet("examples/texts");
        ArrayList[] centers = {((Leader) Leader.readObj("examples/htc/leader_example")).getCenters(),
            ((ITC) ITC.readObj("examples/htc/itc_example")).getCenters()};
        for (ArrayList c : centers) {
            HashMap labels = ExperimentoHTC.getLabels(E, c);
            // Every document must get a label, so the label map is as large as the data set.
            assertEquals(E.size(), labels.size());
            assertTrue(new NormalizedMutualInformation(labels).getValue() > 0.3);
            // The silhouette uses labels from the ExperimentoHTCSil variant and cosine proximity;
            // it must come out positive.
            Silhouette sil = new Silhouette(E, ExperimentoHTCSil.getLabels(E, c));
            sil.setProximityMeasure("Cosine");
            assertTrue(sil.getGlobalSilhouette() > 0.0);
        }
    }

    /** Each of the 30 runs clusters the texts in a new random order (the keys a to j would iterate in one order in a HashMap). */
    @Test
    public void randomizedDataSetsFollowTheShuffledOrder() throws Exception {
        HashMap E = new HashMap();
        // Ten keys, a to j, all with the same vector, so only their order can differ between
        // draws.
        for (char key = 'a'; key <= 'j'; key++) {
            E.put("" + key, vector("x", 1.0));
        }
        HashSet orders = new HashSet();
        HashSet ordersSil = new HashSet();
        // Ten shuffles of ten keys, out of 10! orders, are all but certain to give at least two
        // different key orders.
        for (int run = 0; run < 10; run++) {
            orders.add(new ArrayList(ExperimentoHTC.randomizeDataSet(E).keySet()));
            ordersSil.add(new ArrayList(ExperimentoHTCSil.randomizeDataSet(E).keySet()));
        }
        assertTrue(orders.size() > 1);
        assertTrue(ordersSil.size() > 1);
    }

    /** One pass over the 240 folders (a missing one logs "--"), then the batch ends. */
    @Test(timeout = 60000)
    public void eniaBatchEndsAfterOnePass() throws Exception {
        String out = run(ENIA2013KEYWORDS.class);
        String last = "-> /exp/user1/ENIA-2013-KEYWORDS/mais/MaisFrequente/60_Palavras/ACM-7\n";
        assertTrue(out.contains(last));
        // The last folder of the pass is printed exactly once, so the batch does not start a
        // second pass.
        assertEquals(out.indexOf(last), out.lastIndexOf(last));
    }

    @Test
    public void eniaScoresLeaderRunsWithinTheClusterCountRange() throws Exception {
        assertTrue(ENIA2013KEYWORDS.rodar("examples/texts", 0.75).startsWith("##examples/texts;F="));
        // With 1.5 the run falls outside the accepted range of cluster counts and returns "--"
        // instead of a score.
        assertEquals("--", ENIA2013KEYWORDS.rodar("examples/texts", 1.5));
    }

    @Test
    public void andersonScoresTheIncrementalTreeForEachFactor() throws Exception {
        HashMap E = Experimento01AndersonSiicusp.lerBase("examples/texts");
        HashMap train = new HashMap(E);
        HashMap test = new HashMap();
        // One text is held out from each of three topics as the test set; the rest stay in train.
        for (String key : new String[]{"economy.5.txt", "health.5.txt", "sport.5.txt"}) {
            test.put(key, train.remove(key));
        }
        String out;
        capture();
        try {
            // train is passed twice; the second argument is a separate copy.
            Experimento01AndersonSiicusp.experimento(train, new HashMap(train), test);
        } finally {
            out = output();
        }
        // Eleven "##" score lines are expected, one per factor, and the line for factor 0.5 must
        // score at least 0.3.
        assertEquals(11, values(out, "##").size());
        assertScores(values(out, "##0.5;"), 1, 0.3);
    }

    @Test
    public void doutoradoScoresSamplingConsensusAndRandomTrees() throws Exception {
        String out = run(ExperimentoDoutorado1.class, "examples/doutorado", "English");
        // Five UPGMA consensus scores and thirty random-tree scores are expected.
        assertScores(values(out, "## UPGMA;Consensus;Ohscal = "), 5, 0.3);
        assertScores(values(out, "## Random;New3 = "), 30, 0.1);
    }

    @Test
    public void consensusOracleConstraintsFollowTheKeyClasses() throws Exception {
        // Twenty constraints are drawn in total, split between must-link and cannot-link.
        HashMap constraints = TesteConsensus.getConstraints(Experimento01AndersonSiicusp.lerBase("examples/texts"), 20);
        ArrayList ML = (ArrayList) constraints.get("ML");
        ArrayList CL = (ArrayList) constraints.get("CL");
        assertEquals(20, ML.size() + CL.size());
        for (Object c : ML) {
            // A key such as "economy.1.txt;sport.2.txt" splits on ';' and '.' into economy, 1,
            // txt, sport, and so on. v[0] and v[3] are therefore the class prefixes of the two
            // documents.
            String[] v = c.toString().split("[;.]");
            assertEquals(v[0], v[3]);
        }
        for (Object c : CL) {
            String[] v = c.toString().split("[;.]");
            assertTrue(!v[0].equals(v[3]));
        }
    }
}
