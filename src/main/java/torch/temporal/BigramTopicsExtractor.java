/*
 * Selects bigrams whose two stems share documents more often than chance would predict. Each is
 * scored by a mutual information term, and the shared documents are attached to the resulting
 * topic. Bigram lists per document and document lists per stem come from the Monitor, while
 * probabilities divide by the size of E. Results are sorted by score and capped at 1500.
 */
package torch.temporal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import pretext.Bigram;
import pretext.Monitor;

public class BigramTopicsExtractor implements Serializable
{   
    private ArrayList BigramTopics=null;
    
    public BigramTopicsExtractor() 
    {
        this.BigramTopics=new ArrayList();
    }

    public ArrayList getBigramTopics(Monitor m,HashMap E)
    {
        // Each call starts a new list, so a second call does not add its topics to the first's.
        this.BigramTopics=new ArrayList();
        HashSet BigramSet=new HashSet();
        
        Set<String> DocList=E.keySet();
        for(String Doc : DocList)
        {
            ArrayList BigramList=(ArrayList)(m.getBigramDoc().get(Doc));
            for(int i=0;i<BigramList.size();i++)
            {
                Bigram B=(Bigram)BigramList.get(i);
                
                // BigramSet records only accepted bigrams, so a rejected bigram is scored again
                // each time another document contains it.
                if(!BigramSet.contains(B.getBigram()))
                {
                    ArrayList D1=(ArrayList)(m.getStemDoc().get(B.getLeft()));
                    ArrayList D2=(ArrayList)(m.getStemDoc().get(B.getRight()));
                    ArrayList D3=new ArrayList();

                    // Both stems must appear in at least two documents. D3 then keeps the
                    // documents of D1 that also contain the right stem, in D1's order.
                    if(D1.size()>=2 && D2.size()>=2)
                    {
                        HashSet D=new HashSet( );              
                        D.addAll(D2);

                        for(int j=0;j<D1.size();j++)
                        {
                            if(D.contains(D1.get(j)))
                            {
                                D3.add(D1.get(j));
                            }
                        }  

                        if(D3.size()>=2)
                        {
                            Double P1=((double)(D1.size())/(double)E.size());
                            Double P2=((double)(D2.size())/(double)E.size());
                            Double P12=((double)(D3.size())/(double)E.size());
                            // With 100 documents, D1 of 10, D2 of 20 and D3 of 5: P1 is 0.1, P2 is
                            // 0.2, P12 is 0.05, the ratio is 2.5, log2 is about 1.32 and MI is
                            // about 0.066. MI is positive only when P12 exceeds P1 times P2.
                            Double MI=P12*log2(P12/(P1*P2));

                            if(!MI.isInfinite() && !MI.isNaN() && MI>0)
                            {
                                BigramTopic BT=new BigramTopic(B.getBigram(),MI);
                                BT.setCoocurrence(true);
                                BigramSet.add(BT.getBigram());
                                for(int j=0;j<D3.size();j++)
                                {
                                    BT.add((HashMap)(E.get(D3.get(j))));
                                }

                                this.BigramTopics.add(BT);
                                
                                System.out.println("BigramTopicModel: adding bigram "+B.getBigram()+" ("+MI+")");
                            }    
                        }
                    }
                }
            }
        }
        
        BigramTopic.Sort(this.BigramTopics);

        Double MaxBigrams=1500.0;
        
        // After the descending sort, removing from the end drops the lowest-scoring topics first.
        while(this.BigramTopics.size()>MaxBigrams) { this.BigramTopics.remove(this.BigramTopics.size()-1); }
        
        return this.BigramTopics;
    }

    private double log2(double num)
    {
        return (Math.log(num)/Math.log(2));
    }
}
