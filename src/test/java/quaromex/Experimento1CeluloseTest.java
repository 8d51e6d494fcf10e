package quaromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static torch.TestHelper.run;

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
}
