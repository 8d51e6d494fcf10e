package pretext;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashSet;

import org.apache.lucene.analysis.WordlistLoader;
import org.apache.lucene.analysis.snowball.SnowballFilter;

/**
 * A stop list: the Snowball list of the language (Portuguese, else English) plus the
 * words of any file given to getAnotherStoplist, one word per line.
 */
public class StopWords implements Serializable {

    private final HashSet<String> words = new HashSet<String>();

    public StopWords() {
        this("English");
    }

    /** Loads the Portuguese list for "Portuguese" and the English one for any other language. */
    public StopWords(String language) {
        // Only "Portuguese" is recognised; "None" or any other language still loads the English
        // list.
        String list = "Portuguese".equalsIgnoreCase(language) ? "portuguese_stop.txt" : "english_stop.txt";
        try {
            // The lists are resources looked up beside Lucene's SnowballFilter class;
            // getResourceAsStream returns null when the name is absent.
            InputStream in = SnowballFilter.class.getResourceAsStream(list);
            for (Object w : WordlistLoader.getSnowballWordSet(in)) {
                // Entries are turned into String whether they come as char arrays or other
                // objects, so the lookups in isStopWord match.
                words.add(w instanceof char[] ? new String((char[]) w) : w.toString());
            }
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException("stop list " + list + " not found", e);
        }
    }

    /** Adds the words of the file, one a line, to the list. */
    public void getAnotherStoplist(String file) {
        for (String w : new FileIO().Read(file).split("\n")) {
            if (!w.trim().isEmpty()) {
                // Stored trimmed and in lower case, because isStopWord lowers its argument before
                // the lookup.
                words.add(w.trim().toLowerCase());
            }
        }
    }

    public boolean isStopWord(String w) {
        return words.contains(w.toLowerCase());
    }
}
