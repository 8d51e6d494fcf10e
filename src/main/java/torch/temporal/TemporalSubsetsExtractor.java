package torch.temporal;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 *
 * @Description 
 * This class extracts the temporal subsets of a dataset, based on temporal 
 * information of the textual instances.
 * It is based on the approach presented in TempCluster algorithm.
 * Two types are provided: a) sequential subsets, based on the sorted temporal instances;
 * b) time-intervaled subsets: based on time intervals found in the timestamps of
 * the temporal instances.
 * 
 */
public class TemporalSubsetsExtractor implements Serializable{
    
    private ArrayList TemporalInstances;
    
    public TemporalSubsetsExtractor(ArrayList TemporalInstances){
    
        this.TemporalInstances = TemporalInstances;
        // Sorting here is what both extractors rely on: they walk instances in date order and only
        // ever open subsets forward in time.
        TemporalInstance.Sort(TemporalInstances);
        
    }
    
    /**
     * A subset keeps collecting instances until one with a later date than the previous one
     * arrives. That instance is still added to the current subset and sets its End, and the
     * following instance opens the next subset. An empty instance list yields an empty result.
     */
    public ArrayList getTemporalSubsets(HashMap documents){
        //TS. Will contain the temporal subsets
        ArrayList TemporalSubsets = new ArrayList();
        
        //This boolean will be set to TRUE when t_u > t_v
        boolean NewSubset = true;
        Date TempDate = null;
        
        //It will go through the sorted temporal instances
        TemporalInstance TI;
        for(int i=0; i< TemporalInstances.size(); i++){
        
            TI = (TemporalInstance) TemporalInstances.get(i);
        
            //If TempDate is NULL (i.e., instance is vi) then TempDate -- t_v = t_u
            if(TempDate == null) { TempDate = TI.getPublicationDate(); }
            
            //TS <- TS U S
            if(NewSubset){
                TemporalSubset TS = new TemporalSubset(TI.getPublicationDate(), null);
                TemporalSubsets.add( TS );
                NewSubset = false;
            }
            
            //Accesses the last included temporal subset (i.e., the current)
            TemporalSubset TS = (TemporalSubset) TemporalSubsets.get( TemporalSubsets.size()-1 );
            TS.addInstance( documents, TI );
            // End tracks the date of the last instance added, so it is the latest date in the
            // subset.
            TS.setEnd( TI.getPublicationDate() );
        
            //If t_u > t_v (i.e., if the publication date of this instance is greater than TempDate
            if(TI.getPublicationDate().after( TempDate )){
                
                //New subset to be created
                NewSubset = true;
                //TempDate <- t_u
                TempDate = TI.getPublicationDate();
            
            }            
        
        }//for i
        
        TemporalSubset.Sort(TemporalSubsets);
        
        return TemporalSubsets;
    
    }
    
    /**
     * Subsets cover consecutive windows of TimeInterval days starting at the earliest publication
     * date.
     */
    public ArrayList getTemporalSubsets(HashMap documents, int TimeInterval){
    
        long day = 24L*60L*60L*1000L; //One day in milliseconds
        // TimeInterval is widened to long before multiplying, so large day counts do not overflow
        // int; 7 gives 604800000 ms.
        long Interval = TimeInterval*day;
        
        //TS. Will contain the temporal subsets
        ArrayList TemporalSubsets = new ArrayList();
        
        //This boolean will be set to TRUE when t_u > t_v
        boolean NewSubset = true;
        Date TempDateIni = null;
        Date TempDateEnd = null;   
        
        //It will go through the sorted temporal instances
        TemporalInstance TI;
        for(int i=0; i< TemporalInstances.size(); i++){
        
            TI = (TemporalInstance) TemporalInstances.get(i);
        
            //If TempDate is NULL (i.e., instance is vi) then TempDateIni and TempDateEnd are set
            if(TempDateIni == null) { 
                TempDateIni = TI.getPublicationDate(); 
                TempDateEnd = new Date(TempDateIni.getTime() + Interval);
            }
            
            //If the publication date of this instance is after the end of the current interval
            if(TI.getPublicationDate().getTime() > TempDateEnd.getTime()){
                
                //New subset to be created
                NewSubset = true;
                              
                //Shifts the interval forward until it reaches t_u
                do{
                    //The new interval starts where the previous one ended
                    TempDateIni = new Date(TempDateEnd.getTime());
                    // Repeats past empty windows, so with a 7-day interval a gap of 20 days
                    // advances three windows, and no subset is created for the skipped ones.
                    TempDateEnd = new Date(TempDateIni.getTime() + Interval);
                }while(TI.getPublicationDate().getTime() > TempDateEnd.getTime());
            
            }

            //TS <- TS U S
            if(NewSubset){
                TemporalSubset TS = new TemporalSubset(TempDateIni, TempDateEnd);
                TemporalSubsets.add( TS );
                NewSubset = false;
            }
            
            //Accesses the last included temporal subset (i.e., the current)
            TemporalSubset TS = (TemporalSubset) TemporalSubsets.get( TemporalSubsets.size()-1 );
            TS.addInstance( documents, TI );
            
        
        }//for i
        
        TemporalSubset.Sort(TemporalSubsets);
        
        return TemporalSubsets;
        
    }//getTemporalSubsets
    
    /**
     * Expects args: input directory, output directory, interval in days. A missing or non-numeric
     * argument ends up in the catch below.
     */
    public static void main(String[] args) {
        
        try{
            String inputDir         = args[0];
            String outputDir        = args[1];
            Integer timeInterval    = Integer.valueOf(args[2]);

            //Calls the extractor from pretext, for reading the files from the given inputDir
            pretext.Monitor m = new pretext.Monitor(inputDir,"None",1,"");

            HashMap documents = m.listen();

            Set<String> docSet = documents.keySet();

            ArrayList temporalInstances = new ArrayList();

            for(String docKey: docSet){

                TemporalInstance ti = new TemporalInstance(docKey);
                temporalInstances.add(ti);

            }

            TemporalSubsetsExtractor tse = new TemporalSubsetsExtractor(temporalInstances);

            // Test per time interval
            ArrayList l             = tse.getTemporalSubsets (documents,timeInterval);

            //Now, for each temporal subset found, writes the files within to an external folder
            int counter = 10000;
            for(int i=0; i<l.size(); i++){
                
                TemporalSubset ts = (TemporalSubset) l.get(i);
                ArrayList instances = ts.getInstances();
                
                for(int j=0; j<instances.size();j++){
                    
                    String docKey = (String) instances.get(j);
                    
                    // Names are a running counter plus the subset index offset by 100, e.g. the
                    // first file of the first subset becomes 10000.t100.txt, so files sort by
                    // subset and keep order within it.
                    String id = counter + ".t" + (100+i) + ".txt";
                    
                    
                    torch.util.CopyFile.copy( new File(inputDir + "/" + docKey), new File(outputDir + "/" + id) );
                    counter++;
                }//for j
            }//for i
        
        }
        catch(Exception e){
            // Errors are only printed; a failed copy stops the remaining copies with no exit
            // status.
            e.printStackTrace();
        }
    }//main
    
    
    
}//Class
