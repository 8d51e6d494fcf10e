/*
 * Exports the document map and the populated hierarchy as sparse ARFF files train.arff and
 * test.arff. The header declares one REAL attribute per distinct term, plus a nominal class whose
 * values are the dotted leaf paths from getHieClasse. Training rows come from the object lists of
 * the leaves, labeled with the leaf's path. Test rows are the documents whose ID contains "test",
 * written with "?" as the class. The attribute index map built for the header is reused for every
 * data row.
 */
package torch.pkdd2012;

import cluster.Descriptor;
import cluster.TreeNode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.FileIO;

import torch.util.TorchLogger;

public class Hierarchy2Arff {

	public static void main(String[] args) throws Exception {
		TorchLogger.out("reading " + args[0]);
		HashMap E = ReadHierarchy.readObj(args[0]);

		TorchLogger.out("reading " + args[1]);
		HashMap model = ReadHierarchy.readObj(args[1]);

		DefaultMutableTreeNode tree = (DefaultMutableTreeNode) model.get("tree");

		// Building head... (attributes and class name...)

		StringBuilder arffHead = new StringBuilder();

		arffHead.append("@RELATION pkdd").append("\n\n");

		HashMap attrMap = new HashMap();

		// After the loop, counter equals the number of distinct terms, and it later serves as the
		// index of the class attribute, placed after all terms.
		int counter = 0;

		Set<String> docSet = E.keySet();
		for (String doc : docSet) {
			HashMap obj = (HashMap) E.get(doc);
			Set<String> attrSet = obj.keySet();

			// Indices follow the HashMap iteration order of documents and terms, so numbering can
			// differ between runs with different inputs.
			for (String attr : attrSet) {
				if (!(attrMap.containsKey(attr))) {
					attrMap.put(attr, counter);

					arffHead.append("@ATTRIBUTE\t").append(attr).append("\t").append("REAL").append("\n");

					counter++;
				}
			}
		}

		DefaultMutableTreeNode temp = tree;
		String classes = "";
		while (temp != null) {
			if (temp.isLeaf()) {
				classes += getHieClasse(temp) + ",";
			}
			temp = temp.getNextNode();
		}
		// Appending "#" and then removing ",#" drops the trailing comma: "ROOT.A.B,ROOT.A.C,#"
		// becomes "ROOT.A.B,ROOT.A.C".
		classes += "#";
		classes = classes.replace(",#", "");
		arffHead.append("@ATTRIBUTE\tclass\t{").append(classes).append("}\n\n");

		arffHead.append("@DATA\n");

		File fTrain = new File("train.arff");
		File fTest = new File("test.arff");

		FileIO fio = new FileIO();
		
		// Both files start with the same header, which WriteSub writes before any rows go through
		// Write.
		fio.WriteSub(fTrain, arffHead.toString());
		fio.WriteSub(fTest, arffHead.toString());

		temp = tree;

		ArrayList trainDocs = new ArrayList();
		// Second preorder pass. Each leaf object becomes a row in sparse "{index value, ...}"
		// form, and a document held by several leaves is written once per leaf.
		while (temp != null) {
			if (temp.isLeaf()) {
				TreeNode TN = (TreeNode) temp.getUserObject();
				String hcl = getHieClasse(temp);
				ArrayList objList = TN.getObjList();

				for (int i = 0; i < objList.size(); i++) {

					StringBuilder ln = new StringBuilder();

					ln.append("{");

					String objKey = (String) objList.get(i);
					HashMap obj = (HashMap) E.get(objKey);
					
					trainDocs.add(objKey);

					Set<String> attrSet = obj.keySet();

					ArrayList desc = new ArrayList();

					for (String attr : attrSet) {
						// The Descriptor weight holds the attribute's index, so Descriptor.Sort
						// orders the terms by index. The list is then read from its end.
						desc.add(new Descriptor(attr, Double.valueOf((Integer) attrMap.get(attr))));
					}

					Descriptor.Sort(desc);

					for (int x = desc.size() - 1; x >= 0; x--) {
						Descriptor d = (Descriptor) desc.get(x);

						int index = (Integer) attrMap.get(d.getAttribute());

						// The %n of the format is removed by trim(). For example, 0.123456 prints
						// as "0.123" and 12.5 as "12.5".
						String s = String.format(
								"%.3g%n",
								obj.get(d.getAttribute())).trim();

						ln.append(index).append(" ").append(s).append(", ");
					}

					// The class entry goes last, at index counter, followed by the leaf's
					// hierarchical label.
					ln.append(counter).append(" ").append(hcl).append("}\n");

					fio.Write(fTrain, ln.toString());
				}
			}

			temp = temp.getNextNode();
		}

		ArrayList testDocs = new ArrayList();
		//Build arff file for Test Documents
		for (String objKey : docSet) {
			// Test rows repeat the training row format, but the class is the ARFF missing value
			// "?".
			if (objKey.contains("test")) {
				StringBuilder ln = new StringBuilder();

				ln.append("{");

				HashMap obj = (HashMap) E.get(objKey);

				testDocs.add(objKey);
				
				Set<String> attrSet = obj.keySet();

				ArrayList desc = new ArrayList();

				for (String attr : attrSet) {
					desc.add(new Descriptor(attr, Double.valueOf((Integer) attrMap.get(attr))));
				}

				Descriptor.Sort(desc);

				for (int x = desc.size() - 1; x >= 0; x--) {
					Descriptor d = (Descriptor) desc.get(x);

					int index = (Integer) attrMap.get(d.getAttribute());

					String s = String.format("%.3g%n", obj.get(d.getAttribute())).trim();

					ln.append(index).append(" ").append(s).append(", ");
				}

				ln.append(counter).append(" ").append("?").append("}\n");

				fio.Write(fTest, ln.toString());

			}
		}
		
		TorchLogger.out("testDocs = "+testDocs);
		TorchLogger.out("trainDocs = "+trainDocs);
		

	}

	/**
	 * Climbs from the node to the root and builds a dotted path. The start node sets the string to
	 * its cod, each ancestor prepends its own cod, and the root adds "ROOT.". For example, leaf B
	 * under A under the root gives "ROOT.A.B". The root's user object is not a TreeNode, so it
	 * must be checked before the cast.
	 */
	public static String getHieClasse(DefaultMutableTreeNode node) {
		String hcl = "";

		while (node != null) {

			if (node.isRoot()) {
				hcl = "ROOT." + hcl;
			} else {
				TreeNode TN = (TreeNode) node.getUserObject();

				if (node.isLeaf()) {
					hcl = ((TN.getUserObject("cod")).toString());
				} else {
					hcl = ((TN.getUserObject("cod")).toString()) + "." + hcl;
				}

			}

			node = (DefaultMutableTreeNode) node.getParent();
		}

		return hcl;
	}

}
