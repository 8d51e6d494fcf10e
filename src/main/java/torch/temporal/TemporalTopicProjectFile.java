/*
 * Serializable container for a temporal topic project: document vectors, time series, the text
 * monitor, the topic tree, bigram topics, temporal subsets and the window length in days. writeObj
 * and readObj save and load the whole object graph with Java serialization, so every stored object
 * must be serializable. buildProject runs the pipeline from a text folder to a clustered, labelled
 * tree and wraps the result in a ClusterMapUserProject, which main then saves.
 */
package torch.temporal;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import cluster.Labelling;
import cluster.XSectingKmeans;

import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.clustermap.ClusterMapUserProject;

public class TemporalTopicProjectFile implements Serializable {
	
	/**
	 * Time windows produced by TemporalSubsetsExtractor; TrendGraph plots across them.
	 */
	private ArrayList TemporalSubsets = null;
	private ArrayList BigramTopics = null; //collection of BT entities
	//document key -> document vector
	private HashMap E_Docs = null;
	/**
	 * buildProject stores null here.
	 */
	private HashMap E_TimeSeries = null;
	private Monitor M = null;
	private DefaultMutableTreeNode Tree = null;
	/**
	 * Days per time window; it stays 1 unless setTimeInterval is called, because the constructor
	 * does not set it.
	 */
	private int TimeInterval = 1;
	
	public int getTimeInterval() {
		return TimeInterval;
	}

	public void setTimeInterval(int TimeInterval) {
		this.TimeInterval = TimeInterval;
	}

	public ArrayList getBigramTopics() {
		return BigramTopics;
	}


	public void setBigramTopics(ArrayList BigramTopics) {
		this.BigramTopics = BigramTopics;
	}


	public HashMap getE_Docs() {
		return E_Docs;
	}


	public void setE_Docs(HashMap E_Docs) {
		this.E_Docs = E_Docs;
	}


	public HashMap getE_TimeSeries() {
		return E_TimeSeries;
	}


	public void setE_TimeSeries(HashMap E_TimeSeries) {
		this.E_TimeSeries = E_TimeSeries;
	}


	public Monitor getM() {
		return M;
	}


	public void setM(Monitor M) {
		this.M = M;
	}


	public ArrayList getTemporalSubsets() {
		return TemporalSubsets;
	}


	public void setTemporalSubsets(ArrayList TemporalSubsets) {
		this.TemporalSubsets = TemporalSubsets;
	}


	public DefaultMutableTreeNode getTree() {
		return Tree;
	}

	public void setTree(DefaultMutableTreeNode Tree) {
		this.Tree = Tree;
	}


	public TemporalTopicProjectFile(HashMap E_Docs,HashMap E_TimeSeries,Monitor M,DefaultMutableTreeNode Tree,ArrayList BigramTopics,ArrayList TemporalSubsets){
		this.Tree = Tree;
		this.TemporalSubsets = TemporalSubsets;
		this.BigramTopics = BigramTopics;
		this.E_Docs = E_Docs;
		this.E_TimeSeries = E_TimeSeries;
		this.M = M;	
	}
	
	
	
	public void writeObj(String FileOut) throws Exception {
		FileOutputStream f = new FileOutputStream(FileOut);
		ObjectOutputStream obj = new ObjectOutputStream(f);
		// Writes this object and everything reachable from its fields.
		obj.writeObject(this);
		obj.close();
	}
	
	public static TemporalTopicProjectFile readObj(String FileIn) throws Exception {
		TemporalTopicProjectFile TTPF = null;
		FileInputStream f = new FileInputStream(FileIn);
		try {
			ObjectInputStream obj = new ObjectInputStream(f);
			// A file holding a different type fails this cast with ClassCastException. In every
			// case, the finally block closes the file.
			TTPF = (TemporalTopicProjectFile)obj.readObject();
		} finally {
			f.close();
		}
		return TTPF;		
	}

	/**
	 * Builds the project that torch.tests.VisualizarModelo opens: args[0] a folder of Portuguese
	 * texts named yyyyMMdd.n.txt, args[1] the days of each time window, args[2] the output file.
	 */
	public static void main(String[] args) throws Exception {
		// writeObj is called on the returned ClusterMapUserProject, not on a
		// TemporalTopicProjectFile.
		buildProject(args[0], Integer.parseInt(args[1])).writeObj(args[2]);
	}

	/**
	 * Bigrams and TF-IDF unit vectors of the texts, their time windows, the bigram topics and a
	 * labelled bisecting k-means tree, as the user object "TemporalTopic" of a project.
	 */
	public static ClusterMapUserProject buildProject(String textDir, int days) throws Exception {
		Monitor M = new Monitor(textDir, "Portuguese", 20, "");
		M.setComputeBigrams(true);
		// TF-IDF weights of the monitored texts are normalized; the resulting map serves both the
		// clustering and the ranking in the explorer.
		HashMap E = new TermNormalize(new TermTFIDF(M.listen()).getE()).getNormalizedE();
		ArrayList Instances = new ArrayList();
		// One TemporalInstance per document key, from which the time windows are built.
		for (Object Doc : E.keySet()) {
			Instances.add(new TemporalInstance((String) Doc));
		}
		ArrayList Subsets = new TemporalSubsetsExtractor(Instances).getTemporalSubsets(E, days);
		ArrayList Topics = new BigramTopicsExtractor().getBigramTopics(M, E);
		XSectingKmeans XSKM = new XSectingKmeans(2, 20, 5, -1);
		XSKM.setProximityMeasure("Cosine");
		// The same tree object is stored both in the TemporalTopicProjectFile and in the returned
		// project.
		XSKM.cluster(E);
		// Labels are computed on the tree nodes before the tree is stored.
		Labelling L = new Labelling(XSKM.getTree(), M.getStemDoc());
		L.computeRanking("Frequency");
		L.selectDescriptors(3);
		L.computeUserTopics(M.getStemWords());
		TemporalTopicProjectFile TTPF = new TemporalTopicProjectFile(E, null, M, XSKM.getTree(), Topics, Subsets);
		TTPF.setTimeInterval(days);
		ClusterMapUserProject UP = new ClusterMapUserProject();
		UP.setPretextMonitor(M);
		UP.setTree(XSKM.getTree());
		UP.setUserObject("TemporalTopic", TTPF);
		return UP;
	}
}
