/*
 * Builds a topic hierarchy from a text collection and shows it in a Swing window, where choosing a
 * topic fills a document table and redraws a cluster map. buildProject runs the pipeline from a
 * config file: term extraction, TF-IDF weighting, normalisation, clustering and labelling. It
 * packs the result into a ClusterMapUserProject. The constructor then lays out the frame, puts the
 * project tree into the topic JTree and adds its selection listener. On each selection updateDTM
 * refills the file table; for an inner node getXMLFileFromTreeNode writes that node and its
 * children as a classification tree XML file, which loadTree hands to the ClusterMapUI mediator.
 */
package torch.clustermap;

import cluster.Labelling;
import cluster.TreeNode;
import cluster.XSectingKmeans;

import info.aduna.clustermap.tree.ClassTreeMediator;
import info.aduna.clustermap.viewer.ClusterMapUI;
import info.aduna.clustermap.viewer.FileList;
import info.aduna.clustermap.viewer.ToolBar;
import info.aduna.xml.XMLUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import pretext.FileIO;
import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.util.Initialization;

/**
 * Torch Document Cluster Explorer
 */
public class ClusterMapExplorer extends JFrame {
    
    /**
     * Cluster map view whose mediator, cluster panel, file list and status bar are placed in this
     * frame; it is created in the constructor after initComponents and used by loadTree.
     */
    private ClusterMapUI ui;
    /**
     * Project of the most recently constructed explorer, shared by all instances; it is set before
     * the null-tree check, so it holds the project even when construction stops early.
     */
    public static ClusterMapUserProject UserProject;
    
    /**
     * Opens the explorer on the topic tree of the text source that a config file names
     * (args[0], keys as for cluster.XSectingKmeans).
     */
    public static void main(String[] args) throws Exception {
        // Expects the config file path as the first argument; without one, args[0] throws before
        // any window is built.
        new ClusterMapExplorer(buildProject(args[0])).setVisible(true);
    }
    
    /**
     * Preprocesses the text source (TF-IDF, normalised), builds the topic tree by bisecting
     * k-means, labels its topics and puts config, Monitor and tree in a project.
     */
    public static ClusterMapUserProject buildProject(String configFile) throws Exception {
        // Every setting below is read as a String and parsed where needed, so a missing or
        // non-numeric count makes Integer.parseInt throw NumberFormatException and no project is
        // built.
        Initialization ini = new Initialization(configFile);
        HashMap config = ini.getConfig();
        Monitor m = new Monitor((String) config.get("Text Source"), (String) config.get("Stem Language"),
                Integer.parseInt((String) config.get("Max. Keywords")), (String) config.get("Stopwords File"));
        // E is built in three steps: the Monitor's listen result is weighted by TF-IDF, then the
        // weighted map is normalised; this is the map that cluster receives.
        HashMap E = new TermNormalize(new TermTFIDF(m.listen()).getE()).getNormalizedE();
        XSectingKmeans XSKM = new XSectingKmeans(2, Integer.parseInt((String) config.get("Max. Iterations")),
                Integer.parseInt((String) config.get("Max. Initializations")), -1);
        XSKM.setProximityMeasure((String) config.get("Proximity Measure"));
        // cluster must run before getTree is read, both for the Labelling and for the project
        // below.
        XSKM.cluster(E);
        // The labelling steps run in this order on the same tree: rank by frequency, keep the
        // configured number of descriptors, then computeUserTopics with the Monitor's stem words;
        // the project then stores that same tree.
        Labelling L = new Labelling(XSKM.getTree(), m.getStemDoc());
        L.computeRanking("Frequency");
        L.selectDescriptors(Integer.parseInt((String) config.get("Number of Topic Descriptors")));
        L.computeUserTopics(m.getStemWords());
        ClusterMapUserProject UP = new ClusterMapUserProject();
        UP.setInitialization(ini);
        UP.setPretextMonitor(m);
        UP.setTree(XSKM.getTree());
        return UP;
    }
    
