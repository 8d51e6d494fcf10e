/*
 * Shows a saved topic model in a Swing window, with a topic hierarchy tree on the left and a
 * results panel on the right. Selecting a tree node starts a Recomendar thread. That thread turns
 * the node's descriptors into a weighted query vector, scores every topic centroid and every post
 * vector as 1 minus the proximity distance, and hands both descending lists to the panel. RP
 * starts a RecomendarPost thread that ranks only one topic's posts against a given center. Both
 * thread types read the shared model map HM and treat the progress bar's visibility as one busy
 * flag, so at most one ranking runs at a time. In mode 2 the tree is hidden and one ranking runs
 * at startup from a synthetic node.
 */
package torch.darlinton;

import cluster.Centroid;
import cluster.Descriptor;
import cluster.ProximityMeasure;
import cluster.TreeNode;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import pretext.Monitor;

public class Explorer2 extends javax.swing.JFrame {

    /**
     * Receives every ranking result; it is created in the constructor after initComponents and is
     * written to from the ranking threads.
     */
    Painel painel; // Saida dos resultados
    /**
     * Model map read from disk; the keys used here are tree, monitor, topicos, items and E. Both
     * ranking threads read it, and it is never replaced after construction.
     */
    HashMap HM;

    public Explorer2(HashMap HM, String mode) {

        this.HM = HM; // HashMap de entrada

        // Look-and-feel setup runs before initComponents, so the components built afterwards get
        // the chosen look directly; a failure here is only printed and the window still opens.
        try {
            // Seta o look and feel de acordo com o s.o.
            System.out.println("Operating System: " + System.getProperties().get("os.name"));
            // Nimbus is tried first; if it cannot be set, the OS name picks Windows or GTK, and a
            // failure of that fallback goes to the outer catch.
            try {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
            } catch (Exception e) {
                if (System.getProperties().get("os.name").toString().contains("Windows")) {
                    UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                } else {
                    UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
                }
            }

            SwingUtilities.updateComponentTreeUI(this);
            pack();

        } catch (Exception e) {
            System.out.println("Error: Look and Feel: " + e.getLocalizedMessage());
        }

        initComponents();
        // The bar starts hidden because its visibility is the busy flag that both ranking threads
        // check; a visible bar here would block every ranking.
        jProgressBar1.setVisible(false);

        // Hierarquia de topicos do modelo
        DefaultMutableTreeNode tree = (DefaultMutableTreeNode) HM.get("tree");
        Monitor m = (Monitor) HM.get("monitor");

        // A throwaway JTree is built only to get a model for the root; jTree1 keeps its own
        // instance from initComponents, so the listener and renderer set below stay attached.
        JTree jtree = new JTree(tree);
        jTree1.setModel(jtree.getModel());

        // Single selection makes getLastSelectedPathComponent return exactly the clicked node.
        jTree1.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        jTree1.addTreeSelectionListener(new TreeSelectionListener() {

            // Runs on the event thread and moves the ranking to a new Recomendar thread so the
            // window stays responsive; the root is never used as a query.
            public void valueChanged(TreeSelectionEvent evt) {
                // Return the last path selected
                    DefaultMutableTreeNode Node = (DefaultMutableTreeNode)
                    jTree1.getLastSelectedPathComponent();
                    if (Node == null)return; // Nada selecionado
                    if (Node.isRoot()) return; // Click na node raiz

                    System.out.println("Topic [" + Node + "] selected.");

                    // Ranqueia os topicos e posts para o no selecionado
                    Recomendar recomendar = new Recomendar(Node);
                    // Each selection starts a new thread. If a ranking is still running, the new
                    // thread returns at once, so that click has no effect.
                    recomendar.start();
            }

        });

        // One folder icon is used for open, closed and leaf nodes, so leaves look the same as
        // inner nodes.
        DefaultTreeCellRenderer DTCR = new DefaultTreeCellRenderer();

        DTCR.setOpenIcon(null);
        DTCR.setOpenIcon(new ImageIcon(getClass().getResource("/torch/icons/tree_folder.png")));
        DTCR.setClosedIcon(new ImageIcon(getClass().getResource("/torch/icons/tree_folder.png")));
        DTCR.setLeafIcon(new ImageIcon(getClass().getResource("/torch/icons/tree_folder.png")));

        jTree1.setCellRenderer(DTCR);


        // GridLayout(1, 0) replaces the GroupLayout that initComponents set on jPanel1, so the
        // single Painel fills the whole right side of the split pane.
        jPanel1.setLayout(new GridLayout(1, 0));
        HashMap topicos = (HashMap) HM.get("topicos"); // Importa o HashMap de topicos
        HashMap items = (HashMap) HM.get("items"); // Importa o HashMap de items

        painel = new Painel(topicos, items, this); // Um JComponent para exibir na JFrame, que atualiza os topicos
        jPanel1.add(painel);

        // Mode 2 removes the tree from its scroll pane and collapses the divider to zero width
        // with no expand buttons, so the tree side cannot be reopened.
        if(mode.equals("2")){
            jTree1.getParent().remove(jTree1);
            jSplitPane1.setDividerLocation(0);
            jSplitPane1.setOneTouchExpandable(false);
            jSplitPane1.setDividerSize(0);

            // A synthetic node is built in place of a tree selection: its centroid holds one
            // object mapping attribute "0" to 1.0, and its descriptor list is empty.
            HashMap obj = new HashMap();
            obj.put("0", 1.0);
            Centroid C = new Centroid();
            C.insertObject(obj);
            TreeNode TN = new TreeNode(C, new ArrayList() );

            DefaultMutableTreeNode N = new DefaultMutableTreeNode(TN);

            // With no descriptors, Recomendar builds an empty query vector from this node, so
            // every score depends only on how ProximityMeasure measures distance from an empty
            // vector.
            Recomendar recomendar = new Recomendar(N);
            recomendar.start();
        }

    }

