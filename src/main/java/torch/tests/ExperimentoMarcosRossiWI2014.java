/*
 * Clusters vectors from a comma-separated file into a topic tree and writes each document with its
 * node label, for nodes in a size range. The delimiter is a static field, so it is set before the
 * reader is built. Labelling gets the reader's stem data, and user topics get an empty map.
 */
package torch.tests;

import cluster.Labelling;
import cluster.TreeNode;
import cluster.XSectingKmeans;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.FileIO;

import torch.util.CSV2HashMap;

public class ExperimentoMarcosRossiWI2014 {

	public static void main(String args[]) throws Exception {

		CSV2HashMap.delim = ",";
		CSV2HashMap csv2hmap = new CSV2HashMap(args[0]);
		HashMap E = csv2hmap.getE();

		Object docs[] = E.keySet().toArray();

		XSectingKmeans XSKM = new XSectingKmeans(2, 30, 10, -1);
		XSKM.cluster(E);
		
		DefaultMutableTreeNode tree = XSKM.getTree();

		Labelling L = new Labelling(tree, csv2hmap.getStemDoc());
		L.computeRanking("F1");

		L.selectDescriptors(5);

		L.computeUserTopics(new HashMap());

		//Save results
		saveResults(tree, docs, Integer.valueOf(args[1]).intValue(), Integer.valueOf(args[2]).intValue());
	}

	/**
	 * Preorder walk over non-root nodes whose document count lies in minSize to maxSize, both
	 * bounds inclusive. Identical lines from nodes sharing a label are written only once.
	 */
	public static void saveResults(DefaultMutableTreeNode tree, Object[] docs, int minSize, int maxSize) {

		StringBuffer str = new StringBuffer();
		
		HashSet cache = new HashSet();

		for(DefaultMutableTreeNode temp = tree; temp!= null; temp=temp.getNextNode()) {

			if(!temp.isRoot()) {

				TreeNode TN = (TreeNode) temp.getUserObject();

				if(TN.getDocuments().size()>=minSize && TN.getDocuments().size()<=maxSize) {

					String doc;
					for(int i=0; i<docs.length; i++) {

						doc = docs[i].toString();

						if(TN.getDocuments().contains(doc)) {

							String s = doc.replace(".txt", "") + " [" + TN.toString().trim() + "]\n";

							if(!cache.contains(s)) {
								cache.add(s);
								str = str.append(s);
							}
						}
					}
				}
			}
		}
		
		FileIO fio = new FileIO();
		// The output is named from both bounds, e.g. torch_5_50.csv, in the working directory.
		fio.Write(new File("torch_" + minSize + "_" + maxSize + ".csv"), str.toString().trim());

	}
}
