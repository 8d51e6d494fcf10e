/*
 * Represents a topic named by a bigram: a Descriptor holds the bigram text and its weight, and a
 * Centroid collects the documents assigned to the topic. A user label, once set, replaces the
 * bigram text in getUserTopic and toString. Sort orders topic lists by weight.
 */
package torch.temporal;

import cluster.Centroid;
import cluster.Descriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class BigramTopic implements Serializable{
    
    private Descriptor Descriptor=null;

    private Centroid Centroid=new Centroid();
    
    private String UserTopic=null;
    
    private boolean Cooccurrence=false;
    
    public BigramTopic(String Bigram,Double MutualInformation) 
    {
        this.Descriptor=new Descriptor(Bigram,MutualInformation);
    }

    public void add(HashMap Obj)
    {
        this.Centroid.insertObject(Obj);
    }
    
    public String getBigram() 
    {
        return this.Descriptor.getAttribute();
    }

    public Centroid getCentroid()
    {
        return this.Centroid;
    }
    
    public void setCentroid(Centroid Centroid)
    {
        this.Centroid=Centroid;
    }
    
    public Double getWeight() 
    {
        return this.Descriptor.getWeight();
    }

    public void setWeight(Double Weight) 
    {
        this.Descriptor.setWeight(Weight);
    }
    
    public void setUserTopic(String UserTopic) 
    {
        this.UserTopic=UserTopic;
    }

    public String getUserTopic() 
    {
        // Falls back to the bigram text while no label is set.
        if(this.UserTopic==null) { return this.Descriptor.getAttribute(); }
        return this.UserTopic;
    }
    
    public static void Sort(ArrayList BigramTopics)
    {
        Collections.sort(BigramTopics,new byWeight());
    }
    
    public void setCoocurrence(boolean Coocurrence)
    {
        this.Cooccurrence=Coocurrence; 
    }
    
    public boolean getCoocurrence()
    {
        return this.Cooccurrence;
    }
    
    public String toString()
    {
        if(this.UserTopic!=null) { return this.getUserTopic(); }
        // Without a label the text is the bigram followed by weight and document count in
        // parentheses.
        return Descriptor.getAttribute()+" ("+Descriptor.getWeight()+" : "+Centroid.getNumObjs()+")";
    }
    
    /**
     * Puts larger weights first: weights 0.2 and 0.5 sort as 0.5, 0.2. Equal weights compare as 0,
     * and since Collections.sort is stable they keep their existing order.
     */
    private static class byWeight implements Comparator
    {
        public int compare(Object A, Object B) 
        {
            if(((BigramTopic)A).getWeight() < ((BigramTopic)B).getWeight()) { return  1; } else
            if(((BigramTopic)A).getWeight() > ((BigramTopic)B).getWeight()) { return -1; } 
            return 0;
        }
    }   
}
