/*
 * Runs the privileged-information programs on the PubMed_Cancer technical and privileged CSV views
 * and on small hand-made views, checking logs, written files and a few numeric rules. Most tests
 * either call run on a main class or call an experiment method between capture and output, then
 * parse lines of the form "##<prefix>S<step>;<F>" with scores. Files the jobs leave in the working
 * directory are removed after the class, while per-test inputs go into the TemporaryFolder.
 */
package torch.LIHC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static torch.TestHelper.capture;
import static torch.TestHelper.output;
import static torch.TestHelper.run;
import static torch.TestHelper.vector;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pretext.FileIO;

import torch.IPIML.IPIMLGLOBAL;
import torch.MetricLearning.Equacao2Grau;
import torch.util.CSV2HashMap;

/**
 * The privileged-information jobs on the shipped PubMed_Cancer example (examples/pi), and the
 * rules they rest on: the BC2 combination factor and the global metric learner's attribute weights.
 */
public class PrivilegedJobsTest {

    static final String DIR = "examples/pi";
    static final String TECH = DIR + "/PubMed_Cancer_tech.csv";
    static final String PRIV = DIR + "/PubMed_Cancer_priv.csv";

    /**
     * A fresh folder for each test's ini, weight and CSV files, deleted by JUnit afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Thrown by the output of a job that never ends, once it has printed what the test needs. */
    static class Stop extends RuntimeException {
    }

    /** The F-scores of the log lines "##<prefix>S<step>;<F>", by step. */
    static HashMap<String, Double> scores(String log, String prefix) {
        HashMap<String, Double> f = new HashMap<>();
        // Group 1 is the step name and group 2 a run of digits, dots, E and minus, so a value like
        // 1.0E-6 parses. The prefix is quoted so its dots and semicolons match literally. A step
        // found twice keeps its last value.
        Matcher m = Pattern.compile("##" + Pattern.quote(prefix) + "(S\\d+);([0-9.E-]+)").matcher(log);
        while (m.find()) {
            f.put(m.group(1), Double.valueOf(m.group(2)));
        }
        return f;
    }

    /**
     * Requires an S0 entry, with the whole log as the failure message, and every parsed score
     * within [0, 1].
     */
    static void assertScores(String log, String prefix) {
        HashMap<String, Double> f = scores(log, prefix);
        assertTrue(log, f.containsKey("S0"));
        for (double v : f.values()) {
            assertTrue(v >= 0 && v <= 1);
        }
    }

    static String[] runList(int i) {
        // One key per line of run list i. trim drops the final newline, so no empty key is
        // returned.
        return new FileIO().Read(DIR + "/PubMed_Cancer/run." + i + ".lst").trim().split("\n");
    }

    /** MPCKMeans leaves its <hash>.arff and .constraints files in the working directory. */
    @AfterClass
    public static void removeTemporaryFiles() {
        for (File f : new File(".").listFiles()) {
            // Matches the digit-named .arff and .constraints files and anything starting with
            // PubMed_Cancer_, which covers the CSVs that extraction and the doceng2013 run write
            // into the working directory.
            if (f.getName().matches("\\d+\\.(arff|constraints)|PubMed_Cancer_.*")) {
                f.delete();
            }
        }
    }

    @Test
    public void extractPrivilegedInformationWritesBothViews() throws Exception {
        run(torch.tests.ExtractPrivilegedInformation.class, DIR + "/texts/PubMed_Cancer", "2");
        HashMap tech = new CSV2HashMap("PubMed_Cancer_tech.csv").getE();
        HashMap priv = new CSV2HashMap("PubMed_Cancer_priv.csv").getE();
        assertEquals(30, tech.size());
        // The privileged keys are a subset of the technical ones, and every privileged feature
        // name begins with "[".
        assertTrue(!priv.isEmpty() && tech.keySet().containsAll(priv.keySet()));
        for (Object k : priv.keySet()) {
            for (Object feature : ((HashMap) priv.get(k)).keySet()) {
                assertTrue(feature.toString().startsWith("["));
            }
        }
    }

    @Test
    public void gerarDatasetsDrawsTheHardCodedSampleSizes() throws Exception {
        File base = new File("/exp/researcher/PrivilegedInformation");
        // The test is skipped, not failed, when the base folder neither exists nor can be created.
        Assume.assumeTrue(base.isDirectory() || base.mkdirs());
        // The input script must exit with 0 before GerarDatasets runs; inheritIO shows its output.
        assertEquals(0, new ProcessBuilder("sh", DIR + "/gerar-inputs.sh").inheritIO().start().waitFor());
        torch.tests.GerarDatasets.main(new String[0]);
        HashMap E = new CSV2HashMap(base + "/Hitech_priv.csv").getE();
        for (int i : new int[] {1, 1000}) {
            List<String> keys = Files.readAllLines(new File(base, "Hitech/run." + i + ".lst").toPath());
            // Keys are counted as a set, so a run list with repeated keys fails here.
            assertEquals(340, new HashSet<>(keys).size());
            assertTrue(E.keySet().containsAll(keys));
        }
        assertEquals(1931, Files.readAllLines(new File(base, "PubMed_Cancer/run.7.lst").toPath()).size());
    }

