/*
 * Builds descriptors for a text collection. Documents are read, TF-IDF weighted and normalized,
 * then all are inserted into one Centroid, and each term of its center becomes a Descriptor
 * holding that term and its center weight. main prints the list for the directory named in
 * args[0].
 */
package torch.tests;

import cluster.Centroid;
import cluster.Descriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

public class Teste {

    public static void main(String[] args) throws Exception
    {
        System.out.println(getDescriptors(args[0]).toString());
    }

    public static ArrayList getDescriptors(String ds) throws Exception
    {
        Monitor m = new Monitor(ds,"English",20,"");
        System.out.println("\n\nReading text source...");
        HashMap E_docs = m.listen();
        TermTFIDF tfidf = new TermTFIDF(E_docs);
        E_docs = tfidf.getE();
        TermNormalize norm = new TermNormalize(E_docs);
        E_docs = norm.getNormalizedE();

        Set<String> docList = E_docs.keySet();
        Centroid C = new Centroid();
        for (String doc : docList)
        {
            HashMap obj = (HashMap)E_docs.get(doc);
            C.insertObject(obj);
        }

        ArrayList desc = new ArrayList();

        // Descriptors follow the center map's iteration order, so the list is not sorted by
        // weight.
        Set<String> attrSet = C.getCenter().keySet();
        for (String attr : attrSet)
        {
            Double w = (Double)C.getCenter().get(attr);
            Descriptor d = new Descriptor(attr,w);
            desc.add(d);
        }

        return desc;

    }



}
