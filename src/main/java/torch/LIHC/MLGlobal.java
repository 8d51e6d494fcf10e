/*
 * Derives attribute weights from a clustering of the priv data and scores a clustering of the tech
 * data. getAttrWeights clusters the priv vectors with XSectingKmeans, then for every non-root node
 * rebuilds the centroid from the tech vectors of that node's documents, stores its attributes as
 * sorted descriptors, runs Labelling with an F1 ranking, and sums the weights of the descriptors
 * each node ends with per attribute. main prints those weights, then clusters the tech vectors and
 * prints that tree's global F-score. getArff writes a document map as a Weka ARFF file and loads
 * it back as Instances.
 */
package torch.LIHC;

import cluster.Centroid;
import cluster.Descriptor;
import cluster.Labelling;
import cluster.TreeNode;
import cluster.XSectingKmeans;
import cluster.evaluation.FScore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.FileIO;

import torch.util.CSV2HashMap;
import torch.util.StemDocFromHashMap;

import weka.core.Instances;
import weka.core.converters.ArffLoader;

public class MLGlobal {

    public static void main(String[] args) throws Exception {

        String dirBase = args[0];

        String dataSet = args[1];

        CSV2HashMap csv2HM1 = new CSV2HashMap(dirBase + "/" + dataSet + "_tech.csv");
        HashMap E_tech = csv2HM1.getE();

        CSV2HashMap csv2HM2 = new CSV2HashMap(dirBase + "/" + dataSet + "_priv.csv");
        HashMap E_priv = csv2HM2.getE();


        HashMap attrWeights = getAttrWeights(E_tech, E_priv);
        System.out.println(attrWeights);


        XSectingKmeans XSKM2 = new XSectingKmeans(2, 7, 2, -1);
        XSKM2.setProximityMeasure("EuclideanS");
        XSKM2.cluster(E_tech);
        FScore F2 = new FScore(XSKM2.getTree());
        System.out.println("## XSKM2  = " + F2.getGlobalFScore());
    }


    public static HashMap getAttrWeights(HashMap E_tech, HashMap E_priv) {

        XSectingKmeans XSKM2 = new XSectingKmeans(2, 30, 10, -1);
        XSKM2.setProximityMeasure("EuclideanS");
        XSKM2.cluster(E_priv);
        FScore F2 = new FScore(XSKM2.getTree());
        System.out.println("## XSKM_priv  = " + F2.getGlobalFScore());


        DefaultMutableTreeNode tree = XSKM2.getTree();
        DefaultMutableTreeNode temp = tree;



/*
  Muda centroid  
*/

        temp = tree;

        // getNextNode walks the tree in preorder until it returns null; the root is skipped in
        // this loop and in the one below.
        while (temp != null) {

            if (temp.isRoot()) {
                temp = temp.getNextNode();
                continue;
            }

            TreeNode TN = (TreeNode) temp.getUserObject();

            ArrayList docList = TN.getDocuments();

            System.out.println("docList=" + docList);


            // calcula o centroide

            Centroid C = new Centroid();
            // The centroid now describes the tech vectors of documents that the priv clustering
            // grouped together.
            for (int i = 0; i < docList.size(); i++) {

                String docKey = (String) docList.get(i);

                HashMap obj = (HashMap) E_tech.get(docKey);

                C.insertObject(obj);

            }
            TN.setCentroid(C);


            //  adiciona os descriptors em stem, ordenados

            ArrayList Descriptors = new ArrayList();
            Set<String> StemSet = C.getCenter().keySet();
            for (String Stem : StemSet) {
                Descriptor D = new Descriptor(Stem, ((Double) C.getCenter().get(Stem)).doubleValue());
                Descriptors.add(D);
            }
            Descriptor.Sort(Descriptors);
            TN.setUserObject("Descriptors", Descriptors);


            temp = temp.getNextNode();

        }


/*
Muda Label  
*/

        StemDocFromHashMap sdfhm = new StemDocFromHashMap(E_tech);

        HashMap stemDoc = sdfhm.getStemDoc();


        System.out.println(stemDoc);


        Labelling L = new Labelling(tree, stemDoc);

        L.setAllowRepetition(true);

        L.computeRanking("F1");

        L.selectDescriptors(1);

        HashMap attrWeight = new HashMap();

        // Reads the descriptors each node holds after labelling, not the full sorted lists stored
        // above.
        temp = tree;
        while (temp != null) {

            if (temp.isRoot()) {
                temp = temp.getNextNode();
                continue;
            }

            TreeNode TN = (TreeNode) temp.getUserObject();

            ArrayList descriptors = TN.getDescriptors();
            // Sums per attribute across nodes, e.g. an attribute chosen in two nodes with weights
            // 0.3 and 0.5 ends at 0.8.
            for (int i = 0; i < descriptors.size(); i++) {
                Descriptor d = (Descriptor) descriptors.get(i);

                if (!attrWeight.containsKey(d.getAttribute())) {
                    attrWeight.put(d.getAttribute(), 0.0);
                }

                Double w = (Double) attrWeight.get(d.getAttribute());
                w = w + d.getWeight();
                attrWeight.put(d.getAttribute(), w);
            }

            temp = temp.getNextNode();

        }


        // Gives every stem in stemDoc an entry, with 0.0 when no node selected it.
        Object[] attrList = stemDoc.keySet().toArray();
        for (int i = 0; i < attrList.length; i++) {
            String attrKey = attrList[i].toString();
            if (!attrWeight.containsKey(attrKey)) {
                attrWeight.put(attrKey, 0.0);
            }

        }

        return attrWeight;
    }//getAttrWeights

