/*
 * Trains visual centroids per concept in the same way as the text trainer, but each document's
 * vector comes from its TopSurf .dat file. readTopSurf turns the file into a map from visual-word
 * key to weight. Each concept's documents are clustered with Kmeans and the centroids are keyed by
 * concept name. E_surf and the centroids are then serialized for TrainConsensus.
 */
package disambiguator.imageclef;

import cluster.Centroid;
import cluster.Kmeans;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

import pretext.FileIO;

public class TrainTopSurf {

	
	public static void main(String[] args) {
		//read input
		
		String dirConcepts=args[0];
		// Each listed id is read from this directory as the id plus .dat.
		String dirTopSurf=args[1];
		String outputModel=args[2];
		
		// Obj 
		HashMap E_surf=new HashMap();
		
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
					
					HashMap obj=readTopSurf(dirTopSurf+"/"+txt[j]+".dat");					
					// readTopSurf returns null when reading fails; such documents are left out of
					// both E and E_surf.
					if (obj==null) {
						System.out.println("Warning: "+txt[j]+" is null!");
					}else{
						// When a document appears under several concepts, its first reading is
						// kept.
						if (!E_surf.containsKey(txt[j]))
							E_surf.put(txt[j], obj);
						E.put(txt[j], obj);
					}
				}
				
				//K-means 
				Kmeans km=new Kmeans(E,5,30, 3, "Cosine");
				
				//saving centers
				for(int j=0;j<km.getCenters().size();j++) {
					Centroid C=(Centroid) km.getCenters().get(j);
					C.setKey(conceptsFile[i].getName());
					centers.add(C);
				}
				
			}					
		}	
		
		
		//save the model
		try {
			System.out.println("Saving model file "+outputModel);
			
			model.put("E_surf", E_surf);
			model.put("centers", centers);	
			writeObj(outputModel, model);			
		}catch(Exception e) {
			// A save failure is printed.
			e.printStackTrace();
		}
	}
	
	// Reads a little-endian TopSurf .dat file into a map of visual word -> tf*idf weight
	public static HashMap readTopSurf(String fileName) {
		HashMap obj=new HashMap();
		try {
			RandomAccessFile file = new RandomAccessFile(fileName, "r"); 
	
			//Reading header
			byte []b4=new byte[4];
			file.read(b4);
			ByteBuffer bb = ByteBuffer.wrap(b4);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			// The first header field gives how many visual-word records follow.
			int detectedVisualWords = bb.getInt();
	
			// header float, not used
			file.read(b4);
			bb = ByteBuffer.wrap(b4);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			// Read only to move the file position past the second header field.
			bb.getFloat();
	
				for(int i=0;i<detectedVisualWords;i++){
					
					// Each record holds an int identifier, a float tf, a float idf and an int
					// location count, all little-endian.
					file.read(b4);
					bb = ByteBuffer.wrap(b4);
					bb.order(ByteOrder.LITTLE_ENDIAN);
					int identifier = bb.getInt();
				
					file.read(b4);
					bb = ByteBuffer.wrap(b4);
					bb.order(ByteOrder.LITTLE_ENDIAN);
					float tf = bb.getFloat();
					
					file.read(b4);
					bb = ByteBuffer.wrap(b4);
					bb.order(ByteOrder.LITTLE_ENDIAN);
					float idf = bb.getFloat();
				
					file.read(b4);
					bb = ByteBuffer.wrap(b4);
					bb.order(ByteOrder.LITTLE_ENDIAN);
					// Each record ends with this location count, and its locations must be
					// consumed before the next record starts.
					int detectedLocations = bb.getInt();
					
					// skip the four float values stored per location
					for(int j=0;j<detectedLocations;j++){
						
						file.read(b4);
						bb = ByteBuffer.wrap(b4);
						bb.order(ByteOrder.LITTLE_ENDIAN);
						bb.getFloat();
						
						file.read(b4);
						bb = ByteBuffer.wrap(b4);
						bb.order(ByteOrder.LITTLE_ENDIAN);
						bb.getFloat();
						
						file.read(b4);
						bb = ByteBuffer.wrap(b4);
						bb.order(ByteOrder.LITTLE_ENDIAN);
						bb.getFloat();
						
						file.read(b4);
						bb = ByteBuffer.wrap(b4);
						bb.order(ByteOrder.LITTLE_ENDIAN);
						bb.getFloat();
					}	
					
					// The weight is tf times idf, stored under w_ plus the identifier: tf 0.5 and
					// idf 2.0 for identifier 17 give w_17 = 1.0.
					Double w=(double)tf*idf;					
					obj.put("w_"+identifier, w);
				}
			file.close();
			return obj;
		}catch(Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, which is printed; callers treat null as a document to
		// skip.
		return null;
	}

	
	/**
	 * Uses the same serialization as the other trainers, so TrainConsensus can load the model
	 * through TrainTopSurf.readObj.
	 */
	public static void writeObj(String FileOut, HashMap model) throws Exception {
		FileOutputStream f = new FileOutputStream(FileOut);
		ObjectOutputStream obj = new ObjectOutputStream(f);
		
		obj.writeObject(model);
		obj.close();
	}
	
	/**
	 * Loads a map written by writeObj; TrainConsensus calls it for the visual model.
	 */
	public static HashMap readObj(String FileIn) throws Exception {
		HashMap model=null;
		
		FileInputStream f = new FileInputStream(FileIn);
		ObjectInputStream obj = new ObjectInputStream(f);
		
		model=(HashMap) obj.readObject();
		obj.close();
		
		return model;
		
	}
	

	
}
