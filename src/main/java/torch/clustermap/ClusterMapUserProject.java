/*
 * Holds one clustering session: its configuration, the preprocessing Monitor, the topic tree and
 * string-keyed extra objects. writeObj and readObj save and restore the whole object graph with
 * Java serialization. getTextSourceDirectory reads the stored Initialization, so setInitialization
 * must come first.
 */
package torch.clustermap;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.Monitor;

import torch.util.Initialization;

/**
 * User Project
 */
public class ClusterMapUserProject implements Serializable {
    
    private Initialization config;
    private Monitor PretextMonitor;
    private DefaultMutableTreeNode TopH;
    /**
     * Free-form storage keyed by string, serialised along with the other fields.
     */
    private HashMap UserObject = new HashMap();
    
    public DefaultMutableTreeNode getTree() {
        return TopH;
    }
    
    public void setTree(DefaultMutableTreeNode TopH) {
        this.TopH = TopH;
    }
    
    public void setPretextMonitor(Monitor PretextMonitor) {
        this.PretextMonitor = PretextMonitor;
    }
    
    public Monitor getPretextMonitor() {
        return PretextMonitor;
    }
    
    public void setInitialization(Initialization config) {
        this.config = config;
    }
    
    public Initialization getInitialization() {
        return config;
    }
    
    /**
     * Throws NullPointerException if setInitialization was never called.
     */
    public String getTextSourceDirectory() {
        return (String) config.getConfig().get("Text Source");
    }
    
    /**
     * Writes this object and everything it references to FileOut, replacing any existing file.
     */
    public void writeObj(String FileOut) throws Exception {
        FileOutputStream f = new FileOutputStream(FileOut);
        ObjectOutputStream obj = new ObjectOutputStream(f);
        obj.writeObject(this);
        obj.close();
    }
    
    /**
     * The file stream is closed even when reading fails; a stored object of another class makes
     * the cast throw.
     */
    public static ClusterMapUserProject readObj(String FileIn) throws Exception {
        ClusterMapUserProject UP = null;
        FileInputStream f = new FileInputStream(FileIn);
        try {
            ObjectInputStream obj = new ObjectInputStream(f);
            UP = (ClusterMapUserProject) obj.readObject();
        } finally {
            f.close();
        }
        return UP;
    }
    
    /**
     * A missing key prints a message and returns null, as HashMap.get does.
     */
    public Object getUserObject(String key) {
        if ( UserObject.containsKey(key) == false ) {
            System.out.println("ERROR! Getting user object '" + key + "'");
        }
        return UserObject.get(key);
    }
    
    public void setUserObject(String key,Object obj) {
        UserObject.put(key,obj);
    }
}
