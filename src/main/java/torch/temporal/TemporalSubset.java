/*
 * Groups documents into a time window: it holds a start and end date, a centroid that takes in
 * each added document's data, and the list of keys of the documents added. addInstance looks each
 * instance's key up in the documents map, feeds that map to the centroid and records the key. Sort
 * orders a list of subsets by start date.
 */
package torch.temporal;

import cluster.Centroid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 *
 * @Description 
 * This class presents a temporal subset (as described in the context of TempCluster algorithm.
 * It consists of a centroid, and a set of instances
 * 
 */
public class TemporalSubset implements Serializable{

        private Date First = null;
        private Date End = null;
        private Centroid Centroid;
        private ArrayList Instances;
        
        
        public TemporalSubset(Date first, Date end){
            
            Centroid = new Centroid();
            Instances = new ArrayList();
            First = first;
            End = end;
            
        }
        
        /**
         * The value stored under the instance key must be a HashMap, or the cast throws
         * ClassCastException; the centroid update happens before the key is recorded.
         */
        public void addInstance(HashMap documents, TemporalInstance instance){
        
            Centroid.insertObject( (HashMap)documents.get(instance.getObjKey()) );
            Instances.add( instance.getObjKey() );
        
        }

        public Centroid getCentroid() {
            return Centroid;
        }

        public void setCentroid(Centroid Centroid) {
            this.Centroid = Centroid;
        }

        public Date getEnd() {
            return End;
        }

        public void setEnd(Date End) {
            this.End = End;
        }

        public Date getFirst() {
            return First;
        }

        public void setFirst(Date First) {
            this.First = First;
        }

        public ArrayList getInstances() {
            return Instances;
        }

        public void setInstances(ArrayList Instances) {
            this.Instances = Instances;
        }
        
        /**
         * Sorts the given list in place; every subset needs a non-null start date, or the
         * comparator throws NullPointerException.
         */
        public static void Sort(ArrayList TemporalSubsets){
        
            Collections.sort( TemporalSubsets, new TemporalSubset.byDateFirst() );
        
        }

        private static class byDateFirst implements Comparator {

            /** Ordena o resultado em ordem crescente de first. */
            
            
            public int compare(Object arg0, Object arg1) {
                
                // An earlier start sorts first. Equal starts give 0, and because Collections.sort
                // is stable, such subsets keep their insertion order.
                if( ((TemporalSubset)arg0).getFirst().before( ((TemporalSubset)arg1).getFirst() ) ) {
                        return -1;
                }
                if( ((TemporalSubset)arg0).getFirst().after( ((TemporalSubset)arg1).getFirst() ) ) {
                        return 1;
                }
                return 0;
            }
            
        }
        
        @Override
        public String toString(){
            
            // String concatenation shows an unset date as "null".
            return "TemporalSubset - Start: "+getFirst()+" ; End: "+getEnd();
            
        }
        
        
}
