package torch.MetricLearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

/** Issue 15: each round of the search goes back to its best point, and so must IPIML's cache. */
public class PatternSearchSlipTest {

    /**
     * The privileged similarities equal the unweighted technical ones, so the starting weights are
     * the best; the bounds make every round end elsewhere, and the search goes back to them.
     */
    @Test
    public void ipimlCostOfTheBestSolutionIsTheBestValue() {
        // These are static fields, so they are set before the IPIML is built, and they carry over
        // to any later user in the same JVM.
        IPIML.docList = new Object[] {"A", "B", "C"};
        IPIML.E_tech = new HashMap();
        IPIML.E_tech.put("A", new double[] {1, 0});
        IPIML.E_tech.put("B", new double[] {1, 1});
        IPIML.E_tech.put("C", new double[] {0, 1});
        IPIML.vetPriv = new double[] {1, 0, 1};
        IPIML.vetTech = new double[] {1, 0, 1};
        IPIML ipiml = new IPIML(0.5, 1, new double[] {10, 1.2}, new double[] {0, 0});
        ipiml.solver(new double[] {1, 1});
        // bestValue must be the cost of the very solution that getSolution returns.
        assertEquals(ipiml.bestValue, ipiml.evaluate(ipiml.getSolution(), -1, -1), 1e-9);
    }

    /** The score grows with every variable, so the 1.5 factor keeps pushing them up to the bound 1. */
    @Test
    public void generalSolverKeepsItsSolutionWithinTheBounds() {
        GeneralSolver solver = new GeneralSolver(3, 50) {
            public double evaluateSolution(double sol[]) {
                return sol[0] + sol[1] + sol[2];
            }
        };
        solver.solver();
        for (double v : solver.getSolution()) {
            // Every variable stays within 0 and 1.
            assertTrue(v >= 0 && v <= 1);
        }
    }
}
