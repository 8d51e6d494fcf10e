/*
 * Swing window for browsing a topic hierarchy over time. The tree on the left shows the hierarchy
 * held by a TemporalTopicProjectFile. The table on the right ranks bigram topics, and the middle
 * table ranks documents, both by cosine similarity to the selected node's centroid. Selecting a
 * tree node or clicking the topic table starts an UpdateUserInterfaceThread, which shows the
 * progress bar and runs updateUserInterface off the event thread. updateUserInterface compares
 * NodeSelected with CurrentNode: a different node refills both tables, while the same node
 * rebuilds the trend graph and document ranking from the checked topics. The volatile waiting flag
 * turns away an update requested while another is running.
 */
package torch.temporal;

import cluster.Centroid;
import cluster.Labelling;
import cluster.ProximityMeasure;
import cluster.TreeNode;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TemporalTopicExplorer extends javax.swing.JFrame {
		
	/**
	 * Root of the hierarchy taken from the project; each node's user object is cast to a cluster
	 * TreeNode when it is selected.
	 */
	private DefaultMutableTreeNode Tree = null;
	/**
	 * Written by the tree selection listener on the event thread and read by the worker thread in
	 * updateUserInterface.
	 */
	private DefaultMutableTreeNode NodeSelected = null; 
	/**
	 * Node whose tables were last filled successfully; comparing it with NodeSelected chooses
	 * between a full refill and a recalculation from the checked topics.
	 */
	private DefaultMutableTreeNode CurrentNode = null;
	private TemporalTopicProjectFile TTPF = null;
	/**
	 * Volatile so that a value written by one worker thread is seen by the next thread's check in
	 * run.
	 */
	private volatile boolean waiting = false;	
	
    /**
     * TTPF must not be null, because its tree is read straight away.
     */
    public TemporalTopicExplorer(TemporalTopicProjectFile TTPF) {
        initComponents();
        // Called after initComponents so that updateComponentTreeUI restyles components that
        // already exist.
        this.setLookAndFeel();
        
        jPanelTop.setSize(jPanelTop.getWidth(),80);
        jProgressBarLoading.setVisible(false);
        Tree = TTPF.getTree();
        this.TTPF = TTPF;
        
		// A throwaway JTree is built only to obtain a model wrapping Tree, which replaces the
		// placeholder "root" model set in initComponents.
		JTree jtree = new JTree(Tree);
		jTreeTopicHierarchy.setModel(jtree.getModel());

        //add topic hierarchy selection listener
		jTreeTopicHierarchy.addTreeSelectionListener(new TreeSelectionListener() {
		public void valueChanged(TreeSelectionEvent evt) {
		  		//Returns the last path element of the selection.
				DefaultMutableTreeNode Node = (DefaultMutableTreeNode)jTreeTopicHierarchy.getLastSelectedPathComponent();
				// getLastSelectedPathComponent returns null when the selection is cleared, so no
				// update is started.
				if (Node == null) return;							
				System.out.println("Topic ["+Node+"] selected.");
				// Set before the thread starts so the worker reads the new node; because it
				// differs from CurrentNode, updateUserInterface takes the refill branch.
				NodeSelected = Node;		
				new UpdateUserInterfaceThread().start();			
			}
		});

        //add icon to the topics
		DefaultTreeCellRenderer DTCR = new DefaultTreeCellRenderer();
		DTCR.setOpenIcon(null);
		// The same folder icon is used for open, closed and leaf nodes, so leaves look like
		// branches.
		DTCR.setOpenIcon(new ImageIcon(getClass().getResource("/torch/icons/tree_folder.png")));
		DTCR.setClosedIcon(new ImageIcon(getClass().getResource("/torch/icons/tree_folder.png")));
		DTCR.setLeafIcon(new ImageIcon(getClass().getResource("/torch/icons/tree_folder.png")));
		jTreeTopicHierarchy.setCellRenderer(DTCR);				
		
		//set table column widths
		jTableBigramTopics.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Column 0 is the Boolean checkbox column and stays narrow; with AUTO_RESIZE_OFF these
		// widths are kept. The indexes must match the three columns defined in initComponents.
		jTableBigramTopics.getColumnModel().getColumn(0).setPreferredWidth(1);
		jTableBigramTopics.getColumnModel().getColumn(1).setPreferredWidth(150);
		jTableBigramTopics.getColumnModel().getColumn(2).setPreferredWidth(80);

		// Four widths for the Rank, Date, Document and Description columns of the document table.
		jTableDocumentRank.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTableDocumentRank.getColumnModel().getColumn(0).setPreferredWidth(80);	
		jTableDocumentRank.getColumnModel().getColumn(1).setPreferredWidth(100);	
		jTableDocumentRank.getColumnModel().getColumn(2).setPreferredWidth(200);	
		jTableDocumentRank.getColumnModel().getColumn(3).setPreferredWidth(450);	
		
        //init graph panel
        jPanelTrendGraph.setLayout(new GridLayout(0, 1)); //row, col
    }
    
    
// <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jPanelTop = new javax.swing.JPanel();
        jProgressBarLoading = new javax.swing.JProgressBar();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTreeTopicHierarchy = new javax.swing.JTree();
        jPanelTrendGraph = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        jTableDocumentRank = new javax.swing.JTable();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTableBigramTopics = new javax.swing.JTable();

        // Closing this window ends the whole application.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Torch - Topic Hierarchies");

        jPanelTop.setBackground(new java.awt.Color(255, 255, 255));
        jPanelTop.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanelTop.setPreferredSize(new java.awt.Dimension(961, 55));

        jProgressBarLoading.setString("loading...");
        jProgressBarLoading.setStringPainted(true);

        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/torch/icons/logo_torch.png"))); // NOI18N
        jLabel1.setText("jLabel1");

        jLabel2.setFont(new java.awt.Font("Lucida Sans", 1, 18));
        jLabel2.setText("Emerging Topic Tracking System");

        javax.swing.GroupLayout jPanelTopLayout = new javax.swing.GroupLayout(jPanelTop);
        jPanelTop.setLayout(jPanelTopLayout);
        jPanelTopLayout.setHorizontalGroup(
            jPanelTopLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelTopLayout.createSequentialGroup()
                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 222, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGroup(jPanelTopLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelTopLayout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 526, Short.MAX_VALUE)
                        .addComponent(jProgressBarLoading, javax.swing.GroupLayout.PREFERRED_SIZE, 209, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelTopLayout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2)
                        .addContainerGap())))
        );
        jPanelTopLayout.setVerticalGroup(
            jPanelTopLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelTopLayout.createSequentialGroup()
                .addGroup(jPanelTopLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jProgressBarLoading, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanelTopLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                        .addComponent(jLabel2)
                        .addComponent(jLabel1)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Placeholder model, replaced in the constructor with the project's tree.
        javax.swing.tree.DefaultMutableTreeNode treeNode1 = new javax.swing.tree.DefaultMutableTreeNode("root");
        jTreeTopicHierarchy.setModel(new javax.swing.tree.DefaultTreeModel(treeNode1));
        jScrollPane1.setViewportView(jTreeTopicHierarchy);

        jPanelTrendGraph.setBackground(new java.awt.Color(255, 255, 255));
        jPanelTrendGraph.setBorder(null);
        // The trend graph panel keeps a height of 280 so that there is room for the chart added in
        // updateUserInterface.
        jPanelTrendGraph.setMinimumSize(new java.awt.Dimension(100, 280));
        jPanelTrendGraph.setPreferredSize(new java.awt.Dimension(562, 280));

        javax.swing.GroupLayout jPanelTrendGraphLayout = new javax.swing.GroupLayout(jPanelTrendGraph);
        jPanelTrendGraph.setLayout(jPanelTrendGraphLayout);
        jPanelTrendGraphLayout.setHorizontalGroup(
            jPanelTrendGraphLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 527, Short.MAX_VALUE)
        );
        jPanelTrendGraphLayout.setVerticalGroup(
            jPanelTrendGraphLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 280, Short.MAX_VALUE)
        );

        // No cell of the document table is editable; rows are filled only by updateUserInterface.
        jTableDocumentRank.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Rank", "Date", "Document", "Description"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane3.setViewportView(jTableDocumentRank);

        // Topic table rows are added as [Boolean, BigramTopic, Double]. Column 0 is declared
        // Boolean, so JTable draws it as a checkbox, and it is the only editable column.
        jTableBigramTopics.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "", "Topic", "Rank"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Boolean.class, java.lang.Object.class, java.lang.Object.class
            };
            boolean[] canEdit = new boolean [] {
                true, false, false
            };

            // Reporting Boolean for column 0 is what makes JTable use a checkbox renderer and
            // editor there.
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // Every click on the topic table, including one on a checkbox, requests an update.
        jTableBigramTopics.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableBigramTopicsMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(jTableBigramTopics);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanelTop, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 211, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelTrendGraph, javax.swing.GroupLayout.DEFAULT_SIZE, 527, Short.MAX_VALUE)
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 527, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 211, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanelTop, javax.swing.GroupLayout.PREFERRED_SIZE, 55, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanelTrendGraph, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
        );

        pack();
    }// </editor-fold>                        

    /**
     * The selected node is unchanged here, so once CurrentNode is set the update takes the branch
     * that recalculates from the checked topics.
     */
    private void jTableBigramTopicsMouseClicked(java.awt.event.MouseEvent evt) {                                                
		//update rank & trend graph
		new UpdateUserInterfaceThread().start();				
    }                                               
    
    /**
     * Pairs a bigram topic with its similarity to the selected node so the list can be sorted.
     */
    private class TopicRank{
	    	private BigramTopic BT;
	    	private Double Rank;
	    	
	    	public TopicRank(BigramTopic BT,Double Rank){
	    		this.BT = BT;
	    		this.Rank = Rank;	    		
	    	}
	    public Double getRank(){
	    	return Rank;
	    }

	    public BigramTopic getBigramTopic(){
	    	return BT;
	    }
    }

    /**
     * Pairs a document key from E_Docs with its similarity score.
     */
    private class DocRank {
    	private String ObjKey;
    	private Double Rank;
    		
    	public DocRank(String ObjKey,Double Rank){
    		this.ObjKey = ObjKey;
    		this.Rank = Rank;
    	}
 
		public Double getRank(){
	    	return Rank;
	    }
 
		public String getObjKey(){
	    	return ObjKey;
	    }
    
    }

    //sorts by descending rank
    private static class byDocRank implements Comparator{
			/**
			 * Orders by descending rank. For example, ranks 0.4 (A) and 0.9 (B) return 1, so A
			 * goes after B. When either value is NaN, both tests are false and the result is 0.
			 */
			public int compare(Object A,Object B){
	    	  if(((DocRank)A).getRank()<((DocRank)B).getRank())return 1;
	    	  else if(((DocRank)A).getRank()>((DocRank)B).getRank())return -1;
	    	  else return 0;
			}
	}
    
    //sorts by descending rank
	private static class byTopicRank implements Comparator{
			/**
			 * Same descending order as byDocRank, applied to TopicRank. For example, ranks 0.8 (A)
			 * and 0.3 (B) return -1, so A comes first.
			 */
			public int compare(Object A,Object B){
	    	  if(((TopicRank)A).getRank()<((TopicRank)B).getRank())return 1;
	    	  else if(((TopicRank)A).getRank()>((TopicRank)B).getRank())return -1;
	    	  else return 0;
			}
	}
    
   	/**
   	 * Rank is 1 minus the cosine distance, so a higher value means closer. A new node refills the
   	 * topic and document tables against its centroid. For the same node, checked topics are
   	 * averaged into a Centroid that redraws the graph and re-ranks the documents. Each table keeps
   	 * only the first 102 sorted rows.
   	 */
   	public void updateUserInterface(){
   		
		// Keeps the flag set for the whole run, including when this public method is called
		// without going through UpdateUserInterfaceThread.
		waiting = true;
		
    	try {
    		// A null NodeSelected or a non-TreeNode user object throws here and is caught below,
    		// so neither table changes.
    		TreeNode TN = (TreeNode)NodeSelected.getUserObject();
    		//get current model cosine distance
   			ProximityMeasure Cos = new ProximityMeasure("Cosine");

    		//called for a new topic selection ?
   			if (CurrentNode != NodeSelected){
    		
    			//UPDATE ALL TABLES (TOPIC, DOCUMENT)			
    			//load the topic table
		    	ArrayList BigramTopics = TTPF.getBigramTopics();
		    	ArrayList TopicRankList = new ArrayList();
		    	
		    	for (int i = 0; i < BigramTopics.size(); i++){
		    		
		    		  BigramTopic BT = (BigramTopic)BigramTopics.get(i);
		    		  // Each topic's centroid centre is compared with the node's centroid centre;
		    		  // a distance of 0.2 gives a rank of 0.8.
		    		  Double Rank = 1.0 - Cos.getDist(BT.getCentroid().getCenter(), TN.getCentroid().getCenter());
		    		  TopicRank TR = new TopicRank(BT,Rank);
		    		  TopicRankList.add(TR);
		    	}
		    	//sort my ranking
		    	Collections.sort(TopicRankList,new byTopicRank());

		    	// Rows are removed from index 0 until none remain, which drops any checkbox states
		    	// from the previous node.
		    	DefaultTableModel dtmBigramTopics = (DefaultTableModel)jTableBigramTopics.getModel();
		    	
		    	//clear all table lines
		    	while (dtmBigramTopics.getRowCount() > 0)
		    		dtmBigramTopics.removeRow(0);
		    	
		    	for (int i = 0; i < TopicRankList.size(); i++){
		    		TopicRank TR = (TopicRank)TopicRankList.get(i);
		    		BigramTopic BT = TR.getBigramTopic();
		    		// Each displayed topic gets its user label from its bigram and the monitor's
		    		// stem words before it is added to the table.
		    		BT.setUserTopic(Labelling.getWordStem(TTPF.getM().getStemWords(), BT.getBigram()));
	    			Object[] V = new Object[3];
	    			// A new row starts unchecked, so the graph stays empty until the user checks a
	    			// topic.
	    			V[0] = false;
	    			V[1] = TR.getBigramTopic();
	    			V[2] = TR.getRank();
	    			dtmBigramTopics.addRow(V);
	    			// The test runs after addRow, so indexes 0 to 101 are added: at most 102 rows.
	    			if (i > 100) break;
		    	}
		    	
		    	//clear the trend graph
		    	jPanelTrendGraph.removeAll();
		    	ArrayList Documents2Read = new ArrayList();
		    	
		    	// E_Docs maps a document key to its term vector, which is passed to getDist as is.
		    	Set <String> DocList = TTPF.getE_Docs().keySet();
		    	for (String Doc : DocList) {
		    		 HashMap Obj = (HashMap)TTPF.getE_Docs().get(Doc);
		    		 Double Rank = 1.0 - Cos.getDist(Obj, TN.getCentroid().getCenter());
		    		 DocRank DR = new DocRank(Doc,Rank);
		    		 Documents2Read.add(DR);
		    	}
		    	Collections.sort(Documents2Read,new byDocRank());
		 
		    	DefaultTableModel dtmDocumentRank = (DefaultTableModel)jTableDocumentRank.getModel();
		    	
		    	//clear all table lines
		    	while (dtmDocumentRank.getRowCount() > 0)
		    		dtmDocumentRank.removeRow(0);
		    	
		    	for (int i = 0; i < Documents2Read.size(); i++){
		    		DocRank DR = (DocRank)Documents2Read.get(i);
	    			Object[] V = new Object[4];
	    			V[0] = DR.getRank();
	    			// The date is derived from the document key by TemporalInstance.getDate.
	    			V[1] = TemporalInstance.getDate(DR.getObjKey());
	    			V[2] = DR.getObjKey();
	    			V[3] = "fixme!";
	    			dtmDocumentRank.addRow(V);
	    			// Same cap as the topic table: at most 102 document rows.
	    			if (i > 100) break;
		    	}
		    	

		    }
		    else { //recalculate the graph based on the checked topics
		    	DefaultTableModel dtmBigramTopics = (DefaultTableModel)jTableBigramTopics.getModel();
		    	ArrayList SelectedTopics = new ArrayList();
		    	//verify what all topics has been selected
		    	for (int i = 0; i < dtmBigramTopics.getRowCount(); i++){		    		  
		    		// Column 0 always holds a Boolean, either the initial false or a value set
		    		// through the checkbox editor, so the unboxing cast holds.
		    		boolean b = (Boolean)dtmBigramTopics.getValueAt(i, 0);
		    		if (b){
		    			// Column 1 holds the BigramTopic object itself, so it can be read back
		    			// without a lookup.
		    			BigramTopic BT = (BigramTopic)dtmBigramTopics.getValueAt(i, 1);
		    			SelectedTopics.add(BT);
		    		}
		    	}
		    	//is somebody was selected ?
		    	if (SelectedTopics.size() > 0){
			    	// The chart is titled with the node's text and plots the checked topics across
			    	// the project's temporal subsets.
			    	TrendGraph TG = new TrendGraph(TN.toString(),TTPF.getTemporalSubsets(),SelectedTopics);
			    	jPanelTrendGraph.removeAll();
			    	jPanelTrendGraph.add(TG.getChart());
			    	// The chart was added from the worker thread, so updateUI is called to lay out
			    	// and repaint the panel.
			    	jPanelTrendGraph.updateUI();
			    	
			    	//update document rank against the centroid of the selected topics
			    	Set <String> DocList = TTPF.getE_Docs().keySet();
			    	ArrayList Documents2Read = new ArrayList();
			    	
			    	// Each checked topic's centre is inserted into one Centroid, and documents are
			    	// ranked against its combined centre.
			    	Centroid C = new Centroid();
			    	
			    	for (int i = 0; i < SelectedTopics.size(); i++){
		    		  	BigramTopic BT = (BigramTopic)SelectedTopics.get(i);		    		  	
		    		  	C.insertObject(BT.getCentroid().getCenter());
			    	}

			    	for (String Doc : DocList) {
			    		 HashMap Obj = (HashMap)TTPF.getE_Docs().get(Doc);
			    		 Double Rank = 1.0 - Cos.getDist(Obj, C.getCenter());
			    		 DocRank DR = new DocRank(Doc,Rank);
			    		 Documents2Read.add(DR);
			    	}
			    	
			    	Collections.sort(Documents2Read,new byDocRank());
			    	
			    	DefaultTableModel dtmDocumentRank = (DefaultTableModel)jTableDocumentRank.getModel();
			    	
			    	//clear all table lines
			    	while (dtmDocumentRank.getRowCount() > 0)
			    		dtmDocumentRank.removeRow(0);
			    	
			    	for (int i = 0; i < Documents2Read.size(); i++){
			    		DocRank DR = (DocRank)Documents2Read.get(i);
		    			Object[] V = new Object[4];
		    			V[0] = DR.getRank();
		    			V[1] = TemporalInstance.getDate(DR.getObjKey());
		    			V[2] = DR.getObjKey();
		    			V[3] = "fixme!";
		    			dtmDocumentRank.addRow(V);
		    			if (i > 100) break;
			    	}		    			    	
		    	}
		    }
		  
		    // Reached only when no exception was thrown, so after a failure the next request
		    // retries the refill branch.
		    CurrentNode = NodeSelected;
		} catch(Exception e) {
			// A failure can leave a table partly cleared or partly filled.
			e.printStackTrace();
		}
		
		System.out.println("atualizar interface!");
		// Cleared outside the try so that a failed update does not block later requests.
		waiting = false;
   }
      
