/*
 * Runs the shipped example jobs as whole programs and checks their logs and output files,
 * alongside direct checks of reservoir sampling and co-association evidence. Jobs that touch the
 * working directory run in a child JVM through runIn, started in a temporary folder; the others
 * run in this JVM through TestHelper.run, which captures standard output and error. Helpers
 * prepare inputs in the JUnit temporary folder: copies replicates the example texts, and config
 * rewrites one key of a shipped ini file. Most assertions count multiline regex matches in a log
 * with count. Tests that need a fixed absolute directory are skipped through Assume when that
 * directory can't be created.
 */
package torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static torch.TestHelper.run;
import static torch.TestHelper.vector;

import cluster.Centroid;
import cluster.Consensus;
import cluster.Kmeans;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pretext.FileIO;
import torch.bc2.EAC;
import torch.bc2.Reservoir;

/** The jobs of issue 14 on the shipped examples, and the rules they rest on. */
public class OtherProgramsTest {

    /**
     * The rule gives each test a fresh root folder and deletes it afterwards, so configs, copied
     * texts and job outputs never leak between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the main in a JVM of its own in dir, for jobs that read or write the working directory. */
    private static String runIn(File dir, String cls, String... args) throws Exception {
        // The child uses the same java executable and class path as this JVM, so it sees the
        // compiled job classes and their dependencies; cls is given as a name and becomes the
        // child's main class.
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), cls));
        cmd.addAll(Arrays.asList(args));
        // The working directory is set per process here, which is why these jobs are forked rather
        // than invoked in this JVM; merging standard error into standard output lets one read
        // collect the whole log.
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        // Reading to end of stream before waitFor drains the pipe while the child runs, so a job
        // with a long log can't block on a full buffer.
        String out = new String(p.getInputStream().readAllBytes());
        // The log is the failure message, so a nonzero exit status shows what the job printed.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    private static String abs(String path) {
        return new File(path).getAbsolutePath();
    }

    /** n copies of examples/texts in dir, as the README rows make texts2, texts10 and texts20. */
    private static File copies(File dir, int n) throws Exception {
        dir.mkdirs();
        for (File f : new File("examples/texts").listFiles()) {
            for (int i = 1; i <= n; i++) {
                // With n == 1 the names stay as they are; otherwise the index goes before ".txt",
                // so n = 2 turns "a.txt" into "a.1.txt" and "a.2.txt". A name without ".txt" is
                // the same for every i, and REPLACE_EXISTING then leaves a single copy.
                String name = n == 1 ? f.getName() : f.getName().replace(".txt", "." + i + ".txt");
                Files.copy(f.toPath(), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return dir;
    }

    /** The shipped config with one key's value replaced, written to a temporary file. */
    private String config(String example, String key, String value) throws Exception {
        File f = tmp.newFile();
        // (?m) lets ^ and $ match at each line, so only lines that begin with the key followed by
        // " = " are rewritten; Pattern.quote keeps spaces and symbols in the key literal. When no
        // line matches, the text is written unchanged.
        String text = new FileIO().Read(example).replaceAll("(?m)^" + Pattern.quote(key) + " = .*$", key + " = " + value);
        Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
        return f.getPath();
    }

    private static int count(String text, String regex) {
        // MULTILINE makes ^ and $ anchor at line breaks inside the log; find resumes after each
        // match, so overlapping matches are counted once.
        Matcher m = Pattern.compile(regex, Pattern.MULTILINE).matcher(text);
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }

    private void copy(String from, File dir) throws Exception {
        // No copy option is given, so copying a file whose name already exists in dir throws
        // instead of overwriting it.
        Files.copy(new File(from).toPath(), new File(dir, new File(from).getName()).toPath());
    }

    @Test
    public void ruisMainScoresTheReservoirSampleOfTheKmeansSelection() throws Exception {
        // Twenty copies of each example text, and the config's Text Source points at that folder.
        String ini = config("examples/ruis_config.ini", "Text Source", copies(tmp.newFolder(), 20).getPath());
        String log = run(torch.RUIS.Main.class, ini);
        assertEquals(2, count(log, "^#Selecting \\d+ documents"));
        assertTrue(log.contains("##Parameters: m=150 k=3 p=0.8;Selected Instances (150);"));
        assertTrue(log.matches("(?s).*##Parameters: m=150 k=3 p=0.8;FScore \\(global\\);\\d\\.\\d+\n.*"));
    }

    @Test
    public void ruisExperimentosRunsTheWholeGridAndCapsTheReservoirAtTheBase() throws Exception {
        // The base is created under this fixed directory and passed to the job by its folder name
        // alone; if the directory can't be made, Assume skips the test instead of failing it.
        File bases = new File("/home/user/bases");
        Assume.assumeTrue(bases.isDirectory() || bases.mkdirs());
        // The nanoTime suffix gives each run a folder name of its own, so leftovers from an
        // earlier run can't be picked up.
        File base = copies(new File(bases, "issue14-" + System.nanoTime()), 1);
        try {
            String log = run(torch.RUIS.Experimentos.class, base.getName());
            assertEquals(1800, count(log, "^# Unsupervised Instance Selecion with K-means$"));
            assertEquals(200, count(log, "^##rv_\\d+_15;FScore \\(global\\);"));
            assertEquals(10, count(log, "^##rv_1000_15;FScore \\(global\\);"));
        } finally {
            for (File f : base.listFiles()) {
                f.delete();
            }
            base.delete();
        }
    }

    @Test
    public void reservoirSampleSizeFollowsTheChernoffBoundAndItsMembersComeFromTheSet() throws Exception {
        // The last argument caps the size: the arguments that give 212 with a set of 1000 give 15
        // with a set of 15, the whole set.
        assertEquals(212, Reservoir.getSamplingSize(10, 0.05, 0.1, 1000));
        assertEquals(9, Reservoir.getSamplingSize(2, 0.1, 0.01, 15));
        assertEquals(15, Reservoir.getSamplingSize(10, 0.05, 0.1, 15));

        HashMap E = new HashMap();
        for (int i = 0; i < 15; i++) {
            E.put("d." + i, new HashMap());
        }
        Reservoir r = new Reservoir();
        HashMap Es = r.getSampling(E, 9);
        HashMap Ec = r.samplingComplement(Es, E);
        // Nine sampled plus six in the complement makes 15, and the union below also has 15 keys,
        // so the two maps share no key and together cover E.
        assertEquals(9, Es.size());
        assertEquals(6, Ec.size());
        assertTrue(E.keySet().containsAll(Es.keySet()));
        Set all = new TreeSet(Es.keySet());
        all.addAll(Ec.keySet());
        assertEquals(15, all.size());
    }

    /** Two k-means runs from the same seeds: the same partition {a1,a2} {b1,b2} twice. */
    private static HashMap coAssociationOfTwoIdenticalPartitions() {
        // The a documents weigh mostly on term x and the b documents on y; the 0.1 cross weights
        // keep a2 and b2 nearer their own group.
        HashMap E = new HashMap();
        E.put("a1", vector("x", 1.0));
        E.put("a2", vector("x", 1.0, "y", 0.1));
        E.put("b1", vector("y", 1.0));
        E.put("b2", vector("y", 1.0, "x", 0.1));
        Consensus C = new Consensus();
        for (int run = 0; run < 2; run++) {
            // Both runs start from centroids built from a1 and b1, so both give the same
            // partition.
            ArrayList seeds = new ArrayList();
            for (String s : new String[] {"a1", "b1"}) {
                Centroid c = new Centroid();
                c.insertObject((HashMap) E.get(s));
                seeds.add(c);
            }
            Kmeans km = new Kmeans(2, 10);
            km.setInitialCentroids(seeds);
            C.addClust(km);
        }
        C.cluster(E);
        return C.getCoAssociationMatrix();
    }

    @Test
    public void eacOfTwoIdenticalPartitionsJoinsTheSameClusterPairsAndKeepsTheirDistances() {
        HashMap m = coAssociationOfTwoIdenticalPartitions();
        // Entries are keyed "first;second" and count the runs that put the pair together: 2 within
        // a group, 0 across.
        assertEquals(2.0, (Double) m.get("a1;a2"), 0);
        assertEquals(2.0, (Double) m.get("b1;b2"), 0);
        assertEquals(0.0, (Double) m.get("a1;b1"), 0);
        HashMap d = Consensus.computeDistanceMatrix(m);
        // Count 2 becomes distance 0 and count 0 becomes distance 1, as the a2;b2 pair shows.
        assertEquals(0.0, (Double) d.get("a1;a2"), 0);
        assertEquals(1.0, (Double) d.get("a2;b2"), 0);

        EAC eac = new EAC();
        // Two identical matrices at factor 0.5 each must combine back into m.
        eac.addEvidence(m, 0.5);
        eac.addEvidence(coAssociationOfTwoIdenticalPartitions(), 0.5);
        assertEquals(m, eac.getCoAssociationMatrix());
    }

    @Test
    public void aViewWithCombinationFactorZeroHasNoInfluence() {
        HashMap view1 = coAssociationOfTwoIdenticalPartitions();
        HashMap view2 = new HashMap();
        for (Object k : view1.keySet()) {
            // view2 inverts view1: pairs at 2.0 become 0.0 and pairs at 0.0 become 2.0, so any
            // weight it kept would change the distances.
            view2.put(k, 2.0 - (Double) view1.get(k));
        }
        EAC eac = new EAC();
        eac.addEvidence(view1, 1.0);
        eac.addEvidence(view2, 0.0);
        assertEquals(Consensus.computeDistanceMatrix(view1),
                Consensus.computeDistanceMatrix(eac.getCoAssociationMatrix()));
    }

    @Test
    public void bc2MainSamplesClustersInsertsTheRestAndWritesTheTree() throws Exception {
        File xml = new File(tmp.getRoot(), "bc2.xml");
        // The tree is written into the temporary root through the config's Output XML File key, so
        // it can be read back below.
        String ini = config("examples/bc2_config.ini", "Output XML File", xml.getPath());
        String log = run(torch.bc2.Main.class, ini);
        assertTrue(log.contains("Sampling Size = 9 Docs: ["));
        // One line per inserted subset, each naming a single document in brackets.
        assertEquals(6, count(log, "^Inserting subset \\d+:  \\[\\S+\\]$"));
        assertEquals(7, count(log, "^F\\d: [\\d.]+$"));
        assertTrue(log.contains("F7: null"));
        assertTrue(new FileIO().Read(xml.getPath()).contains("<descriptor term="));
    }

    @Test
    public void www2013BowScoresTheUpgmaTree() throws Exception {
        String log = run(torch.www2013.BOW.class, "examples/www2013/bow");
        assertTrue(log.contains("BOW FScore = 1.0"));
    }

    @Test
    public void www2013CombinedScoresEachWeightVectorThatSumsToOne() throws Exception {
        String log = runIn(new File("examples/www2013"), "torch.www2013.COMBINED");
        // Ten weight vectors with a bow weight of 0.9x get a score line; one of them, with bow
        // 0.97, must reach 1.0.
        assertEquals(10, count(log, "^#FScore = [\\d.]+ config=bow=0\\.9\\d places="));
        assertTrue(log.contains("#FScore = 1.0 config=bow=0.97 places=0.01 orgs=0.01 people=0.01"));
    }

    @Test
    public void www2013ConsensusScoresTheEacTree() throws Exception {
        String log = runIn(new File("examples/www2013"), "torch.www2013.CONSENSUS");
        assertEquals(30, count(log, "^Consensus run \\d+ : cluster.Kmeans"));
        assertEquals(1, count(log, "^#FScore = [\\d.]+$"));
    }

    @Test
    public void saMainClassifiesTheTestSplitGloballyAndLocally() throws Exception {
        String out = run(torch.sa.Main.class, "examples/sa_reviews.arff");
        // Twenty instances split into fourteen for training and six for testing.
        assertTrue(out.contains("E: 20\nE_train: 14\nE_test: 6\n"));
        Matcher m = Pattern.compile("Taxa de Acerto: [\\d.]+\nEmpates: (\\d+)\n(?s).*Topline: [\\d.]+\n").matcher(out);
        assertTrue(m.find());
        // The group captures the tie count, and each tied test instance prints no result line;
        // with one tie, five lines are expected.
        assertEquals(6 - Integer.parseInt(m.group(1)), count(out, "^(pos|neg)\\.\\d+;(pos|neg);0;0;[\\d.E-]+;[\\d.E-]+;(true|false)$"));
    }

    @Test
    public void run02WritesOneTreePerView() throws Exception {
        File ini = tmp.newFile("views.ini");
        // The job runs in the temporary root, where the config's relative path to iris.arff would
        // not resolve, so it is made absolute.
        Files.write(ini.toPath(), new FileIO().Read("examples/multiview_config.ini")
                .replace("examples/iris.arff", abs("examples/iris.arff")).getBytes());
        String log = runIn(tmp.getRoot(), "torch.multiview.Run02", ini.getPath());
        assertTrue(log.contains("I found 2 data views."));
        String v1 = new FileIO().Read(new File(tmp.getRoot(), "view1_cluster.xml").getPath());
        assertTrue(v1.contains("<node id="));
        // Both views are clustered over the same data, so their trees must hold the same number of
        // node elements.
        assertEquals(count(v1, "<node "), count(new FileIO().Read(new File(tmp.getRoot(), "view2_cluster.xml").getPath()), "<node "));
    }

    private static void assertLabelLines(File csv) {
        // trim drops the final newline, so split yields no empty last line to fail the pattern.
        String[] lines = new FileIO().Read(csv.getPath()).trim().split("\n");
        assertTrue(lines.length > 1);
        for (String l : lines) {
            assertTrue(l, l.matches("\\S+\\.\\d+ \\[[^\\]]+\\]"));
        }
    }

    @Test
    public void experimentoMarcosFilmesWritesTheLabelsOfNodesInTheSizeRange() throws Exception {
        // stops.txt goes into the working directory of the child; the arguments 2 and 6 are the
        // size range, and the output name torch_2_6.csv carries them.
        copy("examples/stops.txt", tmp.getRoot());
        runIn(tmp.getRoot(), "torch.tests.ExperimentoMarcosFilmes", abs("examples/textos"), "2", "6");
        assertLabelLines(new File(tmp.getRoot(), "torch_2_6.csv"));
    }

    @Test
    public void experimentoMarcosRossiWI2014ReadsACommaCsv() throws Exception {
        File csv = tmp.newFile("news.csv");
        // The shipped CSV is separated by semicolons; every semicolon becomes a comma for a job
        // that reads comma-separated input.
        Files.write(csv.toPath(), new FileIO().Read("examples/news_tech.csv").replace(';', ',').getBytes());
        runIn(tmp.getRoot(), "torch.tests.ExperimentoMarcosRossiWI2014", csv.getPath(), "2", "6");
        assertLabelLines(new File(tmp.getRoot(), "torch_2_6.csv"));
    }

    @Test
    public void testeThesaurusSelectsTheShippedFeatureList() throws Exception {
        copy("examples/thesaurus/thesaurus.obj", tmp.getRoot());
        // A folder named texts2 holding two copies of each text, as the README row describes.
        File texts = copies(tmp.newFolder("texts2"), 2);
        String log = runIn(tmp.getRoot(), "torch.tests.TesteThesaurus", texts.getPath());
        Set selected = new TreeSet();
        // Collecting the names in a set makes the comparison ignore their order and repeats.
        Matcher m = Pattern.compile("##Selected concept: (.*)").matcher(log);
        while (m.find()) {
            selected.add(m.group(1));
        }
        assertEquals(new TreeSet(Arrays.asList(new FileIO().Read("examples/acm_small2_selected_features.txt").trim().split("\n"))),
                selected);
    }

    /** Runs a TesteThesaurus2/3/4 on examples/texts and returns its log; both CSV files are written. */
    private String thesaurusJob(String cls) throws Exception {
        // Both files go into the working directory of the child, where the job reads them.
        copy("examples/acm_small2_selected_features.txt", tmp.getRoot());
        copy("examples/thesaurus/thesaurus.obj", tmp.getRoot());
        String log = runIn(tmp.getRoot(), cls, abs("examples/texts"));
        String concepts = new FileIO().Read(new File(tmp.getRoot(), "acmsmall2_by_concepts.csv").getPath());
        assertTrue(concepts.startsWith("id;"));
        assertTrue(concepts.contains(";blood"));
        assertTrue(new File(tmp.getRoot(), "acmsmall2_by_bag.csv").length() > 0);
        return log;
    }

    @Test
    public void testeThesaurus2ClustersByConceptsAndByBag() throws Exception {
        String log = thesaurusJob("torch.tests.TesteThesaurus2");
        assertEquals(10, count(log, "^Cluster By Cluster by Concepts: NMI: "));
        assertEquals(10, count(log, "^Cluster By Cluster by Bag: NMI: "));
    }

    @Test
    public void testeThesaurus3ScoresKmeansByAri() throws Exception {
        String log = thesaurusJob("torch.tests.TesteThesaurus3");
        assertEquals(10, count(log, "^## Cluster by Concepts  = -?[\\d.]+$"));
        assertEquals(10, count(log, "^## Cluster by Bag  = -?[\\d.]+$"));
    }

    @Test
    public void testeThesaurus4AddsTheConsensusOfBothSpaces() throws Exception {
        String log = thesaurusJob("torch.tests.TesteThesaurus4");
        assertEquals(1, count(log, "^Cluster By Cluster by Concepts: NMI: "));
        // The consensus clusters the 12 texts that have concepts: its Rand index counts 66 pairs.
        Matcher m = Pattern.compile("Cluster By Consensus: NMI: \\S+\\s+Rand: (\\S+)").matcher(log);
        assertTrue(log, m.find());
        // Multiplying the Rand index by the pair count must give a whole number; a Rand of 0.5,
        // for example, gives 33 agreeing pairs.
        double pairs = Double.valueOf(m.group(1)) * 66;
        assertEquals(Math.round(pairs), pairs, 1e-9);
    }

    /** Puts the thesaurus at the hard-coded path of a job, or skips the test where that can't be written. */
    private static void thesaurusAt(String dir) throws Exception {
        File d = new File(dir);
        // Copying fails where the fixed path can't be created, so Assume skips the test there
        // instead.
        Assume.assumeTrue(d.isDirectory() || d.mkdirs());
        Files.copy(new File("examples/thesaurus/thesaurus.obj").toPath(), new File(d, "thesaurus.obj").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void testeFeatureSelectionScoresTheConceptFeatures() throws Exception {
        thesaurusAt("/exp/user1/Wikipedia-Database");
        String texts = copies(tmp.newFolder(), 2).getPath();
        String log = run(torch.tests.TesteFeatureSelection.class, texts);
        assertTrue(log.contains("Selecionando football team"));
        // Every text, not only the first, gets its similarity to each selected concept.
        Matcher m = Pattern.compile("(?m)^## K-means - itemset  = (-?[\\d.]+)$").matcher(log);
        assertTrue(log, m.find());
        assertTrue(log, Double.valueOf(m.group(1)) > 0.5);
    }

    @Test
    public void testeWikiConceptsExtractorBuildsTheConceptSpace() throws Exception {
        thesaurusAt("/exp/researcher/Wikipedia-Database");
        String log = runIn(tmp.getRoot(), "torch.tests.TesteWikiConceptsExtractor", abs("examples/texts"));
        // Five selected concepts match the five concept columns in the CSV header checked below.
        assertEquals(5, count(log, "^Selecionado conceito "));
        assertTrue(log.contains("E_wiki contains 15 documents"));
        assertTrue(log.contains("Cluster By Consensus: NMI: "));
        assertTrue(new FileIO().Read(new File(tmp.getRoot(), "acm2_wiki.csv").getPath())
                .startsWith("id;football team;inflation;interest rate;stock market;vaccine\n"));
    }
}
