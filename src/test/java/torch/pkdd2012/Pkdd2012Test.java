/*
 * Runs the pkdd2012 programs as separate JVMs in one fresh temporary directory, once for the
 * class, in an order where each job finds the .obj files earlier jobs left there. Each job's
 * combined output is kept by program name in out, and the tests check that text and read the
 * written files back with ReadHierarchy.readObj. Folders that later steps write into are made
 * before any job runs. The last test builds a small tree in memory and calls
 * HierarchicalClassifier directly.
 */
package torch.pkdd2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cluster.Centroid;
import cluster.TreeNode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the pkdd2012 programs as the README does, in a fresh working directory (several read and
 * write fixed names there), on examples/pkdd2012.
 */
public class Pkdd2012Test {

    static File dir;
    /**
     * Absolute because jobs run with dir as their working directory, where relative example paths
     * would not resolve.
     */
    static final String EX = new File("examples/pkdd2012").getAbsolutePath() + "/";
    static HashMap<String, String> out = new HashMap<>();

    /** Runs a main in its own JVM in the given directory; returns stdout and stderr together. */
    public static String run(File dir, String... cmd) throws Exception {
        // The child uses the same java binary and class path as the test JVM, so it sees the same
        // compiled classes.
        List<String> c = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
        c.addAll(Arrays.asList(cmd));
        File log = File.createTempFile("run", ".log");
        // Errors are merged into the output and both go to a temp log; waitFor blocks until the
        // child exits. The exit code is not read, so a failing job shows up only in the output and
        // files the tests check.
        Process p = new ProcessBuilder(c).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
        p.waitFor();
        String s = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        log.delete();
        return s;
    }

    static void job(String name, String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        // The short name gets the package prefix for the command and is the key in out.
        cmd[0] = "torch.pkdd2012." + name;
        System.arraycopy(args, 0, cmd, 1, args.length);
        out.put(name, run(dir, cmd));
    }

    @BeforeClass
    public static void pipeline() throws Exception {
        dir = Files.createTempDirectory("pkdd2012").toFile();
        // These subfolders exist before the jobs that write into them run.
        for (String d : new String[] {"expanded2", "expanded3", "leafs", "leafs-expanded"}) {
            new File(dir, d).mkdir();
        }
        job("PreProcess", EX + "train.txt", EX + "test.txt", "E_tfidf.obj");
        job("ReadHierarchy", EX + "hierarchy.txt", "tree.obj");
        job("PopulateHierarchy", "E_tfidf.obj", "tree.obj", EX + "train.txt", "populated.obj");
        job("HierarchicalClassifier", "E_tfidf.obj", "populated.obj", "hierarchy-reduced-classfied.obj");
        job("XSKM");
        // single.txt holds the one line test_6 and is in place before RefineFinal runs.
        Files.write(new File(dir, "single.txt").toPath(), "test_6\n".getBytes());
        job("RefineFinal");
        job("Results");
        job("Results2");
        job("Refinement");
        // Runs MakeInputs.java straight from its source file; it writes treeE.obj for
        // DescriptorsSelection, and its output is not kept.
        run(dir, EX + "MakeInputs.java", "tree+E", "populated.obj", "E_tfidf.obj", "treeE.obj");
        job("DescriptorsSelection", "treeE.obj", "desc.obj");
        job("ExtractLeafNodes", "desc.obj");
        job("Expand3", "leafs", "leafs-expanded");
        job("Expand", "desc.obj", "1", "expand.obj");
        job("Expand2", "desc.obj", "2", "expand2.obj");
        job("ComputeExpandedTree", "desc.obj", "leafs-expanded", "expanded.obj", "classifier.obj");
        job("ExtractDeepClassifier", "expanded.obj", "deep.obj");
        // Every line of the raw test file is classified.
        job("Classifier", "classifier.obj", EX + "test.txt");
        job("Hierarchy2Arff", "E_tfidf.obj", "populated.obj");
    }

    static HashMap read(String f) throws Exception {
        // readObj is given a path inside dir, where the jobs wrote their files.
        return ReadHierarchy.readObj(new File(dir, f).getPath());
    }

