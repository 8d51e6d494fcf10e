/*
 * Scores how well the class labels of an ARFF file separate its instances, treating each class as
 * a cluster. Instances become sparse term maps keyed by class name and normalized. They are passed
 * to Silhouette with a map from key to class index, using the proximity measure named in args[1],
 * and the program prints the global score and one score per class.
 */
package torch.tests;

import cluster.evaluation.Silhouette;

import java.io.File;
import java.util.HashMap;

import pretext.TermNormalize;

import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ArffLoader;

/**
 * Silhouette Index
 *
 */
public class SINDEX {


    public static void main(String[] args) throws Exception {

        ArffLoader arff = new ArffLoader();
        arff.setFile(new File(args[0]));
        Instances instances = arff.getDataSet();

        HashMap E = new HashMap();
        HashMap labels = new HashMap();

        Attribute classAtt = null;

        // É a última coluna que contém a referencia da classe de cada instancia
        classAtt = instances.attribute(instances.numAttributes() - 1);
        instances.setClass(classAtt);

        for (int i = 0; i < instances.numInstances() ; i++)
        {
            Instance instance = instances.instance(i);

            HashMap obj = new HashMap();
            // Label da classe
            int label = (int) instance.classValue();
            String cl = instances.classAttribute().value(label).replace(".", "");
            // Dots are stripped from the class name so the text before the key's first dot is the
            // whole class, and 1000+i keeps keys unique: class x.y at instance 5 gives
            // xy.1005.txt.
            String docKey = cl+"."+(1000+i)+".txt";

            System.out.println("Document "+docKey+"[label="+label+"]");

            labels.put(docKey, label);

            // Stops one short of the last attribute, which is the class, and keeps only positive
            // values, so zeros never enter the map.
            for (int j = 0;j < instance.numAttributes() -1;j++)
            {
                Attribute attribute = instance.attribute(j);
                Double w = instance.value(attribute);

                if (w > 0)
                {
                    obj.put(attribute.name(),w);
                }
            }

            E.put(docKey, obj);

        }

        // Normaliza
        TermNormalize norm = new TermNormalize(E);
        E = norm.getNormalizedE();

        Silhouette sil = new Silhouette(E, labels);

        sil.setProximityMeasure(args[1]);

        // Silhueta global pela fórmula alternativa
        System.out.println("S-Global: "+sil.getAlternativeSilhouette());
            
        // Class index i matches the label values stored in labels, because both come from the same
        // class attribute.
        for (int i = 0;i < instances.numClasses();i++)
        {
            System.out.println("S-Classe: "+instances.classAttribute().value(i)+" : "+sil.getAlternativeClusterSilhouette(i));
        }

    }

}
