package quaromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class Experimento1CeluloseTest {

    @Test
    public void mainScoresOneMonthlySeriesPerSensor() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            Experimento1Celulose.main(new String[] {"examples/celulose"});
        } finally {
            System.setOut(out);
        }
        String s = buf.toString("UTF-8");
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

    @Test
    public void dtwScoreIsZeroForItselfAndSmallerForAShiftedCopy() throws Exception {
        double[] ref = {0, 0.2, 1, 0.4, 0.1, 0, 0.3, 0.9, 0.2};
        double[] shifted = {0, 0, 0.2, 1, 0.4, 0.1, 0, 0.3, 0.9};
        double[] other = {1, 0.8, 0, 0.6, 0.9, 1, 0.7, 0.1, 0.8};
        assertEquals(0.0, Experimento1Celulose.getScore(ref, ref), 1e-12);
        assertTrue(Experimento1Celulose.getScore(shifted, ref) < Experimento1Celulose.getScore(other, ref));
    }
}
