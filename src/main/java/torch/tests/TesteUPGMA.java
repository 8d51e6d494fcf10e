/*
 * Reads a text collection, builds a UPGMA tree over the documents with cosine proximity, and
 * prints three descriptors of that tree, each computed against the same document list. The tree is
 * then shown in a window.
 */
package torch.tests;

import cluster.UPGMA;

import dendrogram.descriptors.CopheneticDifference;
import dendrogram.descriptors.MaximumEdgeDistance;
import dendrogram.descriptors.PartitionMembershipDivergence;

import java.util.ArrayList;
import java.util.HashMap;

import pretext.Monitor;

/*Teste para checagem das descrições internas feitas pelo torch*/
public class TesteUPGMA {
    
    public static void main(String[] args){
        try {
            Monitor m = new Monitor(args[0], "English", 20,"");
            HashMap E = m.listen();
            
            UPGMA upgma = new UPGMA(2);
            upgma.setProximityMeasure("Cosine");
            upgma.cluster(E);
            
            ArrayList docList = new ArrayList();
            // The list is filled from the map's key set, and the same list instance is passed to
            // all three descriptors.
            docList.addAll(E.keySet());
            CopheneticDifference CD = new CopheneticDifference(docList, upgma.getTree());
            System.out.println(CD.getCD());
            
            MaximumEdgeDistance MED = new MaximumEdgeDistance(docList, upgma.getTree());
            System.out.println(MED.getMED());
            
            PartitionMembershipDivergence PMD = new PartitionMembershipDivergence(docList, upgma.getTree());
            System.out.println(PMD.getPMD());
            
            // The tree is shown in a window after the descriptors are printed.
            JTreeTest janela = new JTreeTest(upgma.getTree());
            janela.setVisible(true);
            
        } catch (Exception ex) {
            // Any failure, including a missing first argument, is printed instead of thrown.
            ex.printStackTrace();
        }
    }

}
