package torch.tests;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.Test;

import cluster.evaluation.SilMap;
import pretext.Monitor;

public class ClusteringJobsTest {

    interface Job {
        void run() throws Exception;
    }

    /** Runs the job and returns what it printed on standard output and, after a '\u0000', on standard error. */
    static String run(Job job) throws Exception {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        try {
            job.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return o + "\u0000" + e;
    }

    static HashMap texts() throws Exception {
        return new Monitor("examples/texts", "English", 20, "").listen();
    }

    @Test
    public void testeKmeansLabelsEveryText() throws Exception {
        String out = run(() -> TesteKmeans.main(new String[] {"examples/texts"})).split("\u0000")[0];
        assertTrue(out.contains("#Features = 121"));
        String labels = out.substring(out.lastIndexOf('{'));
        assertEquals(15, labels.split("=").length - 1);
    }

    @Test
    public void testeReturnsOneDescriptorPerStem() throws Exception {
        assertEquals(121, Teste.getDescriptors("examples/texts").size());
    }

    @Test
    public void apagarPrintsTruncatedRoot() throws Exception {
        assertEquals("R: 7", run(() -> Apagar.main(null)).split("\u0000")[1].trim());
    }

    @Test
    public void testeUPGMAPrintsThreeDescriptorMaps() throws Exception {
        String[] lines = run(() -> TesteUPGMA.main(new String[] {"examples/texts"})).split("\u0000")[0].split("\n");
        int maps = 0;
        for (String line : lines) {
            if (line.startsWith("{") && line.split("=").length - 1 == 105) {
                maps++;
            }
        }
        assertEquals(3, maps);
        for (Frame f : Frame.getFrames()) {
            f.dispose();
        }
    }

    /** TesteSilMap.main reads a fixed folder; its matrices and SilMap run here on the shipped texts. */
    @Test
    public void testeSilMapMatricesCoverEveryPair() throws Exception {
        HashMap E = texts();
        HashMap consensus = TesteSilMap.computeConsensusDistanceMatrix(E);
        assertEquals(105, consensus.size());
        for (Object d : consensus.values()) {
            assertTrue((Double) d >= 0 && (Double) d <= 1);
        }
        assertEquals(105, TesteSilMap.computeRandomDistanceMatrix(E).size());
        String out = run(() -> new SilMap(E.keySet(), TesteSilMap.computeDistanceMatrix(E))).split("\u0000")[0];
        assertEquals(4, out.trim().split("\n").length);
    }
}
