package torch.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TesteWilcoxonTest {

    @Test
    public void rankSumSeparatesDifferentSamplesOnly() {
        double[] low = {0.51, 0.52, 0.53, 0.54, 0.55, 0.56};
        double[] high = {0.71, 0.72, 0.73, 0.74, 0.75, 0.76};
        assertTrue(TesteWilcoxon.wilcoxon(low, high));
        assertFalse(TesteWilcoxon.wilcoxon(low, low.clone()));
    }

    @Test
    public void mainFlagsFactorsThatDifferFromZero() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            TesteWilcoxon.main(new String[] {"examples/wilcoxon.txt"});
        } finally {
            System.setOut(out);
        }
        String s = buf.toString();
        // Only ACM1 with 5 features has five runs per factor, enough for p < 0.01.
        assertTrue(s.contains("#;ACM1;5;0;0.5;"));
        assertFalse(s.contains("#;ACM3;"));
    }
}