    @SuppressWarnings("unchecked")
    public ClusterMapExplorer(ClusterMapUserProject UP) {
        
        // Look and feel is chosen before any component exists: Nimbus first, and if it cannot be
        // set, the Windows look on a Windows OS and GTK elsewhere; if the fallback also fails, the
        // error is only printed and construction goes on with the default look.
        try {
            
            System.out.println("Operating System: " + System.getProperties().get("os.name"));
            
            try {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
            } catch (Exception e) {
                if ( System.getProperties().get("os.name").toString().contains("Windows")) {
                    UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                }
                else {
                    UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
                }
            }
            // Applies the chosen look to the still-empty frame; initComponents packs again once
            // the real components exist.
            SwingUtilities.updateComponentTreeUI(this);
            this.pack();
            
        }
        catch(Exception e) {
            System.out.println("Error: Look and Feel: " + e.getLocalizedMessage());
        }
        
        UserProject = UP; 
        
        // Without a tree the constructor returns before initComponents, leaving a frame with no
        // components, which main would still show.
        if ( UP.getTree() == null ) {
            System.out.println("Error: Topic Hierarchie == null!");
            return;
        }
        
        initComponents();
        
        ui = new ClusterMapUI();
        ClassTreeMediator mediator = ui.getClassSelectionMediator();
        // The toolbar receives the mediator, the topic JTree and the project, so jTreeTopH must
        // already exist; that is why initComponents runs first.
        ToolBar toolBar = new ToolBar(mediator,jTreeTopH,UserProject);
        
        // A temporary JTree is built only to obtain a model wrapping the project root; that model
        // replaces the single-node placeholder set in initComponents.
        JTree TempTree = new JTree(UP.getTree());
        jTreeTopH.setModel(TempTree.getModel());
        // Single selection keeps getLastSelectedPathComponent meaning the one topic the user
        // chose.
        jTreeTopH.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        
        // A second selection listener on the tree; the one added in initComponents forwards to an
        // empty handler, so this one does all the work.
        jTreeTopH.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                
                DefaultMutableTreeNode Node = (DefaultMutableTreeNode) jTreeTopH.getLastSelectedPathComponent();
                
                if ( Node == null ) return;  // When clicking outside the tree -> no node selected
                
                System.out.println("Topic [" + Node + "] selected.");
                // The file table is refilled for every node, leaves included; only inner nodes
                // also redraw the cluster map, and getXMLFileFromTreeNode would return null for a
                // leaf anyway.
                updateDTM(Node);
                
                if (!Node.isLeaf()) {
                    String XMLFile = getXMLFileFromTreeNode(Node);
                    if ( XMLFile != null ) {
                        System.out.println("loadTree...");
                        // The XML goes to tree.xml in the working directory, so each inner-node
                        // selection overwrites the file written by the previous one.
                        loadTree(new File(XMLFile));
                        System.out.println("loadTree... ok");
                    }
                }
                
            }
            
            
        });
        
        // One folder icon serves open, closed and leaf nodes, so leaves look like inner topics;
        // the setOpenIcon(null) call is replaced by the next line.
        DefaultTreeCellRenderer DTCR = new DefaultTreeCellRenderer();
        DTCR.setOpenIcon(null);
        DTCR.setOpenIcon(new ImageIcon(getClass().getResource("/torch/icons/tree_folder.png")));
        DTCR.setClosedIcon(new ImageIcon(getClass().getResource("/torch/icons/tree_folder.png")));
        DTCR.setLeafIcon(new ImageIcon(getClass().getResource("/torch/icons/tree_folder.png")));
        jTreeTopH.setCellRenderer(DTCR);
        
        // Each content panel's GroupLayout from initComponents is swapped for a one-cell
        // GridLayout, so the single added view fills the whole panel and resizes with it.
        ContentToolbarPanel.setLayout(new GridLayout());
        ContentToolbarPanel.add(toolBar);
        
        ContentClusterPanel.setLayout(new GridLayout());
        ContentClusterPanel.add(ui.getClusterPanel());
        
        ContentFileList.setLayout(new GridLayout());
        ContentFileList.add(ui.getFileList());
       
        ContentStatusBarPanel.setLayout(new GridLayout());
        ContentStatusBarPanel.add(ui.getStatusBar());
        
    }
    
    /**
     * Creates every Swing field and nests them: the content pane stacks jSplitPane1 above the
     * status bar. Its left side (divider at 225 px) holds the logo panel over the scrolled topic
     * tree. Its right side holds jSplitPane2 (divider at 700 px), with the toolbar over the
     * cluster panel on the left and the file list on the right. Must run before the constructor
     * touches any of these fields, which are null until then.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        
        ContentStatusBarPanel = new JPanel();
        jSplitPane1 = new JSplitPane();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTreeTopH = new JTree();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jPanel3 = new JPanel();
        jSplitPane2 = new JSplitPane();
        ContentFileList = new JPanel();
        jPanel4 = new JPanel();
        ContentToolbarPanel = new JPanel();
        ContentClusterPanel = new JPanel();
        
        // Closing the window ends the whole JVM.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("Torch - Document Cluster Explorer");
        
        // The gaps in these empty placeholder panels only give them preferred sizes; the
        // constructor later replaces their layouts.
        GroupLayout ContentStatusBarPanelLayout = new GroupLayout(ContentStatusBarPanel);
        ContentStatusBarPanel.setLayout(ContentStatusBarPanelLayout);
        ContentStatusBarPanelLayout.setHorizontalGroup(
                ContentStatusBarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 1257, Short.MAX_VALUE)
        );
        ContentStatusBarPanelLayout.setVerticalGroup(
                ContentStatusBarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 23, Short.MAX_VALUE)
        );
        
        jSplitPane1.setDividerLocation(225);
        
        // Placeholder model with a lone root, replaced by the project tree in the constructor.
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("root");
        jTreeTopH.setModel(new DefaultTreeModel(rootNode));
        jTreeTopH.addMouseListener(new MouseAdapter() {
            
            public void mouseClicked(MouseEvent evt) {
                jTreeTopHMouseClicked(evt);
            }
        });
        jTreeTopH.addTreeSelectionListener(new TreeSelectionListener() {
            
            public void valueChanged(TreeSelectionEvent evt) {
                jTreeTopHValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(jTreeTopH);
        
        jPanel1.setBackground(new Color(255, 255, 255));
        
        jLabel1.setBackground(new Color(255, 255, 255));
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/torch/icons/logo_torch.png")));
        
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 225, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE)
        );
        
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 225, Short.MAX_VALUE)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The logo panel sits at its preferred height directly above the tree scroll pane, with
        // zero gap; only the scroll pane stretches vertically.
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 653, Short.MAX_VALUE))
        );
        
        jSplitPane1.setLeftComponent(jPanel2);
        
        jSplitPane2.setDividerLocation(700);
        
        GroupLayout ContentFileListLayout = new GroupLayout(ContentFileList);
        ContentFileList.setLayout(ContentFileListLayout);
        ContentFileListLayout.setHorizontalGroup(
                ContentFileListLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 322, Short.MAX_VALUE)
        );
        ContentFileListLayout.setVerticalGroup(
                ContentFileListLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 705, Short.MAX_VALUE)
        );
        
        jSplitPane2.setRightComponent(ContentFileList);
        
        // jPanel4's vertical group below pins the toolbar to min, preferred and max of 52 px, so
        // 52 is the height the frame uses.
        ContentToolbarPanel.setPreferredSize(new Dimension(654, 40));
        
        
        GroupLayout ContentToolbarPanelLayout = new GroupLayout(ContentToolbarPanel);
        ContentToolbarPanel.setLayout(ContentToolbarPanelLayout);
        ContentToolbarPanelLayout.setHorizontalGroup(
                ContentToolbarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 700, Short.MAX_VALUE)
        );
        ContentToolbarPanelLayout.setVerticalGroup(
                ContentToolbarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 52, Short.MAX_VALUE)
        );
        
        ContentClusterPanel.addMouseListener(new MouseAdapter() {
            
            public void mouseClicked(MouseEvent evt) {
                ContentClusterPanelMouseClicked(evt);
            }
        });
        
        
        GroupLayout ContentClusterPanelLayout = new GroupLayout(ContentClusterPanel);
        ContentClusterPanel.setLayout(ContentClusterPanelLayout);
        ContentClusterPanelLayout.setHorizontalGroup(
                ContentClusterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 700, Short.MAX_VALUE)
        );
        ContentClusterPanelLayout.setVerticalGroup(
                ContentClusterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 653, Short.MAX_VALUE)
        );
        
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(ContentClusterPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(ContentToolbarPanel, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addComponent(ContentToolbarPanel, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(ContentClusterPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        
        jSplitPane2.setLeftComponent(jPanel4);
        
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane2, GroupLayout.DEFAULT_SIZE, 1027, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane2, GroupLayout.DEFAULT_SIZE, 705, Short.MAX_VALUE)
        );
        
        jSplitPane1.setRightComponent(jPanel3);
        
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(ContentStatusBarPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1257, Short.MAX_VALUE)
        );
        // With TRAILING alignment and the status bar placed last, the bar stays at the bottom at
        // its preferred height while the split pane takes the rest.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 705, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(ContentStatusBarPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        
        // Sizes the frame from the preferred sizes declared above.
        pack();
    }
    
    /**
     * Empty handlers reached through the listeners set in initComponents; all topic-selection
     * handling lives in the constructor's listener.
     */
    private void jTreeTopHValueChanged(TreeSelectionEvent evt) {
        
    }
    
    private void ContentClusterPanelMouseClicked(MouseEvent evt) {
        
    }
    
    private void jTreeTopHMouseClicked(MouseEvent evt) {
        
    }
    
    /**
     * Lists the documents of the selected topic, one name per row; the root or a null node gives
     * an empty table. At most 1501 documents are taken, since i runs from 0 to 1500 inclusive. A
     * name listed twice becomes one row because names are HashMap keys, and rows come in hash
     * order, not topic order.
     */
    private void updateDTM(DefaultMutableTreeNode Node) {  // Update table with filelist
        
        // The table is reached through FileList's static field; removing row 0 until the count is
        // zero empties it.
        DefaultTableModel dtm = (DefaultTableModel) FileList.jTableFileList.getModel();
        while(dtm.getRowCount()>0) dtm.removeRow(0);
        
        HashMap docClusterSet = new HashMap();
        
        if (Node != null && !Node.isRoot()) {
            // Non-root nodes must carry a cluster.TreeNode user object, or this cast throws.
            TreeNode TN = (TreeNode) Node.getUserObject();
            if ( TN != null ) {
                for(int i=0;i<TN.getDocuments().size()&&i<=1500;i++)
                {
                    docClusterSet.put(TN.getDocuments().get(i),Node.toString());
                }
            }
        }
        
        Set<String> docClusterKeySet = docClusterSet.keySet();
        // Each document key is read as a String, so any other type throws ClassCastException here.
        for(String docClusterKey : docClusterKeySet)
        {
            Object tableRow[] = new Object[1];
            tableRow[0]= docClusterKey;
            dtm.addRow(tableRow);
        }
    }
    
    /**
     * A load failure is printed and shown in the static status bar instead of reaching the
     * selection listener.
     */
    private void loadTree(File file) {
        try {
            ui.getClassSelectionMediator().loadClassificationTree(file);
        } catch (Exception e) {
            e.printStackTrace();
            ClusterMapUI.statusBar.setText("Error loading " + file.getName() + ": " + e.getMessage());
        }
    }
    
    /**
     * Writes Node and its direct children as a two-level classification tree and returns the
     * file's absolute path, or null for a leaf. Documents are gathered from every descendant, not
     * from Node's own list, and each appears once. For children A (docs x, y) and B (docs y, z),
     * the object set holds x, y and z once each; root lists all three IDs, c0 lists A's and c1
     * lists B's.
     */
    @SuppressWarnings("unchecked")
    private String getXMLFileFromTreeNode(DefaultMutableTreeNode Node) {
        
        System.out.println("Building xml file from tree node");
        
        if ( Node.isLeaf()) return null;
        
        HashSet DocList = new HashSet();
    
        // Depth-first walk with an explicit stack over all descendants; every visited node must
        // carry a TreeNode user object.
        Stack stack = new Stack();
        for(int i=0;i<Node.getChildCount();i++) stack.push(Node.getChildAt(i));
            
        while(!stack.isEmpty()) {
            DefaultMutableTreeNode N = (DefaultMutableTreeNode) stack.pop();
            TreeNode TN = (TreeNode) N.getUserObject();
            for (int i=0;i<TN.getDocuments().size();i++) {
                String doc = (String) TN.getDocuments().get(i);
                // The HashSet drops repeats, so a document found under several descendants gets
                // one object ID.
                if (!DocList.contains(doc)) DocList.add(doc);
            }
            if ( !N.isLeaf()) {
                for(int i=0;i<N.getChildCount();i++) stack.push(N.getChildAt(i));
            }
        }
       
        // ID order follows HashSet iteration, not tree order.
        Object [] DocArray = DocList.toArray();
        // Documents get the IDs d0, d1, ... in DocArray order, since a name may hold spaces,
        // which separate the IDs in objectIDs.
        HashMap DocIDs = new HashMap();
        
        // The header declares the encoding FileIO writes, so names and labels outside ASCII load.
        StringBuilder XML = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<ClassificationTree version=\"1.0\">\n\n");
            
        XML.append("\t<ObjectSet>\n");
            
        for (int i=0;i<DocArray.length;i++) {
            String doc = (String) DocArray[i];
            DocIDs.put(doc, "d" + i);
            XML.append("\t\t<Object ID=\"d" + i + "\">\n");
            XML.append("\t\t\t<Name>" + XMLUtil.escapeAttributeValue(doc) + "</Name>\n");
            XML.append("\t\t</Object>\n");
        }
            
        XML.append("\t</ObjectSet>\n");
            
        // append all root node documents
        XML.append("\t<ClassificationSet>\n");
        XML.append("\t\t<Classification ID=\"root\">\n");
        XML.append("\t\t\t<Name>" + XMLUtil.escapeAttributeValue(Node.toString()) + "</Name>\n");
        XML.append("\t\t\t<Objects objectIDs=\"");
        // The root classification lists every collected ID, each followed by a space.
        for (int i=0;i<DocArray.length;i++) {
            XML.append("d" + i + " ");
        }
        XML.append("\"/>\n");
        XML.append("\t\t</Classification>\n");

        // Only direct children become classes c0, c1 and so on; deeper nodes are not written as
        // classes, and their documents count only in the root's object set.
        for ( int i=0;i<Node.getChildCount();i++) {
                
            DefaultMutableTreeNode ChildNode = (DefaultMutableTreeNode) Node.getChildAt(i);
            TreeNode TN = (TreeNode) ChildNode.getUserObject();
        
            XML.append("\t\t<Classification ID=\"c" + i + "\">\n");
            XML.append("\t\t\t<Name>" + XMLUtil.escapeAttributeValue(ChildNode.toString()) + "</Name>\n");
            XML.append("\t\t\t<SuperClass refs=\"root\"/>\n");
            XML.append("\t\t\t<Objects objectIDs=\"");
            for (int j=0;j<TN.getDocuments().size();j++) {
                // DocIDs maps each collected name to its ID; the DocList test skips names not
                // gathered in the walk.
                if (DocList.contains(TN.getDocuments().get(j))) XML.append(DocIDs.get(TN.getDocuments().get(j)) + " ");
            }
            XML.append("\"/>");
            XML.append("\t\t</Classification>\n");
                
        }
            
        XML.append("\t</ClassificationSet>\n");
        XML.append("</ClassificationTree>\n");
        
        FileIO FIO = new FileIO();
        File XMLFile = new File("tree.xml");
        // Any earlier tree.xml is deleted before FIO.Write; the relative name resolves against the
        // working directory.
        if (XMLFile.exists()) XMLFile.delete();
        FIO.Write(XMLFile,XML.toString());
        System.out.println("Building xml file OK.  :)");
        
        return XMLFile.getAbsolutePath();
    }
    
    private JPanel ContentClusterPanel;
    private JPanel ContentFileList;
    private JPanel ContentStatusBarPanel;
    private JPanel ContentToolbarPanel;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSplitPane jSplitPane1;
    private JSplitPane jSplitPane2;
    /**
     * Static, so every instance and the toolbar share one tree; each initComponents call replaces
     * it with a new JTree.
     */
    public static JTree jTreeTopH;
    
}