    /**
     * Ranking thread for one hierarchy node: it reads the node's TreeNode, builds the query vector
     * and pushes the topic ranking and then the post ranking to painel.
     */
    private class Recomendar extends Thread{
        DefaultMutableTreeNode node;
            public Recomendar(DefaultMutableTreeNode node){
                super();
                this.node = node;
            }

        public void run(){

            // The progress bar's visibility is the busy flag, so a request that arrives while
            // another ranking runs is dropped, not queued. Check and set hold the bar's lock, so
            // of two threads started together only one passes.
            synchronized (jProgressBar1) {
                if (jProgressBar1.isVisible()) return;
                jProgressBar1.setVisible(true);
            }
            try {

            // The user object must be a TreeNode; any other type throws ClassCastException inside
            // the try block, so the busy flag is still cleared.
            TreeNode TN = (TreeNode) node.getUserObject();
            ProximityMeasure prox = new ProximityMeasure();
            HashMap topicos = (HashMap)HM.get("topicos");
            HashMap items = (HashMap)HM.get("items");
            HashMap E = (HashMap)HM.get("E");

            // Cria o Centroide do no da hierarquia
            HashMap queryCenter = new HashMap();
            // Each descriptor's attribute maps to its weight times that attribute's value in the
            // node centroid; for example, weight 2.0 and center value 0.3 give 0.6. If the center
            // lacks the attribute, w is null, unboxing it throws and the run ends. A repeated
            // attribute keeps only its last product.
            for(int i=0; i<TN.getDescriptors().size();i++){
                Descriptor d = (Descriptor)TN.getDescriptors().get(i);
                // Armazenando no hashmap os descridores multiplicados pelo seu peso
                Double w = (Double)TN.getCentroid().getCenter().get(d.getAttribute());
                queryCenter.put(d.getAttribute(), d.getWeight()*w);
            }

            // Ranking de topicos
            ArrayList topicListRank = new ArrayList();
            Set<String> topicSet = topicos.keySet();

            for (String topic : topicSet) {
                Topico t = (Topico)topicos.get(topic);
                Centroid centerTopic = t.getCentroid();
                // Rank is 1 minus the distance, so closer topics score higher; a distance of 0.25
                // gives rank 0.75.
                Double rank = 1 - prox.getDist(queryCenter, centerTopic.getCenter());
                topicListRank.add(new TopicRank(topic, rank,centerTopic));
            }
            // Ordenado em ordem decscendente
            Collections.sort(topicListRank,new byTopicRank());
            // Topics go to the panel before the post loop starts, so the topic list can update
            // while posts are still being scored.
            painel.atualizaTopicos(topicListRank);

            // Ranking de posts
            ArrayList postListRank = new ArrayList();
            Set<String> postSet = items.keySet();
            for (String post: postSet){
                // Post vectors in E are keyed by the per-post file name post.<id>.txt that the
                // model builder writes; an id with no entry in E is left out of the ranking.
                String s = "post." + post + ".txt";

                // Checa se existe a correspondencia
                if(E.containsKey(s)){
                    HashMap obj = (HashMap)E.get(s);
                    Double rank = 1-prox.getDist(queryCenter, obj);
                    postListRank.add(new PostRank(post,rank));
                }
                 
                
            }
            
            // Ordenado em ordem decscendente
            Collections.sort(postListRank,new byPostRank());
            painel.atualizaPosts(postListRank);

            } finally {
                // Cleared also when the ranking throws, so later rankings are not blocked.
                jProgressBar1.setVisible(false);
            }
        }
    }
    /**
     * Ranqueia, em uma thread separada, os posts do topico informado.
     */
    public void RP(HashMap topicCenter, String topicURL ){
        // Returns at once; the result reaches only the panel, and it is dropped if another ranking
        // already holds the busy flag.
        RecomendarPost RP = new RecomendarPost(topicCenter, topicURL);
        RP.start();
    }

