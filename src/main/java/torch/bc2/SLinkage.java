/*
 * Builds a single-linkage dendrogram from a co-association matrix whose keys are "a;b" object
 * pairs and whose values are Double weights. cluster walks the pairs in the order Descriptor.Sort
 * leaves them. For each pair it joins the two objects' current subtrees under a new parent, whose
 * centroid is rebuilt from the object maps in E. It records that parent in treeLink so getTreeNode
 * can later climb to the object's current subtree root. The parentless subtrees are then hung
 * under the "Root" node, and populateTree labels each node with its documents and sorted centroid
 * descriptors; getTree is meaningful only after cluster has run.
 */
package torch.bc2;

import cluster.Centroid;
import cluster.Cluster;
import cluster.Descriptor;
import cluster.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

public class SLinkage extends Cluster {

    /**
     * Maps each pair key of the form "a;b" to a Double weight; supplied by the caller and only
     * read here.
     */
    private HashMap coAssociationMatrix;
    /**
     * Maps an object key to the parent node made the last time that object took part in a merge;
     * later merges that don't involve the object leave its entry pointing below the current
     * subtree root.
     */
    private HashMap treeLink;
    /**
     * Fixed root whose children are the final top-level subtrees; its user object stays the string
     * "Root", which is why populateTree skips the root instead of casting it to TreeNode.
     */
    private DefaultMutableTreeNode tree = new DefaultMutableTreeNode("Root");

    public SLinkage(HashMap coAssociationMatrix) {
        this.coAssociationMatrix = coAssociationMatrix;
    }

    @Override
    public void cluster(HashMap E) {
        TorchLogger.out("SLinkage starting...");

        Set<String> pairObjs = coAssociationMatrix.keySet();

        ArrayList descriptors = new ArrayList();
        Iterator i = pairObjs.iterator();
        while (i.hasNext()) {
            String pair = (String) i.next();
            Double w = (Double) coAssociationMatrix.get(pair);

            Descriptor d = new Descriptor(pair, w);
            descriptors.add(d);
        }
        // Merge order is whatever order Descriptor.Sort leaves, so the shape of the tree depends
        // on that sort.
        Descriptor.Sort(descriptors);

        // Recreated on every call while tree is not, so a second call adds further subtrees under
        // the same root.
        treeLink = new HashMap(descriptors.size());

        int counter = 0;
        for (int j = 0; j < descriptors.size(); j++) {

            Descriptor d = (Descriptor) descriptors.get(j);

            // Each matrix key must hold two object names separated by ';', otherwise s[1] throws;
            // the names are trimmed before being used as keys into E and treeLink.
            String s[] = d.getAttribute().split(";");
            String d1 = s[0].trim();
            String d2 = s[1].trim();

            HashMap obj1 = (HashMap) E.get(d1);
            HashMap obj2 = (HashMap) E.get(d2);

            // Neither object is clustered yet, so both become leaves under a fresh parent; for
            // example a first pair "a;b" gives a parent over {a,b} with leaves {a} and {b}, and
            // treeLink maps both a and b to that parent.
            if (!treeLink.containsKey(d1) && !treeLink.containsKey(d2)) {
                Centroid C1 = new Centroid();
                C1.insertObject(obj1);
                Centroid C2 = new Centroid();
                C2.insertObject(obj2);

                ArrayList objList1 = new ArrayList();
                objList1.add(d1);

                ArrayList objList2 = new ArrayList();
                objList2.add(d2);

                TreeNode TN1 = new TreeNode(C1, objList1);
                TreeNode TN2 = new TreeNode(C2, objList2);

                TreeNode TN3 = computeParentNode(TN1, TN2, E);

                DefaultMutableTreeNode N1 = new DefaultMutableTreeNode();
                DefaultMutableTreeNode N2 = new DefaultMutableTreeNode();
                DefaultMutableTreeNode N3 = new DefaultMutableTreeNode();

                N1.setUserObject(TN1);
                N2.setUserObject(TN2);
                N3.setUserObject(TN3);

                N3.add(N1);
                N3.add(N2);

                treeLink.put(d1, N3);
                treeLink.put(d2, N3);

            } else if (treeLink.containsKey(d1) && !treeLink.containsKey(d2)) {
                // Only d1 is already clustered: its whole current subtree becomes a sibling of a
                // new leaf for d2 under a new parent.
                Centroid C2 = new Centroid();
                C2.insertObject(obj2);

                ArrayList objList2 = new ArrayList();
                objList2.add(d2);

                DefaultMutableTreeNode N1, N2, N3;
                TreeNode TN1, TN2, TN3;

                // getTreeNode is used rather than treeLink.get because d1's stored node may since
                // have been placed under a later parent.
                N1 = getTreeNode(d1);
                N2 = new DefaultMutableTreeNode();
                N2.setUserObject(new TreeNode(C2, objList2));

                TN1 = (TreeNode) N1.getUserObject();
                TN2 = (TreeNode) N2.getUserObject();

                TN3 = computeParentNode(TN1, TN2, E);
                N3 = new DefaultMutableTreeNode();
                N3.setUserObject(TN3);

                N3.add(N1);
                N3.add(N2);

                // Only this pair's two keys are repointed; other members of the merged subtree
                // keep older entries, which still works because getTreeNode climbs to the root.
                treeLink.put(d1, N3);
                treeLink.put(d2, N3);

            } else if (!treeLink.containsKey(d1) && treeLink.containsKey(d2)) {
                // Mirror of the previous case with the roles swapped: d2's current subtree is
                // joined with a new leaf for d1.
                Centroid C1 = new Centroid();
                C1.insertObject(obj1);

                ArrayList objList1 = new ArrayList();
                objList1.add(d1);

                DefaultMutableTreeNode N1, N2, N3;
                TreeNode TN1, TN2, TN3;

                N2 = getTreeNode(d2);
                N1 = new DefaultMutableTreeNode();
                N1.setUserObject(new TreeNode(C1, objList1));

                TN1 = (TreeNode) N1.getUserObject();
                TN2 = (TreeNode) N2.getUserObject();

                TN3 = computeParentNode(TN1, TN2, E);
                N3 = new DefaultMutableTreeNode();
                N3.setUserObject(TN3);

                N3.add(N1);
                N3.add(N2);

                treeLink.put(d1, N3);
                treeLink.put(d2, N3);

            } else if (treeLink.containsKey(d1) && treeLink.containsKey(d2)) {
                // Both objects are clustered; their roots are joined only when they differ, so a
                // pair whose objects already share a subtree adds nothing and the result stays a
                // tree.
                DefaultMutableTreeNode N1, N2, N3;
                TreeNode TN1, TN2, TN3;

                N1 = getTreeNode(d1);
                N2 = getTreeNode(d2);

                if (!N1.equals(N2)) {
                    TN1 = (TreeNode) N1.getUserObject();
                    TN2 = (TreeNode) N2.getUserObject();

                    TN3 = computeParentNode(TN1, TN2, E);
                    N3 = new DefaultMutableTreeNode();
                    N3.setUserObject(TN3);

                    N3.add(N1);
                    N3.add(N2);

                    treeLink.put(d1, N3);
                    treeLink.put(d2, N3);
                }
            } else {
                System.out.println("Linkage " + (j + 1) + "/" + descriptors.size() + " - case 5 (bug)");
            }
        }

        System.out.println("Computing dendrogram...");

        // Several keys usually lead to the same subtree root; once the first of them has been
        // added under tree that node has a parent, so later keys are skipped, as are entries
        // pointing below a root, leaving one child of tree per separate group of objects.
        Set<String> objSet = treeLink.keySet();
        i = objSet.iterator();
        while (i.hasNext()) {
            String objKey = (String) i.next();
            DefaultMutableTreeNode N = (DefaultMutableTreeNode) treeLink.get(objKey);

            if (N.getParent() == null) {
                tree.add(N);
            }
        }

        // Must run after the roots are attached, since it walks the tree starting from the root.
        populateTree(E);

        TorchLogger.out("SLinkage finish :)");
    }

