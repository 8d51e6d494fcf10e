/*
 * Runs the tree-building clustering programs on the shipped examples and checks the numbers they
 * log and the trees they write. Most tests start a program through run, which returns its log as a
 * string, and then read one score from that log with printed. Other tests build an XSectingKmeans
 * themselves, from Monitor term vectors or from the centers of a stored Leader2 model, and inspect
 * its tree or its XML. Files written into the working folder are deleted both before and after the
 * test; the other tests write into temporary folders.
 */
package torch.tests;

import static org.junit.Assert.*;
import static torch.TestHelper.run;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import cluster.Cluster;
import cluster.Centroid;
import cluster.Labelling;
import cluster.Leader2;
import cluster.TreeNode;
import cluster.XSectingKmeans;
import pretext.Monitor;

public class ClusteringHierarchyJobsTest {

    /**
     * Fails, showing the whole output as the message, if prefix is absent. Otherwise it parses the
     * text after the first match up to the next whitespace character. For example, "FScore Global:
     * 0.83 done" with prefix "FScore Global: " gives 0.83.
     */
    static double printed(String out, String prefix) {
        int i = out.indexOf(prefix);
        assertTrue(out, i >= 0);
        return Double.parseDouble(out.substring(i + prefix.length()).split("\\s")[0]);
    }

    @Test
    public void xSectingKmeansWritesLabelledTreeAndLogsFScore() throws Exception {
        // The run is expected to write its tree under this name in the working folder. Deleting
        // the file first keeps a stale tree from a previous run from passing the read below.
        File xml = new File("xskm-tree.xml");
        xml.delete();
        try {
            String log = run(XSectingKmeans.class, "examples/xskm_texts_config.ini");
            // An FScore must lie in (0, 1]; zero would mean no class was recovered at all.
            double f = printed(log, "FScore Global: ");
            assertTrue(f > 0 && f <= 1);
            assertTrue(log.contains("FScore Classes: {"));
            // ISO-8859-1 maps every byte to one char, so reading the XML can never fail on its
            // encoding.
            String tree = new String(Files.readAllBytes(xml.toPath()), "ISO-8859-1");
            assertTrue(tree.contains("<node id=") && tree.contains("<descriptor term="));
        } finally {
            xml.delete();
        }
    }

    @Test
    public void testeXSKMAndTesteSOMPrintFScores() throws Exception {
        double f = printed(run(TesteXSKM.class, "examples/texts"), "## XSKM  = ");
        assertTrue(f > 0 && f <= 1);
        f = printed(run(TesteSOM.class, "examples/texts"), "## FScoreGlobal-UPGMA = ");
        assertTrue(f > 0 && f <= 1);
    }

    @Test
    public void testePathDifferenceIsSymmetricAndZeroOnItself() throws Exception {
        String out = run(TestePathDifference.class, "examples/texts");
        // PD1 and PD2 must agree to 1e-9, which is the symmetry the test name refers to.
        double difference = printed(out, "PD1=");
        assertEquals(difference, printed(out, "PD2="), 1e-9);
        // The root of a sum of squared differences of whole path lengths: its square is whole.
        assertTrue(difference > 0);
        // For example, a difference of sqrt(5) ≈ 2.236 squares back to 5.000, which rounds to
        // itself within 1e-6.
        assertEquals(Math.round(difference * difference), difference * difference, 1e-6);
        // PD3 and PD4 must be exactly zero, with no tolerance, for a tree compared with itself.
        assertEquals(0.0, printed(out, "PD3="), 0);
        assertEquals(0.0, printed(out, "PD4="), 0);
    }

    @Test
    public void rossiClusteringOfIrisFindsItsClasses() throws Exception {
        // Iris has three well-separated classes, so both runs must score above 0.8 rather than
        // merely above zero.
        double f = printed(run(RT_ROSSI_CLUSTERING.class, "examples/iris.arff"), "## XSKM  = ");
        assertTrue(f > 0.8);
        f = printed(run(RT_ROSSI_CLUSTERING2.class, "examples/iris.arff"), "## KMeans  = ");
        assertTrue(f > 0.8);
    }