//============================================================================   
   
   private class UpdateUserInterfaceThread extends Thread {

		/**
		 * The check and set of waiting share one synchronized block. When an update is already
		 * running, this thread only changes the bar's message and ends.
		 */
		public void run() {
			
			// Check and set hold the progress bar's lock, so of two clicks in quick succession
			// only one update runs.
			synchronized (jProgressBarLoading) {
				if (waiting){
					jProgressBarLoading.setString("please wait a moment and try again");
					return;
				}
				waiting = true;
			}
			
			// The bar's text may still hold the "please wait" message from a rejected request, so
			// it is reset here.
			jProgressBarLoading.setString("loading...");
			jProgressBarLoading.setVisible(true);
			jProgressBarLoading.setIndeterminate(true);
			
			// Runs on this worker thread, not on the event dispatch thread.
			updateUserInterface();
			// The bar is hidden after every run, even a failed one, because updateUserInterface
			// catches its own exceptions.
			jProgressBarLoading.setVisible(false);
			jProgressBarLoading.setIndeterminate(false);
		}
	}   
   
//============================================================================
   // Variables declaration - do not modify                     
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanelTop;
    private javax.swing.JPanel jPanelTrendGraph;
    private javax.swing.JProgressBar jProgressBarLoading;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JTable jTableBigramTopics;
    private javax.swing.JTable jTableDocumentRank;
    private javax.swing.JTree jTreeTopicHierarchy;
    // End of variables declaration                   

    private void setLookAndFeel() {
        
        try {

            //check operational system
            System.out.println("Operating System: " + System.getProperties().get("os.name"));

            // Nimbus is requested by its com.sun class name. If that fails, the look and feel is
            // chosen by whether os.name contains "Windows", with GTK used otherwise.
            try {
                //try NIMBUS
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
            } catch (Exception e) {
                //fall back from NIMBUS to a native look and feel
                if (System.getProperties().get("os.name").toString().contains("Windows")) {
                    UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                } else {
                    UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
                }
            }

            // Reapplies the new look and feel to the components already built, and pack resizes
            // the frame to their new preferred sizes.
            SwingUtilities.updateComponentTreeUI(this);
            this.pack();
        } catch (Exception e) {
            // If the fallback also fails, only a message is printed and the window keeps its
            // current look and feel.
            System.out.println("Error: Look and Feel");
        }

    }     
}
