package pretext;

import java.io.Serializable;

/** Two stems that follow each other in a document; getBigram() is "left right". */
public class Bigram implements Serializable {

    private final String left;
    private final String right;

    public Bigram(String left, String right) {
        this.left = left;
        this.right = right;
    }

    /**
     * Monitor uses this text to keep each pair once per document.
     */
    public String getBigram() {
        return left + " " + right;
    }

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }

    @Override
    public String toString() {
        return getBigram();
    }
}
