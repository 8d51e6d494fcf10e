package torch.tests;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class ItemsetProgramsTest {

    @Test
    public void calcularCSVWritesItemsetFeatures() throws Exception {
        File csv = new File(" teste.csv");
        try {
            CalcularCSV.main(new String[] {"examples/itemtexts", "5"});
            String[] rows = new String(Files.readAllBytes(csv.toPath()), "ISO-8859-1").trim().split("\n");
            assertTrue(rows[0].startsWith("id;["));
            assertTrue(rows.length > 1);
        } finally {
            csv.delete();
        }
    }

    @Test
    public void testeWekaTrainsOneSvmPerItemsetCluster() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        try {
            TesteWeka.main(new String[] {"examples/itemtexts"});
        } finally {
            System.setErr(err);
            for (File f : new File(".").listFiles((d, n) -> n.endsWith(".train.arff") || n.endsWith(".test.arff"))) {
                f.delete();
            }
        }
        assertTrue(buf.toString().contains("Building classifier OK"));
    }
}
