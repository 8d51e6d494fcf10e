/*
 * Keeps a bounded set of bigram topics whose weights count occurrences as documents arrive. Each
 * incoming bigram does one of three things: it raises the weight of its existing topic, fills a
 * free slot with weight 1, or, once MaxSize topics exist, evicts the lowest-weight topic and takes
 * that weight plus one. AllBigrams mirrors the bigram strings in BigramTopics so membership is
 * checked without a scan, and every add or removal updates both together. getBigramTopics returns
 * only topics seen again after they were added.
 */
package torch.temporal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import pretext.Monitor;

public class BigramTopicsExtractorIncremental implements Serializable
{   
    /**
     * The constructor always overwrites this default.
     */
    private int MaxSize=5000;
    
    private ArrayList BigramTopics=null;
    private HashSet AllBigrams=null;
    
    public BigramTopicsExtractorIncremental(int MaxSize)
    {
        this.MaxSize=MaxSize;
        this.AllBigrams=new HashSet();
        this.BigramTopics=new ArrayList();
    }

    public void updateBigramTopics(Monitor m,HashMap E)
    {
        Set<String> DocList=E.keySet();
        for(String Doc : DocList)
        {
            ArrayList NewBigrams=(ArrayList)(m.getBigramDoc().get(Doc));
            this.updateBigramTopics(NewBigrams,(HashMap)(E.get(Doc)));
        }
    }

    public void updateBigramTopics(ArrayList NewBigrams,HashMap Obj)
    {
        Iterator i=NewBigrams.iterator();
        while(i.hasNext())
        {
            String Bigram=i.next().toString();

            // The matching topic is found by a linear scan comparing bigram strings, and the break
            // stops at the first match.
            if(this.AllBigrams.contains(Bigram))
            {
                //// UPDATE has Bigram
                System.out.println("ja contem bigrama "+Bigram);

                Iterator ib=this.BigramTopics.iterator();
                while(ib.hasNext())
                {
                    BigramTopic BT=(BigramTopic)(ib.next()); 
                    if(BT.getBigram().compareTo(Bigram)==0)
                    {
                       BT.setWeight(BT.getWeight()+1);
                       // Setting the flag is what lets getBigramTopics return this topic.
                       BT.setCoocurrence(true);
                       BT.add(Obj);
                       break;
                    }
                }
            }
            else
            {
                //// ADD
                if(this.BigramTopics.size()<this.MaxSize)
                {
                    System.out.println("nao contem bigrama "+Bigram);
                    
                    BigramTopic BT=new BigramTopic(Bigram,0.0);
                    BT.add(Obj);
                    // The Descriptor is built with weight 0.0 and then set to 1 to count this
                    // first occurrence.
                    BT.setWeight(1.0);
                    BT.setCoocurrence(false);
                    this.BigramTopics.add(BT);
                    this.AllBigrams.add(Bigram);
                }
                else
                //// REPLACE
                {
                    System.out.println("troca bigrama");
                    
                    Iterator ib=this.BigramTopics.iterator();
                    
                    boolean First=true;
                    double MinCount=0.0;
                    BigramTopic BTMinCount=null;
                    
                    // The strict comparison keeps the earliest topic among equal minima, so with
                    // weights 3, 1, 1 the second topic is evicted.
                    while(ib.hasNext())
                    {
                        BigramTopic BT=(BigramTopic)(ib.next());
                        
                        if(First) 
                        { 
                            MinCount=BT.getWeight();
                            First=false; 
                            BTMinCount=BT;
                        }
                        else
                        {
                           if(MinCount>BT.getWeight())
                           {
                               MinCount=BT.getWeight();
                               BTMinCount=BT;
                           }
                        }
                    }
                    
                    System.out.println(Bigram+" no lugar de "+BTMinCount.getBigram());
                    
                    this.AllBigrams.remove(BTMinCount.getBigram());
                    this.BigramTopics.remove(BTMinCount);

                    BigramTopic BT=new BigramTopic(Bigram,0.0);
                    // The newcomer inherits the evicted count plus one, so evicting a weight-3
                    // topic gives the new one weight 4. Its flag starts false, so it stays hidden
                    // from getBigramTopics until the bigram appears again.
                    BT.setWeight(MinCount+1);
                    BT.setCoocurrence(false);
                    BT.add(Obj);
                    this.BigramTopics.add(BT);
                    this.AllBigrams.add(Bigram);
                }
            }    
        }
    }

    /**
     * Builds a new list on each call, but the topic objects in it are shared with this extractor,
     * so later updates change them.
     */
    public ArrayList getBigramTopics()
    {
        ArrayList B=new ArrayList();
        
        for(int i=0;i<this.BigramTopics.size();i++)
        {
            BigramTopic BT=(BigramTopic)this.BigramTopics.get(i);
            if(BT.getCoocurrence()) { B.add(BT); }
        }
        
        return B;
    }
        
}
