/*
 * Clusters objects through a capped network of attribute pairs, each held as an Edge with a count,
 * a Centroid of the objects that contain it, and a flag set when it is seen again.
 * updateTermNetwork counts every unordered key pair of an object. Once r edges exist, a new pair
 * replaces a lowest-count Edge taken from cacheMinEdges and starts at that count plus one. cluster
 * runs this for all objects, passes the centers of flagged edges to Leader, then labels each
 * object with its nearest center using Leader's proximity measure.
 */
package cluster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public class ITC extends Cluster 
{
    private Leader leader;
    /**
     * Pair key "a;b" to its Edge; it holds at most r edges.
     */
    private HashMap  counters;
    private int maxClusters;
    private HashMap labels;
    private int r;
    /**
     * Count whose edges are currently listed in cacheMinEdges; it starts at 1.
     */
    private int lastMinFreq;
    /**
     * Integer count to a list of Edges that had that count when cached; only the entry for
     * lastMinFreq is kept.
     */
    private HashMap cacheMinEdges;
  
    public ITC(double MinDist, int MaxClusters, int r) 
    {
        counters = new HashMap();
        labels = new HashMap();
        lastMinFreq = 1;
        cacheMinEdges = new HashMap();
        this.maxClusters = MaxClusters;
        this.r = r;
        leader = new Leader(MinDist, maxClusters);
    }
    
    @Override
    public void cluster(HashMap E) 
    {        
        Set<String> ObjKeySet = E.keySet();             
        for(String ObjKey : ObjKeySet)
        { 
            HashMap obj = (HashMap) E.get(ObjKey);
            updateTermNetwork(obj);            
        }
        //insere no leader os edges com coocorrencia
        Set<String> termSet = counters.keySet(); 
        for(String v : termSet)
        {
            Edge e = (Edge) counters.get(v);
            // Only edges seen again after entering counters reach Leader; an edge that replaced
            // another starts unflagged even with an inherited count.
            if(e.getCoocurrence())
                leader.insertObject(v, e.getCentroid().getCenter());
        }
        getLabels(E);
    }
    
    public void updateTermNetwork(HashMap obj)
    {                           
        // Pairs are built over an array copy of the keys so each unordered pair is visited once.
        Object attrList [] = obj.keySet().toArray();        
        for(int i = 0; i<attrList.length;i++)
        {
            for(int j = i+1; j<attrList.length;j++)
            {
                if(i<j)
                {                    
                    String s1 = attrList[i].toString();
                    String s2 = attrList[j].toString();                    
                    String v = s1+";"+s2;
                    // Ordering the terms makes the key independent of iteration order, so "b" and
                    // "a" give "a;b".
                    if(s1.compareTo(s2) > 0)
                        v = s2+";"+s1;
                    if(counters.containsKey(v))
                    {
                        Edge e = (Edge) counters.get(v);
                        e.setFreq(e.getFreq()+1);
                        e.addObj(obj);
                        e.setCoocurrence(true);
                        counters.put(v,e);
                    }
                    else
                    {
                        if(counters.size()<r)
                        {
                            Edge e = new Edge(v);                                
                            e.setFreq(1);
                            e.addObj(obj);
                            counters.put(v,e);
                        }
                        else
                        {
                            // The replacement inherits the evicted count plus one, e.g. a minimum
                            // of 1 gives 2, but its centroid holds only this object.
                            Edge eSel = getMinEdge();
                            Edge eNew = new Edge(v);
                            eNew.setFreq(eSel.getFreq()+1);
                            eNew.addObj(obj);
                            counters.remove(eSel.id);
                            counters.put(v, eNew);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Hands out cached lowest-count edges one at a time, removing each from the list; when the
     * list is missing or empty, it rebuilds the cache and tries again. After a rebuild over a
     * non-empty counters map the list is non-empty, so the retry returns at once.
     */
    private Edge getMinEdge()
    {       
      if(cacheMinEdges.containsKey(lastMinFreq))
      {
          ArrayList l = (ArrayList) cacheMinEdges.get(lastMinFreq);
          if(l.size()>0)
          {
             Edge e = (Edge) l.get(0);
             l.remove(0);
             return e;
          }
          else
          {
              updateCacheMinEdge();
              return getMinEdge();
          }
      }
      else
      {      
          updateCacheMinEdge();
          return getMinEdge();
      }
    }
    
    /**
     * Makes two passes over counters, first finding the lowest count and then listing every edge
     * that has it. Example: counts a=3, b=1, c=1 give lastMinFreq 1 and the list b, c in map
     * iteration order. The previous list is dropped before the new one is stored.
     */
    private void updateCacheMinEdge()
    {
        Set<String> edgeSet = counters.keySet();
        int minFreq = Integer.MAX_VALUE ;        
        for(String id : edgeSet)
        {
            Edge e = (Edge) counters.get(id);
            if (e.getFreq() < minFreq) 
                minFreq = e.getFreq();
        }
        ArrayList lnew = new ArrayList();
        for(String id : edgeSet)
        {
            Edge e = (Edge) counters.get(id);
            if (e.getFreq() == minFreq) 
                lnew.add(e);
        }
        cacheMinEdges.remove(lastMinFreq);
        lastMinFreq = minFreq;
        cacheMinEdges.put(minFreq, lnew);        
    }                
    
    public ArrayList getCenters()
    {
        return leader.getCenters();
    }
    
    public int getNumClusters() 
    { 
        return leader.getNumClusters();
    }
    
    /**
     * Rebuilds labels from scratch for the objects of E, using a ProximityMeasure built from
     * Leader's measure name. Each object gets the index of its nearest center, the lower index on
     * ties, or -1 when there are no centers; the returned map is the one getLabels() returns.
     */
    public HashMap getLabels(HashMap E)
    {
        labels.clear();
        ProximityMeasure prox = new ProximityMeasure(leader.getProximityMeasure());
        Set<String> objKeySet = E.keySet();
        for(String objKey : objKeySet)
        {               
            HashMap obj = (HashMap) E.get(objKey);
            Double minDist = Double.MAX_VALUE;                    
            int clusterSel = -1;
            for(int i = 0; i < getCenters().size(); i++)
            {
                Centroid C = (Centroid) getCenters().get(i);
                Double dist = prox.getDist(obj, C.getCenter());
                if(dist < minDist)
                {
                   minDist = dist;
                   clusterSel = i;
                } 
            }                                
            labels.put(objKey, clusterSel);
        }
        return labels;
    }
    
    @Override
    public HashMap getLabels()
    {        
        return labels;
    }
    
    /**
     * Changes the measure Leader uses; getLabels(E) picks it up the next time it runs.
     */
    public void setProximityMeasure(String ProximityMeasure) 
    {
        leader.setProximityMeasure(ProximityMeasure);
    }

    @Override
    public DefaultMutableTreeNode getTree() 
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    
    /**
     * One pair in the network: id is its key in counters, freq its count, C the centroid of
     * objects added while it was held, and cooccurrence whether it was seen again after being
     * stored.
     */
    private class Edge implements Serializable
    {
        private String id;
        private Integer freq;
        private Centroid C;
        private boolean cooccurrence = false;
        public Edge(String id)
        {
            this.id = id;
            freq = 0;
            C = new Centroid();
        }
        public void setFreq(int freq)
        {
            this.freq = freq;
        }
        public int getFreq()
        {
            return freq;
        }        
        public void setCentroid(Centroid C)
        {
            this.C = C;
        }
        public Centroid getCentroid()
        {
            return C;
        }
        public void addObj(HashMap obj)
        {
            C.insertObject(obj);
        }
        public void setCoocurrence(boolean v)
        {
            cooccurrence = v;
        }
        public boolean getCoocurrence()
        {
            return cooccurrence;
        }
        
    }    
}
