package torch.darlinton;

import cluster.Centroid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * One forum topic: its id (the topic URL), its posts (Item) in file order, the authors who posted
 * in it, each once, and the centroid of its post vectors.
 */
public class Topico implements Serializable {

    private String topicID;
    /**
     * Posts in file order; Painel takes the topic title from the first one.
     */
    private ArrayList items = new ArrayList();
    /**
     * A set, so an author counts once however many posts they write.
     */
    private HashSet participantes = new HashSet();
    /**
     * Null until setCentroid is called.
     */
    private Centroid centroid;

    public Topico() {
    }

    public void setTopicID(String topicID) {
        this.topicID = topicID;
    }

    public ArrayList getItems() {
        return items;
    }

    public HashSet getParticipantes() {
        return participantes;
    }

    public Centroid getCentroid() {
        return centroid;
    }

    public void setCentroid(Centroid centroid) {
        this.centroid = centroid;
    }
}
