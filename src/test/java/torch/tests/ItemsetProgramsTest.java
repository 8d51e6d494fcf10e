/*
 * Runs the itemset feature and SVM programs on examples/itemtexts, checks their output, and
 * deletes the files they leave in the working folder.
 */
package torch.tests;

import static org.junit.Assert.assertTrue;
import static torch.TestHelper.run;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ItemsetProgramsTest {

    @Test
    public void calcularCSVWritesItemsetFeatures() throws Exception {
        // The program writes its CSV under this exact name in the working folder; the file is
        // deleted in finally.
        File csv = new File(" teste.csv");
        try {
            CalcularCSV.main(new String[] {"examples/itemtexts", "5"});
            String[] rows = new String(Files.readAllBytes(csv.toPath()), "ISO-8859-1").trim().split("\n");
            // The header row starts with "id;[", and at least one data row must follow it.
            assertTrue(rows[0].startsWith("id;["));
            assertTrue(rows.length > 1);
        } finally {
            csv.delete();
        }
    }

    @Test
    public void testeWekaTrainsOneSvmPerItemsetCluster() throws Exception {
        String log;
        try {
            log = run(TesteWeka.class, "examples/itemtexts");
        } finally {
            // The per-cluster train and test ARFF files written during the run are removed even if
            // the run throws.
            for (File f : new File(".").listFiles()) {
                if (f.getName().endsWith(".train.arff") || f.getName().endsWith(".test.arff")) {
                    f.delete();
                }
            }
        }
        assertTrue(log.contains("Building classifier OK"));
    }
}
