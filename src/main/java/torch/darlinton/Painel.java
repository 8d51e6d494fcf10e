/*
 * Explorer2 hands in the topic and post maps and itself; its worker threads then push rankings
 * through atualizaTopicos and atualizaPosts. Each call swaps the whole contents of one list model
 * on the event thread. The cell renderers turn each rank object into text by looking up its Topico
 * or Item in the shared maps. A click on a topic row sends that topic's centre vector and key back
 * to owner.RP.
 */
package torch.darlinton;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Results panel of Explorer2: the ranked topics above, the ranked posts below, each line led by
 * its rank. The lists are replaced on the event thread, since the rankings run in worker threads.
 * A click on a topic asks the owner to rank that topic's posts against the topic centroid.
 */
public class Painel extends JPanel {

    private HashMap topicos; // topic URL -> Topico
    private HashMap items; // post id -> Item
    /**
     * The two models are the only state the lists show; atualiza fills them and the click handler
     * reads topicModel by row index.
     */
    DefaultListModel topicModel = new DefaultListModel();
    DefaultListModel postModel = new DefaultListModel();

    public Painel(HashMap topicos, HashMap items, final Explorer2 owner) {
        // Two equal-height rows; the topic pane is added first, so it takes the top row.
        super(new GridLayout(2, 1));
        this.topicos = topicos;
        this.items = items;

        // Final so the anonymous mouse listener can call locationToIndex on it.
        final JList topicList = new JList(topicModel);
        topicList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean selected, boolean focus) {
                // Passes the formatted string instead of the rank, so the default renderer shows
                // the text; the model must hold only TopicRank objects.
                return super.getListCellRendererComponent(list, texto((Explorer2.TopicRank) value),
                        index, selected, focus);
            }
        });
        topicList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // locationToIndex gives the nearest row, so a click in the blank space below the
                // rows picks the last topic; it gives -1 only when the list is empty.
                int i = topicList.locationToIndex(e.getPoint());
                if (i < 0) return;
                Explorer2.TopicRank t = (Explorer2.TopicRank) topicModel.get(i);
                // Sends the centroid's centre map and the topic key, the same key that indexes
                // topicos.
                owner.RP(t.getCentroid().getCenter(), t.getTopic());
            }
        });

        JList postList = new JList(postModel);
        postList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean selected, boolean focus) {
                return super.getListCellRendererComponent(list, texto((Explorer2.PostRank) value),
                        index, selected, focus);
            }
        });

        JScrollPane topicPane = new JScrollPane(topicList);
        topicPane.setBorder(BorderFactory.createTitledBorder("Tópicos"));
        add(topicPane);
        JScrollPane postPane = new JScrollPane(postList);
        postPane.setBorder(BorderFactory.createTitledBorder("Posts"));
        add(postPane);
    }

    /** "rank  title (n posts, m participantes)" */
    String texto(Explorer2.TopicRank t) {
        // Requires the topic key to be in topicos and the topic to hold at least one Item; the
        // first post's getTopico supplies the title.
        Topico topico = (Topico) topicos.get(t.getTopic());
        Item first = (Item) topico.getItems().get(0);
        // A rank of 0.8234 for a topic with 4 posts by 3 authors gives "0.823  Title (4 posts, 3
        // participantes)"; the default locale may print the decimal as a comma.
        return String.format("%.3f  %s (%d posts, %d participantes)", t.getRank(), first.getTopico(),
                topico.getItems().size(), topico.getParticipantes().size());
    }

    /** "rank  author [topic title]: post text" */
    String texto(Explorer2.PostRank p) {
        // The rank's getPost value must be a key of items.
        Item item = (Item) items.get(p.getPost());
        return String.format("%.3f  %s [%s]: %s", p.getRank(), item.getAutorPost(), item.getTopico(),
                item.getPost());
    }

    public void atualizaTopicos(ArrayList topicRanks) {
        atualiza(topicModel, topicRanks);
    }

    public void atualizaPosts(ArrayList postRanks) {
        atualiza(postModel, postRanks);
    }

    /**
     * Clearing and refilling in one event-thread task means the list never shows old and new ranks
     * mixed; ranks is read when the task runs, not at the call.
     */
    private static void atualiza(final DefaultListModel model, final ArrayList ranks) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                model.clear();
                for (Object r : ranks) {
                    model.addElement(r);
                }
            }
        });
    }
}
