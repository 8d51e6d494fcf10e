package torch.clustermap;

/**
 * Description of one document of the text source, as the Aduna panel names it on the map.
 */
public class DocDescription {

    private String title;

    /**
     * Stored as given; SearchEngine passes "" for a file that has only blank lines.
     */
    public DocDescription(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
