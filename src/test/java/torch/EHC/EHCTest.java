package torch.EHC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class EHCTest {

    /** Runs a main, returns its log (standard error). */
    private static String log(Runnable main) {
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        try {
            main.run();
        } finally {
            System.setErr(err);
        }
        return buf.toString();
    }

    /** Reads and deletes the output_<prefix>* files (a .txt and a .json a run) in the working directory. */
    private static String takeOutputs(String prefix) throws Exception {
        StringBuilder sb = new StringBuilder();
        File[] files = new File(".").listFiles((d, n) -> n.startsWith("output_" + prefix));
        for (File f : files) {
            sb.append(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1"));
            f.delete();
        }
        assertTrue(files.length >= 2);
        return sb.toString();
    }

    private static void run(Class<?> c, String... args) {
        try {
            c.getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void itemsetTreeFromTexts() throws Exception {
        String log = log(() -> run(Main.class, "examples/texts", "English", "0.1"));
        assertTrue(log.contains("## FScore = "));
        String out = takeOutputs("examplestexts_0.1.");
        assertTrue(out.contains("## Number of Edges = "));
        assertTrue(out.contains("\"children\""));
    }

    @Test
    public void itemsetTreeFromDiscretizedArff() throws Exception {
        log(() -> run(DataCluster.class, "examples/iris2.arff", "0.1"));
        assertTrue(takeOutputs("examplesiris2_0.1.").contains("## FScore = "));
    }

    @Test
    public void upgmaOverItemsetGraph() throws Exception {
        String log = log(() -> run(UPGMA.class, "examples/iris2.arff", "0.2"));
        assertTrue(log.contains(" = "));
        assertTrue(takeOutputs("examplesiris2_0.2.").contains("## FScore = "));
    }

    @Test
    public void jaccardDistanceOfNeighbourSets() {
        java.util.HashSet<String> a = new java.util.HashSet<>(java.util.Arrays.asList("a", "b", "c"));
        java.util.HashSet<String> b = new java.util.HashSet<>(java.util.Arrays.asList("b", "c", "d"));
        assertEquals(0.5, UPGMA.getJaccard(a, b), 1e-12);
        assertEquals(1.0, UPGMA.getJaccard(a, new java.util.HashSet<String>()), 1e-12);
    }

    @Test
    public void xskmBaselineOnArff() {
        String log = log(() -> run(XSKM.class, "examples/iris.arff"));
        assertTrue(log.contains("## FScore = "));
    }
}