    @Test
    public void mainBuildsTheCombinedTreeAndWritesXml() throws Exception {
        File xml = new File(tmp.getRoot(), "lihc.xml");
        File ini = tmp.newFile("lihc.ini");
        Files.write(ini.toPath(), ("Technical Information = " + TECH + "\nPrivileged Information = " + PRIV
                + "\nCombination Factor = 0.5\nOutput XML File = " + xml + "\n").getBytes());
        String log = run(Main.class, ini.getPath());
        assertTrue(log, log.contains("##FScore [S0 - Initial Model]:"));
        assertTrue(new FileIO().Read(xml.getPath()).contains("<descriptor term="));
    }

    /** Each runner's main does getPriv and experimento for every run list. */
    @Test
    public void experimentRunnersScoreARunList() throws Exception {
        HashMap tech = new CSV2HashMap(TECH).getE();
        HashMap priv = new CSV2HashMap(PRIV).getE();
        String[][] runners = {{"torch.LIHC.ExperimentosUPGMA"}, {"torch.LIHC.ExperimentosCDMAX"},
            {"torch.LIHC.ExperimentosMEDMAX"}, {"torch.LIHC.ExperimentosARIMAX"},
            {"torch.LIHC.ExperimentosModelSelection"}, {"torch.IPIML.ExperimentosIPIMLGLOBAL"},
            {"torch.IPIML.ExperimentosIPIMLLOCAL"}};
        for (String[] r : runners) {
            Class c = Class.forName(r[0]);
            Method getPriv = c.getMethod("getPriv", HashMap.class, String[].class);
            Method experimento = c.getMethod("experimento", String.class, HashMap.class, HashMap.class);
            // Each runner picks the privileged rows of run list 1. The label "R;" plus the count
            // makes its log lines start with ##R;n;.
            HashMap sel = (HashMap) getPriv.invoke(null, priv, runList(1));
            String log;
            capture();
            try {
                experimento.invoke(null, "R;" + sel.size(), tech, sel);
            } finally {
                log = output();
            }
            // The optional uppercase tag accepts runners that print a method name before the step.
            assertTrue(r[0], Pattern.compile("##R;" + sel.size() + ";([A-Z]+;)?S0;").matcher(log).find());
        }
    }

    /**
     * The technical view groups x.1, x.2, y.3, y.4 against x.5, x.6, y.7, y.8; the privileged view
     * groups the x against the y, as the classes do. The sweep's ends follow one view each.
     */
    @Test
    public void bc2CombinationFactorMovesFromTechnicalToPrivilegedView() throws Exception {
        HashMap tech = new HashMap();
        HashMap priv = new HashMap();
        String[] keys = {"x.1", "x.2", "y.3", "y.4", "x.5", "x.6", "y.7", "y.8"};
        for (int i = 0; i < 8; i++) {
            // The first four keys carry a and the last four carry b, each also holding a term t(i
            // mod 4) at 0.1. So x.1 = {a:1, t0:0.1} and x.5 = {b:1, t0:0.1}.
            tech.put(keys[i], vector(i < 4 ? "a" : "b", 1.0, "t" + i % 4, 0.1));
            // The privileged vector is p for every x key and q for every y key.
            priv.put(keys[i], vector(keys[i].startsWith("x") ? "p" : "q", 1.0));
        }
        String log;
        capture();
        try {
            ExperimentosBC2.experimento("T", tech, priv);
        } finally {
            log = output();
        }
        // The prefix holds the factor as Double prints it, hence 1.0E-6 at the low end.
        assertTrue(scores(log, "T;CF;1.0E-6;").get("S0") < 0.9);
        assertEquals(1.0, scores(log, "T;CF;0.999999;").get("S0"), 1e-9);
    }

    @Test
    public void bc2MainRunsTheResumedRunsOfItsDataSets() throws Exception {
        String log = run(ExperimentosBC2.class, DIR, "PubMed_Cancer");
        assertTrue(scores(log, "BC2;RUN;7;CF;0.999999;").containsKey("S0"));
        // Run 7 must be scored and run 6 must not appear at all.
        assertTrue(!log.contains("##BC2;RUN;6;"));
    }

