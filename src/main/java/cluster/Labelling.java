/*
 * Scores how well each descriptor characterises each cluster in a tree of clusters, then turns
 * those scores into readable labels. The constructor first counts the distinct documents in the
 * stem-to-document index. It then walks every non-root node in preorder and stores a
 * per-descriptor contingency table under the node's "ContingencyTable" key. computeRanking must
 * run after that, weighting and sorting each node's descriptors by a chosen measure.
 * selectDescriptors trims each node to its top entries, and computeUserTopics joins the remaining
 * stems, mapped to display words, into a comma-separated "UserTopic" string.
 */
package cluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.TorchLogger;

public class Labelling {

    /**
     * Maps each stem to the list of document identifiers it occurs in; getNumDocs reads the size
     * of every list, so each value must be a list.
     */
    private HashMap StemDoc;
    /**
     * Total distinct documents across the whole index, used as the population size when deriving
     * rejects.
     */
    private int NumDocs;
    private DefaultMutableTreeNode Tree;
    /**
     * Attributes already handed to some node by selectDescriptors when repetition is off; nothing
     * in this class clears it, so a second call still excludes attributes picked in the first.
     */
    private HashSet UsedDescriptors = new HashSet();
    /**
     * When true, the same attribute may label several nodes.
     */
    private boolean allowRepetition = true;

    public Labelling(DefaultMutableTreeNode Tree, HashMap StemDoc) {
        this.Tree = Tree;

        TorchLogger.out("Labelling: starting...");
        DefaultMutableTreeNode Temp = Tree;
        this.StemDoc = StemDoc;
        // StemDoc must be assigned before this call, and NumDocs must be set before the tables
        // below, because every rejects count subtracts from it.
        NumDocs = getNumDocs();

        TorchLogger.out("Labelling: Computing Contingency Tables...");
        // getNextNode visits the whole tree in preorder, so nodes at every depth get a table; the
        // root carries no TreeNode and is skipped.
        while (Temp != null) {
            if (!Temp.isRoot()) {
                TreeNode TN = (TreeNode) Temp.getUserObject();
                ArrayList Descriptors = TN.getDescriptors();
                ArrayList Documents = TN.getDocuments();
                Centroid C = TN.getCentroid();
                HashMap DescriptorsContingencyTable = computeContingencyTable(Descriptors, Documents, C);
                TN.setUserObject("ContingencyTable", DescriptorsContingencyTable);
                Temp.setUserObject(TN);
            }
            Temp = Temp.getNextNode();
        }
        TorchLogger.out("Labelling: OK");

    }

    /*
     * This method computes  the hits,noise,misses and rejects that 
     * characterize each descriptor
     */
    private HashMap computeContingencyTable(ArrayList Descriptors, ArrayList Documents, Centroid C) {
        // Builds, for one cluster, a map from descriptor attribute to its ContingencyTable,
        // treating the cluster's documents as the relevant set and the descriptor's document list
        // as the query result.
        HashMap DescriptorsContingencyTable = new HashMap();

        int i, j;
        HashSet Relevant = new HashSet();
        // A set gives constant-time membership tests when counting hits.
        Relevant.addAll(Documents);

        for (i = 0; i < Descriptors.size(); i++) {
            Descriptor D = (Descriptor) Descriptors.get(i);
            ArrayList Query = getDocList(D);

            ContingencyTable CT = new ContingencyTable();
            int hits = 0;

            for (j = 0; j < Query.size(); j++) {
                if (Relevant.contains(Query.get(j))) {
                    hits++;
                }
            }
            CT.setHits(hits);
            CT.setNoise(Query.size() - hits);
            CT.setMisses(Relevant.size() - hits);
            // By inclusion-exclusion, rejects are documents in neither set; e.g. with 100
            // documents, a query of 20, a cluster of 30 and 12 hits, noise is 8, misses 18 and
            // rejects 100-20-30+12 = 62, and the four cells sum to 100.
            CT.setRejects(NumDocs - Query.size() - Relevant.size() + hits);
            // Frequency is the centroid's weight for the attribute scaled by its object count,
            // e.g. a weight of 0.5 over 10 objects gives 5.0; without a centroid entry the hit
            // count is used instead.
            if (C.getCenter().containsKey(D.getAttribute())) {
                CT.setFrequency(((Double) C.getCenter().get(D.getAttribute())) * C.getNumObjs());
            } else {
                CT.setFrequency(hits);
            }

            // Keyed by attribute, so two descriptors with the same attribute leave only the later
            // table.
            DescriptorsContingencyTable.put(D.getAttribute(), CT);

        }
        return DescriptorsContingencyTable;

    }

    /* 
     * Returns the list of documents in which a descriptor occures
     */
    private ArrayList getDocList(Descriptor Desc) {
        // Looks the stem up in the inverted index; an absent stem is logged and null is returned
        // to the caller.
        ArrayList L = (ArrayList) StemDoc.get(Desc.getAttribute());

        if (L == null) {
            TorchLogger.out("Labelling error: no document list for descriptor " + Desc.getAttribute());
        }
        return L;
    }

