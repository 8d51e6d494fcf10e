/*
 * Runs the imageclef training, weighting and classification programs in a shared temporary working
 * directory, then checks the models they write and the text they print. pipeline runs them in
 * order because later programs read the text.obj, surf.obj and consensus.obj files written by
 * earlier ones. Each run's output is kept in out under the program name, with Main's third
 * argument appended to tell its two runs apart. The tests only read those outputs and the .obj
 * files, through TrainTextFeatures.readObj.
 */
package disambiguator.imageclef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import torch.pkdd2012.Pkdd2012Test;

/**
 * Runs the imageclef programs as the README does, in a fresh working directory, on
 * examples/imageclef (images img1, img2 of concept river and img3 of concept finance).
 */
public class ImageclefTest {

    static File dir;
    /**
     * Made absolute because the programs run with dir as their working directory, where a relative
     * examples path would not resolve.
     */
    static final String EX = new File("examples/imageclef").getAbsolutePath() + "/";
    static HashMap<String, String> out = new HashMap<>();

    static void job(String name, String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "disambiguator.imageclef." + name;
        System.arraycopy(args, 0, cmd, 1, args.length);
        // The Main runs get the keys Mainwater and Mainmoney. Other programs are keyed by name
        // only, so running one of them twice would keep only the later output.
        out.put(name + (name.equals("Main") ? args[2] : ""), Pkdd2012Test.run(dir, cmd));
    }

    @BeforeClass
    public static void pipeline() throws Exception {
        dir = Files.createTempDirectory("imageclef").toFile();
        // Created up front: TrainClassifier writes one .obj per concept into this folder.
        new File(dir, "binaryModels").mkdir();
        job("TrainTextFeatures", EX + "concepts", EX + "tags", "text.obj");
        job("TrainTopSurf", EX + "concepts", EX + "topsurf", "surf.obj");
        job("TrainConsensus", "text.obj", "surf.obj", EX + "concepts", "consensus.obj");
        job("TrainClassifier", "text.obj", EX + "concepts");
        job("Main", "text.obj", "bank", "water");
        job("Main", "consensus.obj", "bank", "money");
        job("Classifier", "consensus.obj", EX + "tags");
    }

    static HashMap read(String f) throws Exception {
        return TrainTextFeatures.readObj(new File(dir, f).getPath());
    }

    @Test
    public void trainersBuildTextSurfAndConsensusModels() throws Exception {
        HashMap E_txt = (HashMap) read("text.obj").get("E_txt");
        assertEquals(3, E_txt.size());
        assertEquals(1.0, ((HashMap) E_txt.get("img3")).get("offic"));
        HashMap img1 = (HashMap) ((HashMap) read("surf.obj").get("E_surf")).get("img1");
        // tf*idf of the two visual words; the location block of the first one is skipped
        assertEquals(2, img1.size());
        assertEquals(3.0, (Double) img1.get("w_11"), 1e-6);
        assertEquals(2.0, (Double) img1.get("w_12"), 1e-6);
        HashMap consensus = (HashMap) read("consensus.obj").get("E_consensus");
        assertTrue(((HashMap) consensus.get("img2")).containsKey("Surf0"));
        assertTrue(((HashMap) consensus.get("img2")).containsKey("Bow0"));
    }

    @Test
    public void trainClassifierWritesBinaryModelsAndStemDoc() throws Exception {
        // Sorted, so the check does not depend on the order in which File.list returns names.
        assertEquals(Arrays.asList("finance.obj", "river.obj"), Arrays.asList(new File(dir, "binaryModels").list()).stream().sorted().toList());
        assertEquals(Arrays.asList("img1", "img3"), ((java.util.List) ((HashMap) read("text.obj").get("stemDoc")).get("bank")).stream().sorted().toList());
        assertTrue(out.get("TrainClassifier").contains("Concept: river pos=2 neg=1"));
    }

    @Test
    public void weightsFavourTheConceptWhoseTagsMatch() {
        // For the query water, river must come before finance, and for money the reverse. Each
        // weight has the form 0.digits, and the list is followed by the separator and an Entropy
        // line.
        assertTrue(out.get("Mainwater").matches("(?s).*\nriver:\t0\\.\\d+\nfinance:\t0\\.\\d+\n--\nEntropy: .*"));
        assertTrue(out.get("Mainmoney").matches("(?s).*\nfinance:\t0\\.\\d+\nriver:\t0\\.\\d+\n--\nEntropy: .*"));
        DSB dsb = new DSB(new File(dir, "text.obj").getPath());
        // With the single tag boat, finance gets exactly 0 and river is chosen, at an entropy
        // below 0.9.
        HashMap dis = dsb.disambiguation(new java.util.ArrayList(Arrays.asList("boat")));
        assertEquals(0.0, (Double) dis.get("finance"), 0);
        assertEquals("river", dsb.getBestConcept(dis));
        assertTrue(dsb.getEntropy(dis) < 0.9);
    }

    @Test
    public void classifierKeepsConceptsBelowEntropy09() {
        String s = out.get("Classifier");
        // Each tag file is printed with the list of concepts kept for it, one file per line.
        assertTrue(s.contains("img2.txt: [river]\n"));
        assertTrue(s.contains("img3.txt: [finance]\n"));
    }

    /** The model cannot be written into a folder that does not exist: the run must say so. */
    @Test
    public void trainTextFeaturesReportsAModelItCannotWrite() throws Exception {
        // The exception's name must appear in the run's printed output; the log is passed as the
        // message, so a failure shows what was printed instead.
        String log = Pkdd2012Test.run(dir, "disambiguator.imageclef.TrainTextFeatures", EX + "concepts", EX + "tags", "missing/text.obj");
        assertTrue(log, log.contains("FileNotFoundException"));
    }

    @Test
    public void trainConsensusReportsAModelItCannotWrite() throws Exception {
        String log = Pkdd2012Test.run(dir, "disambiguator.imageclef.TrainConsensus", "text.obj", "surf.obj", EX + "concepts", "missing/consensus.obj");
        assertTrue(log, log.contains("FileNotFoundException"));
    }
}
