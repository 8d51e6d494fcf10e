package torch.util;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

/**
 * Reads a config.ini of "Key = Value" lines into a map of trimmed strings.
 * Lines starting with '#' and lines without '=' are skipped; a line is split
 * at its first '='. getConfig() is null when the file can't be read.
 */
public class Initialization implements Serializable {

    private HashMap config;

    public Initialization(String configFile) {
        try {
            HashMap map = new HashMap();
            for (String line : Files.readAllLines(Paths.get(configFile), StandardCharsets.ISO_8859_1)) {
                int eq = line.indexOf('=');
                // A leading '#' still counts after spaces; a line like "a = b # c" keeps "b # c"
                // as its value.
                if (line.trim().startsWith("#") || eq < 0) {
                    continue;
                }
                // "Url = a=b" gives key "Url" and value "a=b"; a later duplicate key wins.
                map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
            // Assigned only after the whole file is read, so a failure leaves config null rather
            // than partly filled.
            config = map;
        } catch (Exception e) {
            TorchLogger.out("Cannot read " + configFile + ": " + e);
        }
    }

    public HashMap getConfig() {
        return config;
    }
}
