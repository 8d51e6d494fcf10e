package torch.util;

import java.io.File;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import cluster.Cluster;

/**
 * Writes a cluster tree (TreeNode user objects under any root) as the
 * node/descriptor XML of Cluster.tree2XML, replacing the file.
 */
public class Tree2XML {

    public Tree2XML(final DefaultMutableTreeNode tree, String outFile) {
        // Deleted first, so the written file holds only this tree.
        new File(outFile).delete();
        // Only getTree carries data; cluster does nothing and getLabels returns null.
        new Cluster() {
            public void cluster(HashMap E) {
            }

            public DefaultMutableTreeNode getTree() {
                return tree;
            }

            public HashMap getLabels() {
                return null;
            }
        }.tree2XML(outFile);
    }
}