    static DefaultMutableTreeNode node(HashMap model, String cod) {
        // Looks up a node by its cod in the "tree" entry of a loaded model.
        return ReadHierarchy.getNodeByCod(cod, (DefaultMutableTreeNode) model.get("tree"));
    }

    static ArrayList docs(HashMap model, String cod) {
        return ((TreeNode) node(model, cod).getUserObject()).getObjList();
    }

    static int lines(String job, String pattern) {
        return count(out.get(job), pattern);
    }

    /**
     * A line counts only if the whole line matches, as String.matches requires:
     * "t=0.0;Teste;test_3;4;-1" matches the pattern used for the results.
     */
    static int count(String text, String pattern) {
        int n = 0;
        for (String l : text.split("\n")) {
            if (l.matches(pattern)) n++;
        }
        return n;
    }

    @Test
    public void preProcessWritesUnitTfIdfVectors() throws Exception {
        HashMap E = read("E_tfidf.obj");
        assertEquals(66, E.size());
        HashMap test0 = (HashMap) E.get("test_0");
        double norm = 0;
        // The sum of squared weights must be 1, so the vector has unit length.
        for (Object w : test0.values()) norm += (Double) w * (Double) w;
        assertEquals(1.0, norm, 1e-9);
        assertTrue(test0.containsKey("w2") && test0.containsKey("w3"));
    }

    @Test
    public void hierarchyIsReadPopulatedAndClassified() throws Exception {
        assertTrue(out.get("ReadHierarchy").contains("4 of 4 parent=2 child=6 -> case 2"));
        HashMap populated = read("populated.obj");
        assertEquals("Root", node(populated, "3").getParent().getParent().toString());
        assertEquals(53, docs(populated, "1").size());
        assertEquals(50, docs(populated, "3").size());
        HashMap classified = read("hierarchy-reduced-classfied.obj");
        assertTrue(docs(classified, "3").containsAll(Arrays.asList("test_0", "test_1", "test_2", "test_3")));
        assertTrue(docs(classified, "4").containsAll(Arrays.asList("test_4", "test_5")));
        assertTrue(docs(classified, "5").contains("test_6"));
        assertEquals(54, ((ArrayList) read("leafsToExpand.obj").get("3")).size());
    }

    @Test
    public void xskmExpandsLeavesWithTwoTestDocuments() throws Exception {
        assertTrue(out.get("XSKM").contains("SINGLE!;5;test_6;"));
        // sorted makes the check independent of the order list returns.
        assertEquals(Arrays.asList("tree_3.obj", "tree_4.obj"), sorted(new File(dir, "expanded2").list()));
        assertEquals(Arrays.asList("tree_3.obj", "tree_4.obj"), sorted(new File(dir, "expanded3").list()));
        HashMap trees = read("expansionTrees.obj");
        assertEquals(new HashSet(Arrays.asList("3", "4")), trees.keySet());
        assertEquals(4, ((DefaultMutableTreeNode) trees.get("3")).getLeafCount());
    }

