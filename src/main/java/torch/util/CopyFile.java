/*
 * Hands the work to Files.copy with REPLACE_EXISTING, so a missing source or a non-empty directory
 * target raises IOException.
 */
package torch.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies one file, replacing the target.
 */
public class CopyFile {

    public static void copy(File src, File dst) throws IOException {
        Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
