package torch.temporal;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.Monitor;

public class TemporalTopicProjectFile implements Serializable {
	
	private ArrayList TemporalSubsets = null;
	private ArrayList BigramTopics = null; //collection of BT entities
	//document key -> document vector
	private HashMap E_Docs = null;
	private HashMap E_TimeSeries = null;
	private Monitor M = null;
	private DefaultMutableTreeNode Tree = null;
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
		obj.writeObject(this);
		obj.close();
	}
	
	public static TemporalTopicProjectFile readObj(String FileIn) throws Exception {
		TemporalTopicProjectFile TTPF = null;
		FileInputStream f = new FileInputStream(FileIn);
		ObjectInputStream obj = new ObjectInputStream(f);
		TTPF = (TemporalTopicProjectFile)obj.readObject();
		return TTPF;		
	}
}
