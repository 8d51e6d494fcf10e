package pretext;

/**
 * Turns a raw text into lower-case words separated by single spaces, so that callers can
 * split(" "); every run of characters that are not letters becomes one space.
 */
public class Cleaner {

    public static String clean(String text) {
        // Digits become spaces too; a text without letters gives an empty string.
        return text.toLowerCase().replaceAll("[^\\p{L}]+", " ").trim();
    }
}
