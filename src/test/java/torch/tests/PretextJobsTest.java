/*
 * Runs the text preprocessing programs on the shipped examples and checks their printed rankings
 * and the files they write. Output files land in the working folder, or in the fixed folders a job
 * reads, and are deleted afterwards. If a fixed input folder cannot be created, the test that
 * needs it is skipped rather than failed.
 */
package torch.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static torch.TestHelper.run;
import static torch.TestHelper.standardOutput;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Assume;
import org.junit.Test;

import pretext.FileIO;

public class PretextJobsTest {

    @Test
    public void dfRankListsStemsByDocumentFrequency() throws Exception {
        run(DFRank.class, "examples/texts", "English", "20", "examples/stops.txt");
        // run returns the job's log, but the ranking itself is read from standardOutput().
        String[] lines = standardOutput().trim().split("\n");
        // The list is ordered by document frequency from highest to lowest: the first line ends
        // with 4.0 and the last with 1.0.
        assertTrue(lines[0].trim().endsWith("[4.0]"));
        assertTrue(lines[lines.length - 1].trim().endsWith("[1.0]"));
        String all = String.join("\n", lines);
        assertTrue(all.contains("footbal [3.0]"));
        assertTrue(all.contains("vaccin [2.0]"));
        // The stop list passed as the last argument must keep "the" out of the ranking.
        assertTrue(!all.contains("the ["));
    }

    @Test
    public void montarDatasetsIEEEWritesOneLinePerDocument() throws Exception {
        File out = new File("classic4.text.dataset");
        out.delete();
        try {
            run(MontarDatasetsIEEE.class, "examples");
            // The summary line gives 55 attributes, 8 documents and 4 classes, and the dataset has
            // one row per document.
            assertEquals("## Dataset;classic4;Atributos;55;Documentos;8;Classes;4", standardOutput().trim());
            String[] rows = new FileIO().Read(out.getPath()).trim().split("\n");
            assertEquals(8, rows.length);
            assertTrue(new FileIO().Read(out.getPath()).contains("med.0002.txt : {"));
        } finally {
            out.delete();
        }
    }

    /** Copies the files of an example folder into a folder the job reads. */
    private static void copyFiles(String example, File folder) throws Exception {
        // Assume skips the test, rather than failing it, when the folder cannot be made, for
        // example without write permission.
        Assume.assumeTrue(folder.isDirectory() || folder.mkdirs());
        for (File f : new File(example).listFiles()) {
            Files.copy(f.toPath(), new File(folder, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The batches 0000 (examples/texts) and 0001 (examples/classic4) as the README puts them; the others are missing. */
    @Test
    public void leaderTwitterPreProcessingCollectsAllBatches() throws Exception {
        // The job reads these fixed folders, so the example texts are copied into them before it
        // runs.
        File base = new File("/exp/researcher/tcc-student/rodada2");
        copyFiles("examples/texts", new File(base, "txts/0000"));
        copyFiles("examples/classic4", new File(base, "txts/0001"));
        Files.copy(new File("examples/stops.txt").toPath(), new File(base, "stop-twitter.txt").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        File xml = new File("descriptors.xml");
        try {
            run(LeaderTwitterPreProcessing.class);
            String text = new FileIO().Read(xml.getPath());
            assertTrue(text.startsWith("<?xml"));
            // four texts of batch 0000 and two of batch 0001 speak of patients
            assertTrue(text.contains("<descriptor stem=\"patient\" df=\"6\" words=\"patients\"/>"));
            // df is the count of texts containing the stem. words lists the surface forms found
            // for it, separated by spaces.
            assertTrue(text.contains("<descriptor stem=\"bank\" df=\"3\" words=\"bank banks\"/>"));
            assertTrue(text.trim().endsWith("</descriptors>"));
        } finally {
            xml.delete();
        }
    }
}
