package torch.clustermap;

import cluster.Centroid;
import cluster.Descriptor;
import cluster.TreeNode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the tree XML that torch.util.Tree2XML writes
 * (&lt;tree&gt;&lt;node id parent&gt;&lt;descriptor term weight/&gt;...&lt;/node&gt;...&lt;/tree&gt;,
 * parent "0" for a top-level node) back into a tree: a plain root node, and under it one node per
 * element holding a TreeNode whose centroid and descriptors are the node's descriptor terms and
 * weights. The file names no documents, so the TreeNodes hold none.
 */
public class XMLTreeParser {

    private DefaultMutableTreeNode tree = new DefaultMutableTreeNode("root");

    public XMLTreeParser(String path) throws Exception {
        HashMap nodes = new HashMap();
        // "0" is the parent id of top-level nodes, so those nodes hang directly under the plain
        // root.
        nodes.put("0", tree);
        NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(path)).getElementsByTagName("node");
        for (int i = 0; i < list.getLength(); i++) {
            Element node = (Element) list.item(i);
            // Nodes are read in document order, so a parent element must come before its children
            // in the file.
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) nodes.get(node.getAttribute("parent"));
            if (parent == null) {
                throw new Exception("node " + node.getAttribute("id") + ": parent "
                        + node.getAttribute("parent") + " is not defined before it");
            }
            HashMap center = new HashMap();
            ArrayList descriptors = new ArrayList();
            // getElementsByTagName searches all descendants of this node element.
            NodeList terms = node.getElementsByTagName("descriptor");
            for (int j = 0; j < terms.getLength(); j++) {
                Element d = (Element) terms.item(j);
                // Double.valueOf throws NumberFormatException when the weight is missing or not a
                // number.
                Double weight = Double.valueOf(d.getAttribute("weight"));
                center.put(d.getAttribute("term"), weight);
                descriptors.add(new Descriptor(d.getAttribute("term"), weight));
            }
            Centroid c = new Centroid();
            // The descriptor weights go in as one vector, so the node's centre holds them as they
            // are.
            c.insertObject(center);
            TreeNode tn = new TreeNode(c, new ArrayList());
            // Descriptors keep the file's order; the centroid map does not.
            tn.setUserObject("Descriptors", descriptors);
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(tn);
            parent.add(child);
            // A repeated id replaces the earlier entry, so children that follow attach to the
            // newer node.
            nodes.put(node.getAttribute("id"), child);
        }
    }

    public DefaultMutableTreeNode getTree() {
        return tree;
    }
}
