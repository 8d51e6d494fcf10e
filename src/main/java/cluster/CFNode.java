package cluster;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

/**
 * Clustering Feature Node.
 * Each node contains a set of objects and a centroid
 * which represents the node content
 */
public class CFNode implements Serializable
{
	private Centroid C = new Centroid();
	private HashMap ObjSet = new HashMap();
	
	/**
	 * A repeated key replaces the stored object but is still added to the centroid again.
	 */
	public void insertObject(String ObjKey, HashMap Obj){
			ObjSet.put(ObjKey, Obj);
			C.insertObject(Obj);
	}
		
	@Override
	public String toString()
	{
		Set<String> ObjKeySet = ObjSet.keySet();
		return ObjKeySet.toString();
	}
	
	public Centroid getCentroid()
	{
		return C;
	}
	
	public HashMap getObjSet()
	{
		return ObjSet;
	}		
}
