/*
 * Checks text preprocessing on the shipped example folders and on small hand-built vectors.
 * Monitor reads a folder and returns a map from file name to a stem-count map, applying stop
 * words, stemming per language, a per-document stem limit and optional bigrams. TermTFIDF,
 * TermNormalize and Main.minDFCut reweight or prune such maps, and FileIO and Cleaner handle files
 * and raw strings. The stemDoc, stemWords and bigramDoc maps are read only after listen has run.
 */
package pretext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static torch.TestHelper.vector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class PretextTest {

    /**
     * Casts one document's vector out of a raw map.
     */
    private static HashMap doc(HashMap E, String key) {
        return (HashMap) E.get(key);
    }

    @Test
    public void englishStopWordsAndStemming() throws Exception {
        // 20 is the stem limit per document, and the empty fourth argument means no extra
        // stop-word file.
        HashMap E = new Monitor("examples/texts", "English", 20, "").listen();
        assertEquals(15, E.size());
        HashMap sport = doc(E, "sport.1.txt");
        assertTrue(sport.containsKey("footbal"));
        assertEquals(1.0, (Double) sport.get("team"), 0);
        assertFalse(sport.containsKey("the"));
        // "said" is no Snowball stop word: only the extra stop-word file drops it
        assertTrue(doc(E, "health.4.txt").containsKey("said"));
        E = new Monitor("examples/texts", "English", 20, "examples/stops.txt").listen();
        assertFalse(doc(E, "health.4.txt").containsKey("said"));
    }

    @Test
    public void portugueseStopWordsAndStemming() throws Exception {
        Monitor m = new Monitor("examples/textos", "Portuguese", 20, "");
        HashMap E = m.listen();
        HashMap esporte = doc(E, "esporte.1.txt");
        assertTrue(esporte.containsKey("jogador"));
        assertTrue(esporte.containsKey("técnic"));
        assertFalse(esporte.containsKey("de"));
        assertFalse(esporte.containsKey("os"));
        assertEquals(4, ((ArrayList) m.getStemDoc().get("tim")).size());
        assertTrue(((ArrayList) m.getStemWords().get("jogador")).contains("jogadores"));
    }

    @Test
    public void noneKeepsWholeWords() throws Exception {
        HashMap E = new Monitor("examples/texts", "None", 20, "").listen();
        assertTrue(doc(E, "sport.1.txt").containsKey("football"));
        assertTrue(doc(E, "sport.1.txt").containsKey("players"));
        assertFalse(doc(E, "sport.1.txt").containsKey("the"));
    }

    @Test
    public void maxKeywordsKeepsTheMostFrequentStemsAndStemDocFollows() throws Exception {
        // With a limit of 2, cacm.0002 keeps only algorithm and sort, each counted twice. The loop
        // then checks that every document stemDoc lists for a stem still holds that stem, so
        // stemDoc reflects the cut.
        Monitor m = new Monitor("examples/classic4", "English", 2, "");
        HashMap E = m.listen();
        assertEquals(vector("algorithm", 2.0, "sort", 2.0), doc(E, "cacm.0002.txt"));
        for (Object stem : m.getStemDoc().keySet()) {
            for (Object key : (ArrayList) m.getStemDoc().get(stem)) {
                assertTrue(doc(E, (String) key).containsKey(stem));
            }
        }
    }

    @Test
    public void bigramsPairAdjacentKeptStems() throws Exception {
        Monitor m = new Monitor("examples/texts", "English", 20, "");
        m.setComputeBigrams(true);
        HashMap E = m.listen();
        // Every document gets a bigram list, and the first pair in sport.1 joins two adjacent kept
        // stems.
        assertEquals(E.keySet(), m.getBigramDoc().keySet());
        ArrayList bigrams = (ArrayList) m.getBigramDoc().get("sport.1.txt");
        Bigram first = (Bigram) bigrams.get(0);
        assertEquals("footbal team", first.getBigram());
        assertEquals("footbal", first.getLeft());
        assertEquals("team", first.getRight());
    }

    @Test
    public void tfidfWithDocumentFrequencyCuts() {
        HashMap E = new HashMap();
        E.put("d1", vector("a", 2.0, "b", 1.0));
        E.put("d2", vector("a", 1.0, "c", 1.0));
        E.put("d3", vector("c", 3.0));
        E.put("d4", vector("d", 1.0));
        // The expected values match tf·log2(N/df) with N = 4. For a in d1 this is 2·log2(4/2) = 2,
        // for b it is 1·log2(4/1) = 2, and for c in d3 it is 3·log2(4/2) = 3.
        HashMap all = new TermTFIDF(E).getE();
        assertEquals(2.0, (Double) doc(all, "d1").get("a"), 1e-9);
        assertEquals(2.0, (Double) doc(all, "d1").get("b"), 1e-9);
        TermTFIDF cut = new TermTFIDF(E);
        // Only terms found in two documents survive here. b and d, each in one document, are
        // dropped, which leaves d4 empty. a and c keep their TF-IDF weights.
        cut.setParameterDF(2, 0.5);
        HashMap kept = cut.getE();
        assertEquals(vector("a", 2.0), doc(kept, "d1"));
        assertEquals(vector("c", 3.0), doc(kept, "d3"));
        assertTrue(doc(kept, "d4").isEmpty());
        // The input map is left as it was: b in d1 still holds its raw count.
        assertEquals(1.0, (Double) doc(E, "d1").get("b"), 0);
    }

    @Test
    public void normalizeToUnitLengthAndEmptyStaysEmpty() {
        HashMap E = new HashMap();
        E.put("d1", vector("a", 3.0, "b", 4.0));
        E.put("d2", new HashMap());
        // By 3-4-5, {3, 4} has norm 5 and becomes {0.6, 0.8}. An empty vector has norm 0 and comes
        // back empty.
        HashMap N = new TermNormalize(E).getNormalizedE();
        assertEquals(0.6, (Double) doc(N, "d1").get("a"), 1e-9);
        assertEquals(0.8, (Double) doc(N, "d1").get("b"), 1e-9);
        assertTrue(doc(N, "d2").isEmpty());
    }

    @Test
    public void minDFCutDropsRareTerms() {
        HashMap E = new HashMap();
        E.put("d1", vector("a", 1.0, "b", 1.0));
        HashMap stemDoc = new HashMap();
        stemDoc.put("a", new ArrayList(java.util.Arrays.asList("d1", "d2")));
        stemDoc.put("b", new ArrayList(java.util.Arrays.asList("d1")));
        // Document frequency is read from stemDoc, not E. a is listed for two documents although E
        // holds only d1, so it reaches the minimum of 2; b, with one document, is dropped.
        assertEquals(vector("a", 1.0), doc(Main.minDFCut(E, stemDoc, 2), "d1"));
    }

    @Test
    public void fileIOWriteAppendsAndWriteSubOverwrites() throws Exception {
        File f = File.createTempFile("fileio", ".txt");
        FileIO fio = new FileIO();
        // WriteSub replaces the file's content and Write appends, so the header stays first and a
        // later WriteSub wipes both rows.
        fio.WriteSub(f, "header\n");
        fio.Write(f, "row 1\n");
        fio.Write(f, "row 2\n");
        assertEquals("header\nrow 1\nrow 2\n", fio.Read(f.getPath()));
        fio.WriteSub(f, "new");
        assertEquals("new", fio.Read(f.getPath()));
        f.delete();
        // Reading a file that no longer exists yields an empty string.
        assertEquals("", fio.Read(f.getPath()));
    }

    @Test
    public void cleanerLeavesLowerCaseWordsWithSingleSpaces() {
        // Punctuation and hyphens become spaces, digits are dropped, letters are lower-cased
        // (accented ones too), runs of spaces collapse to one, and the ends are trimmed, so "2:1,"
        // vanishes.
        assertEquals("são paulo won x", Cleaner.clean("  São-Paulo WON 2:1, x! "));
    }
}