    /*
     * Computes the number of documents in the Inverted Index 
     */
    private int getNumDocs() {
        int i;
        String Stem;
        ArrayList DocList;
        // Unions the document lists of all stems, so a document under several stems is counted
        // once; e.g. lists [d1, d2] and [d2, d3] give 3.
        HashSet DocSet = new HashSet();
        Set<String> StemSet = StemDoc.keySet();
        Iterator it = StemSet.iterator();

        while (it.hasNext()) {
            Stem = (String) it.next();
            DocList = (ArrayList) StemDoc.get(Stem);

            for (i = 0; i < DocList.size(); i++) {
                if (!DocSet.contains(DocList.get(i))) {
                    DocSet.add(DocList.get(i));
                }
            }
        }
        return (DocSet.size());

    }

    /*
     * Updates each Tree Node so that the descriptors are ranked by a metric
     */
    public void computeRanking(String Measure) {

        TreeNode TN;
        HashMap CTHash;
        ArrayList Descriptors;
        DefaultMutableTreeNode Temp = Tree;
        while (Temp != null) {
            if (!Temp.isRoot()) {
                TN = (TreeNode) Temp.getUserObject();
                CTHash = (HashMap) TN.getUserObject("ContingencyTable");
                // A node without a table stops the whole walk, leaving it and every later node
                // unranked; the constructor's pass supplies these tables.
                if (CTHash == null) {
                    TorchLogger.out("Labelling: Error ContingencyTable==null");
                    return;
                }

                Descriptors = TN.getDescriptors();
                // The descriptor list is weighted and sorted in place, then stored back under the
                // "Descriptors" key.
                sorteByMeasure(Descriptors, CTHash, Measure);
                TN.setUserObject("Descriptors", Descriptors);
            }
            Temp = Temp.getNextNode();
        }
    }

    /* 
     * Sorte the Descriptors by a metric
     */
    public static void sorteByMeasure(ArrayList Descriptors, HashMap CTHash, String Measure) {

        // Each descriptor's weight is overwritten with the chosen score read from its table,
        // looked up by attribute.
        for (int i = 0; i < Descriptors.size(); i++) {
            Descriptor D = (Descriptor) Descriptors.get(i);
            ContingencyTable CT = (ContingencyTable) CTHash.get(D.getAttribute());

            // Measure names are compared case-sensitively with equals, so e.g. "f1" falls through
            // to the Frequency default.
            if (Measure.equals("Accuracy")) {
                D.setWeight(CT.Accuracy());
            } else if (Measure.equals("F1")) {
                D.setWeight(CT.F1());
            } else if (Measure.equals("Precision")) {
                D.setWeight(CT.Precision());
            } else if (Measure.equals("ChiSquare")) {
                D.setWeight(CT.ChiSquare());
            } else if (Measure.equals("InfoGain")) {
                D.setWeight(CT.InfoGain());
            } else if (Measure.equals("OddsRatio")) {
                D.setWeight(CT.OddsRatio());
            } else if (Measure.equals("Frequency")) {
                D.setWeight(CT.Frequency());
            } else if (Measure.equals("TFIDF")) {
                D.setWeight(CT.TFIDF());
            } else if (Measure.equals("Random")) {
                D.setWeight(CT.Random());
            } else {
            	//Default - Frequency
                D.setWeight(CT.Frequency());
            }
        }
        // Ordering is left to Descriptor.Sort, which sees the weights just set.
        Descriptor.Sort(Descriptors);
    }

    /*
     * Select the top j descriptors of each Tree Node
     * 
     */
    public void selectDescriptors(int j) {
        DefaultMutableTreeNode N;
        ArrayList Descriptors;
        // Breadth-first from the root's children, so with repetition off, shallower clusters claim
        // shared attributes before their descendants.
        ArrayList queue = new ArrayList();
        for (int i = 0; i < Tree.getChildCount(); i++) {
            queue.add(Tree.getChildAt(i));
        }
        while (!queue.isEmpty()) {
            ArrayList newDescriptors = new ArrayList();
            N = (DefaultMutableTreeNode) queue.remove(0);
            TreeNode TN = (TreeNode) N.getUserObject();
            Descriptors = TN.getDescriptors();
            // Keeps the first j descriptors in list order; with repetition off, attributes used
            // elsewhere are skipped and only kept ones are recorded, so those past the cut stay
            // free for later nodes.
            for (int i = 0; i < Descriptors.size(); i++) {
                Descriptor D = (Descriptor) Descriptors.get(i);
                if (allowRepetition) {
                    newDescriptors.add(D);
                } else {
                    if (!UsedDescriptors.contains(D.getAttribute())) {
                        newDescriptors.add(D);
                        UsedDescriptors.add(D.getAttribute());
                    }
                }
                // The size is checked only after a descriptor is handled, so a j of zero or less
                // never matches and every qualifying descriptor is kept.
                if (newDescriptors.size() == j) {
                    break;
                }
            }

            // The trimmed list replaces the node's "Descriptors" entry.
            TN.setUserObject("Descriptors", newDescriptors);
            N.setUserObject(TN);
            for (int i = 0; i < N.getChildCount(); i++) {
                queue.add(N.getChildAt(i));
            }
        }
    }

