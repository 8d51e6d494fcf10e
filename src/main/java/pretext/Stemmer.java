package pretext;

import java.io.Serializable;

import org.tartarus.snowball.SnowballStemmer;
import org.tartarus.snowball.ext.EnglishStemmer;
import org.tartarus.snowball.ext.PortugueseStemmer;

/**
 * Reduces a word to its stem with the Snowball stemmer of the language ("English" or
 * "Portuguese"); any other language, such as "None", leaves words unchanged.
 */
public class Stemmer implements Serializable {

    private final SnowballStemmer snowball;

    public Stemmer(String language) {
        // Matched without regard to case, so "english" or "ENGLISH" also select the English
        // stemmer; null falls through to no stemming.
        if ("English".equalsIgnoreCase(language)) {
            snowball = new EnglishStemmer();
        } else if ("Portuguese".equalsIgnoreCase(language)) {
            snowball = new PortugueseStemmer();
        } else {
            snowball = null;
        }
    }

    public String getStem(String w) {
        if (snowball == null) {
            return w;
        }
        // setCurrent, stem and getCurrent share one buffer in the Snowball stemmer, so the three
        // calls must run together for each word.
        snowball.setCurrent(w);
        snowball.stem();
        return snowball.getCurrent();
    }
}
