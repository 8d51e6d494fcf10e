/*
 * Swing window that shows a caller-built tree of DefaultMutableTreeNode objects in a scrollable
 * JTree; the caller passes the root node to the constructor.
 */
package torch.tests;

import javax.swing.GroupLayout;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class JTreeTest extends javax.swing.JFrame {

    /** Creates new form JTreeTest */
    public JTreeTest(DefaultMutableTreeNode Tree) {
        // Must run first, since jTree1 is null until initComponents creates it.
        initComponents();        
        JTree jtree = new JTree(Tree);
        // Only the model is taken from the temporary JTree, so the layout-built jTree1 shows the
        // caller's nodes.
        jTree1.setModel(jtree.getModel());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        jTree1 = new javax.swing.JTree();

        // Closing disposes only this frame and does not exit the JVM.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jScrollPane1.setViewportView(jTree1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane starts at 446 by 415 pixels and may grow without bound, so the tree
        // fills the window when it is resized.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
        );
        pack();
    }

    // Variables declaration
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTree jTree1;
    // End of variables declaration

}
