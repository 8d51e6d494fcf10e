package cluster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Tree node payload holding a centroid, the list of object keys it covers and a string-keyed map
 * of extra values used for labels and refinement.
 */
public class TreeNode implements Serializable{

    private Centroid C;
    private ArrayList ObjList;
    private HashMap UserObject = new HashMap();
    private int id = -1;
    /**
     * Shared by all instances and never reset, so IDs keep increasing across trees built in the
     * same run; it is static and not serialized.
     */
    private static int counter = 1;

    public TreeNode(Centroid C, ArrayList ObjList){
        this.C = C;
        this.ObjList = ObjList;
        this.id = counter;
        counter++;
    }

    @Override
    public String toString(){
        // Label priority is "UserTopic", then "Descriptors", then "Documents"; a node with none of
        // them prints "#".
        if(this.UserObject.containsKey("UserTopic"))
            return this.UserObject.get("UserTopic").toString();
        else if(this.UserObject.containsKey("Descriptors"))
            return this.getDescriptors().toString();
        else if(this.UserObject.containsKey("Documents"))
            return this.getDocuments().toString();
        else return "#";
    }

    /**
     * Return the centroid of this node, or null if none is set
     * @return Centroid
     */
    public Centroid getCentroid(){
        return this.C;
    }

    /**
     * Set the centroid of this node.
     * @param C
     */
    public void setCentroid(Centroid C){
        this.C = C;
    }

    /**
     * Return the ObjList
     * @return ObjList
     */
    public ArrayList getObjList(){
        return this.ObjList;
    }

    /**
     * Return the number of elements in inner ObjList
     * @return int
     */
    public int getNumObjList(){
        // Nodes built with a null list report zero rather than throwing.
        if(this.ObjList == null)
            return 0;
        return this.ObjList.size();
    }

    /**
     * Insert an object into inner map
     * @param Key
     * @param Obj
     */
    public void setUserObject(String Key, Object Obj){
        this.UserObject.put(Key,Obj);
    }

    /**
     * Return an object from inner map identified by key
     * @param Key
     * @return Object
     */
    public Object getUserObject(String Key){
        // Returns null both for a missing key and for a key stored with a null value.
        if(this.UserObject.containsKey(Key))
            return this.UserObject.get(Key);
        return null;
    }

    /**
     * Remove a object from inner map
     * @param Key
     */
    public void removeUserObject(String Key){
        if(this.UserObject.containsKey(Key))
            this.UserObject.remove(Key);
    }

    /**
     * Return a list of descriptors
     * @return ArrayList
     */
    public ArrayList getDescriptors(){
        // Without stored descriptors they are rebuilt from the centroid each call, unsorted, so a
        // node with no centroid throws here.
        if(this.UserObject.containsKey("Descriptors"))
            return (ArrayList)this.UserObject.get("Descriptors");
        else {
            ArrayList Descriptors = new ArrayList();
            
            Set<String> attrSet = this.getCentroid().getCenter().keySet();
            for(String attr: attrSet){
                Descriptor d = new Descriptor(attr,(Double)this.getCentroid().getCenter().get(attr));
                Descriptors.add(d);
            }
            return Descriptors;
        }
    }

    /**
     * Return a list of documents
     * @return ArrayList
     */
    public ArrayList getDocuments(){
        // Falls back to the raw object list, which can be null for nodes built without one.
        if(this.UserObject.containsKey("Documents"))
            return (ArrayList)this.UserObject.get("Documents");
        return this.getObjList();
    }
    
    /**
     * Return node ID.
     * @return int
     */
    public int getID(){
        return this.id;
    }    
}
