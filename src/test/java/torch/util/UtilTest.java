/*
 * Tests the torch.util readers and writers and two command-line programs against small example
 * files. The CSV, ARFF, Initialization and Tree2XML tests write only into a JUnit temporary
 * folder. The two main-program tests first copy example inputs into fixed directories outside the
 * project. They are skipped through Assume when those directories can be neither found nor
 * created.
 */
package torch.util;

import static org.junit.Assert.*;
import static torch.TestHelper.vector;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;

import cluster.Descriptor;
import cluster.TreeNode;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UtilTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so the files made here
     * never collide between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void csvRoundTripKeepsSparseVectorsWithACommaDelimiter() throws Exception {
        // Keys are document names; each value is a sparse term-to-weight map, and the two rows
        // share no term.
        HashMap E = new HashMap();
        E.put("a.1.txt", vector("x", 0.5, "y", 2.0));
        E.put("b.1.txt", vector("z", 1.25));
        // The delimiter is static state shared by every CSV2HashMap, so it is reset in the finally
        // block; otherwise later tests, such as the LerBaseTextos one reading with the default,
        // would parse with a comma.
        CSV2HashMap.delim = ",";
        try {
            File f = tmp.newFile();
            new HashMap2CSV(E).save(f.getPath());
            CSV2HashMap csv = new CSV2HashMap(f.getPath());
            assertEquals(E, csv.getE());
            // getStemDoc inverts the rows: "z" occurs only in b.1.txt, so its document list has
            // exactly that one name.
            assertEquals(Arrays.asList("b.1.txt"), csv.getStemDoc().get("z"));
        } finally {
            CSV2HashMap.delim = ";";
        }
    }

    @Test
    public void arffRowsAreKeyedByClassAndHoldNumericAttributes() throws Exception {
        // The expected size and class count describe the 15 data rows of examples/iris.arff, whose
        // keys join the class value and a number, as in "Iris-virginica.11".
        Arff2HashMap arff = new Arff2HashMap("examples/iris.arff");
        assertEquals(15, arff.getE().size());
        assertEquals(3, arff.getNumClasses());
        assertEquals(vector("sepallength", 6.3, "sepalwidth", 3.3, "petallength", 6.0, "petalwidth", 2.5),
                arff.getE().get("Iris-virginica.11"));
    }

    @Test
    public void discretizedArffGivesItemsAndTheirDocuments() throws Exception {
        // In the discretized file each nominal attribute value becomes an item "attribute=value"
        // with weight 1.0.
        ArffDiscret2HashMap arff = new ArffDiscret2HashMap("examples/iris2.arff");
        assertEquals(vector("sepallength=mid", 1.0, "sepalwidth=low", 1.0, "petallength=mid", 1.0, "petalwidth=mid", 1.0),
                arff.getE().get("Iris-versicolor.9"));
        assertEquals(5, ((ArrayList) arff.getStemDoc().get("petallength=low")).size());
    }

    @Test
    public void initializationTrimsKeysAndValuesAndSkipsComments() throws Exception {
        File f = tmp.newFile("config.ini");
        // The comment line and the line without '=' are dropped. Keys and values are trimmed at
        // the ends but keep inner spaces ("/tmp/a b"), and only the first '=' splits, so "Filter =
        // k=v" keeps the value "k=v".
        Files.write(f.toPath(), "# comment\nText Source   =  /tmp/a b \nMax. Keywords=20\nFilter = k=v\nno separator\n".getBytes());
        HashMap config = new Initialization(f.getPath()).getConfig();
        assertEquals(vector("Text Source", "/tmp/a b", "Max. Keywords", "20", "Filter", "k=v"), config);
        // A missing file gives a null config instead of an exception.
        assertNull(new Initialization(new File(tmp.getRoot(), "missing.ini").getPath()).getConfig());
    }

    @Test
    public void testeArffReadsTheHardCodedDiscretizedFile() throws Exception {
        // TesteArff.main reads iris2.arff from this fixed directory, so the example file is copied
        // there first; the test passes if main throws nothing.
        File dir = new File("/home/researcher/Downloads");
        Assume.assumeTrue(dir.isDirectory() || dir.mkdirs());
        Files.copy(new File("examples/iris2.arff").toPath(), new File(dir, "iris2.arff").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        torch.tests.TesteArff.main(new String[0]);
    }

    @Test
    public void tree2XMLWritesNodesWithParentsAndDescriptorsAndReplacesTheFile() throws Exception {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        TreeNode a = new TreeNode(null, new ArrayList());
        ArrayList descriptors = new ArrayList();
        descriptors.add(new Descriptor("goal", 0.75));
        a.setUserObject("Descriptors", descriptors);
        TreeNode b = new TreeNode(null, new ArrayList());
        b.setUserObject("Descriptors", new ArrayList());
        DefaultMutableTreeNode na = new DefaultMutableTreeNode(a);
        root.add(na);
        na.add(new DefaultMutableTreeNode(b));
        File f = tmp.newFile("tree.xml");
        // Writing twice to the same file and still finding two node elements shows that the second
        // write replaces the file rather than appending to it.
        new Tree2XML(root, f.getPath());
        new Tree2XML(root, f.getPath());
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f)
                .getElementsByTagName("node");
        assertEquals(2, nodes.getLength());
        Element ea = (Element) nodes.item(0), eb = (Element) nodes.item(1);
        // The node directly under the plain String root gets parent "0", while the nested node
        // names its parent's ID.
        assertEquals(a.getID() + "/0", ea.getAttribute("id") + "/" + ea.getAttribute("parent"));
        assertEquals(b.getID() + "/" + a.getID(), eb.getAttribute("id") + "/" + eb.getAttribute("parent"));
        Element d = (Element) ea.getElementsByTagName("descriptor").item(0);
        assertEquals("goal 0.75", d.getAttribute("term") + " " + d.getAttribute("weight"));
        assertEquals(0, eb.getElementsByTagName("descriptor").getLength());
    }

    @Test
    public void lerBaseTextosWritesOneNormalizedCsvPerSubBase() throws Exception {
        // LerBaseTextos reads each of these sub-bases under a fixed directory and writes
        // "<name>.csv" into the working directory.
        String[] bases = "DSS;ESDM;IRN;SDV;TCE;WDM".split(";");
        for (String b : bases) {
            File dir = new File("/home/researcher/bases/acm_small/" + b);
            Assume.assumeTrue(dir.isDirectory() || dir.mkdirs());
            for (File t : new File("examples/texts").listFiles()) {
                Files.copy(t.toPath(), new File(dir, t.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        try {
            torch.tests.LerBaseTextos.main(new String[0]);
            for (String b : bases) {
                HashMap E = new CSV2HashMap(b + ".csv").getE();
                assertEquals(new File("examples/texts").list().length, E.size());
                double sq = 0;
                // A sum of squared weights of 1 shows that each document vector is scaled to unit
                // Euclidean length.
                for (Object v : ((HashMap) E.get("sport.1.txt")).values()) {
                    sq += (Double) v * (Double) v;
                }
                assertEquals(1.0, sq, 1e-6);
            }
        } finally {
            // The CSVs land in the working directory, so they are removed even when an assertion
            // fails.
            for (String b : bases) {
                new File(b + ".csv").delete();
            }
        }
    }
}
