/*
 * Clusters a text collection with CVQE under must-link and cannot-link constraints derived from
 * frequent itemsets. Documents are read, TF-IDF weighted and normalized. Apriori mines itemsets
 * over them, AL2FIC_ORIGEM assigns itemsets to clusters, and computeConstraints turns each
 * cluster's itemset documents into pairwise constraints. The CVQE tree is scored by global
 * F-score.
 */
package torch.tests;

import cluster.CVQE;
import cluster.evaluation.FScore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.al2fic.AL2FIC_ORIGEM;
import torch.al2fic.Apriori;
import torch.al2fic.Itemset;
import torch.util.TorchLogger;

/**
 * Teste do algoritmo de Clustering CVQE
 *
 */
public class TesteCVQE {
    
    public static void main(String[] args) throws Exception
    {
        // Leitura dos textos
        Monitor m = new Monitor(args[0],"English",20,"");
        System.out.println("\n\nReading text source...");
        HashMap E_docs = m.listen();
        
        // Ponderação dos docs
        TermTFIDF tfidf = new TermTFIDF(E_docs);
        E_docs = tfidf.getE();
        
        // Normalização dos vetores
        TermNormalize norm = new TermNormalize(E_docs);
        E_docs = norm.getNormalizedE();
        
        System.out.println("\n\nExtracting itemsets...");
        // Apriori usando E_docs
        Apriori apriori = new Apriori(E_docs,m.getStemDoc(),5,2);
        HashMap frequentItemsets = apriori.getFrequentItemsets();
        
        // AL2FIC
        int numClusters = 5;
        AL2FIC_ORIGEM al2fic = new AL2FIC_ORIGEM(numClusters, 30, 3, 50);
        al2fic.setProximityMeasure("Euclidean");
        al2fic.cluster(frequentItemsets, m.getStemDoc(), E_docs);        
        HashMap selectedItemsets = al2fic.getSelectedItemsetsByCluster();
        
        // CVQE Constraint Generatior
        HashMap constraints = computeConstraints(E_docs,selectedItemsets);
        ArrayList ML = (ArrayList)constraints.get("ML");
        ArrayList CL = (ArrayList)constraints.get("CL");
        
        CVQE cvqe = new CVQE(E_docs, numClusters, 30, 3, "Euclidean",ML,CL);
        
        DefaultMutableTreeNode tree = cvqe.getTree();
        
        FScore F = new FScore(tree);
        
        TorchLogger.out("FScore Global: "+F.getGlobalFScore());
    }
    
    /**
     * Returns a map with keys ML and CL, each an ArrayList of pair strings a;b where a sorts
     * before b, so each unordered pair appears once. Each cluster in selectedItemsets needs at
     * least one itemset, because sel gets an entry for a cluster only when an itemset is seen.
     */
    public static HashMap computeConstraints(HashMap E,HashMap selectedItemsets)
    {
        Set<Integer> clusterSet = selectedItemsets.keySet();
        
        // sel maps each cluster to the union of documents covered by its itemsets; documents
        // shared by several itemsets collapse in the HashSet.
        HashMap sel = new HashMap();
        for (Integer cluster : clusterSet) // intera sobre os clusters
        {
            ArrayList l = (ArrayList)selectedItemsets.get(cluster);
            for (int i = 0;i < l.size();i++)
            {
                Itemset item = (Itemset)l.get(i);
                if (!sel.containsKey(cluster))
                {
                    sel.put(cluster, new HashSet());
                }
                HashSet m = (HashSet)sel.get(cluster);
                m.addAll(item.getDocList());
                sel.put(cluster, m);
            }
        }
        HashSet<String> ML = new HashSet();
        HashSet<String> CL = new HashSet();
        
        for (Integer cluster : clusterSet)
        { 
            HashSet<String> m = (HashSet)sel.get(cluster);
            
            for (String docKey1 : m)
            {
                for (String docKey2 : m)
                {
                    // Self-pairs are skipped, and each pair is visited in both orders, but the
                    // ordering below maps both to one string: d2 and d1 give d1;d2.
                    if (!Objects.equals(docKey1, docKey2))
                    {
                        String a = ""; String b = "";
                        if (docKey1.compareTo(docKey2) < 0)
                        {
                            a = docKey1;
                            b = docKey2;
                        }
                        else
                        {
                            a = docKey2;
                            b = docKey1;
                        }
                        
                        ML.add(a+";"+b);
                    }
                }
            }
            
            // Pairs every document of this cluster with every document of each other cluster as a
            // cannot-link candidate.
            for (Integer cluster2 : clusterSet)
            {
                if (cluster2 != cluster)
                {
                    HashSet<String> m1 = (HashSet)sel.get(cluster);
                    HashSet<String> m2 = (HashSet)sel.get(cluster2);
                    
                    for (String docKey1 : m1)
                    {
                        for (String docKey2 : m2)
                        {
                            if (!Objects.equals(docKey1, docKey2))
                            {
                                String a = ""; String b = "";
                                if (docKey1.compareTo(docKey2) < 0)
                                {
                                    a = docKey1;
                                    b = docKey2;
                                }
                                else
                                {
                                    a = docKey2;
                                    b = docKey1;
                                }
                                
                                // A document pair placed in the same cluster by some itemset stays
                                // must-link and is never also cannot-link; pairs made must-link by
                                // a cluster visited later are taken out of CL below.
                                if (!ML.contains(a+";"+b))
                                {
                                    CL.add(a+";"+b);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Example: cluster 0 covers {a, b} and cluster 1 covers {b, c}, so ML is {a;b, b;c}. If
        // cluster 0 is visited first, its cross pairs add a;c and b;c to CL while b;c is not yet
        // must-link, and this removal leaves CL = {a;c}.
        CL.removeAll(ML);

        ArrayList ML2 = new ArrayList();
        ArrayList CL2 = new ArrayList();
        
        // The sets are copied into lists because the caller casts both map values to ArrayList.
        ML2.addAll(ML);
        CL2.addAll(CL);   
        
        HashMap constraints = new HashMap();
        constraints.put("ML", ML2);
        constraints.put("CL", CL2);
        
        return constraints;
    }
}
