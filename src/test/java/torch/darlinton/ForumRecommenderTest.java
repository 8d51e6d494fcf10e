/*
 * Runs GerarModelo once for the class on the example forum TSV, stop list and topic XML, then
 * checks the modelo.obj it writes and Explorer2's rankings built from that model. Before the run
 * the working directory is listed, so only dirPosts- folders created by this run are recorded and
 * deleted, with modelo.obj, after all tests. The tests share the static output, model map and
 * folder list and only read them. One test reruns the program on an edited copy of the TSV; the UI
 * test waits for the ranking thread by polling the list model and the progress bar.
 */
package torch.darlinton;

import static org.junit.Assert.*;
import static torch.TestHelper.run;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import torch.util.HashWrite;

/** GerarModelo on the example forum, then Explorer2's rankings on the model it wrote. */
public class ForumRecommenderTest {

    /**
     * Topic URLs are the keys of the topicos map and the strings the topic list shows.
     */
    static final String CAMPEONATO = "http://forum.exemplo.br/t/campeonato-brasileiro";
    static final String MARATONA = "http://forum.exemplo.br/t/meia-maratona";
    static final String BOLO = "http://forum.exemplo.br/t/bolo-chocolate";
    static String out;
    static HashMap model;
    static List<File> dirPosts = new ArrayList<File>();

    @BeforeClass
    public static void gerarModelo() throws Exception {
        // File.equals compares paths, and both listings of "." produce paths in the same form, so
        // contains picks out only new entries.
        List<File> before = Arrays.asList(new File(".").listFiles());
        out = run(GerarModelo.class, "examples/forum/forum.tsv", "examples/stops.txt", "examples/forum/topicos.xml");
        for (File f : new File(".").listFiles()) {
            if (f.getName().startsWith("dirPosts-") && !before.contains(f)) dirPosts.add(f);
        }
        // The model is read back from the working directory, where GerarModelo saved it.
        model = new HashWrite().readObj("modelo.obj");
    }

    @AfterClass
    public static void apagar() {
        new File("modelo.obj").delete();
        for (File d : dirPosts) {
            for (File f : d.listFiles()) f.delete();
            d.delete();
        }
    }

    @Test
    public void gerarModeloWritesPostsAndModel() {
        assertTrue(out.contains("Salvando modelo.obj"));
        assertEquals(1, dirPosts.size());
        // The test expects one file per forum post, 12 in all.
        assertEquals(12, dirPosts.get(0).list().length);
        assertEquals(new HashSet(Arrays.asList("topicos", "items", "monitor", "E", "tree")), model.keySet());

        HashMap E = (HashMap) model.get("E");
        assertEquals(12, E.size());
        // Only the stems in 5 to 8 of the 12 posts pass setParameterDF(5.0, 0.7).
        HashSet terms = new HashSet();
        for (Object v : E.values()) terms.addAll(((HashMap) v).keySet());
        // The exact stem set that survives the filter; any change to stemming, stop words or the
        // thresholds changes it.
        assertEquals(new HashSet(Arrays.asList("trein", "futebol", "corr", "receit", "forn", "farinh",
                "chocolat", "ferment")), terms);

        HashMap topicos = (HashMap) model.get("topicos");
        assertEquals(4, topicos.size());
        assertEquals(12, ((HashMap) model.get("items")).size());
        Topico campeonato = (Topico) topicos.get(CAMPEONATO);
        assertEquals(3, campeonato.getItems().size());
        assertEquals(3, campeonato.getParticipantes().size());
        HashMap c = campeonato.getCentroid().getCenter();
        // Football outweighs running in this topic's centroid, and no oven stem appears in it at
        // all.
        assertTrue((Double) c.get("futebol") > (Double) c.get("corr"));
        assertFalse(c.containsKey("forn"));
        Item item = (Item) campeonato.getItems().get(0);
        // assertSame requires the item to hold the very map stored in E under "post.<id>.txt", not
        // an equal copy.
        assertSame(E.get("post." + item.getId() + ".txt"), item.getObj());

        DefaultMutableTreeNode tree = (DefaultMutableTreeNode) model.get("tree");
        assertEquals(2, tree.getChildCount());
    }

