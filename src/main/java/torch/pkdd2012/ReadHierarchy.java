/*
 * Builds the category hierarchy from a file of "parent child" code pairs and holds the
 * serialization and lookup helpers shared by the other steps. The tree root's user object is the
 * string "Root", while every other node carries a TreeNode with an empty Centroid, an object list
 * and a "cod" entry. The tree is stored under key "tree" in a HashMap and written with Java
 * serialization.
 */
package torch.pkdd2012;

import cluster.Centroid;
import cluster.TreeNode;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.FileIO;

public class ReadHierarchy {

	public static void main(String[] args) throws Exception {
		FileIO fio = new FileIO();

		DefaultMutableTreeNode tree = new DefaultMutableTreeNode("Root");

		String[] txt = fio.Read(args[0]).trim().split("\n");

		for (int i = 0; i < txt.length; i++) {
			// Pairs are split on a single space. Each pair is placed according to which of its
			// codes already exist in the tree.
			String[] ln = txt[i].trim().split(" ");

			String codParent = ln[0].trim();
			String codChild = ln[1].trim();

			DefaultMutableTreeNode nodeParent = getNodeByCod(codParent, tree);
			DefaultMutableTreeNode nodeChild = getNodeByCod(codChild, tree);
			
			System.out.print((i + 1) + " of " + txt.length + " parent="+codParent+" child="+codChild+" -> ");

			
			// When neither code exists, a new parent and child are created and the parent is hung
			// directly under the root.
			if ((nodeParent == null) && (nodeChild == null)) {
				//both null...
				System.out.println("case 1");
				nodeParent = new DefaultMutableTreeNode();
				TreeNode TNParent = new TreeNode(new Centroid(), new ArrayList());

				TNParent.setUserObject("cod", codParent);
				nodeParent.setUserObject(TNParent);

				nodeChild = new DefaultMutableTreeNode();
				TreeNode TNChild = new TreeNode(new Centroid(), new ArrayList());

				TNChild.setUserObject("cod", codChild);
				nodeChild.setUserObject(TNChild);

				nodeParent.add(nodeChild);

				tree.add(nodeParent);
			} else if ((nodeParent != null) && (nodeChild == null)) {
				//just parent
				System.out.println("case 2");
				
				nodeChild = new DefaultMutableTreeNode();
				TreeNode TNChild = new TreeNode(new Centroid(), new ArrayList());

				TNChild.setUserObject("cod", codChild);
				nodeChild.setUserObject(TNChild);

				nodeParent.add(nodeChild);
			} else if( (nodeParent == null) && (nodeChild != null) ){
				//just child
				System.out.println("case 3");
				
				nodeParent = new DefaultMutableTreeNode();
				TreeNode TNParent = new TreeNode(new Centroid(), new ArrayList());

				TNParent.setUserObject("cod", codParent);
				nodeParent.setUserObject(TNParent);
				
				// When only the child exists, the new parent is inserted between the child and its
				// current parent, keeping the child's place in the tree.
				DefaultMutableTreeNode nodeChildParent = (DefaultMutableTreeNode) nodeChild.getParent();
				
				nodeChildParent.remove(nodeChild);
				
				nodeParent.add(nodeChild);
				nodeChildParent.add(nodeParent);
			
			}else{
				//both were already added
				System.out.println("case 4");
				// DefaultMutableTreeNode.add removes the child from its previous parent, so this
				// moves the existing child under the existing parent.
				nodeParent.add(nodeChild);
			}

		}

		HashMap model = new HashMap();

		model.put("tree", tree);

		writeObj(args[1], model);
	}

	/**
	 * Linear preorder search that skips the root and returns the first node whose cod equals the
	 * argument, or null if none does. Each call scans the whole tree when the code is absent.
	 */
	public static DefaultMutableTreeNode getNodeByCod(String cod,
			DefaultMutableTreeNode tree) {

		DefaultMutableTreeNode temp = tree;

		while (temp != null) {
			if (!(temp.isRoot())) {
				TreeNode TN = (TreeNode) temp.getUserObject();

				String tempCod = (String) TN.getUserObject("cod");
				
				if (tempCod.equals(cod)) {
					return temp;
				}

			}
			temp = temp.getNextNode();
		}

		return null;
	}

	public static void writeObj(String FileOut, HashMap model) throws Exception {
		FileOutputStream f = new FileOutputStream(FileOut);
		ObjectOutputStream obj = new ObjectOutputStream(f);
		obj.writeObject(model);
		obj.close();
	}

	/**
	 * The result must be a serialized HashMap or the cast fails.
	 */
	public static HashMap readObj(String FileIn) throws Exception {
		HashMap model = null;

		FileInputStream f = new FileInputStream(FileIn);

		ObjectInputStream obj = new ObjectInputStream(f);

		model = (HashMap) obj.readObject();
		obj.close();
		return model;
	}

}
