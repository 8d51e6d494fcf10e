/*
 * Builds one clustering from several data views of the same documents, driven by a config file
 * passed as the only argument. Each view is read from its ARFF file along with its own proximity
 * measure and combination factor, and all views must hold the same number of documents. For each
 * view, 50 k-means runs with random k are combined into a consensus co-association matrix. That
 * matrix is added to one shared EAC accumulator, weighted by the view's combination factor. The
 * accumulated matrix is then turned into distances, clustered with UPGMA, and the tree is written
 * as XML.
 */
package torch.multiview;

import cluster.Consensus;
import cluster.Kmeans;
import cluster.UPGMA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import torch.bc2.EAC;
import torch.util.Arff2HashMap;
import torch.util.Initialization;
import torch.util.TorchLogger;
import torch.util.Tree2XML;

public class Run02
{
    public static void main(String[] args)
    {
        try
        {
            if(args.length != 1)
            {
                usage();
                return;
            }
            if(args.length == 1)
            {
                Initialization ini = new Initialization(args[0]);
                HashMap config = ini.getConfig();
                if(config == null)
                {
                    System.out.println("Config error! :(");
                    return;
                }
                ArrayList dataViews = new ArrayList();
                // Views are numbered 1 to 100 and gaps are allowed: a missing "Data View i" key is
                // skipped, but a present one must also have its "Proximity Measure i" and
                // "Combination Factor i" keys.
                for(int i = 1; i <= 100; i++)
                {
                    if(config.containsKey("Data View "+i))
                    {
                        TorchLogger.out("Reading Data View "+i);
                        String arffFile = config.get("Data View "+i).toString();
                        String pm = config.get("Proximity Measure "+i).toString();
                        Double cf = Double.valueOf(config.get("Combination Factor "+i).toString());
                        Arff2HashMap arff2hm = new Arff2HashMap(arffFile);
                        HashMap E = arff2hm.getE();
                        DataView view = new DataView();
                        view.E = E;
                        view.id = arffFile;
                        view.proximityMeasure = pm;
                        view.combinationFactor = cf;
                        view.stemDoc = arff2hm.getStemDoc();
                        dataViews.add(view);
                    }
                }
                TorchLogger.out("I found "+dataViews.size()+" data views.");
                if(dataViews.isEmpty())
                {
                    TorchLogger.out("Error :(");
                    return;
                }
                // dataSetSize takes the size of the first view, and any later view of a different
                // size sets it to -1; no view has -1 documents, so the marker then stays until the
                // check below.
                int dataSetSize = 0;
                for(int i = 0; i < dataViews.size(); i++)
                {
                    DataView view = (DataView) dataViews.get(i);
                    TorchLogger.out("--> "+view.id+" ; Documents="+view.E.size()+" ; Features="+view.stemDoc.size());
                    if(dataSetSize == 0)
                        dataSetSize = view.E.size();
                    else if(view.E.size() != dataSetSize)
                        dataSetSize = -1;
                }
                if(dataSetSize == -1)
                {
                    TorchLogger.out("Error :(");
                    TorchLogger.out("The number of examples is not the same for all data views.");
                    return;
                }
                // All views feed one EAC instance, so evidence from every view accumulates before
                // any tree is built.
                EAC eac = new EAC();
                for(int i = 0; i < dataViews.size(); i++)
                {
                    DataView view = (DataView) dataViews.get(i);
                    TorchLogger.out("Consensus Clustering: "+view.id);
                    Consensus C = getConsensus(view.E,view.proximityMeasure);
                    eac.addEvidence(C.getCoAssociationMatrix(),view.combinationFactor);
                }
                // Each pass rebuilds the UPGMA tree from the same accumulated matrix, applies it
                // to that view's document map and writes view1_cluster.xml, view2_cluster.xml and
                // so on, relative to the working directory.
                for(int i = 0; i < dataViews.size(); i++)
                {
                    DataView view = (DataView) dataViews.get(i);
                    UPGMA upgma = new UPGMA(2);
                    upgma.setDistanceMatrix(Consensus.computeDistanceMatrix(eac.getCoAssociationMatrix()));
                    upgma.cluster(view.E);
                    new Tree2XML(upgma.getTree(),"view"+(i+1)+"_cluster.xml");
                }
            }
        }
        catch(Exception e)
        {
            TorchLogger.out("Error =(");
            e.printStackTrace();
        }
    }

    public static void usage()
    {
        System.out.println("\nUsage:\n");
        System.out.println("\tjava -cp torch.jar torch.multiview.Run02 ./config.ini\n");
    }

    /**
     * The k range comes from the data size: maxK is the square root of the document count,
     * truncated, and raised to 5 when it is 2 or less. For 100 documents k ranges over 2..10; for
     * 8 documents the root truncates to 2, so the range becomes 2..5.
     */
    private static Consensus getConsensus(HashMap E, String proximityMeasure)
    {
        ArrayList rkList = new ArrayList();
        int maxK = (int)Math.sqrt(E.size());
        if(maxK <= 2) maxK = 5;
        for(int k = 2; k <= maxK; k++)
            rkList.add(k);
        Consensus C = new Consensus();
        for(int i = 0; i < 50; i++)
        {
            // Shuffling and taking the first entry draws k uniformly from the range on each of the
            // 50 runs, so the ensemble mixes partitions of different granularity.
            Collections.shuffle(rkList);
            int rk = (Integer) rkList.get(0);
            Kmeans km = new Kmeans(rk,10);
            km.setProximityMeasure(proximityMeasure);
            C.addClust(km);
        }
        C.cluster(E);
        return C;
    }

    /**
     * Settings for one view: the document map read from the ARFF file, its feature index, and the
     * per-view measure and weight. Main replaces the defaults with config values for every view it
     * builds.
     */
    static class DataView
    {
        String id = "";
        HashMap E;
        HashMap stemDoc;
        String proximityMeasure = "Euclidean";
        Double combinationFactor = 1.0;
    }
}
