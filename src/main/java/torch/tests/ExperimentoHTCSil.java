/*
 * Runs Leader and ITC clustering over a grid of thresholds and r values and scores the saved
 * models with the silhouette. generateCondensations preprocesses four collections and, for each
 * one, saves models from thirty shuffled runs into a folder named after the collection. main
 * reloads one collection and labels each document with the nearest center of every unscored model
 * in a folder. It then writes the global silhouette into a .sil file next to that model.
 */
package torch.tests;

import cluster.Centroid;
import cluster.Cluster;
import cluster.ITC;
import cluster.Leader;
import cluster.ProximityMeasure;
import cluster.evaluation.Silhouette;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import pretext.FileIO;
import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.util.TorchLogger;

/**
 * 
 * Leader and ITC clustering experiments evaluated with the silhouette
 * 
 *
 */

public class ExperimentoHTCSil {

	
	/**
	 * args[0] is both the collection name under /home/user/bases and the model folder relative to
	 * the working directory; a missing folder makes listFiles return null, and the loop then
	 * throws.
	 */
	public static void main(String args[]) throws Exception {

		HashMap E = getDataSet("/home/user/bases/" + args[0]);

		FileIO fio = new FileIO();
		
		File dir = new File(args[0]);
		File[] rcFiles = dir.listFiles();

		for(int i=0; i<rcFiles.length; i++) {

			Leader leader = null;
			ITC itc = null;
			HashMap labels = null;

			// Score files with "sil" or "nmi" in their name are skipped. Only an existing .sil
			// file marks a model as done, so a .nmi score does not stop silhouette scoring.
			if(rcFiles[i].getName().contains("leader") &&
					!rcFiles[i].getName().contains("sil") &&
					!rcFiles[i].getName().contains("nmi")) {

				File temp = new File(rcFiles[i].getAbsolutePath() + ".sil");
				if(!temp.exists()) {

					TorchLogger.out("Reading file " + rcFiles[i].getName());
					leader = (Leader) Leader.readObj(rcFiles[i].getAbsolutePath());
					labels = getLabels(E, leader.getCenters());
				}				
			} else if(rcFiles[i].getName().contains("itc") &&
					!rcFiles[i].getName().contains("sil") &&
					!rcFiles[i].getName().contains("nmi")) {

				File temp = new File(rcFiles[i].getAbsolutePath() + ".sil");
				if(!temp.exists()) {

					TorchLogger.out("Reading file " + rcFiles[i].getName());
					itc = (ITC) ITC.readObj(rcFiles[i].getAbsolutePath());
					labels = getLabels(E, itc.getCenters());
				}
			}

			if(labels!=null) {
				
				// The silhouette takes the document vectors as well as the labels. Cosine is set
				// before the score is read, which matches the distance used for labelling.
				Silhouette sil = new Silhouette(E, labels);
				sil.setProximityMeasure("Cosine");
				File f = new File(rcFiles[i].getAbsolutePath() + ".sil");
				fio.WriteSub(f, sil.getGlobalSilhouette() + "");
				TorchLogger.out(rcFiles[i].getName() + " sil=" + sil.getGlobalSilhouette());
			}
		}
	}

	/**
	 * Each document goes to the center with the least cosine distance, and on ties to the first
	 * such center. An empty center list labels every document -1.
	 */
	public static HashMap getLabels(HashMap E, ArrayList centers) {

		HashMap labels = new HashMap();

		ProximityMeasure prox = new ProximityMeasure("Cosine");

		Set objKeySet = E.keySet();
		Iterator objKeySetIt = objKeySet.iterator();
		while(objKeySetIt.hasNext()) {

			String objKey = objKeySetIt.next().toString();
			HashMap obj = (HashMap) E.get(objKey);

			Double minDist = Double.MAX_VALUE;
			int clusterSel = -1;

			for(int i=0; i<centers.size(); i++) {

				Centroid C = (Centroid) centers.get(i);
				Double dist = prox.getDist(obj, C.getCenter());

				if(dist<minDist) {
					minDist = dist;
					clusterSel = i;
				}
			}

			labels.put(objKey, clusterSel);
		}

		return labels;
	}

