package pretext;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeMap;

import torch.util.TorchLogger;

/**
 * Reads a folder of text documents into term vectors. Each file of the folder (not its
 * subfolders) is a document whose key is the file name. Its text is cleaned (Cleaner), stop words
 * are dropped (the built-in list of the language plus the optional stop-word file), the other
 * words are stemmed, and stems of one letter are dropped. The vector of a document maps each stem
 * to its raw frequency in the document.
 *
 * maxKeywords caps each vector: only the maxKeywords most frequent stems of a document are kept
 * (ties go to the alphabetically first stem). StemDoc, StemWords and the bigrams are built from
 * the kept stems, so that every stem of a vector has its document list, and no list names a
 * document whose vector lacks the stem.
 *
 * The stem maps grow with each call to listen, so one Monitor can collect several folders.
 */
public class Monitor implements Serializable {

    private final String textSource;
    private final int maxKeywords;
    private final Stemmer stemmer;
    private final StopWords stopWords;
    /**
     * Vectors are logged and bigrams skipped unless the setters change this.
     */
    private boolean showDocVectors = true;
    private boolean computeBigrams = false;
    private final HashMap stemDoc = new HashMap();
    private final HashMap stemWords = new HashMap();
    private final HashMap bigramDoc = new HashMap();

    /**
     * @param stemLanguage "English", "Portuguese", or "None" for no stemming
     * @param stopWordsFile a file of more stop words, one a line; "" or null for none
     */
    public Monitor(String textSource, String stemLanguage, int maxKeywords, String stopWordsFile) {
        this.textSource = textSource;
        this.maxKeywords = maxKeywords;
        this.stemmer = new Stemmer(stemLanguage);
        this.stopWords = new StopWords(stemLanguage);
        // A blank or null name adds no stop words.
        if (stopWordsFile != null && !stopWordsFile.trim().isEmpty()) {
            stopWords.getAnotherStoplist(stopWordsFile);
        }
    }

    public HashMap listen() throws Exception {
        return listen(textSource);
    }

    /** Returns the vectors of the documents in dir; a missing folder holds no documents. */
    public HashMap listen(String dir) throws Exception {
        HashMap E = new HashMap();
        File[] files = new File(dir).listFiles();
        // listFiles gives null when dir is not a readable folder.
        if (files == null) {
            TorchLogger.out("Monitor: no folder " + dir);
            return E;
        }
        // Sorting fixes the processing order, so each stem's document list follows file-name
        // order.
        Arrays.sort(files);
        FileIO fio = new FileIO();
        for (File f : files) {
            // Subfolders and other non-files are skipped, not descended into.
            if (!f.isFile()) {
                continue;
            }
            String doc = f.getName();
            ArrayList<String> words = new ArrayList<String>();
            ArrayList<String> stems = new ArrayList<String>();
            HashMap<String, Double> tf = new HashMap<String, Double>();
            for (String w : Cleaner.clean(fio.Read(f.getPath())).split(" ")) {
                if (stopWords.isStopWord(w.trim())) {
                    continue;
                }
                String stem = stemmer.getStem(w.trim()).trim();
                // Stems of one letter or none are dropped together with their words, so they never
                // reach tf, stems or bigrams.
                if (stem.length() > 1) {
                    words.add(w.trim());
                    stems.add(stem);
                    // Raw counts: a stem met 3 times gets 3.0.
                    Double n = tf.get(stem);
                    tf.put(stem, n == null ? 1.0 : n + 1);
                }
            }
            // The cap comes before stemDoc, stemWords and bigrams are filled, so those hold only
            // kept stems.
            HashMap<String, Double> vector = topKeywords(tf);
            E.put(doc, vector);
            for (String stem : vector.keySet()) {
                ArrayList docs = list(stemDoc, stem);
                // Vector keys are distinct, so this only skips a name equal to the last entry,
                // left by a same-named file from an earlier listen call; the name is then listed
                // once.
                if (docs.isEmpty() || !doc.equals(docs.get(docs.size() - 1))) {
                    docs.add(doc);
                }
            }
            for (int i = 0; i < stems.size(); i++) {
                // Words are kept trimmed, in first-seen order, only for stems in the capped
                // vector.
                if (vector.containsKey(stems.get(i)) && !list(stemWords, stems.get(i)).contains(words.get(i))) {
                    list(stemWords, stems.get(i)).add(words.get(i));
                }
            }
            if (computeBigrams) {
                ArrayList<Bigram> bigrams = new ArrayList<Bigram>();
                ArrayList<String> seen = new ArrayList<String>();
                // Adjacency is counted after stop words and short stems are removed, so a pair can
                // span a dropped word.
                for (int i = 1; i < stems.size(); i++) {
                    Bigram b = new Bigram(stems.get(i - 1), stems.get(i));
                    if (vector.containsKey(b.getLeft()) && vector.containsKey(b.getRight())
                            && !seen.contains(b.getBigram())) {
                        seen.add(b.getBigram());
                        bigrams.add(b);
                    }
                }
                // A same-named file in a later listen call replaces this list.
                bigramDoc.put(doc, bigrams);
            }
            if (showDocVectors) {
                TorchLogger.out(doc + " : " + vector);
            }
        }
        return E;
    }

