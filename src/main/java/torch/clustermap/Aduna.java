/*
 * Turns the subtree under a given node into a ClusterMap classification file and shows it in a
 * Swing panel. The constructor gathers every document of every descendant and gives each an ID. It
 * writes an object list, one root class holding all IDs and one class per direct child holding
 * that child's documents. This is saved as tree.xml in the working directory and loaded into a
 * ClusterMapUI whose cluster panel fills the panel; a leaf node makes the constructor return early
 * with the panel left empty.
 */
package torch.clustermap;

import cluster.TreeNode;

import info.aduna.clustermap.viewer.ClusterMapUI;
import info.aduna.xml.XMLUtil;

import java.awt.GridLayout;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import pretext.FileIO;

import torch.util.TorchLogger;

public class Aduna {

    private ClusterMapUI ui;
    private JPanel panel = new JPanel();

    public Aduna(DefaultMutableTreeNode Node, SearchEngine SE) throws Exception {

        System.out.println("Building xml file from tree node");

        // A leaf has no children to classify, so nothing is written and the panel stays empty.
        if (Node.isLeaf()) {
            return;
        }

        // Union of documents over all descendants; the set drops duplicates when a document
        // appears at several levels.
        HashSet DocList = new HashSet();

        // Depth-first walk with an explicit stack; the node itself is never pushed, so its own
        // documents are not read.
        Stack stack = new Stack();

        for (int i = 0; i < Node.getChildCount(); i++) {
            stack.push(Node.getChildAt(i));
        }

        while (!stack.isEmpty()) {
            DefaultMutableTreeNode N = (DefaultMutableTreeNode) stack.pop();
            TreeNode TN = (TreeNode) N.getUserObject();

            for (int i = 0; i < TN.getDocuments().size(); i++) {
                String doc = (String) TN.getDocuments().get(i);
                if (!DocList.contains(doc)) {
                    DocList.add(doc);
                }
            }
            if (!N.isLeaf()) {
                for (int i = 0; i < N.getChildCount(); i++) {
                    stack.push(N.getChildAt(i));
                }
            }
        }

        // IDs follow the set's iteration order, not the order in which documents were found.
        Object[] DocArray = DocList.toArray();
        // Documents get the IDs d0, d1, ... in DocArray order, since a name may hold spaces,
        // which separate the IDs in objectIDs.
        HashMap DocIDs = new HashMap();

        HashMap docDescriptors = SE.getDocDescriptions();
        StringBuilder XML = new StringBuilder(3000);
        // The header declares the encoding FileIO writes, so labels outside ASCII load.
        XML.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
        XML.append("<ClassificationTree version=\"1.0\">\n\n");


        XML.append("\t<ObjectSet>\n");
        for (int i = 0; i < DocArray.length; i++) {
            String doc = (String) DocArray[i];

            DocDescription desc = (DocDescription) docDescriptors.get(doc);
            DocIDs.put(doc, "d" + i);

            // A document without a description still gets an ID and is listed in the root's
            // objectIDs, but no Object element is written for it; only a warning is logged.
            if (desc != null) {
                XML.append("\t\t<Object ID=\"d" + i + "\">\n");
                XML.append("\t\t\t<Name>" + formatTitle(desc.getTitle()) + " (" + XMLUtil.escapeAttributeValue(doc) + ")</Name>\n");
                XML.append("\t\t</Object>\n");
            } else {
                TorchLogger.out("[Warning] Description for document " + doc + " is null!");
            }
        }
        XML.append("\t</ObjectSet>\n");


        XML.append("\t<ClassificationSet>\n");


        XML.append("\t\t<Classification ID=\"root\">\n");
        // Labels are escaped but, unlike the document titles, keep their characters outside ASCII.
        XML.append("\t\t\t<Name>" + XMLUtil.escapeAttributeValue(Node.toString()) + "</Name>\n");
        XML.append("\t\t\t<Objects objectIDs=\"");

        for (int i = 0; i < DocArray.length; i++) {
            XML.append("d" + i + " ");
        }
        XML.append("\"/>\n");
        XML.append("\t\t</Classification>\n");

        // Only direct children become classes c0, c1, ..., each pointing to root; nodes further
        // down get no Classification element of their own.
        for (int i = 0; i < Node.getChildCount(); i++) {
            DefaultMutableTreeNode ChildNode = (DefaultMutableTreeNode) Node.getChildAt(i);
            TreeNode TN = (TreeNode) ChildNode.getUserObject();

            XML.append("\t\t<Classification ID=\"c" + (i) + "\">\n");
            XML.append("\t\t\t<Name>" + XMLUtil.escapeAttributeValue(ChildNode.toString()) + "</Name>\n");
            XML.append("\t\t\t<SuperClass refs=\"root\"/>\n");

            XML.append("\t\t\t<Objects objectIDs=\"");

            for (int j = 0; j < TN.getDocuments().size(); j++) {
                if (DocList.contains(TN.getDocuments().get(j))) {
                    XML.append(DocIDs.get(TN.getDocuments().get(j)) + " ");
                }
            }
            XML.append("\"/>");

            XML.append("\t\t</Classification>\n");
        }

        XML.append("\t</ClassificationSet>\n");

        XML.append("</ClassificationTree>\n");


        FileIO FIO = new FileIO();

        // The file is deleted and rewritten at a fixed relative path, then read back by that same
        // name, so the UI loads what was just written.
        File XMLFile = new File("tree.xml");

        if (XMLFile.exists()) {
            XMLFile.delete();
        }

        FIO.Write(XMLFile, XML.toString());

        System.out.println("Building xml file OK.  :)");

        panel.setLayout(new GridLayout());
        ui = new ClusterMapUI();
        ui.getClassSelectionMediator().loadClassificationTree(new File("tree.xml"));
        panel.setBorder(BorderFactory.createEtchedBorder());

        panel.add(ui.getClusterPanel());
    }

    /**
     * Each call resets the panel's UI delegate to the current look and feel before returning it.
     */
    public JPanel getPanel() {
        panel.updateUI();
        return panel;
    }

    /**
     * Escapes XML markup characters for element text, then deletes every character outside
     * printable ASCII (0x20 to 0x7E), which also removes tabs, line breaks and accented letters;
     * for example "A & B\tç" becomes "A &amp; B".
     */
    private String formatTitle(String title) {
        // '&' must be escaped first so the other entities are not escaped twice
        title = title.replace("&", "&amp;");
        title = title.replace("<", "&lt;");
        title = title.replace(">", "&gt;");
        title = title.replace("\'", "&apos;");
        title = title.replace("\"", "&quot;");
        title = title.replaceAll("[^\\x20-\\x7e]", "");

        return title;
    }
}