    /**
     * Ranking thread for one topic: it scores only posts whose item topic URL equals topicURL,
     * measures them against the caller's topicCenter, and replaces the panel's post list while
     * leaving the topic list unchanged.
     */
    private class RecomendarPost extends Thread{
        HashMap topicCenter;
        String topicURL;
            public RecomendarPost(HashMap topicCenter, String topicURL){
                super();
                this.topicCenter = topicCenter;
                this.topicURL = topicURL;
            }
        public void run(){

            // Shares the same busy flag and lock as Recomendar, so a topic ranking and a
            // tree-node ranking never run at once.
            synchronized (jProgressBar1) {
                if (jProgressBar1.isVisible()) return;
                jProgressBar1.setVisible(true);
            }
            try {

            ProximityMeasure prox = new ProximityMeasure();
            HashMap items = (HashMap)HM.get("items");
            HashMap E = (HashMap)HM.get("E");

            // Ranking de posts
            ArrayList postListRank = new ArrayList();
            Set<String> postSet = items.keySet();
            for (String post: postSet){
                String s = "post." + post + ".txt";

                // Checa se existe a correspondencia
                if(E.containsKey(s)){
                    Item i = (Item)items.get(post);
                    // The URL match uses equals, so case and whitespace must agree exactly with
                    // the item's stored topic URL.
                    if (i.getTopicoUrl().equals(topicURL)){
                        HashMap obj = (HashMap)E.get(s);
                        // Uses the same 1-minus-distance score as Recomendar, but measured from
                        // topicCenter instead of a tree-node query.
                        Double rank = 1-prox.getDist(topicCenter, obj);
                        postListRank.add(new PostRank(post,rank));
                    }
                }


            }

            // Ordenado em ordem decscendente
            Collections.sort(postListRank,new byPostRank());
            painel.atualizaPosts(postListRank);

            } finally {
                // Cleared even when the ranking throws, so a failed run does not block later
                // rankings.
                jProgressBar1.setVisible(false);
            }
        }
    }



    /**
     * One scored topic for the results panel; toString returns the topic key so list views display
     * it, and the topic centroid travels with the score.
     */
    public class TopicRank{
        String topic;
        Double rank;
        Centroid C;
        public TopicRank(String topic, Double rank, Centroid C){
            this.topic = topic;
            this.rank = rank;
            this.C = C;
        }
        public String toString(){
            return topic;
        }

        public Double getRank() {
            return rank;
        }
        public String getTopic(){
            return topic;
        }
        public Centroid getCentroid(){
            return C;
        }


    }

    /**
     * One post entry for the results panel; getPost returns the post id.
     */
    public class PostRank{
        String post;
        Double rank;
        
        public PostRank(String post, Double rank){
            this.post = post;
            this.rank = rank;
        }
        public String toString(){
            return post;
        }

        public Double getRank() {
            return rank;
        }
        public String getPost(){
            return post;
        }
         

    }
    /**
     * Sorts in descending order of rank, because a higher rank compares as smaller. For example,
     * compare(0.2, 0.9) returns 1, so 0.9 sorts first. Equal ranks return 0 and keep their input
     * order, since Collections.sort is stable. A NaN rank compares equal to everything, and a null
     * rank throws on unboxing.
     */
    public static class byTopicRank implements Comparator {
        public int compare (Object A, Object B) {
            if (((TopicRank)A).getRank() < ((TopicRank)B).getRank()){
                return 1;
            }else if (((TopicRank)A).getRank() > ((TopicRank)B).getRank()){
                return -1;
            }else{
                return 0;
            }
        }
    }
    /**
     * Same descending order for posts; ties keep the order in which posts were added, which
     * follows the items HashMap iteration.
     */
    public static class byPostRank implements Comparator {
        public int compare (Object A, Object B) {
            if (((PostRank)A).getRank() < ((PostRank)B).getRank()){
                return 1;
            }else if (((PostRank)A).getRank() > ((PostRank)B).getRank()){
                return -1;
            }else{
                return 0;
            }
        }
    }
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jProgressBar1 = new JProgressBar();
        jSplitPane1 = new JSplitPane();
        jScrollPane2 = new JScrollPane();
        jTree1 = new JTree();
        jPanel1 = new JPanel();

        // Closing the window ends the whole program.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setBorder(BorderFactory.createEtchedBorder());

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/torch/icons/logo_torch.png"))); // NOI18N

        // Indeterminate, so the bar only shows activity; the ranking threads use its visibility,
        // not its value.
        jProgressBar1.setIndeterminate(true);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 463, Short.MAX_VALUE)
                .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, 199, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel1, GroupLayout.Alignment.TRAILING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12))
        );

        // Sets the tree pane's starting width to 200 pixels; mode 2 later sets the divider to
        // zero.
        jSplitPane1.setDividerLocation(200);

        jScrollPane2.setViewportView(jTree1);

        jSplitPane1.setLeftComponent(jScrollPane2);

        // This layout only gives the first pack a preferred size of 817 by 552; the constructor
        // then replaces it with a GridLayout.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 817, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 552, Short.MAX_VALUE)
        );

        jSplitPane1.setRightComponent(jPanel1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 903, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    /**
     * Also serves as the lock for the busy check in both ranking threads.
     */
    private JProgressBar jProgressBar1;
    private JScrollPane jScrollPane2;
    private JSplitPane jSplitPane1;
    private JTree jTree1;
    // End of variables declaration//GEN-END:variables
}
