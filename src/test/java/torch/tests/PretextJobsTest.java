package torch.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

import pretext.FileIO;
import pretext.Monitor;

public class PretextJobsTest {

    /** Runs the job and returns what it printed on standard output. */
    private static String run(Runnable job) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            job.run();
        } finally {
            System.setOut(out);
        }
        return buf.toString();
    }

    @Test
    public void dfRankListsStemsByDocumentFrequency() {
        String[] lines = run(() -> DFRank.main(new String[] {"examples/texts", "English", "20", "examples/stops.txt"}))
                .trim().split("\n");
        assertTrue(lines[0].trim().endsWith("[4.0]"));
        assertTrue(lines[lines.length - 1].trim().endsWith("[1.0]"));
        String all = String.join("\n", lines);
        assertTrue(all.contains("footbal [3.0]"));
        assertTrue(all.contains("vaccin [2.0]"));
        assertTrue(!all.contains("the ["));
    }

    @Test
    public void montarDatasetsIEEEWritesOneLinePerDocument() {
        File out = new File("classic4.text.dataset");
        out.delete();
        try {
            String printed = run(() -> MontarDatasetsIEEE.main(new String[] {"examples"}));
            assertEquals("## Dataset;classic4;Atributos;55;Documentos;8;Classes;4", printed.trim());
            String[] rows = new FileIO().Read(out.getPath()).trim().split("\n");
            assertEquals(8, rows.length);
            assertTrue(new FileIO().Read(out.getPath()).contains("med.0002.txt : {"));
        } finally {
            out.delete();
        }
    }

    /** The calls of LeaderTwitterPreProcessing.main, on shipped batches instead of its fixed paths. */
    @Test
    public void leaderTwitterPreProcessingCollectsAllBatches() throws Exception {
        File xml = File.createTempFile("descriptors", ".xml");
        Monitor m = new Monitor(null, "English", 20, "examples/stops.txt");
        m.setShowDocVectors(false);
        assertEquals(15, m.listen("examples/texts").size());
        assertEquals(8, m.listen("examples/classic4").size());
        assertEquals(0, m.listen("examples/no-such-batch").size());
        m.save2XML(xml.getPath());
        String text = new FileIO().Read(xml.getPath());
        xml.delete();
        assertTrue(text.startsWith("<?xml"));
        assertTrue(text.contains("<descriptor stem=\"patient\" df=\"6\" words=\"patients\"/>"));
        assertTrue(text.contains("<descriptor stem=\"bank\" df=\"3\" words=\"bank banks\"/>"));
        assertTrue(text.trim().endsWith("</descriptors>"));
    }
}
