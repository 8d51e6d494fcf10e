/*
 * Measures how fuzzy a labelled partition is. The constructor builds one centroid per label from
 * the object vectors. getPE turns each object's proximities to all centroids into proportions and
 * averages their entropy over the objects. The proximity measure defaults to cosine and must be
 * set before getPE for the change to apply.
 */
package cluster.evaluation;

import cluster.Centroid;
import cluster.ProximityMeasure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class PartitionEntropy {
    private HashMap E;//Matriz dos objetos
    private HashMap Labels;//labels dos objetos
    private ArrayList Centers;//Centros do clusters
    private String ProximityMeasure="Cosine";//medida de proximidade
    //é possível setar outra usando setProximityMeasure("nome_da_medida")

    private double PE=Double.POSITIVE_INFINITY;//valor da partição sendo avaliada

    //Contrutor...
    public PartitionEntropy (HashMap E, HashMap Labels){
        this.E=E;
        this.Labels=Labels;
        this.Centers=this.computeCenters();
    }

    public double getPE(){
        // Resetting to 0 lets getPE be called repeatedly; before the first call the field holds
        // positive infinity.
        PE=0.0;

        ProximityMeasure prox = new ProximityMeasure(ProximityMeasure);

        Set<String> docSet = E.keySet();

        for (String doc : docSet) {
            HashMap obj = (HashMap) E.get(doc);

            double p[] = new double[Centers.size()];

            double sum = 0.0;

            for (int i = 0; i < Centers.size(); i++) {
                Centroid C = (Centroid) Centers.get(i);
                Double u = prox.getDist(obj, C.getCenter());
                sum += u;
                p[i] = u;
            }

            for (int i = 0; i < p.length; i++) {
                // Example: proximities 1 and 3 give proportions 0.25 and 0.75, adding 0.25 ln 0.25
                // + 0.75 ln 0.75, about -0.562.
                PE = PE + (p[i]/sum)*Math.log(p[i]/sum);
            }

        }

        // Negating and dividing by the number of objects turns the summed negative terms into a
        // mean entropy per object.
        PE = (-1.0/(double)E.keySet().size())*PE;

        return PE;
    }

    public void setProximityMeasure(String ProximityMeasure){
        this.ProximityMeasure=ProximityMeasure;
    }

    private ArrayList computeCenters() {
        HashMap CentersList = new HashMap();

        Set<String> ObjKeySet = E.keySet();

        int MaxL = 0;

        for (String ObjKey : ObjKeySet) {
            // Objects without a label go into no centroid, though getPE still scores them against
            // every centroid.
            if (!Labels.containsKey(ObjKey)) {
                continue;
            }

            int L = (int) Labels.get(ObjKey);
            if (L > MaxL) {
                MaxL = L;
            }

            HashMap Obj = (HashMap) E.get(ObjKey);

            if (CentersList.containsKey(L)) {
                Centroid C = (Centroid) CentersList.get(L);
                C.insertObject(Obj);
                CentersList.put(L, C);
            } else {
                Centroid C = new Centroid();
                C.insertObject(Obj);
                CentersList.put(L, C);
            }
        }

        ArrayList Res = new ArrayList();
        // Slot i holds the centroid for label i; labels missing between 0 and the largest get an
        // empty Centroid so indexes stay aligned with labels.
        for (int i = 0; i <= MaxL; i++) {
            if (CentersList.containsKey(i)) {
                Res.add(CentersList.get(i));
            } else {
                Res.add(new Centroid());
            }
        }

        return Res;
    }

}
