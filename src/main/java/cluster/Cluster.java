package cluster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.FileIO;

// *********************************************************************//
// * Classe abstrata que define metodos basicos para sub-classes.
// *********************************************************************//
public abstract class Cluster implements Serializable {
	/**
	 * Metodo abstrato utilizado para alocacao dos objetos.
	 */
	abstract public void cluster(HashMap E);

	/**
	 * Metodo abstrato utilizado para recuperacao de uma arvore gerada.
	 * 
	 * @return DefaultMutableTreeNode
	 */
	abstract public DefaultMutableTreeNode getTree();

	/**
	 * Metodo utilizado para escrita de objetos desta sub-classe.
	 * 
	 * @param FileOut
	 * @throws Exception
	 */
	public void writeObj(String FileOut) throws Exception {
		// Serializes the whole subclass instance, so every field it holds must itself be
		// Serializable. The path is opened with FileOutputStream, which replaces any existing
		// file.
		FileOutputStream f = new FileOutputStream(FileOut);
		ObjectOutputStream obj = new ObjectOutputStream(f);
		obj.writeObject(this);
		obj.close();
	}

	/**
	 * Metodo utilizado para leitura de objetos desta sub-classe.
	 * 
	 * @param FileIn
	 * @return Cluster
	 * @throws Exception
	 */
	public static Cluster readObj(String FileIn) throws Exception {
		Cluster clustering = null;
		// Closing the file stream in the finally block releases the file even when the stream
		// header is bad, a class is missing or the cast to Cluster fails.
		FileInputStream f = new FileInputStream(FileIn);
		try {
			ObjectInputStream obj = new ObjectInputStream(f);
			clustering = (Cluster) obj.readObject();
		} finally {
			f.close();
		}
		return clustering;
	}

	/**
	 * Metodo abstrato utilizado para recuperar os rotulos dos objetos no
	 * agrupamento.
	 * 
	 * @return HashMap
	 */
	abstract public HashMap getLabels();

	/**
	 * Metodo utilizado para escrever a estrutura da arvore no formato XML.
	 * 
	 * @param FileOut
	 */
	public void tree2XML(String FileOut) {
		FileIO fileIO = new FileIO();
		DefaultMutableTreeNode tree = this.getTree();
		DefaultMutableTreeNode temp = tree;
		File xmlFile = new File(FileOut);
		char quote = '"';

		fileIO.Write(xmlFile, "<?xml version=" + quote + "1.0" + quote
				+ " encoding=" + quote + "ISO-8859-1" + quote + "?>" + "\n");
		fileIO.Write(xmlFile, "<tree>" + "\n");

		// getNextNode walks the tree in preorder, so each node is written after its parent.
		while (temp != null) {
			// The root only anchors the tree and is never read as a TreeNode.
			if (temp.isRoot() == false) {
				TreeNode TN = ((TreeNode) temp.getUserObject());
				DefaultMutableTreeNode nodeParent = ((DefaultMutableTreeNode) temp
						.getParent());
				// A parent of 0 marks a top-level node hanging off the root. A real node with ID 0
				// would look the same.
				int parent = 0;
				if (nodeParent.isRoot() == false) {
					parent = ((TreeNode) nodeParent.getUserObject()).getID();
				}

				String s1 = "	<node id=" + quote + TN.getID() + quote
						+ " parent=" + quote + parent + quote + ">" + "\n";
				fileIO.Write(xmlFile, s1);

				ArrayList Descriptors = TN.getDescriptors();
				for (int i = 0; i < Descriptors.size(); i++) {
					Descriptor D = (Descriptor) Descriptors.get(i);
					String s2 = "		<descriptor term=" + quote
							+ D.getAttribute() + quote + " weight=" + quote
							+ D.getWeight() + quote + "/>" + "\n";
					fileIO.Write(xmlFile, s2);
				}

				fileIO.Write(xmlFile, "	</node>" + "\n");
			}
			temp = temp.getNextNode();
		}

		fileIO.Write(xmlFile, "</tree>" + "\n");
	}

}
