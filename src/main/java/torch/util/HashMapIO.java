package torch.util;

import java.util.HashMap;

/**
 * Static form of HashWrite: the file name comes first.
 */
public class HashMapIO {

    public static void writeObj(String file, HashMap m) throws Exception {
        // HashWrite takes the map first and the file second.
        new HashWrite().writeObj(m, file);
    }

    public static HashMap readObj(String file) throws Exception {
        return new HashWrite().readObj(file);
    }
}
