package quaromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static torch.TestHelper.run;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class Experimento1CeluloseTest {

    @Test
    public void mainScoresOneMonthlySeriesPerSensor() throws Exception {
        String s = run(Experimento1Celulose.class, "examples/celulose");
        // A document dated the 31st belongs to its month.
        assertTrue(s.contains("doc: noticia.20100331.txt tpIni: 20100301 tpEnd: 20100331"));
        int series = 0;
        for (String line : s.split("\n")) {
            if (line.startsWith("[") && line.contains(";")) {
                // label, score, then one value per month of 2010-2012
                assertEquals(38, line.split(";").length);
                series++;
            }
        }
        assertTrue(series > 0);
    }

    /** February 2010 has no document: its value is a distance, not 0/0, so no series is NaN. */
    @Test
    public void aMonthWithoutDocumentsLeavesTheSeriesNumbers() throws Exception {
        Path dir = Files.createTempDirectory("celulose");
        for (File f : new File("examples/celulose").listFiles()) {
            // Leaves out the February 2010 document, so that month has none.
            if (!f.getName().equals("noticia.20100204.txt")) {
                Files.copy(f.toPath(), dir.resolve(f.getName()));
            }
        }
        String s = run(Experimento1Celulose.class, dir.toString());
        // A single NaN anywhere in the output fails this check.
        assertTrue(s.contains("[") && !s.contains("NaN"));
    }
}
