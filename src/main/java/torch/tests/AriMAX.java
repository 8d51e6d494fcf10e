/*
 * Picks, for each of three tree descriptors, the technical clustering tree that best agrees with
 * trees built from privileged data, then measures how incremental clustering changes its FScore.
 * main randomly splits documents into a sample of up to 500, which has both technical and
 * privileged vectors, and a rest set of technical vectors only. It builds args[2] trees from each
 * view of the sample, saves them under a generated id, and reads them back once per descriptor.
 * The select methods correlate descriptor maps between every tech and priv pair, and avaliar then
 * feeds the rest set to the chosen tree in slices, logging FScore after each slice.
 */
package torch.tests;

import cluster.IncrementalClusterTree;
import cluster.XSectingKmeans;
import cluster.evaluation.FScore;

import dendrogram.descriptors.CopheneticDifference;
import dendrogram.descriptors.MaximumEdgeDistance;
import dendrogram.descriptors.PartitionMembershipDivergence;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;
import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;

import torch.util.CSV2HashMap;
import torch.util.HashMapIO;
import torch.util.TorchLogger;

public class AriMAX {

    /**
     * args[0] is the technical CSV, args[1] the privileged CSV, and args[2] the number of trees
     * built per view.
     */
    public static void main(String[] args) throws Exception {

        TorchLogger.out("Reading Technical Information");
        CSV2HashMap csv2HM1 = new CSV2HashMap(args[0]);
        HashMap E_tech = csv2HM1.getE();

        TorchLogger.out("Reading Privileged Information");
        CSV2HashMap csv2HM2 = new CSV2HashMap(args[1]);
        HashMap E_priv = csv2HM2.getE();

        HashMap Es = new HashMap();
        HashMap Es_priv = new HashMap();
        HashMap Ec = new HashMap();

        ArrayList docList = new ArrayList();
        docList.addAll(E_priv.keySet());

        // Shuffling makes the 500-document sample random, so results vary between runs.
        Collections.shuffle(docList);

        for (int i = 0; i < docList.size(); i++) {

            String docKey = docList.get(i).toString();

                if (
                        ((E_priv.containsKey(docKey)) && (i < 500))
                        ) {

                    //adiciona
                    Es.put(docKey, E_tech.get(docKey));
                    Es_priv.put(docKey, E_priv.get(docKey));

                } else {
                    // Documents past the first 500 carry only their technical vector into the rest
                    // set.
                    Ec.put(docKey, E_tech.get(docKey));
                }
        }

        TorchLogger.out("Es=" + Es.keySet());
        TorchLogger.out("Ec=" + Ec.keySet());

        // The rest set is cut into slices before the trees are built, so avaliar applies every
        // tree to the same slices.
        ArrayList ecSubsets = getEcSubsets(Ec);

        // Technical Information
        TorchLogger.out("Generating Tech trees");
        ArrayList treesTech = getTrees(Es,Integer.valueOf(args[2]));

        // Privileged Information
        TorchLogger.out("Generating Priv trees");
        ArrayList treesPriv = getTrees(Es_priv,Integer.valueOf(args[2]));

        ArrayList docs = new ArrayList();
        docs.addAll(Es_priv.keySet());

        HashMap m = new HashMap();
        m.put("treesTech", treesTech);
        m.put("treesPriv", treesPriv);
        m.put("docs", docs);

        File f = new File(args[0]);
        // The random suffix keeps runs on the same input file from reusing each other's saved
        // trees.
        String id = f.getName()+"_"+Math.random();
        // Must run before the getTree calls below, which read this saved map back by the same id.
        HashMapIO.writeObj(id, m);

            // Cophenetic Difference
            TorchLogger.out("Cophenetic Difference");
            DefaultMutableTreeNode treeCD = getTreeCD(id);

            // Maximum Edge Distance
            TorchLogger.out("Maximum Edge Distance");
            DefaultMutableTreeNode treeMED = getTreeMED(id);

            // Partition Membership Divergence
            TorchLogger.out("Partition Membership Divergence");
            DefaultMutableTreeNode treePMD = getTreePMD(id);

        TorchLogger.out("Evaluating...");
            // Each descriptor's chosen tree is scored against the same list of slices, under an id
            // suffixed with the descriptor tag.
            avaliar(id+"_CD",treeCD,ecSubsets);
            avaliar(id+"_MED",treeMED,ecSubsets);
            avaliar(id+"_PMD",treePMD,ecSubsets);
    }