    static List<String> sorted(String[] names) {
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Test
    public void resultsPrintEdgesAndOneLabelPerTestDocument() {
        for (String job : new String[] {"Results", "Results2"}) {
            // Both Results programs are expected to print the same number of test lines.
            assertEquals(103435, lines(job, "t=0\\.0;Teste;test_\\d+;\\d+;-?\\d+"));
        }
        // A test_0 line with label -1 must not appear.
        assertFalse(out.get("Results").contains(";Teste;test_0;0;-1\n"));
        assertTrue(out.get("Results").contains("t=0.0;Arvore;1;3\n"));
        assertTrue(out.get("Results2").contains("test_6 -> "));
    }

    /** Each expanded tree's root has two children, and grafting moves both (issue 15). */
    @Test
    public void graftingMovesEveryChildOfAnExpandedTree() {
        // Two lines for expanded tree 3 mean both children of its root were grafted.
        assertEquals(2, lines("ComputeExpandedTree", "### 3 \\d+"));
        assertEquals(2, lines("Results", "t=0\\.0;Arvore;3;\\d+"));
        assertEquals(4, lines("Results2", "t=0\\.0;Arvore;\\d+;\\d+"));
    }

    @Test
    public void refinementWritesOneFileEachThreshold() {
        int files = 0;
        // Counts the refinedTrees- files in dir; ten are expected, one per threshold.
        for (String n : dir.list()) {
            if (n.startsWith("refinedTrees-")) files++;
        }
        assertEquals(10, files);
        assertTrue(out.get("Refinement").contains("t=0.05 leaf=3 counter1=6 counter2=1"));
    }

    @Test
    public void sideLineLabelsExtractsExpandsAndClassifies() throws Exception {
        HashMap desc = read("desc.obj");
        assertTrue(desc.containsKey("stemDoc"));
        assertTrue(((TreeNode) node(desc, "3").getUserObject()).getUserObject("Descriptors") != null);
        assertEquals(Arrays.asList("3.obj", "4.obj", "5.obj", "6.obj"), sorted(new File(dir, "leafs").list()));
        assertEquals(Arrays.asList("3.obj"), sorted(new File(dir, "leafs-expanded").list()));
        assertEquals(2, node(read("expand.obj"), "3").getChildCount());
        assertTrue(out.get("Expand2").contains("## k=30 sil="));
        assertTrue(node(read("expand2.obj"), "3").getChildCount() >= 2);
        HashMap classifier = read("classifier.obj");
        assertTrue(classifier.containsKey("6") && classifier.containsKey("7"));
        assertTrue(out.get("ComputeExpandedTree").contains("### 3 7"));
        assertTrue(read("deep.obj").containsKey("4"));
        // The number pattern also accepts forms like 1.5E-4.
        assertEquals(7, lines("Classifier", "\\d+;[0-9.E-]+"));
        String arff = new String(Files.readAllBytes(new File(dir, "train.arff").toPath()));
        assertTrue(arff.contains("{ROOT.1.3,ROOT.1.4,ROOT.2.5,ROOT.2.6}"));
        // 59 training rows are expected to end in a label of the form ROOT.d.d.
        assertEquals(59, count(arff, "\\{.* ROOT\\.\\d\\.\\d\\}"));
        // Seven test rows end in a "?" label.
        assertEquals(7, count(new String(Files.readAllBytes(new File(dir, "test.arff").toPath())), "\\{.* \\?\\}"));
    }

    /**
     * Builds a node whose centroid comes from the given terms, each weighted 1.0, tags it with cod
     * and adds it to parent with no documents.
     */
    static DefaultMutableTreeNode add(DefaultMutableTreeNode parent, String cod, String... terms) {
        Centroid C = new Centroid();
        HashMap obj = new HashMap();
        for (String t : terms) obj.put(t, 1.0);
        C.insertObject(obj);
        TreeNode TN = new TreeNode(C, new ArrayList());
        TN.setUserObject("cod", cod);
        DefaultMutableTreeNode n = new DefaultMutableTreeNode(TN);
        parent.add(n);
        return n;
    }

    @Test
    public void classifierDescendsToTheNearestChildCentroid() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        DefaultMutableTreeNode a = add(root, "a", "x", "z");
        DefaultMutableTreeNode b = add(root, "b", "y");
        DefaultMutableTreeNode a1 = add(a, "a1", "z");
        DefaultMutableTreeNode a2 = add(a, "a2", "x", "w");
        // The document has weights x 1 and w 2; the test expects the path root, a, a2, since a
        // shares x while b has only y, and a2 has x and w while a1 has only z.
        HashMap doc = new HashMap();
        doc.put("x", 1.0);
        doc.put("w", 2.0);
        HierarchicalClassifier.classifier(root, doc, "d");
        assertEquals(Arrays.asList("d"), ((TreeNode) a2.getUserObject()).getObjList());
        for (DefaultMutableTreeNode n : new DefaultMutableTreeNode[] {a, b, a1}) {
            assertTrue(((TreeNode) n.getUserObject()).getObjList().isEmpty());
        }
        // getLeafsToExpand is keyed by cod, has no entry for the inner node a and maps the leaf a2
        // to the document it holds.
        assertNull(HierarchicalClassifier.getLeafsToExpand(root).get("a"));
        assertEquals(Arrays.asList("d"), HierarchicalClassifier.getLeafsToExpand(root).get("a2"));
    }
}