    /**
     * Returns a map holding "instances", the loaded Weka data, and "instancesKey", the document
     * keys in the same order as its rows.
     */
    private static HashMap getArff(HashMap E) throws Exception {

        HashMap arffData = new HashMap();

        ArrayList instancesKey = new ArrayList();

        StringBuilder str = new StringBuilder();

        str.append("@RELATION metricLearning\n\n");

        HashSet<String> attrs = new HashSet();

        Set<String> objKeySet = E.keySet();
        for (String objKey : objKeySet) {
            HashMap obj = (HashMap) E.get(objKey);
            instancesKey.add(objKey);
            attrs.addAll(obj.keySet());
        }
        // The header and each data row iterate the same unchanged HashSet, so the column order
        // matches.
        for (String attr : attrs) {
            str.append("@ATTRIBUTE\t").append("word_").append(attr).append("\t").append("NUMERIC").append("\n");
        }
        HashSet<String> classes = new HashSet();
        for (int i = 0; i < instancesKey.size(); i++) {
            // The class is the key text before the first dot, e.g. "sports.12" gives "sports"; a
            // key with no dot uses the whole key.
            String[] v = instancesKey.get(i).toString().split("\\.");
            classes.add(v[0].trim());
        }

        String classes_str = "";
        for (String cl : classes) {
            classes_str = classes_str + cl + ",";
        }
        // Drops the trailing comma: "a,b," becomes "a,b,#" and then "a,b".
        classes_str = (classes_str + "#").replace(",#", "");

        str.append("@ATTRIBUTE\t").append("class").append("\t").append("{").append(classes_str).append("}").append("\n");

        str.append("\n@DATA\n\n");


        for (int i = 0; i < instancesKey.size(); i++) {
            String docKey = (String) instancesKey.get(i);
            HashMap obj = (HashMap) E.get(docKey);

            for (String attr : attrs) {
                Double w = 0.0;
                if (obj.containsKey(attr)) {
                    w = (Double) obj.get(attr);
                }

                str.append(w).append(",");
            }//for

            String[] v = docKey.split("\\.");
            str.append(v[0].trim()).append("\n");
        }

        // The file goes in the working directory, named from the map's hash code; a file already
        // there under that name is deleted before writing.
        String fName = Math.abs(E.hashCode()) + ".arff";

        File temp = new File(fName);
        if ((temp.exists()) && (temp.isFile())) {
            temp.delete();
        }

        FileIO fio = new FileIO();
        File arffFile = new File(fName);
        fio.WriteSub(arffFile, str.toString());


        ArffLoader arff = new ArffLoader();

        arff.setFile(arffFile);

        Instances instances = arff.getDataSet();


        arffData.put("instancesKey", instancesKey);
        arffData.put("instances", instances);


        return arffData;
    }//getArff


}
