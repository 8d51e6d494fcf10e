/*
 * Searches weightings of four document views (bag of words, places, organizations, people) for
 * clustering quality. Each view is read, TF-IDF weighted and normalized the same way. For each
 * weight vector summing to one, a pairwise distance matrix mixes the views' cosine similarities.
 * UPGMA then clusters the bag-of-words documents with that matrix, and the global F-score is
 * logged with the config.
 */
package torch.www2013;

import cluster.ProximityMeasure;
import cluster.UPGMA;
import cluster.evaluation.FScore;

import java.util.HashMap;
import java.util.HashSet;

import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.util.TorchLogger;

public class COMBINED {

    public COMBINED() throws Exception {

        HashMap E_bow = getE("bow");
        HashMap E_places = getE("places");
        HashMap E_orgs = getE("orgs");
        HashMap E_people = getE("people");
        HashSet cfg = new HashSet();

        ProximityMeasure prox = new ProximityMeasure("Cosine");

        // The bag-of-words weight starts at 0.95 and rises in steps of 0.01, and the other three
        // weights share the remainder. Each of them starts at 0.01, so every tested config gives
        // all four views nonzero weight, and a remainder under 0.01 runs no inner loop.
        for(double b=.95; b<=1.0f; b+=.01){
            double resto = 1.0f - b;

            if(resto >= 0.0f){
                for(double pl=0.01; pl<=resto; pl+=.01){
                    for(double og=0.01; og<=resto; og+=.01){
                        for(double pe=0.01; pe<=resto; pe+= .01){

                            String config = "bow=" + b + " places=" + pl + " orgs=" + og + " people=" + pe;

                            // The sum test compares accumulated double values exactly, so only
                            // combinations whose computed sum equals 1.0 are clustered. The cfg
                            // set skips any config string already run.
                            if(b+pl+og+pe == 1.0f){ //conta os exatos vetores de pesos

                                if(!cfg.contains(config)){
                                    cfg.add(config);
                                    TorchLogger.out(config);

                                    // Weights are passed in the method's declared order (bow,
                                    // people, orgs, places), which differs from the order of the
                                    // loops.
                                    HashMap dist = computeDistanceMatrix(E_bow, E_people, E_orgs, E_places, b, pe, og, pl);

                                    UPGMA upgma = new UPGMA(2);
                                    upgma.setDistanceMatrix(dist);
                                    upgma.cluster(E_bow);

                                    FScore F = new FScore(upgma.getTree());

                                    TorchLogger.out("#FScore = " + F.getGlobalFScore() + " config=" + config);

                                }

                            }

                        }
                    }
                }
            }


        }



    }

    public HashMap getE(String dataset) throws Exception {
        //----------------------------------------DATASET
        Monitor m = new Monitor(dataset, "English", 20, "");
        TorchLogger.out("\n\nReading text source... " + dataset);
        HashMap E_docs = m.listen();
        TermTFIDF tfidf = new TermTFIDF(E_docs);
        E_docs = tfidf.getE();
        //-------------------- E_docs NORMALIZATION
        TermNormalize norm = new TermNormalize(E_docs);
        E_docs = norm.getNormalizedE();

        return E_docs;
    }

    /**
     * Only pairs of E_bow keys are scored, each pair once with i < j, and stored under the key
     * "d1;d2" in key-array order. A view adds its weight times its cosine similarity only when
     * both documents appear in that view; otherwise it adds zero. The distance is 1 minus the
     * total. Example: bow weight 0.97 with similarity 0.8, plus people weight 0.01 with similarity
     * 1, with the other views missing, gives 0.786 and so a distance of 0.214.
     */
    public HashMap computeDistanceMatrix(HashMap E_bow, HashMap E_people, HashMap E_orgs, HashMap E_places, Double bow, Double pe, Double og, Double pl) {

        ProximityMeasure prox = new ProximityMeasure("Cosine");
        HashMap dist = new HashMap();

        Object docList[] = E_bow.keySet().toArray();

        Double sim = 0.0;

        for (int i = 0; i < docList.length; i++) {
            for (int j = 0; j < docList.length; j++) {
                if (i != j) {
                    if (i < j) {

                        String d1 = docList[i].toString();
                        String d2 = docList[j].toString();

                        Double simBow = 0.0;
                        Double simPeople = 0.0;
                        Double simOrgs = 0.0;
                        Double simPlaces = 0.0;

                        if(E_bow.containsKey(d1) && E_bow.containsKey(d2)){
                            simBow = bow * (1 - prox.getDist((HashMap)E_bow.get(d1), (HashMap)E_bow.get(d2)));
                        }

                        if(E_people.containsKey(d1) && E_people.containsKey(d2)){
                            simPeople = pe * (1 - prox.getDist((HashMap)E_people.get(d1), (HashMap)E_people.get(d2)));
                        }

                        if(E_orgs.containsKey(d1) && E_orgs.containsKey(d2)){
                            simOrgs = og * (1 - prox.getDist((HashMap)E_orgs.get(d1), (HashMap)E_orgs.get(d2)));
                        }

                        if(E_places.containsKey(d1) && E_places.containsKey(d2)){
                            simPlaces = pl * (1 - prox.getDist((HashMap)E_places.get(d1), (HashMap)E_places.get(d2)));
                        }


                        sim = simBow + simPeople + simOrgs + simPlaces;

                        String id = d1 + ";" + d2;
                        dist.put(id, 1.0 - sim);

                    }
                }
            }
        }

        return dist;

    }

    public static void main(String args[]) throws Exception {
        COMBINED combined = new COMBINED();
    }

}
