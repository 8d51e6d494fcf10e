package torch.clustermap;

import java.io.File;
import java.util.HashMap;

import pretext.FileIO;

/**
 * Document descriptions of a text source directory: the key is the file name (as Monitor keys the
 * documents), the title is the first non-blank line of the file.
 */
public class SearchEngine {

    private HashMap docDescriptions = new HashMap();

    public SearchEngine(String textSource) {
        FileIO fio = new FileIO();
        File[] files = new File(textSource).listFiles();
        // listFiles returns null when textSource is not a readable directory; in that case no
        // descriptions are made.
        for (int i = 0; files != null && i < files.length; i++) {
            // Subdirectories are skipped, and their files are not read.
            if (!files[i].isFile()) continue;
            // Stays empty when every line of the file is blank.
            String title = "";
            for (String line : fio.Read(files[i].getPath()).split("\n")) {
                if (!line.trim().isEmpty()) {
                    title = line.trim();
                    break;
                }
            }
            // A key is a file name only, so files with the same name in different directories
            // cannot both appear.
            docDescriptions.put(files[i].getName(), new DocDescription(title));
        }
    }

    public HashMap getDocDescriptions() {
        return docDescriptions;
    }
}
