package torch.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static torch.TestHelper.run;

import org.junit.Test;

public class TesteWilcoxonTest {

    @Test
    public void mainFlagsFactorsThatDifferFromZero() throws Exception {
        String s = run(TesteWilcoxon.class, "examples/wilcoxon.txt");
        // Only ACM1 with 5 features has five runs per factor, enough for p < 0.01.
        assertTrue(s.contains("#;ACM1;5;0;0.5;"));
        // Lines starting with "#;" report flagged factors, so ACM3 must produce no such line at
        // all.
        assertFalse(s.contains("#;ACM3;"));
    }
}