    /** Keeps the maxKeywords most frequent stems. */
    private HashMap<String, Double> topKeywords(final HashMap<String, Double> tf) {
        // TreeMap gives alphabetical order, and the stable sort keeps it among equal counts. For
        // example, {b:2, a:2, c:5} with maxKeywords 2 keeps c and a.
        ArrayList<String> ranked = new ArrayList<String>(new TreeMap<String, Double>(tf).keySet());
        Collections.sort(ranked, new Comparator<String>() {
            public int compare(String a, String b) {
                return Double.compare(tf.get(b), tf.get(a));
            }
        });
        HashMap<String, Double> vector = new HashMap<String, Double>();
        // maxKeywords of 0 or less gives an empty vector.
        for (int i = 0; i < ranked.size() && i < maxKeywords; i++) {
            vector.put(ranked.get(i), tf.get(ranked.get(i)));
        }
        return vector;
    }

    /** The list under key, created when missing. */
    private static ArrayList list(HashMap map, String key) {
        // The new list is stored in the map, so adds through the returned list persist.
        ArrayList list = (ArrayList) map.get(key);
        if (list == null) {
            list = new ArrayList();
            map.put(key, list);
        }
        return list;
    }

    /** Stem -> keys of the documents whose vector holds it. */
    public HashMap getStemDoc() {
        return stemDoc;
    }

    /** Stem -> the words that gave it. */
    public HashMap getStemWords() {
        return stemWords;
    }

    /** Document key -> its list of Bigram, each pair of adjacent kept stems once. */
    public HashMap getBigramDoc() {
        return bigramDoc;
    }

    /** Whether listen logs each document vector; on by default. */
    public void setShowDocVectors(boolean showDocVectors) {
        this.showDocVectors = showDocVectors;
    }

    /**
     * No dictionary ships with the project and the callers name none, so there is nothing to
     * check words against: the dictionary filter leaves the vectors as they are.
     */
    public void setUseDictionary(boolean useDictionary) {
    }

    /** Whether listen fills getBigramDoc(); off by default. */
    public void setComputeBigrams(boolean computeBigrams) {
        this.computeBigrams = computeBigrams;
    }

    /**
     * Writes every stem collected so far, sorted, with its document frequency and its words:
     * {@code <descriptor stem="..." df="..." words="w1 w2"/>} inside {@code <descriptors>}.
     */
    public void save2XML(String file) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<descriptors>\n");
        // Stems come out sorted; a stem without words gets words="".
        for (Object stem : new TreeMap(stemDoc).keySet()) {
            ArrayList words = (ArrayList) stemWords.get(stem);
            xml.append("  <descriptor stem=\"").append(stem).append("\" df=\"")
                    .append(((ArrayList) stemDoc.get(stem)).size()).append("\" words=\"")
                    .append(words == null ? "" : String.join(" ", words)).append("\"/>\n");
        }
        // WriteSub replaces the file, written in the ISO-8859-1 the header declares.
        new FileIO().WriteSub(new File(file), xml.append("</descriptors>\n").toString());
    }
}
