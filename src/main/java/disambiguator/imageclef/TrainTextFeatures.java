/*
 * Trains text centroids per concept: each concept file lists document ids, and each id's tag file
 * becomes a map from stemmed tag to its count. Each concept's maps are clustered with Kmeans. The
 * resulting centroids are keyed by concept name and saved with the per-document vectors (E_txt)
 * and the word-to-stem table built along the way, which TrainConsensus later reads.
 */
package disambiguator.imageclef;

import cluster.Centroid;
import cluster.Kmeans;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import pretext.FileIO;
import pretext.Stemmer;

public class TrainTextFeatures {


	public static void main(String[] args) {
		//read input
		
		String dirConcepts=args[0];
		// Tag files are read from this directory as the document id plus .txt.
		String dirTags=args[1];
		String outputModel=args[2];
		
		// Obj 
		HashMap E_txt=new HashMap();
		HashMap stems=new HashMap();
		
		//concepts
		File dConcepts = new File(dirConcepts);
		File[] conceptsFile = dConcepts.listFiles();
		
		FileIO fio = new FileIO();
		
		HashMap model=new HashMap();
		ArrayList centers=new ArrayList();
		
		//Train every concept...
		for(int i=0;i<conceptsFile.length;i++) {
			if (conceptsFile[i].isFile()) { 
				
				//get files from the concept...
				String txt[]=fio.Read(conceptsFile[i].getAbsolutePath()).trim().split("\n");
					
				System.out.println("# Training concept "+conceptsFile[i].getName()+" with "+txt.length+" files");
				
				//prepare data to the concept
				HashMap E=new HashMap();
				
				//construct every Object of the concept
				for(int j=0;j<txt.length;j++) {					
					HashMap obj=getTags(dirTags,txt[j],stems);					
					if (obj==null) {
						System.out.println("Warning: "+txt[j]+" is null!");
					}else{
						// A document listed under several concepts is stored in E_txt once, from
						// its first concept.
						if (!E_txt.containsKey(txt[j]))
							E_txt.put(txt[j], obj);
						E.put(txt[j], obj);
					}
				}
				//K-means 
				Kmeans km=new Kmeans(E,5,30, 3, "Cosine");
				        
		        //saving centers
				for(int j=0;j<km.getCenters().size();j++) {
					Centroid C=(Centroid) km.getCenters().get(j);
					// Labels each centroid with its concept file name so centroids of all concepts
					// can share one list.
					C.setKey(conceptsFile[i].getName());
					centers.add(C);
				}			
			}					
		}	
		
		//save the model
		try {
			System.out.println("Saving model file "+outputModel);
			model.put("E_txt", E_txt);
			model.put("centers", centers);
			model.put("stems", stems);
			writeObj(outputModel, model);			
		}catch(Exception e) {
			// Wrapped because main declares no checked exceptions.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Counts stemmed tags, one tag per line: if two lines stem to the same form, that stem gets
	 * 2.0. In the shared stems map, each word maps to its stem and each stem maps to itself.
	 */
	public static HashMap getTags(String dirTags, String tagFile,HashMap stems) {
		HashMap obj=new HashMap();
		Stemmer Stemmer1 = new Stemmer("English");
		
		FileIO fio = new FileIO();
		
		
		String txt[]=fio.Read(dirTags+"/"+tagFile+".txt").trim().split("\n");
		
		for(int i=0;i<txt.length;i++) {
			String w=txt[i].trim();
			String stem=Stemmer1.getStem(w);
			stems.put(w, stem);
			stems.put(stem, stem);
			if (!obj.containsKey(stem))
				obj.put(stem, (double)0);
			Double f=(Double)obj.get(stem);
			obj.put(stem, f+1);
		}		
		return obj;
	}
	
	public static void writeObj(String FileOut, HashMap model) throws Exception {
		FileOutputStream f = new FileOutputStream(FileOut);
		ObjectOutputStream obj = new ObjectOutputStream(f);
		
		obj.writeObject(model);
		obj.close();
	}
	

	public static HashMap readObj(String FileIn) throws Exception {
		HashMap model=null;
		
		FileInputStream f = new FileInputStream(FileIn);
		ObjectInputStream obj = new ObjectInputStream(f);
		
		model=(HashMap) obj.readObject();
		obj.close();
		
		return model;
		
	}
	

}
