package torch.tests;

import static org.junit.Assert.*;
import static torch.TestHelper.capture;
import static torch.TestHelper.output;
import static torch.TestHelper.run;

import java.awt.Frame;
import java.util.HashMap;

import org.junit.Test;

import cluster.evaluation.SilMap;
import pretext.Monitor;

public class ClusteringJobsTest {

    static HashMap texts() throws Exception {
        return new Monitor("examples/texts", "English", 20, "").listen();
    }

    @Test
    public void testeKmeansLabelsEveryText() throws Exception {
        String out = run(TesteKmeans.class, "examples/texts");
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
        assertEquals("R: 7", run(Apagar.class).trim());
    }

    @Test
    public void testeUPGMAPrintsThreeDescriptorMaps() throws Exception {
        String[] lines = run(TesteUPGMA.class, "examples/texts").split("\n");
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
        HashMap distances = TesteSilMap.computeDistanceMatrix(E);
        String out;
        capture();
        try {
            new SilMap(E.keySet(), distances);
        } finally {
            out = output();
        }
        assertEquals(4, out.trim().split("\n").length);
    }
}