    /**
     * Visits every node in preorder via getNextNode; each non-root node gets its object list under
     * "Documents" and, under "Descriptors", one Descriptor per centroid key with its weight,
     * sorted with Descriptor.Sort.
     */
    private void populateTree(HashMap E) {
        TorchLogger.out("SLinkage: populating tree");

        DefaultMutableTreeNode Temp = tree;

        int counter = 1;
        while (Temp != null) {
            counter++;
            if (!Temp.isRoot()) {
                TreeNode TN = (TreeNode) Temp.getUserObject();
                TN.setUserObject("Documents", TN.getObjList());

                ArrayList Descriptors = new ArrayList();
                Set<String> StemSet = TN.getCentroid().getCenter().keySet();
                Iterator i = StemSet.iterator();
                while (i.hasNext()) {
                    String Stem = (String) i.next();
                    Descriptor D = new Descriptor(Stem, (Double) TN.getCentroid().getCenter().get(Stem));
                    Descriptors.add(D);
                }
                Descriptor.Sort(Descriptors);
                TN.setUserObject("Descriptors", Descriptors);

                Temp.setUserObject(TN);
            }
            Temp = Temp.getNextNode();
        }
    }

    @Override
    public HashMap getLabels() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Starts at the node recorded for d and follows parent links until one has none, returning the
     * top of the subtree that currently holds d; d must already be in treeLink, or N is null and
     * the loop throws.
     */
    private DefaultMutableTreeNode getTreeNode(String d) {
        DefaultMutableTreeNode N;

        N = (DefaultMutableTreeNode) treeLink.get(d);

        while (N.getParent() != null) {
            N = (DefaultMutableTreeNode) N.getParent();
        }

        return N;
    }

    @Override
    public DefaultMutableTreeNode getTree() {
        return tree;
    }

    /**
     * Builds the parent's object list as the union of both children's lists, first child's keys
     * first and duplicates skipped, feeding each object's map from E once into a new Centroid; for
     * example children [a] and [b, c] give [a, b, c] with three inserts.
     */
    private TreeNode computeParentNode(TreeNode TNchild1, TreeNode TNchild2, HashMap E) {
        Centroid C = new Centroid();

        ArrayList objList = new ArrayList();
        ArrayList objList1 = TNchild1.getObjList();
        for (int i = 0; i < objList1.size(); i++) {
            String objKey = (String) objList1.get(i);
            HashMap obj = (HashMap) E.get(objKey);

            if (!objList.contains(objKey)) {
                objList.add(objKey);
                C.insertObject(obj);
            }
        }
        ArrayList objList2 = TNchild2.getObjList();
        for (int i = 0; i < objList2.size(); i++) {
            String objKey = (String) objList2.get(i);
            HashMap obj = (HashMap) E.get(objKey);

            if (!objList.contains(objKey)) {
                objList.add(objKey);
                C.insertObject(obj);
            }
        }

        return new TreeNode(C, objList);
    }
}
