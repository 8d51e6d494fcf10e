package cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pretext.FileIO;

public class MPCKMeansTest {

    private List<String> before;

    @Before
    public void listFiles() {
        before = Arrays.asList(new File(".").list());
    }

    /** Deletes what the runs wrote in the working directory: the ARFF and constraints files, the XML. */
    @After
    public void deleteWrittenFiles() {
        for (String f : new File(".").list()) {
            if (!before.contains(f) && f.matches(".*\\.(arff|constraints|xml)")) {
                new File(f).delete();
            }
        }
    }

    @Test
    public void jobClustersTheNewsVectorsAndWritesTheTree() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            MPCKMeans.main(new String[] {"examples/mpckmeans_config.ini"});
        } finally {
            System.setErr(err);
        }
        String xml = new FileIO().Read("mpckmeans_news.xml");
        assertTrue(log.toString().contains("#Constraints: 5"));
        assertTrue(log.toString().contains("selected with 0 violated constraints"));
        assertTrue(log.toString().contains("FScore Global: 1.0"));
        assertEquals(4, xml.split("<node ").length);
        assertTrue(xml.contains("<descriptor term=\"salt\""));
    }

    /** Four tight groups at the corners of the unit square, keyed "cXY.i" by corner. */
    private static HashMap grid() {
        Random r = new Random(1);
        HashMap E = new HashMap();
        for (int i = 0; i < 40; i++) {
            HashMap obj = new HashMap();
            obj.put("x", (i % 2) + 0.05 * r.nextGaussian());
            obj.put("y", (i / 2 % 2) + 0.05 * r.nextGaussian());
            E.put("c" + (i % 2) + (i / 2 % 2) + "." + i, obj);
        }
        return E;
    }

    /** Must-link pairs that differ only along one attribute, cannot-link pairs that differ along the other. */
    private static double[] learnedWeights(boolean favourX) {
        ArrayList ML = new ArrayList();
        ArrayList CL = new ArrayList();
        for (int i = 0; i < 40; i += 4) {
            String a = "c00." + i, b = "c10." + (i + 1), c = "c01." + (i + 2), d = "c11." + (i + 3);
            ML.add(favourX ? a + ";" + c : a + ";" + b);
            ML.add(favourX ? b + ";" + d : c + ";" + d);
            CL.add(favourX ? a + ";" + b : a + ";" + c);
            CL.add(favourX ? c + ";" + d : b + ";" + d);
        }
        MPCKMeans m = new MPCKMeans(grid(), 2, 30, 1, "Euclidean", ML, CL);
        return new double[] {(Double) m.getWeights().get("x"), (Double) m.getWeights().get("y")};
    }

    @Test
    public void learnedWeightsFollowTheConstraints() {
        double[] w = learnedWeights(true);
        assertTrue(w[0] > 10 * w[1]);
        w = learnedWeights(false);
        assertTrue(w[1] > 10 * w[0]);
    }

    @Test
    public void mustLinkPairEndsInOneCluster() {
        HashMap E = new HashMap();
        for (int i = 0; i < 10; i++) {
            HashMap obj = new HashMap();
            obj.put("x", (i < 5 ? 0.0 : 10.0) + 0.1 * i);
            E.put("p." + i, obj);
        }
        ArrayList ML = new ArrayList(Arrays.asList("p.0;p.9"));
        MPCKMeans m = new MPCKMeans(E, 2, 30, 1, "Euclidean", ML, new ArrayList());
        assertEquals(m.getLabels().get("p.0"), m.getLabels().get("p.9"));
    }
}
