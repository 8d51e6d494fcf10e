/*
 * Runs the clustering pipeline from a configuration file. Monitor preprocesses the documents,
 * Reservoir samples them, and an ensemble of k-means runs clusters the sample. A UPGMA tree is
 * built from the consensus distances, then the rest of the documents are inserted in chunks and a
 * global F-score is recorded after each insertion. The UPGMA tree is then labelled with
 * descriptors and written to an XML file, and the stored F-scores are logged. All settings come
 * from named entries of the map returned by Initialization.
 */
package torch.bc2;

import cluster.Consensus;
import cluster.IncrementalClusterTree;
import cluster.Kmeans;
import cluster.Labelling;
import cluster.UPGMA;
import cluster.evaluation.FScore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.Monitor;

import torch.util.Initialization;
import torch.util.TorchLogger;
import torch.util.Tree2XML;

public class Main {

    public static void main( String[] args ) {

        try {

            // The only argument is the path to the configuration file; any other count prints
            // usage and exits.
            if (args.length != 1) {
                usage();
                return ;
            }

            if (args.length != 1) {
                return ;
            } 

            Initialization ini = new Initialization(args[0]);
            HashMap config = ini.getConfig();

            // A null configuration map skips the whole pipeline and prints a console message.
            if (config != null) {
                // Parameters

                // Pre-Processing
                String textSource = null;
                String stemLanguage = null;
                Integer maxKeywords = null;
                String stopWordsFile = null;

                // Clustering
                Integer maxClusters = null;
                Integer maxIters = null;
                Integer maxIni = null;
                Integer minDoc = null;

                //SAMPLES Sizing
                Integer k = null;
                Double alfa = null;
                Double f = null;                

                // Tree Generation
                Double treeRefinement = null;

                // Cluster Labelling
                String clusterLabelingMeasure = null;
                Integer numberDescriptors = null;                

                // Output
                String outputFile = null;

                // Clustering
                String proximityMeasure = null;

                // Every exception from here to the end of the pipeline, not only parsing errors,
                // lands in the catch below and is reported as a configuration problem. Numeric
                // entries go through toString, so a missing one throws; string entries are cast
                // and stay null when missing.
                try {

                    textSource = (String) config.get("Text Source");                    
                    stemLanguage = (String) config.get("Stem Language");                    
                    maxKeywords = Integer.valueOf(config.get("Max. Keywords").toString());
                    stopWordsFile = (String) config.get("Stopwords File");
                    
                    // Sampling params
                    k = Integer.valueOf(config.get("Desired Number of Clusters").toString());
                    f = Double.valueOf(config.get("Fraction of the Documents in each Cluster").toString());
                    alfa = Double.valueOf(config.get("Confidence Level").toString());
                    
                    maxIters = Integer.valueOf(config.get("Max. Iterations").toString());
                    maxClusters = Integer.valueOf(config.get("Max. Clusters").toString());
                    maxIni = Integer.valueOf(config.get("Max. Initializations").toString());                    
                    minDoc = Integer.valueOf(config.get("Minimum Number of Documents by Topic").toString());                    

                    treeRefinement = Double.valueOf(config.get("Tree Refinement").toString());

                    proximityMeasure = config.get("Proximity Measure").toString();
                    
                    clusterLabelingMeasure = (String) config.get("Cluster Labeling Measure");
                    numberDescriptors = Integer.valueOf(config.get("Number of Descriptors").toString());

                    outputFile = (String) config.get("Output XML File");
                    

                    //MONITOR
                    Monitor m = new Monitor(textSource, stemLanguage, maxKeywords, stopWordsFile);
                    HashMap E = m.listen();
                    
                    //Sampling (E, C)
                    int s = Reservoir.getSamplingSize(k, alfa, f, E.size());
                    TorchLogger.out("Sampling Size = " + s);
                    Reservoir reservoir = new Reservoir();
                    HashMap Es = reservoir.getSampling(E, s);
                    HashMap Ec = reservoir.samplingComplement(Es, E);
                    TorchLogger.out("Sampling Size = " + Es.size() + " Docs: " + Es.keySet());
                    ArrayList ecSubsets = getEcSubsets(Ec);
                    
                    //CLUSTERING
                    Consensus C = new Consensus();

                    // Holds 2 through Max. Clusters; shuffling and taking the first entry picks
                    // one value uniformly for each k-means run. A maximum below 2 leaves the list
                    // empty, and get(0) then throws.
                    ArrayList rkList = new ArrayList();
                    for (int i = 2; i <= maxClusters; i++) {
                        rkList.add(i);
                    }

                    // Max. Initializations k-means runs, each with its own random k, form the
                    // ensemble whose consensus distances feed UPGMA.
                    for (int i = 0; i < maxIni; i++) {

                        //k is generated randomly between 2 and X
                        Collections.shuffle(rkList);
                        int rk = (Integer) rkList.get(0);

                        Kmeans km = new Kmeans(rk, maxIters);
                        km.setProximityMeasure(proximityMeasure);

                        C.addClust(km);
                    }
                    
                    C.cluster(Es);

                    HashMap distanceMatrix = C.getDistanceMatrix();
                    
                    UPGMA upgma = new UPGMA(2);
                    upgma.setDistanceMatrix(distanceMatrix);
                    upgma.cluster(Es);
                    
                    // F-scores are keyed F0 for the sample tree and F1 upward for each inserted
                    // chunk.
                    HashMap results = new HashMap();
                    FScore F = new FScore(upgma.getTree());
                    results.put("F0", F.getGlobalFScore());
                
                    for (int i = 0; i < ecSubsets.size(); i++) {
                        HashMap EcS = (HashMap) ecSubsets.get(i);

                        TorchLogger.out("Inserting subset " + (i + 1) + ":  " + EcS.keySet());                        
                        
                        // Each chunk gets its own IncrementalClusterTree started from
                        // upgma.getTree(), and its score is stored before the next chunk is
                        // processed.
                        IncrementalClusterTree ict = new IncrementalClusterTree(upgma.getTree(), true);
                        ict.cluster(EcS);
                        
                        FScore F2 = new FScore(ict.getTree());
                        results.put("F"+(i+1), F2.getGlobalFScore());
                    }

                    // Labelling Clusters
                    DefaultMutableTreeNode tree = upgma.getTree();

                    Labelling L = new Labelling(tree, m.getStemDoc());
                    L.computeRanking(clusterLabelingMeasure);
                    // Select descriptors
                    L.selectDescriptors(numberDescriptors);
                    L.computeUserTopics(m.getStemWords());
                    
                    // Storing results
                    new Tree2XML(tree, outputFile);              
                    
                    //Show Results
                    TorchLogger.out("FScore Results");
                    // getEcSubsets yields at most 10 chunks, so F0 to F10 covers every stored
                    // score; keys for chunks that were never made print as null.
                    for (int i=0; i <= 10; i++) {
                        String fsc = "F" + i;
                        TorchLogger.out(fsc + ": " + results.get(fsc));
                    }
                    
                    TorchLogger.out("Finish :)");                
                }
                catch (Exception e) {
                    e.printStackTrace();

                    TorchLogger.out ("Error reading config file " + args[0] + ".\nMessage: " + e.getMessage() + "\nCheck the parameters of the configuration file.");
                }

            }
            else {
                System.out.println("Config error! :(");
            }
        }
        catch (Exception e) {
            TorchLogger.out(e.getMessage());
            TorchLogger.out("Error :(");
        }
    }
    
    /**
     * Chunks the complement the same way as Constrained.getEcSubsets: chunks of Ec.size() / 10 + 1
     * keys, with the last one holding the rest. Each chunk is larger than a tenth of the size, so
     * there are never more than 10; 109 keys give d = 10 and ten chunks, nine of 11 and one of 10.
     */
    public static ArrayList getEcSubsets (HashMap Ec) {
        ArrayList a = new ArrayList();

        int d = Ec.size() / 10;
        Object objList[] = Ec.keySet().toArray();
        a.add(new HashMap());

        for (int i=0; i < objList.length; i++) {
            HashMap H = (HashMap) a.get(a.size() - 1);
            if (H.size() <= d)
                H.put(objList[i], Ec.get(objList[i]));
            else {
                HashMap Hnew = new HashMap();
                Hnew.put(objList[i], Ec.get(objList[i]));
                a.add(Hnew);
            }
        }
        return a;
    }

    public static void usage() {
        System.out.println("\nUsage:\n");
        System.out.println("\tjava -cp torch.jar torch.bc2.Main ./config.ini\n");
    }
}
