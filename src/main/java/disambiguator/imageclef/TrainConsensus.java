/*
 * Combines a text model and a visual model into one feature vector per document and trains concept
 * centroids on those vectors. Each document's vector holds its distance to every text centroid
 * under Bow0, Bow1, … and to every visual centroid under Surf0, Surf1, …. For each concept file,
 * the documents labeled with it are clustered, and each cluster becomes a centroid keyed by the
 * concept name. The results are then serialized.
 */
package disambiguator.imageclef;

import cluster.Centroid;
import cluster.Kmeans;
import cluster.ProximityMeasure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import pretext.FileIO;

public class TrainConsensus {
	/***
	 * TrainConsensus takes 4 args:
	 * 1) Path text model 
	 * 2) Path visual model 
	 * 3) Path concepts directory 
	 * 4) Path output file(to save results...)
	 * 
	 * */
	public static void main(String[] args) throws Exception {
		// read arguments
		// input models
		System.out.println("Reading bow model");
		// The text model must be a map holding E_txt, centers and stems, as TrainTextFeatures
		// saves it.
		HashMap model_bow = TrainTextFeatures.readObj(args[0]);
		System.out.println("Reading top surf model");
		// The visual model must hold E_surf and centers, as TrainTopSurf saves it.
		HashMap model_topsurf = TrainTopSurf.readObj(args[1]);
		// output model
		System.out.println("Geting labels...");
		HashMap model_consensus = new HashMap();
		
		//get Training Labels
		HashMap labels=getLabels(args[2]);
		
		//building text features
		HashMap E_new = new HashMap();

		HashMap E_txt = (HashMap) model_bow.get("E_txt");
		ArrayList Centers_txt = (ArrayList) model_bow.get("centers");
		ProximityMeasure prox = new ProximityMeasure("Cosine");

		Set txtSet = E_txt.keySet();

		for (Iterator tx = txtSet.iterator(); tx.hasNext();) {
			String txtKey = (String) tx.next(); 
			HashMap objNew = new HashMap();
			
			//Set all of the C_bow
			for (int i = 0; i < Centers_txt.size(); i++) {
				
				Centroid C = (Centroid) Centers_txt.get(i);
				HashMap obj = (HashMap) E_txt.get(txtKey);
				Double d = prox.getDist(C.getCenter(), obj);
				// Keys follow the order of Centers_txt: with three text centroids, a document gets
				// Bow0, Bow1 and Bow2.
				objNew.put("Bow" + i, d);
			
			}
			System.out.println("Bow : "+txtKey);
			E_new.put(txtKey, objNew);

		}
		
		//build visual features
		HashMap E_surf = (HashMap) model_topsurf.get("E_surf");
		ArrayList Centers_surf = (ArrayList) model_topsurf.get("centers");
		
		Set topsurfSet= E_surf.keySet();
		
		for (Iterator sf = topsurfSet.iterator(); sf.hasNext();) {
			String surfKey = (String) sf.next(); 
			
			// Fetches the map made in the text loop, so the Surf entries land beside the same
			// document's Bow entries.
			HashMap objNew = (HashMap)E_new.get(surfKey);
			
			//Set all of the C_Surf
			for (int i = 0; i < Centers_surf.size(); i++) {
				
				Centroid C = (Centroid) Centers_surf.get(i);
				HashMap obj = (HashMap) E_surf.get(surfKey);
				Double d = prox.getDist(C.getCenter(), obj);
				objNew.put("Surf" + i, d);		
			}
			
			System.out.println("Surf : "+surfKey);
			E_new.put(surfKey, objNew);

		}
		
		//E_new has consolidate features...
		//finished building features
	
		//Build consensus training 
		File dConcepts = new File(args[2]);
		// This is the same directory that getLabels reads; each regular file is one concept, named
		// by its file name.
		File[] conceptsFile = dConcepts.listFiles();

		ArrayList centers = new ArrayList();
		
		for (int i = 0; i < conceptsFile.length; i++) {
			if (conceptsFile[i].isFile()) {

				Set ESet = E_new.keySet();

				HashMap E_temp = new HashMap();

				// positive Examples of the concept

				for (Iterator s = ESet.iterator(); s.hasNext();) {

					String doc = (String) s.next();
					
					// Only documents carrying this concept go into E_temp, so each concept is
					// clustered on its own positive examples.
					if (containsConcept(labels, doc,
							conceptsFile[i].getName())) {
						HashMap obj = (HashMap) E_new.get(doc);
						E_temp.put(doc, obj);
					
						System.out.println(conceptsFile[i].getName()+" txt: "+doc + " obj="+obj);
					}
					
				
				}

				// Clusters the combined Bow/Surf vectors with cosine proximity, passing the same
				// numeric arguments as the other trainers.
				Kmeans km = new Kmeans(E_temp, 5, 30, 3, "Cosine");

				for (int j = 0; j < km.getCenters().size(); j++) {

					Set labelSet = km.getLabels().keySet();
					
					Centroid C = new Centroid();
					C.setKey(conceptsFile[i].getName());

					for (Iterator l = labelSet.iterator(); l.hasNext();) {

						String doc = (String) l.next();
						int L = (Integer) km.getLabels().get(doc);
						if (L == j) {
							// The centroid is filled from the document's text-term vector in
							// E_txt, not its combined vector, so saved centers share the term
							// space of the text model.
							C.insertObject((HashMap) E_txt.get(doc));
						}

					}

					centers.add(C);
				}

			}

		}

		// save the model
		try {
			System.out.println("Saving model file " + args[3]);
			
			model_consensus.put("E_txt", E_txt);
			model_consensus.put("E_consensus", E_new);
			model_consensus.put("centers", centers);
			// Stems are copied from the text model so the saved model carries the same
			// word-to-stem table.
			model_consensus.put("stems", (HashMap) model_bow.get("stems"));
			writeObj(args[3], model_consensus);
		} catch (Exception e) {
			throw e;
		}
	}

