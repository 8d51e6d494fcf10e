/*
 * Reads a text collection, weights its terms by TF-IDF and normalizes them, mines frequent
 * itemsets with Apriori and groups them into clusters with AL2FIC_ORIGEM. For each cluster it
 * builds a one-versus-rest problem. Documents covered by that cluster's itemsets are POSITIVE, and
 * documents covered by any other cluster's itemsets are NEGATIVE. Both sets are written as an ARFF
 * file and loaded through Weka's ArffLoader to train an SMO classifier. Every document in neither
 * set then goes into a second ARFF file and is classified, and the documents predicted POSITIVE
 * are logged next to the cluster's first itemset.
 */
package torch.tests;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import pretext.FileIO;
import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.al2fic.AL2FIC_ORIGEM;
import torch.al2fic.Apriori;
import torch.al2fic.Itemset;
import torch.util.TorchLogger;

import weka.classifiers.functions.SMO;
import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ArffLoader;

public class TesteWeka {

	public static void main(String[] args) throws Exception {

		Monitor m = new Monitor(args[0], "English", 20, "");
		System.out.println("\n\nReading text source...");
		HashMap E_docs = m.listen();

		TermTFIDF tfidf = new TermTFIDF(E_docs);
		// Each stage replaces E_docs, so itemsets, clustering and the ARFF weights all use the
		// TF-IDF weighted, normalized vectors and not the raw ones.
		E_docs = tfidf.getE();

		TermNormalize norm = new TermNormalize(E_docs);
		E_docs = norm.getNormalizedE();

		System.out.println("\n\nExtracting itemsets...");
		int localFreq = 5;
		int globalFreq = 2;

		Apriori apriori = new Apriori(E_docs, m.getStemDoc(), localFreq, globalFreq);
		HashMap freIS = apriori.getFrequentItemsets();

		int k = 5;
		int maxIters = 30;
		int maxIni = 10;
		int maxItemsets = 50;
		AL2FIC_ORIGEM AL2FIC = new AL2FIC_ORIGEM(k, maxIters, maxIni, maxItemsets);
		AL2FIC.setProximityMeasure("Euclidean");
		AL2FIC.cluster(freIS, m.getStemDoc(), E_docs);
		// Maps each cluster id (Integer) to an ArrayList of Itemset, which the casts in the loop
		// below rely on.
		HashMap Cobjs = AL2FIC.getSelectedItemsetsByCluster();

		// Generating a binary classification problem (positive x negative) for
		// each cluster of documents (SVM)
		Set<Integer> clusterSet = Cobjs.keySet();
		for (Integer cluster : clusterSet) {
			ArrayList l = (ArrayList) Cobjs.get(cluster);

			HashSet positive = new HashSet();
			HashSet negative = new HashSet();

			// positive instances from documents obtained from itemsets
			for (int i = 0; i < l.size(); i++) {
				Itemset item = (Itemset) l.get(i);
				// The HashSet keeps a document only once even when several itemsets of the cluster
				// cover it.
				positive.addAll(item.getDocList());
			}

			// negative instances from documents obtained from other itemsets
			for (Integer cluster2 : clusterSet) {
				// With clusters 0, 1 and 2, the negatives for cluster 0 are the union of the
				// documents of clusters 1 and 2.
				if (!cluster2.equals(cluster)) {
					ArrayList l2 = (ArrayList) Cobjs.get(cluster2);
					for (int i = 0; i < l2.size(); i++) {
						Itemset item = (Itemset) l2.get(i);
						negative.addAll(item.getDocList());
					}
				}
			}

			// The returned map holds the loaded Instances under "instances" and, under
			// "instancesKey", the document key of each instance at the same index.
			HashMap trainData = getTrainArff(E_docs, positive, negative);
			Instances trainInstances = (Instances) trainData.get("instances");
			ArrayList trainInstancesKey = (ArrayList) trainData
					.get("instancesKey");

			TorchLogger.out("Train a=" + trainInstances.numInstances() + " b="
					+ trainInstancesKey.size());

			// The class is the last attribute because the ARFF header declares it after all word
			// attributes.
			Attribute classAtt = trainInstances.attribute(trainInstances
					.numAttributes() - 1);
			trainInstances.setClass(classAtt);

			// ---- CLASSIFIER

			// ---- generalizing
			TorchLogger.out("Building classifier");

			SMO classifier = new SMO();
			classifier.buildClassifier(trainInstances);
			TorchLogger.out("Building classifier OK");

			// ---- Building test arff

			HashMap testData = getTestArff(E_docs, positive, negative);
			Instances testInstances = (Instances) testData.get("instances");
			ArrayList testInstancesKey = (ArrayList) testData
					.get("instancesKey");

			TorchLogger.out("Test a=" + testInstances.numInstances() + " b="
					+ testInstancesKey.size());

			// The test header is built from the same positive and negative documents, so its last
			// attribute is also the class.
			Attribute classAttTest = testInstances.attribute(trainInstances
					.numAttributes() - 1);
			testInstances.setClass(classAttTest);

			for (int i = 0; i < testInstances.numInstances(); i++) {
				Instance inst = testInstances.instance(i);
				// classifyInstance returns the index of the predicted class value as a double;
				// index 0 is POSITIVE and 1 is NEGATIVE, following the order in the class
				// declaration.
				int cl = (int) classifier.classifyInstance(inst);
				if("POSITIVE".equals(classAttTest.value(cl))){
					// testInstancesKey lines up with testInstances, so this logs the key of the
					// classified document.
					TorchLogger.out(testInstancesKey.get(i) + " --> "
							+ l.get(0) + " - " + classAttTest.value(cl));					
				}
			}
		}
	}

