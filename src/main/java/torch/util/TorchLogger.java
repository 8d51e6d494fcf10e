package torch.util;

/**
 * The project's log line writer: one line per call on standard error, a
 * stream separate from the results that programs print on standard output.
 */
public class TorchLogger {

    public static void out(String msg) {
        System.err.println(msg);
        // Flushed on every call, so no line is held back in a buffer.
        System.err.flush();
    }

    public static void out(Object msg) {
        out(String.valueOf(msg));
    }
}