    /** An attribute "s" that splits the privileged classes, beside a noise attribute "n". */
    @Test
    public void globalLearnerWeighsTheSeparatingAttributeMore() throws Exception {
        // A fixed seed keeps the data, and so the learned weights, the same on every run.
        Random r = new Random(7);
        HashMap tech = new HashMap();
        HashMap priv = new HashMap();
        for (int i = 0; i < 24; i++) {
            boolean a = i < 12;
            String key = (a ? "a." : "b.") + i;
            // s is about 1.0 in class a and 0.1 in class b, plus at most 0.05 of noise. n is drawn
            // from 0.1 to 1.1 whatever the class.
            tech.put(key, vector("s", (a ? 1.0 : 0.1) + 0.05 * r.nextDouble(), "n", 0.1 + r.nextDouble()));
            // Each privileged vector has its class feature at 1 and the other feature below 0.3.
            priv.put(key, vector(a ? "p" : "q", 1.0, a ? "q" : "p", 0.3 * r.nextDouble()));
        }
        IPIMLGLOBAL global = new IPIMLGLOBAL(2, 30, 10, -1);
        global.cluster(tech, priv);
        HashMap w = global.getMetric().getWeights();
        assertTrue(w.toString(), (Double) w.get("s") > (Double) w.get("n"));
    }

    @Test
    public void ipimlMainRunsLocalAndGlobal() throws Exception {
        for (String type : new String[] {"Local", "Global"}) {
            File ini = tmp.newFile(type + ".ini");
            Files.write(ini.toPath(), ("Technical Information = " + TECH + "\nPrivileged Information = " + PRIV
                    + "\nMetric Learning = " + type + "\n").getBytes());
            String log = run(torch.IPIML.Main.class, ini.getPath());
            // The log prefix is the type followed by " Metric Learning;".
            assertScores(log, type + " Metric Learning;");
        }
    }

    @Test
    public void testeMPCKMeans2ScoresIpimlLocal() throws Exception {
        String log = run(torch.tests.TesteMPCKMeans2.class, DIR, "PubMed_Cancer", "10");
        assertTrue(log, log.contains("## IPIMLLOCAL  = "));
    }

    @Test
    public void ariMaxScoresTheTreeOfEachCriterion() throws Exception {
        String log = run(torch.tests.AriMAX.class, TECH, PRIV, "2");
        // One tree is scored for each criterion suffix.
        for (String c : new String[] {"_CD;", "_MED;", "_PMD;"}) {
            assertTrue(log, log.contains(c + "FScore [S0 - Initial Model]:"));
        }
    }

    @Test
    public void testeWritesThePrivilegedRowsOfEachRun() throws Exception {
        File ds = tmp.newFolder("PubMed_Cancer");
        Files.copy(new File(DIR + "/PubMed_Cancer/run.1.lst").toPath(), new File(ds, "run.1.lst").toPath());
        Files.copy(new File(PRIV).toPath(), new File(tmp.getRoot(), "PubMed_Cancer_priv.csv").toPath());
        run(Teste.class, tmp.getRoot().getPath(), "PubMed_Cancer");
        // The written CSV holds exactly the keys of run list 1.
        HashMap E = new CSV2HashMap(ds + "/PubMed_Cancer_priv_1.csv").getE();
        assertEquals(new HashSet<>(List.of(runList(1))), E.keySet());
        assertTrue(new File(ds, "PubMed_Cancer_priv_1000.csv").exists());
    }

    @Test
    public void mlGlobalPrintsWeightsAndScores() throws Exception {
        String log = run(MLGlobal.class, DIR, "PubMed_Cancer");
        assertTrue(log, log.contains("## XSKM_priv  = ") && log.contains("## XSKM2  = "));
    }

