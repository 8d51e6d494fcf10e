package torch;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** What the tests share: running a job while catching what it prints, and building a term vector. */
public class TestHelper {

    /**
     * Taken once at class load, so output() always puts back the streams that were in place before
     * any capture, even after several captures in a row.
     */
    private static final PrintStream STANDARD_OUTPUT = System.out;
    private static final PrintStream STANDARD_ERROR = System.err;
    private static ByteArrayOutputStream printed;
    private static ByteArrayOutputStream printedOnStandardOutput;

    /** Sends standard output and standard error, in the order written, to a buffer until output() is called. */
    public static void capture() {
        printed = new ByteArrayOutputStream();
        printedOnStandardOutput = new ByteArrayOutputStream();
        // Bytes written to standard output go to two buffers: printed keeps both streams
        // interleaved in write order, and printedOnStandardOutput keeps standard output alone.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int oneByte) {
                printed.write(oneByte);
                printedOnStandardOutput.write(oneByte);
            }

            @Override
            public void write(byte[] bytes, int offset, int length) {
                printed.write(bytes, offset, length);
                printedOnStandardOutput.write(bytes, offset, length);
            }
        }, true, StandardCharsets.UTF_8));
        // Standard error feeds only the combined buffer, so standardOutput() never holds error
        // text.
        System.setErr(new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    /** Puts standard output and standard error back and returns what both got since capture(). */
    public static String output() {
        System.setOut(STANDARD_OUTPUT);
        System.setErr(STANDARD_ERROR);
        // Calling this without capture() first throws a NullPointerException, because printed is
        // still null.
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** What the last capture got on standard output alone. */
    public static String standardOutput() {
        return printedOnStandardOutput.toString(StandardCharsets.UTF_8);
    }

    /** Runs the program's main with the arguments; returns what it printed on standard output and error. */
    public static String run(Class program, String... arguments) throws Exception {
        String output;
        capture();
        try {
            // The cast to Object passes the array as main's single String[] argument instead of
            // spreading it as varargs. The target is null because main is static.
            program.getMethod("main", String[].class).invoke(null, (Object) arguments);
        } catch (InvocationTargetException e) {
            // This unwraps the reflection wrapper so the test sees the job's own assertion error
            // or exception.
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        } finally {
            // This runs in finally so the real streams come back even when main throws.
            output = output();
        }
        return output;
    }

    /** A term vector: the terms at even places, each with the weight that follows it. */
    public static HashMap vector(Object... termsAndWeights) {
        HashMap vector = new HashMap();
        // Terms and weights come in pairs. An odd count throws ArrayIndexOutOfBoundsException on
        // the last term, and a repeated term keeps the later weight.
        for (int i = 0; i < termsAndWeights.length; i += 2) {
            vector.put(termsAndWeights[i], termsAndWeights[i + 1]);
        }
        return vector;
    }
}