    @Test
    public void gerarModeloReadsRowsWhoseLastColumnIsEmpty() throws Exception {
        List<String> lines = Files.readAllLines(new File("examples/forum/forum.tsv").toPath());
        // the first and the last post leave mediaPostAutor empty
        for (int i : new int[] {1, lines.size() - 1}) {
            lines.set(i, lines.get(i).substring(0, lines.get(i).lastIndexOf('\t') + 1));
        }
        // Only the input moves to a temp file; the program still writes modelo.obj and a dirPosts-
        // folder in the working directory, which the finally block clears.
        File tsv = File.createTempFile("forum", ".tsv");
        Files.write(tsv.toPath(), lines);
        List<File> before = Arrays.asList(new File(".").listFiles());
        try {
            String printed = run(GerarModelo.class, tsv.getPath(), "examples/stops.txt", "examples/forum/topicos.xml");
            assertTrue(printed.contains("Salvando modelo.obj"));
            HashMap items = (HashMap) new HashWrite().readObj("modelo.obj").get("items");
            assertEquals(12, items.size());
        } finally {
            tsv.delete();
            for (File d : new File(".").listFiles()) {
                if (d.getName().startsWith("dirPosts-") && !before.contains(d)) {
                    for (File f : d.listFiles()) f.delete();
                    d.delete();
                }
            }
        }
    }

    @Test
    public void selectingANodeRanksTopicsAndPostsAndATopicClickRanksItsPosts() throws Exception {
        final Explorer2 e2 = new Explorer2(model, "1");
        try {
            // find returns the first JTree met, checking each component before its children.
            final JTree tree = (JTree) find(e2, JTree.class);
            final JProgressBar busy = (JProgressBar) find(e2, JProgressBar.class);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    tree.setSelectionRow(1); // the node of the running and football posts
                }
            });
            DefaultListModel topics = e2.painel.topicModel, posts = e2.painel.postModel;
            // The selection ranks on another thread, so the lists are read only after waitFor sees
            // 12 posts and the busy bar hidden.
            waitFor(posts, 12, busy);
            assertEquals(4, topics.size());
            // The top two topics may come in either order.
            HashSet first = new HashSet(Arrays.asList(topics.get(0).toString(), topics.get(1).toString()));
            assertEquals(new HashSet(Arrays.asList(CAMPEONATO, MARATONA)), first);
            assertTrue(((Explorer2.TopicRank) topics.get(1)).getRank() > 0.5);
            assertEquals(0.0, ((Explorer2.TopicRank) topics.get(3)).getRank(), 1e-9);
            for (int i = 0; i < 12; i++) {
                Explorer2.PostRank p = (Explorer2.PostRank) posts.get(i);
                // The first six posts are expected to have ids starting with 1 or 2, and no later
                // one; ranks must not rise down the list.
                assertEquals(i < 6, p.getPost().startsWith("1") || p.getPost().startsWith("2"));
                if (i > 0) assertTrue(((Explorer2.PostRank) posts.get(i - 1)).getRank() >= p.getRank());
            }

            // A click on the third topic, a cooking one, ranks that topic's posts only.
            final JList list = (JList) find(e2.painel, JList.class);
            final String clicked = topics.get(2).toString();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // The click lands 5 px right and 2 px down inside row 2's bounds, so the list
                    // maps it to that row.
                    Rectangle r = list.getCellBounds(2, 2);
                    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5,
                            r.y + 2, 1, false));
                }
            });
            waitFor(posts, 3, busy);
            HashMap items = (HashMap) model.get("items");
            for (int i = 0; i < 3; i++) {
                Explorer2.PostRank p = (Explorer2.PostRank) posts.get(i);
                // Each ranked post's item, looked up by post id, must belong to the clicked topic.
                assertEquals(clicked, ((Item) items.get(p.getPost())).getTopicoUrl());
                assertTrue(p.getRank() > 0.5);
            }
            // Either cooking topic may sit in row 2.
            assertTrue(clicked.equals(BOLO) || clicked.endsWith("pao-caseiro"));
        } finally {
            e2.dispose();
        }
    }

    /** Waits until the ranking thread is done and the panel shows n posts. */
    static void waitFor(DefaultListModel posts, int n, JProgressBar busy) throws Exception {
        // Polls up to 100 times 50 ms, about five seconds. The empty invokeAndWait lets list
        // updates queued on the event thread land before the next check. The assertion below fails
        // if time runs out first.
        for (int i = 0; i < 100 && (posts.size() != n || busy.isVisible()); i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }
        assertEquals(n, posts.size());
    }

    /**
     * Tests the component itself before its children, so passing a JList itself returns it.
     */
    static Component find(Component c, Class type) {
        if (type.isInstance(c)) return c;
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                Component f = find(k, type);
                if (f != null) return f;
            }
        }
        return null;
    }
}
