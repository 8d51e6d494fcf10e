package pretext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import torch.util.TorchLogger;

/**
 * Reads and writes whole text files. Files are written in ISO-8859-1, the encoding that the XML
 * headers written through Write declare; Read takes UTF-8 when the bytes are valid UTF-8 and
 * ISO-8859-1 otherwise. Errors are logged, not thrown: Read then returns "".
 */
public class FileIO {

    public FileIO() {
    }

    /** Returns the whole content of the file. */
    public String Read(String path) {
        try {
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            // Unlike new String(bytes, UTF_8), a fresh decoder reports malformed input rather than
            // replacing it, and that triggers the fallback.
            try {
                return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
            } catch (CharacterCodingException e) {
                // ISO-8859-1 maps every byte to a character, so this decode cannot fail.
                return new String(bytes, StandardCharsets.ISO_8859_1);
            }
        } catch (IOException e) {
            TorchLogger.out("FileIO: cannot read " + path + ": " + e);
            return "";
        }
    }

    /** Appends the text to the end of the file, creating it when missing. */
    public void Write(File f, String text) {
        write(f, text, true);
    }

    /** Replaces the content of the file with the text. */
    public void WriteSub(File f, String text) {
        write(f, text, false);
    }

    private void write(File f, String text, boolean append) {
        try {
            // Characters outside ISO-8859-1 are replaced by the writer rather than failing the
            // write.
            Writer w = new OutputStreamWriter(new FileOutputStream(f, append), StandardCharsets.ISO_8859_1);
            w.write(text);
            w.close();
        } catch (IOException e) {
            TorchLogger.out("FileIO: cannot write " + f + ": " + e);
        }
    }
}