    /**
     * Logs the FScore of the chosen tree as S0, then for slice i builds an IncrementalClusterTree
     * from that tree, clusters the slice into it and logs the new FScore as S(i+1).
     */
    public static void avaliar(String id, DefaultMutableTreeNode selectedTree, ArrayList ecSubsets) {

        // S0
        FScore F = new FScore(selectedTree);
        TorchLogger.out("##;" + id + ";FScore [S0 - Initial Model]:" + F.getGlobalFScore());

        for(int i = 0; i < ecSubsets.size(); i++){
            HashMap EcS=(HashMap)ecSubsets.get(i);

            // apply clustering incremental
            TorchLogger.out(id+";Incremental Clustering S"+(i+1)+":  "+EcS.keySet());
            IncrementalClusterTree ict = new IncrementalClusterTree(selectedTree, true);
            ict.cluster(EcS);
            FScore F2 = new FScore(ict.getTree());
            TorchLogger.out("##;" + id + ";FScore ["+"S"+(i+1)+"]: " + F2.getGlobalFScore());
        }
    }

    public static DefaultMutableTreeNode getTreeCD(String id) throws Exception {
        HashMap m = HashMapIO.readObj(id);
        ArrayList treesTech = (ArrayList) m.get("treesTech");
        ArrayList treesPriv = (ArrayList) m.get("treesPriv");
        ArrayList docs = (ArrayList) m.get("docs");
        return selectCD(docs, treesTech, treesPriv);
    }

    public static DefaultMutableTreeNode getTreeMED(String id) throws Exception {
        HashMap m = HashMapIO.readObj(id);
        ArrayList treesTech = (ArrayList) m.get("treesTech");
        ArrayList treesPriv = (ArrayList) m.get("treesPriv");
        ArrayList docs = (ArrayList) m.get("docs");
        return selectMED(docs, treesTech, treesPriv);
    }

    public static DefaultMutableTreeNode getTreePMD(String id) throws Exception {
        HashMap m = HashMapIO.readObj(id);
        ArrayList treesTech = (ArrayList) m.get("treesTech");
        ArrayList treesPriv = (ArrayList) m.get("treesPriv");
        ArrayList docs = (ArrayList) m.get("docs");
        return selectPMD(docs, treesTech, treesPriv);
    }

    /**
     * Returns the tech tree whose cophenetic-difference map has the highest Pearson correlation
     * with that of any priv tree, over the sampled docs. Because every correlation is at least -1,
     * the first pair always beats the negative-infinity start, so null comes back only when either
     * list is empty.
     */
    public static DefaultMutableTreeNode selectCD(ArrayList docs, ArrayList treesTech, ArrayList treesPriv) {
        double maxC = Double.NEGATIVE_INFINITY;
        DefaultMutableTreeNode tree = null;
        for (int i = 0; i < treesTech.size(); i++) {
            DefaultMutableTreeNode tech = (DefaultMutableTreeNode) treesTech.get(i);
            CopheneticDifference CD_Tech = new CopheneticDifference(docs, tech);
            for (int j = 0; j < treesPriv.size(); j++) {
                DefaultMutableTreeNode priv = (DefaultMutableTreeNode) treesPriv.get(j);
                CopheneticDifference CD_Priv = new CopheneticDifference(docs, priv);
                // calcula
                double c = getPearsons(CD_Tech.getCD(), CD_Priv.getCD());

                // Strict greater-than keeps the earliest tech tree on ties.
                if (c > maxC) {
                    tree = tech;
                    maxC = c;
                }
                TorchLogger.out("CD i=" + i + " j=" + j + " max=" + maxC);
            }
        }
        return tree;
    }

    /**
     * Same search as selectCD, but compares MaximumEdgeDistance maps by Spearman rank correlation.
     */
    public static DefaultMutableTreeNode selectMED(ArrayList docs, ArrayList treesTech, ArrayList treesPriv) {
        double maxC = Double.NEGATIVE_INFINITY;
        DefaultMutableTreeNode tree = null;
        for (int i = 0; i < treesTech.size(); i++) {
            DefaultMutableTreeNode tech = (DefaultMutableTreeNode) treesTech.get(i);
            MaximumEdgeDistance MED_Tech = new MaximumEdgeDistance(docs, tech);
            for (int j = 0; j < treesPriv.size(); j++) {
                DefaultMutableTreeNode priv = (DefaultMutableTreeNode) treesPriv.get(j);
                MaximumEdgeDistance MED_Priv = new MaximumEdgeDistance(docs, priv);
                // calcula
                double c = getSpearmans(MED_Tech.getMED(), MED_Priv.getMED());

                if (c > maxC) {
                    tree = tech;
                    maxC = c;
                }
                TorchLogger.out("MED i=" + i + " j=" + j + " max=" + maxC);
            }
        }
        return tree;
    }

