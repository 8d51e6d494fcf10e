/*
 * Runs the EHC programs on shipped example data and checks their logs and the files they write.
 * takeOutputs gathers the output_ files a run leaves in the working directory, named after the
 * input path without separators and the threshold, and deletes them so later runs start clean.
 */
package torch.EHC;

import static org.junit.Assert.assertTrue;
import static torch.TestHelper.run;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class EHCTest {

    /** Reads and deletes the output_<prefix>* files (a .txt and a .json a run) in the working directory. */
    private static String takeOutputs(String prefix) throws Exception {
        StringBuilder outputs = new StringBuilder();
        int files = 0;
        for (File f : new File(".").listFiles()) {
            if (f.getName().startsWith("output_" + prefix)) {
                // ISO-8859-1 maps every byte to a character, so any file content reads without a
                // decoding error.
                outputs.append(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1"));
                f.delete();
                files++;
            }
        }
        // At least two files, since each run writes a .txt and a .json; fewer means nothing was
        // written under the prefix.
        assertTrue(files >= 2);
        return outputs.toString();
    }

    @Test
    public void itemsetTreeFromTexts() throws Exception {
        String log = run(Main.class, "examples/texts", "English", "0.1");
        assertTrue(log.contains("## FScore = "));
        String out = takeOutputs("examplestexts_0.1.");
        assertTrue(out.contains("## Number of Edges = "));
        assertTrue(out.contains("\"children\""));
    }

    @Test
    public void itemsetTreeFromDiscretizedArff() throws Exception {
        run(DataCluster.class, "examples/iris2.arff", "0.1");
        assertTrue(takeOutputs("examplesiris2_0.1.").contains("## FScore = "));
    }

    @Test
    public void upgmaOverItemsetGraph() throws Exception {
        String log = run(UPGMA.class, "examples/iris2.arff", "0.2");
        // The two neighbours of petalwidth=mid and the five of petallength=high share one of six items.
        assertTrue(log.contains("petalwidth=mid;petallength=high = 0.8333333333333334"));
        // The FScore of this threshold run is checked to six decimals.
        assertTrue(takeOutputs("examplesiris2_0.2.").contains("## FScore = 0.861111"));
    }

    @Test
    public void xskmBaselineOnArff() throws Exception {
        String log = run(XSKM.class, "examples/iris.arff");
        assertTrue(log.contains("## FScore = "));
    }
}
