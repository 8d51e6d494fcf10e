package torch.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * Writes a set of vectors as the dense CSV that CSV2HashMap reads: a header
 * of "id" and the union of the attributes, one row per document, 0 where a
 * document lacks an attribute. Cells are separated by CSV2HashMap.delim.
 */
public class HashMap2CSV {

    private HashMap E;

    public HashMap2CSV(HashMap E) {
        this.E = E;
    }

    public String getCSV() {
        String d = CSV2HashMap.delim;
        // Sorted, so the column order is the same on every run.
        TreeSet terms = new TreeSet();
        for (Object doc : E.keySet()) {
            terms.addAll(((HashMap) E.get(doc)).keySet());
        }
        StringBuilder sb = new StringBuilder("id");
        for (Object t : terms) {
            sb.append(d).append(t);
        }
        sb.append("\n");
        // Rows are sorted by key as well.
        for (Object doc : new TreeSet(E.keySet())) {
            HashMap obj = (HashMap) E.get(doc);
            sb.append(doc);
            for (Object t : terms) {
                Object v = obj.get(t);
                // Values are written with toString, for example 2.0, which CSV2HashMap reads back
                // with Double.parseDouble.
                sb.append(d).append(v == null ? "0" : v.toString());
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    public void save(String path) throws IOException {
        // Characters outside ISO-8859-1 are written as '?'.
        Files.write(Paths.get(path), getCSV().getBytes(StandardCharsets.ISO_8859_1));
    }
}