    /**
     * Same search as selectCD, but compares PartitionMembershipDivergence maps by Spearman rank
     * correlation.
     */
    public static DefaultMutableTreeNode selectPMD(ArrayList docs, ArrayList treesTech, ArrayList treesPriv) {
        double maxC = Double.NEGATIVE_INFINITY;
        DefaultMutableTreeNode tree = null;
        for (int i = 0; i < treesTech.size(); i++) {
            DefaultMutableTreeNode tech = (DefaultMutableTreeNode) treesTech.get(i);
            PartitionMembershipDivergence PMD_Tech = new PartitionMembershipDivergence(docs, tech);
            for (int j = 0; j < treesPriv.size(); j++) {
                DefaultMutableTreeNode priv = (DefaultMutableTreeNode) treesPriv.get(j);
                PartitionMembershipDivergence PMD_Priv = new PartitionMembershipDivergence(docs, priv);
                // calcula
                double c = getSpearmans(PMD_Tech.getPMD(), PMD_Priv.getPMD());

                if (c > maxC) {
                    tree = tech;
                    maxC = c;
                }
                TorchLogger.out("PMD i=" + i + " j=" + j + " max=" + maxC);
            }
        }
        return tree;
    }

    /**
     * Lines up the two maps by the keys of h1, so h2 must hold a Double for each of those keys.
     * For example, h1 {a:1, b:2, c:3} and h2 {a:2, b:4, c:6} give 1.0.
     */
    public static double getPearsons(HashMap h1, HashMap h2) {
        PearsonsCorrelation sp = new PearsonsCorrelation();
        ArrayList p = new ArrayList();
        p.addAll(h1.keySet());
        double v1[] = new double[p.size()];
        double v2[] = new double[p.size()];
        for (int i = 0; i < p.size(); i++) {
            String id = (String) p.get(i);
            v1[i] = (Double) h1.get(id);
            v2[i] = (Double) h2.get(id);
        }
        Double c = sp.correlation(v1, v2);
        // A NaN or infinite result, such as one from a constant vector, scores -1, so that pair
        // ranks lowest.
        if (c.isNaN()) {
            return -1;
        } else if (c.isInfinite()) {
            return -1;
        } else {
            return c.doubleValue();
        }
    }

    /**
     * Same alignment and NaN handling as getPearsons, but on ranks, so any strictly increasing
     * relation scores 1.0.
     */
    public static double getSpearmans(HashMap h1, HashMap h2) {
        SpearmansCorrelation sp = new SpearmansCorrelation();
        ArrayList p = new ArrayList();
        p.addAll(h1.keySet());
        double v1[] = new double[p.size()];
        double v2[] = new double[p.size()];
        for (int i = 0; i < p.size(); i++) {
            String id = (String) p.get(i);
            v1[i] = (Double) h1.get(id);
            v2[i] = (Double) h2.get(id);
        }
        Double c = sp.correlation(v1, v2);
        if (c.isNaN()) {
            return -1;
        } else if (c.isInfinite()) {
            return -1;
        } else {
            return c.doubleValue();
        }
    }

    /**
     * Runs r separate bisecting clusterings of E with the same settings and collects their trees.
     */
    public static ArrayList getTrees(HashMap E, int r) {
        ArrayList trees = new ArrayList();
        for (int i = 0; i < r; i++) {
            XSectingKmeans XSKM = new XSectingKmeans(2, 3, 1, -1);
            XSKM.cluster(E);
            trees.add(XSKM.getTree());
        }
        return trees;
    }

    /**
     * Splits the rest set into slices of at most d+1 documents each, in the map's key order. For
     * example, 25 documents give d = 2, which yields eight slices of 3 and one of 1.
     */
    public static ArrayList getEcSubsets(HashMap Ec){
        ArrayList<HashMap> a = new ArrayList<HashMap>();

        // With fewer than 10 documents, d is 0 and every slice holds one document; an empty input
        // returns a list holding one empty map.
        int d = Ec.size() / 10;

        Object[] objList = Ec.keySet().toArray();

        // inicia com um Ecs no array de subconjuntos
        a.add(new HashMap());

        for(int i = 0; i < objList.length; i++){

            HashMap H = a.get(a.size()-1);

            // The current slice keeps taking documents while it has d or fewer, so it closes at
            // d+1.
            if(H.size() <= d) {
                H.put(objList[i], Ec.get(objList[i]));
            }else{
                HashMap Hnew=new HashMap();
                Hnew.put(objList[i], Ec.get(objList[i]));
                a.add(Hnew);
            }
        }

        return a;
    }

}
