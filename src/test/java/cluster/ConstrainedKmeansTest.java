/*
 * JUnit checks of PCKMeans and its subclasses CVQE and LCVQE on four unit vectors in two close
 * pairs. Each constraint is a "key;key" string in a must-link or cannot-link list.
 */
package cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class ConstrainedKmeansTest {

    /**
     * Points on the unit circle: 0° and 10° lie about 0.17 apart, while 10° and 80° lie about 1.15
     * apart.
     */
    static HashMap unit(double degrees) {
        HashMap v = new HashMap();
        v.put("x", Math.cos(Math.toRadians(degrees)));
        v.put("y", Math.sin(Math.toRadians(degrees)));
        return v;
    }

    /** a.1, a.2 and b.1, b.2: two pairs of close unit vectors. */
    static HashMap twoPairs() {
        HashMap E = new HashMap();
        E.put("a.1", unit(0));
        E.put("a.2", unit(10));
        E.put("b.1", unit(80));
        E.put("b.2", unit(90));
        return E;
    }

    @Test
    public void constrainedRunsHonourAMustLinkAndACannotLinkThatPlainRunsBreak() {
        HashMap E = twoPairs();
        ArrayList ML = new ArrayList(Arrays.asList("a.2;b.1"));
        ArrayList CL = new ArrayList(Arrays.asList("a.1;a.2"));
        ArrayList none = new ArrayList();
        // The unconstrained runs get empty lists for both kinds of constraint.
        PCKMeans[] plain = {new PCKMeans(E, 2, 10, 3, "Euclidean", none, none),
            new CVQE(E, 2, 10, 3, "Euclidean", none, none), new LCVQE(E, 2, 10, 3, "Euclidean", none, none)};
        PCKMeans[] constrained = {new PCKMeans(E, 2, 10, 15, "Euclidean", ML, CL),
            new CVQE(E, 2, 10, 15, "Euclidean", ML, CL), new LCVQE(E, 2, 10, 15, "Euclidean", ML, CL)};
        for (int i = 0; i < 3; i++) {
            HashMap p = plain[i].getLabels();
            // Without constraints, the Euclidean clusters follow the two angle pairs.
            assertNotEquals(p.get("a.2"), p.get("b.1"));
            assertEquals(p.get("a.1"), p.get("a.2"));
            HashMap c = constrained[i].getLabels();
            // The must-link pulls a.2 into b.1's cluster, and the cannot-link splits the close
            // pair a.1 and a.2.
            assertEquals(c.get("a.2"), c.get("b.1"));
            assertNotEquals(c.get("a.1"), c.get("a.2"));
            assertEquals(0, constrained[i].getNumberOfViolatedConstraints());
            assertEquals(2, constrained[i].getTree().getChildCount());
        }
    }

    /** With fewer must-link neighbourhoods than k, random objects fill the other centres. */
    @Test
    public void everyAlgorithmMakesKClustersWhenEveryObjectIsMustLinked() {
        HashMap E = twoPairs();
        ArrayList ML = new ArrayList(Arrays.asList("a.1;a.2", "b.1;b.2"));
        ArrayList none = new ArrayList();
        // Both must-link groups together cover all four objects, yet with k of 3 each run must
        // still produce three top-level clusters.
        PCKMeans[] runs = {new PCKMeans(E, 3, 10, 1, "Euclidean", ML, none),
            new CVQE(E, 3, 10, 1, "Euclidean", ML, none), new LCVQE(E, 3, 10, 1, "Euclidean", ML, none)};
        for (PCKMeans run : runs) {
            assertEquals(3, run.getTree().getChildCount());
        }
    }
}
