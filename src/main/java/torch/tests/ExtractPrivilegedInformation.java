/*
 * Turns a text collection into two CSV tables: its normalized TF-IDF vectors, and features built
 * from item sets found by AL2FIC_FEATURE. args[1] sets the first AL2FIC_FEATURE parameter. After
 * clustering, item sets are selected with the parameters 10000 and "entropy" and mapped onto the
 * documents. Both tables take their names from the last path element of args[0] and are written to
 * the working directory.
 */
package torch.tests;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import pretext.FileIO;
import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.al2fic.AL2FIC_FEATURE;
import torch.util.HashMap2CSV;
import torch.util.TorchLogger;

/**
 * 
 *
 * Extract privileged information as item sets (AL2FIC approach)
 * 
 */

public class ExtractPrivilegedInformation {

	public static void main(String args[]) throws Exception {

		Monitor m = new Monitor(args[0], "English", 20, "");

		System.out.println("\n\nReading text source...");

		HashMap E_tech = m.listen();

		TermTFIDF tfidf = new TermTFIDF(E_tech);
		E_tech = tfidf.getE();

		TermNormalize norm = new TermNormalize(E_tech);		
		E_tech = norm.getNormalizedE();

		AL2FIC_FEATURE al2fic = new AL2FIC_FEATURE(Integer.valueOf(args[1]).intValue(), 3, 150, 10, 1);

		al2fic.cluster(E_tech);

		ArrayList selectedItemsets = al2fic.selectItemsets(10000, "entropy");

		TorchLogger.out("Selected Itemsets [" + selectedItemsets.size() + "] = " + selectedItemsets);

		// The high-level features are computed from the same weighted vectors that are saved as
		// the technical table.
		HashMap E_priv = al2fic.getHighLevelFeatures(selectedItemsets, E_tech);

		File F = new File(args[0]);

		HashMap2CSV hm2csv1 = new HashMap2CSV(E_tech);
		HashMap2CSV hm2csv2 = new HashMap2CSV(E_priv);

		FileIO fio = new FileIO();

		TorchLogger.out("Writing technical information...");
		fio.WriteSub(new File(F.getName() + "_tech.csv"), hm2csv1.getCSV());

		TorchLogger.out("Writing privileged information...");
		fio.WriteSub(new File(F.getName() + "_priv.csv"), hm2csv2.getCSV());

		TorchLogger.out("Done. :)");
	}

}