    public void setAllowRepetition(boolean allowRepetition) {
        this.allowRepetition = allowRepetition;
    }

    public static String getWordStem(HashMap StemWords, String stem) {
        return getWordByStem(StemWords, stem);

    }

    /**
     * Maps a stem to a display word: the best-scoring variant from StemWords if the stem has any,
     * otherwise the stem itself, with its first letter upper-cased.
     */
    public static String getWordByStem(HashMap StemWords, String stem) {
        String Word = stem;
        if (StemWords.containsKey(stem)) {
            ArrayList WordList = (ArrayList) StemWords.get(stem);
            Word = selectWord(stem, WordList);
        }

        Word = Word.substring(0, 1).toUpperCase() + Word.substring(1);

        return Word;

    }

    private static String selectWord(String stem, ArrayList wordList) {
        // Falls back to the stem when the word list is empty.
        String sel = stem;
        String consonants = "bcdfghjklmnpqtvwxz";
        String vogals = "aeiou";
        ArrayList list = new ArrayList();
        for (int i = 0; i < wordList.size(); i++) {
            String word = wordList.get(i).toString();
            Double score = 0.0;
            // Words of three letters or fewer get a flat -10; longer ones are scored by their
            // endings, which keeps the charAt lookups three characters back in range.
            if (word.length() <= 3) {
                score -= 10.0;
            } else {
                if (word.charAt(word.length() - 1) == 'o' & word.charAt(word.length() - 2) == 't' & word.charAt(word.length() - 3) == 'n') {
                    score += 15.0;
                }
                if (word.charAt(word.length() - 1) == 'e' & word.charAt(word.length() - 2) == 'd' & word.charAt(word.length() - 3) == 'a') {
                    score += 15.0;
                }
                if (word.charAt(word.length() - 1) == 'g' & word.charAt(word.length() - 2) == 'n' & word.charAt(word.length() - 3) == 'i') {
                    score -= 15.0;
                }
                if (word.charAt(word.length() - 1) == 's') {
                    score -= 5.0;
                }
                // The consonant string omits r, s and y, which are scored on their own lines.
                if (consonants.contains((word.charAt(word.length() - 1) + "").trim())) {
                    score += 5.0;
                }
                if (vogals.contains((word.charAt(word.length() - 1) + "").trim())) {
                    score += 10.0;
                }
                if (word.charAt(word.length() - 1) == 'r') {
                    score += 10.0;
                }
                if (word.charAt(word.length() - 1) == 'y') {
                    score += 5.0;
                }
                // Scores add up; e.g. "create" gets +10 for its final vowel, while "created" gets
                // -50 for "ed" plus 5 for a final consonant, totalling -45.
                if (word.charAt(word.length() - 1) == 'd' & word.charAt(word.length() - 2) == 'e') {
                    score -= 50.0;
                }
                if (word.charAt(word.length() - 1) == 'o' & word.charAt(word.length() - 2) == 'd' & word.charAt(word.length() - 3) == 'n') {
                    score -= 15.0;
                }
                if (word.charAt(word.length() - 1) == 'i' & word.charAt(word.length() - 2) == 'e' & word.charAt(word.length() - 3) == 'r') {
                    score -= 15.0;
                }
                if (word.charAt(word.length() - 1) == 'e' & word.charAt(word.length() - 2) == 't' & word.charAt(word.length() - 3) == 'n') {
                    score -= 15.0;
                }
            }
            Descriptor d = new Descriptor(word, score);
            list.add(d);
        }
        // Each variant became a Descriptor weighted by its score, and the first entry after
        // Descriptor.Sort is taken as the label.
        Descriptor.Sort(list);
        if (list.size() > 0) {
            Descriptor d = (Descriptor) list.get(0);
            sel = d.getAttribute();
        }
        return sel;
    }

    public void computeUserTopics(HashMap stemWords) {
        ArrayList descriptors;
        DefaultMutableTreeNode temp = Tree;
        while (temp != null) {
            if (temp.isRoot()) {
                // The root's user object is replaced by the plain string "Root".
                temp.setUserObject("Root");
            } else {
                TreeNode TN = (TreeNode) temp.getUserObject();
                descriptors = TN.getDescriptors();
                String userTopic = "";
                for (int i = 0; i < descriptors.size(); i++) {
                    Descriptor desc = (Descriptor) descriptors.get(i);
                    // Each descriptor's stem is turned into its display word and followed by ", ".
                    userTopic = userTopic + Labelling.getWordByStem(stemWords, desc.getAttribute()) + ", ";
                }
                userTopic = userTopic + "#";
                // Appending "#" and then deleting ", #" strips the final separator, e.g. "Text,
                // Mining, " becomes "Text, Mining".
                userTopic = userTopic.replace(", #", "");
                TN.setUserObject("UserTopic", userTopic);
            }
            temp = temp.getNextNode();
        }

    }
}
