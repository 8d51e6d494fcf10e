package cluster.evaluation;

import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Text report of external indices against the classes read from each key's text before the first
 * dot: the F-score of the tree (when one is given), NMI, Rand and adjusted Rand of the labels.
 */
public class ExternalValidationSummary {

    private String summary;

    public ExternalValidationSummary(DefaultMutableTreeNode tree, HashMap labels) {
        StringBuilder s = new StringBuilder();
        // Without a tree the F-score line is left out, so the report starts with NMI.
        if (tree != null) {
            s.append("FScore: ").append(new FScore(tree).getGlobalFScore()).append("\n");
        }
        s.append("NMI: ").append(new NormalizedMutualInformation(labels).getValue()).append("\n");
        // Rand and ARI come from one instance built over the same labels.
        AdjustedRandIndex ari = new AdjustedRandIndex(labels);
        s.append("Rand: ").append(ari.getRand()).append("\n");
        s.append("ARI: ").append(ari.getValue());
        summary = s.toString();
    }

    public String getSummary() {
        return summary;
    }

    @Override
    public String toString() {
        return summary;
    }
}