	// writes the train arff file locally and loads it
	public static HashMap getTrainArff(HashMap E, HashSet<String> positive,
			HashSet<String> negative) throws Exception {

		HashMap trainData = new HashMap();
		ArrayList instancesKey = new ArrayList();

		// fazer agora a string do arquivo .arff
		StringBuilder str = new StringBuilder();
		str.append("@RELATION trainSet\n\n");

		// The attribute set is the union of the terms of every training document, and each E entry
		// is a term-to-Double map.
		HashSet<String> attrs = new HashSet<String>();

		// defining the set of attributes
		for (String docKey : positive) {
			HashMap obj = (HashMap) E.get(docKey);
			attrs.addAll(obj.keySet());
		}

		for (String docKey : negative) {
			HashMap obj = (HashMap) E.get(docKey);
			attrs.addAll(obj.keySet());
		}

		for (String attr : attrs) {
			str.append("@ATTRIBUTE\t").append("word_").append(attr).append(
					"\tNUMERIC\n");
		}

		str.append("@ATTRIBUTE\tclass\t{POSITIVE,NEGATIVE}\n");
		str.append("\n@DATA\n\n");

		for (String docKey : positive) {
			HashMap obj = (HashMap) E.get(docKey);

			for (String attr : attrs) {
				// A term absent from the document is written as 0.0, so every row has one value
				// per attribute, in the same order as the header.
				Double w = 0.0;
				if (obj.containsKey(attr)) {
					w = (Double) obj.get(attr);
				}
				str.append(w).append(",");
			}
			str.append("POSITIVE\n");
			// Keys are added in the order the rows are written, so key i belongs to instance i.
			instancesKey.add(docKey);
		}

		for (String docKey : negative) {
			HashMap obj = (HashMap) E.get(docKey);

			for (String attr : attrs) {
				Double w = 0.0;
				if (obj.containsKey(attr)) {
					w = (Double) obj.get(attr);
				}
				str.append(w).append(",");
			}
			str.append("NEGATIVE\n");
			instancesKey.add(docKey);

		}

		// The name depends only on the two sets' hash codes, so the train and test files of a
		// cluster share a prefix. For example, hash codes 10 and -25 give "15.train.arff".
		String fName = Math.abs(positive.hashCode() + negative.hashCode())
				+ ".train.arff";
		
		FileIO fio = new FileIO();
		File arffFile = new File(fName);
		
		// The file goes to a relative path in the working directory and is read back below to
		// build the Instances.
		fio.WriteSub(arffFile, str.toString());

		ArffLoader arff = new ArffLoader();
		arff.setFile(arffFile);

		Instances instances = arff.getDataSet();

		trainData.put("instancesKey", instancesKey);
		trainData.put("instances", instances);

		return trainData;
	}

	// writes the test arff file locally (documents outside the train set) and loads it
	public static HashMap getTestArff(HashMap E, HashSet<String> positive,
			HashSet<String> negative) throws Exception {

		StringBuilder str = new StringBuilder();
		HashMap testData = new HashMap();
		ArrayList instancesKey = new ArrayList();

		// fazer agora a string do arquivo .arff
		str.append("@RELATION testSet\n\n");

		HashSet<String> attrs = new HashSet<String>();

		// defining the set of attributes
		for (String docKey : positive) {
			HashMap obj = (HashMap) E.get(docKey);
			attrs.addAll(obj.keySet());
		}

		for (String docKey : negative) {
			HashMap obj = (HashMap) E.get(docKey);
			attrs.addAll(obj.keySet());
		}

		for (String attr : attrs) {
			str.append("@ATTRIBUTE\t").append("word_").append(attr).append(
					"\tNUMERIC\n");
		}

		str.append("@ATTRIBUTE\tclass\t{POSITIVE,NEGATIVE}\n");
		str.append("\n@DATA\n\n");

		// train data
		HashSet<String> trainSet = new HashSet<String>();
		trainSet.addAll(positive);
		trainSet.addAll(negative);

		Set<String> objKeySet = E.keySet();
		for (String objKey : objKeySet) {
			if (!trainSet.contains(objKey)) {

				HashMap obj = (HashMap) E.get(objKey);

				for (String attr : attrs) {
					Double w = 0.0;
					if (obj.containsKey(attr)) {
						w = (Double) obj.get(attr);
					}
					str.append(w).append(",");
				}

				// "?" is the ARFF missing value, so the class of these rows is left unknown for
				// the classifier to predict.
				str.append("?\n");
				instancesKey.add(objKey);
			}
		}

		String fName = Math.abs(positive.hashCode() + negative.hashCode())
				+ ".test.arff";
		
		FileIO fio = new FileIO();
		File arffFile = new File(fName);
		
		fio.WriteSub(arffFile, str.toString());

		ArffLoader arff = new ArffLoader();
		arff.setFile(arffFile);

		Instances instances = arff.getDataSet();

		testData.put("instancesKey", instancesKey);
		testData.put("instances", instances);

		return testData;
	}
}
