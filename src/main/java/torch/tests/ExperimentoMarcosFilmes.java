/*
 * Clusters a Portuguese text collection into a topic tree and writes each document with its node
 * label, for nodes in a size range. Documents are read with the stopword list ./stops.txt, TF-IDF
 * weighted, normalized and clustered by XSectingKmeans. Labelling then runs ranking, descriptor
 * selection and user topics in that order.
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
import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

public class ExperimentoMarcosFilmes {

	public static void main(String args[]) throws Exception {

		Monitor m = new Monitor(args[0], "Portuguese", 20, "./stops.txt");
		HashMap E = m.listen();

		TermTFIDF tfidf = new TermTFIDF(E);
		E = tfidf.getE();

		TermNormalize norm = new TermNormalize(E);		
		E = norm.getNormalizedE();

		// Keys are captured before clustering, and saveResults lists documents in this order.
		Object docs[] = E.keySet().toArray();

		XSectingKmeans XSKM = new XSectingKmeans(2, 30, 10, -1);
		XSKM.cluster(E);
		
		DefaultMutableTreeNode tree = XSKM.getTree();

		Labelling L = new Labelling(tree, m.getStemDoc());
		L.computeRanking("F1");

		L.selectDescriptors(5);

		L.computeUserTopics(m.getStemWords());

		//Save results
		saveResults(tree, docs, Integer.valueOf(args[1]).intValue(), Integer.valueOf(args[2]).intValue());
	}

	/**
	 * Walks the tree in preorder and skips the root. Each node holding minSize to maxSize
	 * documents, both bounds inclusive, adds a line "doc [label]" for each of its documents. The
	 * set drops a line that another node with the same label repeats.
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
		// Trimming drops the last newline; the file is written to the working directory.
		fio.Write(new File("torch_" + minSize + "_" + maxSize + ".csv"), str.toString().trim());

	}
}