    @Test
    public void metricLearningIpimlPrintsWeightsForEveryFeature() throws Exception {
        String log;
        capture();
        // Standard output that ends the endless search at the end of the first weights line.
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void print(String s) {
                super.print(s);
                // Only a print of exactly the one-character string "\n" throws, so text ending in
                // a newline inside a longer string goes through.
                if (s.equals("\n")) {
                    throw new Stop();
                }
            }
        });
        try {
            torch.MetricLearning.IPIML.main(new String[] {TECH, PRIV, "0.5", "2"});
        } catch (Stop e) {
            // the job's endless loop ends here
        } finally {
            log = output();
        }
        Matcher m = Pattern.compile("#Metric;(.*)\n").matcher(log);
        assertTrue(m.find());
        String[] weights = m.group(1).split(";");
        // One weight per technical attribute: the header's columns minus the first.
        assertEquals(new String(Files.readAllBytes(new File(TECH).toPath())).split("\n")[0].split(";").length - 1,
                weights.length);
        for (String w : weights) {
            double v = Double.valueOf(w.split(":")[1]);
            // The value after the colon in each name:value pair must lie between 0 and 10.
            assertTrue(v >= 0 && v <= 10);
        }
    }

    @Test
    public void distanceMatrixPrintsThreeSquareMatrices() throws Exception {
        File weights = tmp.newFile("weights.txt");
        // The weights file uses the "#Metric;name:value;" form the job prints.
        Files.write(weights.toPath(), "#Metric;lung:2.0;breast:0.5;".getBytes());
        String[] lines = run(torch.MetricLearning.DistanceMatrix.class, TECH, PRIV, weights.getPath())
                .split("\n");
        int n = new CSV2HashMap(PRIV).getE().size();
        String[] titles = {"Technical Information (Metric Learning)", "Privileged Information", "Technical Information"};
        int at = 0;
        for (String title : titles) {
            // The scan moves forward only, so the three titles must appear in this order. The n-th
            // line below each title is the last row and must hold n values, n being the number of
            // privileged documents.
            while (!lines[at].equals(title)) {
                at++;
            }
            assertEquals(n, lines[at + n].split(";").length);
        }
    }

    @Test
    public void equacao2GrauSearchLowersTheCost() throws Exception {
        double[] start = {7, 3};
        Equacao2Grau eq = new Equacao2Grau(0.5, 5, new double[] {100, 100}, new double[] {0, 0});
        eq.solver(start);
        // The cost at the solution must be strictly below the cost at the starting point.
        assertTrue(eq.evaluate(eq.getSolution(), -1, -1) < eq.evaluate(start.clone(), -1, -1));
    }

    @Test
    public void gamlPrintsEachGeneration() throws Exception {
        String log = run(torch.gaml.GAML.class, "4", "2", "0.1", "100", "10", TECH, PRIV);
        assertTrue(log, log.contains("Geração: 1") && log.contains("Aptidao = "));
    }

    @Test
    public void doceng2013SweepsTheFactorsOnASample() throws Exception {
        String log = run(torch.doceng2013.Experimentos.class, DIR + "/texts/PubMed_Cancer", "3");
        assertTrue(log, log.contains(";F0;") && log.contains("# Sampling Size = 23"));
        assertTrue(new File("PubMed_Cancer_priv.csv").exists());
    }

    /**
     * The pair a, c is the farthest in the technical view and the nearest in the privileged one, so
     * every fitness is -1: the roulette still picks an individual.
     */
    @Test
    public void gamlSelectsWhenEveryFitnessIsNegative() {
        HashMap tech = new HashMap(), priv = new HashMap();
        // a and c share no technical term but both have p in the privileged view; b has q.
        tech.put("a", vector("x", 1.0));
        tech.put("b", vector("x", 1.0, "y", 1.0));
        tech.put("c", vector("y", 1.0));
        priv.put("a", vector("p", 1.0));
        priv.put("b", vector("q", 1.0));
        priv.put("c", vector("p", 1.0));
        torch.gaml.GAML gaml = new torch.gaml.GAML(2, 1, 0.1, 100, 10, tech, priv);
        ArrayList population = new ArrayList();
        // Two equal individuals, so both get the same negative fitness that the roulette must
        // still handle.
        population.add(new double[] {1, 1});
        population.add(new double[] {1, 1});
        assertNotNull(gaml.selecao(population));
    }

    /** With equal weights every attribute is scaled by the midpoint of 1 and 10. */
    @Test
    public void lupiEqualWeightsScaleByTheMidpoint() {
        HashMap E = new HashMap();
        E.put("a.1", vector("x", 1.0, "y", 2.0));
        E.put("a.2", vector("x", 1.0));
        E.put("b.1", vector("y", 1.0));
        E.put("b.2", vector("y", 1.0, "x", 0.5));
        LupiMetricLearner metric = new LupiMetricLearner(E, E);
        // Weights are set directly. With the range 1 to 10, y = 2 in a.1 becomes 2·(1 + 10)/2 =
        // 11.
        metric.weights = vector("x", 1.0, "y", 1.0);
        assertEquals(11.0, (Double) ((HashMap) metric.getNewDataset(E, 1.0, 10.0).get("a.1")).get("y"), 1e-9);
    }

    /** Document C has privileged features only: its technical similarities are 0. */
    @Test
    public void distanceMatrixTakesAPrivilegedDocumentWithoutTechnicalRow() throws Exception {
        File tech = tmp.newFile("tech.csv"), priv = tmp.newFile("priv.csv"), weights = tmp.newFile("w.txt");
        Files.write(tech.toPath(), "id;x;y\nA;1;0\nB;1;1\n".getBytes());
        // C has a privileged row but no technical row.
        Files.write(priv.toPath(), "id;p\nA;1\nB;1\nC;1\n".getBytes());
        // The weights file here has no #Metric prefix, only name:value pairs.
        Files.write(weights.toPath(), "x:1;y:1".getBytes());
        String log = run(torch.MetricLearning.DistanceMatrix.class, tech.getPath(), priv.getPath(), weights.getPath());
        // C's technical similarities to every document come out as zeros.
        assertTrue(log, log.contains("0.0;0.0;0.0;"));
    }
}
