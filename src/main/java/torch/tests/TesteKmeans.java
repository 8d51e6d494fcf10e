/*
 * Reads the text source named by args[0], prints how many features the Monitor found, clusters the
 * raw term maps with Kmeans under cosine distance and prints the labels.
 */
package torch.tests;

import cluster.Kmeans;

import java.util.HashMap;

import pretext.Monitor;

public class TesteKmeans {

    
    public static void main(String[] args) throws Exception{
        
        
        Monitor m = new Monitor(args[0], "English", 20, "");
        System.out.println("\n\nReading text source...");
        HashMap E_docs = m.listen();
        
        System.out.println("#Features = " + m.getStemDoc().size());
        
        Kmeans km = new Kmeans(E_docs, 8, 100, 1, "Cosine");
        System.out.println(km.getLabels());
        
        
        
    }
    
}
