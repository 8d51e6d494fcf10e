package cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static torch.TestHelper.run;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pretext.FileIO;

public class MPCKMeansTest {

    private List<String> before;

    @Before
    public void listFiles() {
        // Snapshot of the working directory, so cleanup only touches files the run created.
        before = Arrays.asList(new File(".").list());
    }

    /** Deletes what the runs wrote in the working directory: the ARFF and constraints files, the XML. */
    @After
    public void deleteWrittenFiles() {
        for (String f : new File(".").list()) {
            // Matching files that existed before the test are kept.
            if (!before.contains(f) && f.matches(".*\\.(arff|constraints|xml)")) {
                new File(f).delete();
            }
        }
    }

    @Test
    public void jobClustersTheNewsVectorsAndWritesTheTree() throws Exception {
        String log = run(MPCKMeans.class, "examples/mpckmeans_config.ini");
        String xml = new FileIO().Read("mpckmeans_news.xml");
        assertTrue(log.contains("#Constraints: 5"));
        assertTrue(log.contains("selected with 0 violated constraints"));
        assertTrue(log.contains("FScore Global: 1.0"));
        // Splitting on "<node " yields one more piece than there are nodes: 4 pieces means 3
        // nodes.
        assertEquals(4, xml.split("<node ").length);
        assertTrue(xml.contains("<descriptor term=\"salt\""));
    }

    /** A must-link naming a key absent from the data fails the run; cluster passes the failure on. */
    @Test(expected = RuntimeException.class)
    public void failedRunReachesTheCaller() {
        new MPCKMeans(2, 10, new ArrayList(Arrays.asList("a.1;c.9")), new ArrayList()).cluster(ClusteringCoreTest.twoGroups());
    }
}
