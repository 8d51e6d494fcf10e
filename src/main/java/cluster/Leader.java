/*
 * Groups objects, each a map of attribute weights under an object key, in a single leader-style
 * pass. Each object joins its nearest centroid when the distance is below MinDist; otherwise it
 * founds a new centroid, or, once MaxClusters exist, joins the nearest anyway. Labels records the
 * centroid index for every key, and getTree turns that into a root with one child per centroid
 * listing its keys. Results depend on the key iteration order of the input map.
 */
package cluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/*
 * This class implements the Leader Based Clustering Algorithm
 */
public class Leader extends Cluster {

    /**
     * The sole constructor overwrites both limits.
     */
    private Double MinDist = 0.75;
    private int MaxClusters = 200;
    private ArrayList Centers = new ArrayList();
    /**
     * Centroids are only ever appended, so an index stored here stays valid.
     */
    private HashMap Labels = new HashMap();
    private ProximityMeasure Proximity;
    private String ProximityMeasure = "Cosine";

    public Leader(Double MinDist, int MaxClusters) {
        this.MinDist = MinDist;
        this.MaxClusters = MaxClusters;
        Proximity = new ProximityMeasure(ProximityMeasure);

    }

    /**
     * Only comparisons made after this call use the new measure.
     */
    public void setProximityMeasure(String ProximityMeasure) {
        this.ProximityMeasure = ProximityMeasure;
        Proximity = new ProximityMeasure(ProximityMeasure);
    }

    public String getProximityMeasure() {
        return ProximityMeasure;
    }

    @Override
    public void cluster(HashMap E) {
        Set<String> ObjKeySet = E.keySet();
        for (String ObjKey : ObjKeySet) {
            insertObject(ObjKey, (HashMap) E.get(ObjKey));
        }
    }

    public void insertObject(String ObjKey, HashMap Obj) {
        int i, SelectedCenter;
        Centroid C;
        Double Dist, MinDistCenter;


        if (Centers.isEmpty()) {
            C = new Centroid();
            C.insertObject(Obj);
            Centers.add(C);
            Labels.put(ObjKey, 0);

        } else {
            MinDistCenter = Double.MAX_VALUE;
            SelectedCenter = -1;
            for (i = 0; i < Centers.size(); i++) {
                C = (Centroid) Centers.get(i);
                Dist = Proximity.getDist(Obj, C.getCenter());

                // Strict comparison keeps the earliest centroid on ties.
                if (Dist < MinDistCenter) {
                    MinDistCenter = Dist;
                    SelectedCenter = i;
                }
            }
            // Strictly below the threshold joins; e.g. with MinDist 0.75, a nearest distance of
            // 0.6 joins that centroid, while 0.8 starts a new one if fewer than MaxClusters exist.
            if (MinDistCenter < MinDist) {
                C = (Centroid) Centers.get(SelectedCenter);
                C.insertObject(Obj);
                Centers.set(SelectedCenter, C);
                Labels.put(ObjKey, SelectedCenter);
            } else {
                if (Centers.size() < MaxClusters) {
                    C = new Centroid();
                    C.insertObject(Obj);
                    Centers.add(C);
                    Labels.put(ObjKey, Centers.size() - 1);
                } else {
                    C = (Centroid) Centers.get(SelectedCenter);
                    C.insertObject(Obj);
                    Centers.set(SelectedCenter, C);
                    Labels.put(ObjKey, SelectedCenter);
                }

            }
        }
    }

    public int getNumClusters() {
        return Centers.size();
    }

    public ArrayList getCenters() {
        return Centers;
    }

    /**
     * 
     * Returns the hash table with Object Key->Cluster Label
     * 
     */
    @Override
    public HashMap getLabels() {
    	return Labels;
    }

    @Override
    public DefaultMutableTreeNode getTree() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");

        TreeNode TN;
        Set<String> objKeySet = getLabels().keySet();
        for (int i = 0; i < getCenters().size(); i++) {
            Centroid C = (Centroid) getCenters().get(i);
            ArrayList objList = new ArrayList();
            //Document Index
            for (String objKey : objKeySet) {
                // Scans every labelled key for every centroid, so building the tree costs
                // centroids times objects.
                int L = (Integer) getLabels().get(objKey);
                if (L == i) {
                    objList.add(objKey);
                }
            }

            TN = new TreeNode(C, objList);
            DefaultMutableTreeNode node = new DefaultMutableTreeNode();
            node.setUserObject(TN);
            root.add(node);
        }
        return root;
    }
}
