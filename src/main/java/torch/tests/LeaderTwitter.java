/*
 * Experiments with Leader2 clustering over a sequence of tweet bases, numbered from 0 and named
 * with four-digit zero padding. executarLeader feeds the bases to one Leader2 instance and
 * serializes it to a file whose name holds the distance threshold; the other three methods read
 * that file back, so it must already exist for the same threshold. avaliarLeader scores documents
 * by nearest versus second-nearest center plus a coverage rate, avaliarLeader2 computes a variance
 * ratio criterion, and gerarXML reclusters the centers into a tree written as XML. main runs only
 * gerarXML.
 */
package torch.tests;

import cluster.Centroid;
import cluster.Cluster;
import cluster.Leader2;
import cluster.ProximityMeasure;
import cluster.XSectingKmeans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import pretext.Monitor;

public class LeaderTwitter 
{
    public static void main(String[] args)
    {
        // args[0] is parsed to a double and later printed with Double.toString, so the inputs 0.50
        // and 0.5 both name the file Leader-0.5.obj.
        Double MinDist = Double.valueOf(args[0]);
        gerarXML(MinDist);
    }
    
    public static void executarLeader(double MinDist)
    {
        // One instance receives all bases in turn, so any state Leader2 keeps between cluster
        // calls carries from base to base until the single write at the end.
        Leader2 Leader2 = new Leader2(MinDist, 2000);
        Leader2.setProximityMeasure("Overlap");
        try
        {
            for (int i = 0;i <= 228;i++)
            {
                String base = "";
                // Pads the index to four digits: 7 gives 0007, 42 gives 0042 and 150 gives 0150.
                if (i < 10) base = "000"+i;
                if (i >= 10 && i < 100) base = "00"+i;
                if (i >= 100) base = "0"+i;

                Monitor m = new Monitor(
                        "/exp/researcher/tcc-student/rodada2/txts/"+base,
                        "English",20,
                        "/exp/researcher/tcc-student/rodada2/stop-twitter.txt");
                m.setShowDocVectors(false);
                HashMap E = m.listen();
                
                long start = System.currentTimeMillis();
                Leader2.cluster(E);
                long end = System.currentTimeMillis();                
                // Integer division truncates to whole seconds, so a 999 ms run prints 0 and a 1999
                // ms run prints 1.
                long clusterTime = (end-start)/1000;
                System.out.println("# Leader-"+MinDist+" "+base+" [ Cluster time: "+clusterTime+"] ; #Clusters = "+Leader2.getNumClusters());
                // Impressão de centros
                for (int k = 0;k < Leader2.getNumClusters();k++)
                {                
                    System.out.println("--> k="+k+" "+Leader2.getCenters().get(k));
                }
                
            }
            // Reached only if every base clustered without an exception; any exception skips the
            // write and is only printed.
            Leader2.writeObj("/exp/researcher/tcc-student/rodada2/Leader-"+MinDist+".obj");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public static void avaliarLeader(double MinDist)
    {
        try
        {
            Leader2 Leader = (Leader2)Cluster.readObj("/exp/researcher/tcc-student/rodada2/Leader-"+MinDist+".obj");
            ProximityMeasure Proximity = new ProximityMeasure("Overlap");
            
            Double GlobalSil = 0.0;
            int Counter = 0;
            int Coverage = 0;
            
            // Reads bases 0 to 231 from a directory other than the one executarLeader clustered.
            for (int i = 0;i <= 231;i++)
            {
                String base = "";
                if (i < 10) base = "000"+i;
                if (i >= 10 && i < 100) base = "00"+i;
                if (i >= 100) base = "0"+i;

                Monitor m = new Monitor(
                        "/exp/researcher/tcc-student/txts/"+base,
                        "English",20,
                        "/exp/researcher/tcc-student/rodada2/stop-twitter.txt");
                m.setShowDocVectors(false);
                HashMap E = m.listen();

                Set<String> DocList = E.keySet();
                for (String Doc : DocList)
                {
                    // Holds the distance from this document to every center; after sorting, a is
                    // the nearest and b the second nearest, so at least two clusters are needed or
                    // get(1) throws.
                    ArrayList Distances = new ArrayList();
                    
                    HashMap Obj = (HashMap)E.get(Doc);
                    
                    for (int k = 0;k < Leader.getNumClusters();k++)
                    {
                        Centroid C = (Centroid)Leader.getCenters().get(k);
                        
                        Double Dist = Proximity.getDist(Obj, C.getCenter());
                        
                        Distances.add(Dist);
                    }
                    Collections.sort(Distances);
                    
                    Double a = (Double)Distances.get(0);
                    Double b = (Double)Distances.get(1);
                    
                    // Gap between the two nearest distances relative to the larger one: a=0.2 and
                    // b=0.5 give 0.3/0.5 = 0.6, and equal distances give 0.
                    Double Sil = (b-a)/Math.max(a, b);
                    
                    
                    // When both distances are zero Sil is 0/0 = NaN and is set to 0 below; these
                    // documents are counted, so the printed coverage is the share not in this
                    // case, e.g. 5 of 100 gives 0.95.
                    if (a == 0.0 && b == 0.0)
                    {
                        Coverage++;
                    }
                    
                    if (Sil.isNaN() == true) Sil = 0.0;
                    
                    GlobalSil += Sil;
                    Counter++;
                }
                // GlobalSil, Counter and Coverage are never reset per base, so each line shows
                // running values over all documents read so far.
                System.out.println("Leader-"+MinDist+";Sil="+(GlobalSil/Counter)+";Counter="+Counter+";Coverage="+(1.0-((double)Coverage/(double)Counter)));                
            }
            GlobalSil = GlobalSil/Counter;
                        
            System.out.println("Leader-"+MinDist+";Sil="+GlobalSil+";Counter="+Counter+";Coverage="+";Coverage="+(1.0-((double)Coverage/(double)Counter)));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    
    public static void avaliarLeader2(double MinDist)
    {
        try
        {
            Leader2 Leader = (Leader2)Cluster.readObj("/exp/researcher/tcc-student/rodada2/Leader-"+MinDist+".obj");
            ProximityMeasure Proximity = new ProximityMeasure("Overlap");
               
            // B sums squared distances over each unordered pair of centers once, since j starts at
            // i+1.
            Double B = 0.0;
            for (int i = 0;i < Leader.getNumClusters();i++)
            {
                for (int j = i+1;j < Leader.getNumClusters();j++)
                {
                    if (j != i)
                    {
                        Centroid Ci = (Centroid)Leader.getCenters().get(i);
                        Centroid Cj = (Centroid)Leader.getCenters().get(j);
                        
                        Double D = Proximity.getDist(Ci.getCenter(), Cj.getCenter());
                        
                        B = B+D*D;
                    }
                }
            }
                    
            
            Double W = 0.0;
            int Counter = 0;
            Double VRC = 0.0;
            
            for (int i = 0;i <= 228;i++)
            {
                String base = "";
                if (i < 10) base = "000"+i;
                if (i >= 10 && i < 100) base = "00"+i;
                if (i >= 100) base = "0"+i;

                Monitor m = new Monitor(
                        "/exp/researcher/tcc-student/rodada2/txts/"+base,
                        "English",20,
                        "/exp/researcher/tcc-student/rodada2/stop-twitter.txt");
                m.setShowDocVectors(false);
                HashMap E = m.listen();

                Set<String> DocList = E.keySet();
                for (String Doc : DocList)
                {
                    HashMap Obj = (HashMap)E.get(Doc);
                    
                    // Min ends as the distance to the nearest center, and W adds its square for
                    // every document read so far.
                    Double Min = Double.MAX_VALUE;
                    for (int k = 0;k < Leader.getNumClusters();k++)
                    {
                        Centroid C = (Centroid)Leader.getCenters().get(k);
                        Double Dist = Proximity.getDist(Obj, C.getCenter());                        
                        if (Dist < Min) Min = Dist;
                    }
                    
                    W = W+Min*Min;
                    Counter++;
                }

                // Recomputed after each base with cumulative W and Counter: B=4, W=2, 102
                // documents and 3 clusters give 2 × 99/2 = 99. With one cluster the second factor
                // divides by zero in double arithmetic.
                VRC = (B/W)*((double)(Counter-Leader.getNumClusters())/(double)(Leader.getNumClusters()-1));

                System.out.println("Leader-"+MinDist+";VRC="+VRC+";Counter="+Counter);                
            }
            
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    
    public static void gerarXML(double MinDist)
    {
        try
        {
            // Needs the object file that executarLeader wrote for the same threshold.
            Leader2 Leader = (Leader2)Cluster.readObj("/exp/researcher/tcc-student/rodada2/Leader-"+MinDist+".obj");
            
            HashMap E = new HashMap();
            for (int i = 0;i < Leader.getCenters().size();i++)
            {
                Centroid C = (Centroid)Leader.getCenters().get(i);
                
                // Each center becomes a pseudo-document keyed c0, c1 and so on, so the centers
                // themselves are clustered into a hierarchy.
                E.put("c"+i,C.getCenter());
            }
            
            XSectingKmeans XSKM = new XSectingKmeans(15,30,10,-1);
            XSKM.cluster(E);
            // Written to the working directory with the threshold in the file name.
            XSKM.tree2XML("tree-Leader-"+MinDist+".xml");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
}