    @Test
    public void visualizarXSKMWritesXmlBesideTheCsv() throws Exception {
        File dir = Files.createTempDirectory("xskm").toFile();
        File csv = new File(dir, "news.csv");
        Files.copy(new File("examples/news_tech.csv").toPath(), csv.toPath());
        run(VisualizarXSKM_EN.class, csv.getPath());
        String tree = new String(Files.readAllBytes(new File(dir, "news.csv.xml").toPath()), "ISO-8859-1");
        assertTrue(tree.contains("<descriptor term="));
    }

    /** TesteClusterMap and TesteMaira read fixed folders; their calls run here on the shipped texts, stemmed. */
    @Test
    public void clusterMapAndMairaCallsLabelTheirTrees() throws Exception {
        Monitor m = new Monitor("examples/texts", "English", 20, "");
        HashMap E = m.listen();
        XSectingKmeans XSKM = new XSectingKmeans(7, 2, 1, 50);
        XSKM.cluster(E);
        // The labelling needs the tree already built by cluster. It uses the stemmed documents of
        // the same Monitor to rank terms by frequency.
        Labelling L = new Labelling(XSKM.getTree(), m.getStemDoc());
        L.computeRanking("Frequency");
        L.selectDescriptors(3);
        // Only the first leaf is checked. Its user object is the TreeNode that
        // selectDescriptors(3) filled, so it must hold exactly three descriptors.
        DefaultMutableTreeNode n = (DefaultMutableTreeNode) XSKM.getTree().getFirstLeaf();
        assertEquals(3, ((TreeNode) n.getUserObject()).getDescriptors().size());
    }

    /** LeaderTwitter.gerarXML on the shipped model instead of its fixed path. */
    @Test
    public void leaderTwitterModelGivesATreeOverItsCenters() throws Exception {
        // The stored model has three centers. Each center becomes one entry, c0 to c2, so the tree
        // below is built over the centers and not over documents.
        Leader2 leader = (Leader2) Cluster.readObj("examples/leader/Leader-0.8.obj");
        assertEquals(3, leader.getNumClusters());
        HashMap E = new HashMap();
        for (int i = 0; i < leader.getCenters().size(); i++) {
            E.put("c" + i, ((Centroid) leader.getCenters().get(i)).getCenter());
        }
        XSectingKmeans XSKM = new XSectingKmeans(15, 30, 10, -1);
        XSKM.cluster(E);
        // createTempFile only reserves a unique name. The file is deleted again so that tree2XML
        // creates it itself.
        File xml = File.createTempFile("tree-Leader", ".xml");
        xml.delete();
        XSKM.tree2XML(xml.getPath());
        String tree = new String(Files.readAllBytes(xml.toPath()), "ISO-8859-1");
        assertTrue(tree.contains("<descriptor term=\"inflat\""));
        xml.delete();
    }

    @Test
    public void xSectingKmeansRunsWithoutAQualityThresholdEntry() throws Exception {
        File dir = Files.createTempDirectory("xskm").toFile();
        File ini = new File(dir, "config.ini");
        File xml = new File(dir, "tree.xml");
        String config = new String(Files.readAllBytes(new File("examples/xskm_config.ini").toPath()), "ISO-8859-1");
        // The exact line is removed including its "\n", so the example config must use that line
        // ending for the entry to disappear. The XML output is also redirected into the temporary
        // folder. Without the threshold entry, the global FScore must still come out exactly 1.0.
        config = config.replace("Cluster Quality Threshold = 0.5\n", "").replace("xskm_news.xml", xml.getPath());
        Files.write(ini.toPath(), config.getBytes("ISO-8859-1"));
        assertEquals(1.0, printed(run(XSectingKmeans.class, ini.getPath()), "FScore Global: "), 0);
        assertTrue(xml.exists());
    }
}