	/**
	 * The argument is unused. All four collections finish preprocessing before clustering begins,
	 * so they are all in memory together.
	 */
	public static void generateCondensations(String args[]) throws Exception {

		//BEGIN -- Leitura das bases -- //

		ArrayList dataSets = new ArrayList();
		dataSets.add("PubMed_Cancer");
		dataSets.add("Re8");
		dataSets.add("Reviews");
		dataSets.add("WebACE");

		HashMap mapDataSets = new HashMap();

		for(int i=0; i<dataSets.size(); i++) {

			HashMap E = getDataSet("/home/user/bases/" + dataSets.get(i));
			mapDataSets.put(dataSets.get(i), E);
		}
		//END -- Leitura das bases -- //

		for(int i=0; i<dataSets.size(); i++) {

			HashMap E = (HashMap) mapDataSets.get(dataSets.get(i));

			String idBase = dataSets.get(i).toString();
			File newDir = new File(idBase);

			//-- Se nao existir pasta cria
			if(!newDir.exists() || !newDir.isDirectory()) {
				newDir.mkdir();
			}


			condensedRepresentations(E, idBase);
		}

	}

	/**
	 * TF-IDF weighting and normalization each produce a new map that replaces E.
	 */
	public static HashMap getDataSet(String textDir) throws Exception {

		Monitor m = new Monitor(textDir, "English", 20, "");
		HashMap E = m.listen();

		TermTFIDF tfidf = new TermTFIDF(E);
		E = tfidf.getE();

		TermNormalize norm = new TermNormalize(E);		
		E = norm.getNormalizedE();

		return E;
	}

	public static void condensedRepresentations(HashMap E, String idBase) throws Exception {

		ArrayList docList = new ArrayList();
		docList.addAll(E.keySet());
		// E.g. 900 documents give at most 30 clusters.
		int maxClusters = (int) Math.sqrt(E.size());

		for(int run=0; run<30; run++) {

			//-- Randomize collection
			HashMap Er = randomizeDataSet(E);

			// On its first pass PubMed_Cancer jumps to run 18, so its files are numbered run 19 to
			// 30.
			if(idBase.equals("PubMed_Cancer") && run==0) {
				run = 18;
			}

			// Each step is rounded to two decimals, so the thresholds run 0.1, 0.15, ... 0.9
			// without rounding error, also in the file names.
			for(double minDist = 0.1; minDist<=0.9; minDist = Math.round((minDist + 0.05) * 100) / 100.0) {

				// Each threshold yields one Leader model and five ITC models, all clustering the
				// same shuffled order Er.
				TorchLogger.out("Starting Leader");
				Leader leader = new Leader(minDist, maxClusters);
				leader.setProximityMeasure("Cosine");

				long l1 = System.currentTimeMillis();
				leader.cluster(Er);
				long l2 = System.currentTimeMillis();

				writeObj(leader, "./" + idBase + "/leader_run_" + (run+1) + "_maxCluster_" + maxClusters + "_mindist_" + minDist);
				TorchLogger.out("##Leader base=" + idBase + " Run=" + (run+1) + " minDist=" + minDist + " maxClusters=" + maxClusters + " time=" + (l2-l1));

				for(int r=5000; r<=25000; r+=5000) {

					TorchLogger.out("Starting ITC");
					ITC itc = new ITC(minDist, maxClusters, r);
					itc.setProximityMeasure("Cosine");

					l1 = System.currentTimeMillis();
					itc.cluster(Er);
					l2 = System.currentTimeMillis();

					writeObj(itc, "./" + idBase + "/itc_run_" + (run+1) + "_maxCluster_" + maxClusters + "_mindist_" + minDist + "_r_" + r);
					TorchLogger.out("##ITC base=" + idBase + " Run=" + (run+1) + " minDist=" + minDist + " maxClusters=" + maxClusters + " r=" + r + " time=" + (l2-l1));
				}
			}
		}
	}

	public static void writeObj(Cluster c, String FileOut) throws Exception {

		// Java serialization requires the model class to be Serializable. Closing the object
		// stream closes the file stream under it.
		FileOutputStream f = new FileOutputStream(FileOut);
		ObjectOutputStream obj = new ObjectOutputStream(f);
		obj.writeObject(c);
		obj.close();
	}

	/**
	 * Shuffled key order put into a LinkedHashMap, which iterates in that order. Vectors are
	 * shared.
	 */
	public static HashMap randomizeDataSet(HashMap E) {

		HashMap Er = new LinkedHashMap();
		ArrayList docList = new ArrayList();
		docList.addAll(E.keySet());

		Collections.shuffle(docList);

		for(int i=0; i<docList.size(); i++) {

			Er.put(docList.get(i), E.get(docList.get(i)));
		}
		//-- End randomize collection --//
		return Er;
	}

}
