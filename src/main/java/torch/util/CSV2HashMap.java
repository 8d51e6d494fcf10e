package torch.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a CSV written by HashMap2CSV: a header row ("id" and the attribute
 * names), then one row per document, its key first. Zero and empty cells are
 * not stored, so the vectors are sparse.
 */
public class CSV2HashMap {

    /**
     * Shared with HashMap2CSV; a change applies to both reading and writing.
     */
    public static String delim = ";";

    private HashMap E = new HashMap();

    public CSV2HashMap(String csvFile) {
        List<String> lines;
        try {
            // ISO-8859-1, the charset HashMap2CSV writes with.
            lines = Files.readAllLines(Paths.get(csvFile), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            TorchLogger.out("Cannot read " + csvFile + ": " + e);
            return;
        }
        if (lines.isEmpty()) {
            return;
        }
        // The -1 limit keeps trailing empty cells, so the columns stay aligned with the header.
        String[] header = lines.get(0).split(delim, -1);
        for (int i = 1; i < lines.size(); i++) {
            String[] cells = lines.get(i).split(delim, -1);
            // Rows with an empty key, such as blank lines, are skipped.
            if (cells[0].trim().isEmpty()) {
                continue;
            }
            HashMap obj = new HashMap();
            // Cells beyond the header are ignored, and a short row simply ends early.
            for (int j = 1; j < cells.length && j < header.length; j++) {
                String cell = cells[j].trim();
                if (!cell.isEmpty()) {
                    // A cell that is not a number throws NumberFormatException.
                    double v = Double.parseDouble(cell);
                    if (v != 0) {
                        obj.put(header[j].trim(), v);
                    }
                }
            }
            // A repeated key replaces the earlier row.
            E.put(cells[0].trim(), obj);
        }
    }

    public HashMap getE() {
        return E;
    }

    public HashMap getStemDoc() {
        return new StemDocFromHashMap(E).getStemDoc();
    }
}
