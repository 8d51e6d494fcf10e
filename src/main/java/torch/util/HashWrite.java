/*
 * writeObj and readObj form a pair: readObj reads back what writeObj wrote, and every key and
 * value in the map must be Serializable or writeObject throws.
 */
package torch.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Writes a HashMap to a file with Java serialization and reads it back.
 */
public class HashWrite {

    public void writeObj(HashMap m, String file) throws Exception {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        out.writeObject(m);
        out.close();
    }

    public HashMap readObj(String file) throws Exception {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        // A file holding anything other than a HashMap fails this cast with ClassCastException.
        HashMap m = (HashMap) in.readObject();
        in.close();
        return m;
    }
}
