/*
 * Condenses a set of objects into centroids with a leader-style pass but keeps no per-object
 * labels. An object is merged into every centroid within MinDist, inclusive, so one object can
 * feed several centroids. Only when none is close enough does it found a new centroid, or, once
 * MaxClusters exist, join the nearest. getCondensation then exposes the non-empty centers keyed by
 * "C" plus their index.
 */
package cluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/*
 * This class clusters a set of objects (documents) into Clusters
 * using the Leader algorithm
 */

public class Leader2 extends Cluster {

    private Double MinDist = 0.75;
    /**
     * The sole constructor overwrites both defaults.
     */
    private int MaxClusters = 500;
    private ArrayList Centers = new ArrayList();
    private ProximityMeasure Proximity;
    private String ProximityMeasure = "Cosine";

    public Leader2(Double MinDist, int MaxClusters) {
        this.MinDist = MinDist;
        this.MaxClusters = MaxClusters;
        Proximity = new ProximityMeasure(ProximityMeasure);

    }

    public void setProximityMeasure(String Measure) {
        Proximity = new ProximityMeasure(Measure);
    }

    @Override
    public void cluster(HashMap E) {
        Set<String> ObjKeySet = E.keySet();
        for (String ObjKey : ObjKeySet) {
            insertObject((HashMap) E.get(ObjKey));
        }
    }

    public void insertObject(HashMap Obj) {
        int i, NeighborCenter;
        Centroid C;
        Double Dist, MinDistCenter;
        boolean Clustered = false;
        if (Centers.isEmpty()) {
            C = new Centroid();
            C.insertObject(Obj);
            Centers.add(C);

        } else {
            MinDistCenter = Double.MAX_VALUE;
            NeighborCenter = -1;
            for (i = 0; i < Centers.size(); i++) {
                C = (Centroid) Centers.get(i);
                Dist = Proximity.getDist(Obj, C.getCenter());

                // Every centroid at or under the threshold absorbs the object, e.g. distances 0.5
                // and 0.7 with MinDist 0.75 update both.
                if (Dist <= MinDist) {
                    C.insertObject(Obj);
                    Clustered = true;
                }
                // The nearest centroid is still tracked as the fallback once the cluster limit is
                // reached.
                if (Dist < MinDistCenter) {
                    MinDistCenter = Dist;
                    NeighborCenter = i;
                }
            }
            if (!Clustered) {
                if (getNumClusters() < MaxClusters) {
                    C = new Centroid();
                    C.insertObject(Obj);
                    Centers.add(C);
                } else {
                    C = (Centroid) Centers.get(NeighborCenter);
                    C.insertObject(Obj);
                }

            }
        }
    }

    public HashMap getCondensation() {
        Centroid C;
        HashMap Condensation = new HashMap();
        for (int i = 0; i < getCenters().size(); i++) {
            C = (Centroid) getCenters().get(i);
            // Empty centers are left out, so keys can skip indices, e.g. C0 and C2 without C1.
            if (C.getCenter().size() > 0) {
                Condensation.put("C" + i, C.getCenter());
            }
        }
        return Condensation;
    }

    public int getNumClusters() {
        return Centers.size();
    }

    public ArrayList getCenters() {
        return Centers;

    }

    @Override
    public DefaultMutableTreeNode getTree() {
        return null;
    }

    @Override
    public HashMap getLabels() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