	public static boolean containsConcept(HashMap labels, String doc,
			String concept) {
		ArrayList l = (ArrayList) labels.get(doc);
		if (l.contains(concept))
			return true;
		return false;
	}

	/**
	 * Reads each concept file as newline-separated, trimmed document ids; a document listed in
	 * several files collects every concept name, and a repeat within one file adds the name twice.
	 */
	public static HashMap getLabels(String dirConcepts) {
		HashMap labels = new HashMap();

		File dConcepts = new File(dirConcepts);
		File[] conceptsFile = dConcepts.listFiles();

		FileIO fio = new FileIO();

		for (int i = 0; i < conceptsFile.length; i++) {
			if (conceptsFile[i].isFile()) {
				String txt[] = fio.Read(conceptsFile[i].getAbsolutePath())
						.trim().split("\n");

				for (int j = 0; j < txt.length; j++) {

					if (!labels.containsKey(txt[j].trim()))
						labels.put(txt[j].trim(), new ArrayList());

					ArrayList l = (ArrayList) labels.get(txt[j].trim());
					l.add(conceptsFile[i].getName().trim());
					labels.put(txt[j].trim(), l);
				}

			}
		}
		return labels;
	}

	/**
	 * Writes Object
	 * @param FileOut
	 * @param model
	 * @throws Exception
	 */
	public static void writeObj(String FileOut, HashMap model) throws Exception {
		// Serializes the whole map with Java object serialization, so every value in it must be
		// Serializable.
		FileOutputStream f = new FileOutputStream(FileOut);
		ObjectOutputStream obj = new ObjectOutputStream(f);

		obj.writeObject(model);
		obj.close();
	}

	/**
	 * Reads Object
	 * @param FileIn
	 * @return
	 * @throws Exception
	 */
	public static HashMap readObj(String FileIn) throws Exception {
		// Reverses writeObj; the top-level object in the file must be a HashMap or the cast fails.
		HashMap model = null;

		FileInputStream f = new FileInputStream(FileIn);
		ObjectInputStream obj = new ObjectInputStream(f);

		model = (HashMap) obj.readObject();
		obj.close();

		return model;

	}

}
