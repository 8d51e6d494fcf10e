// Makes thesaurus.obj, the concept thesaurus that TesteThesaurus, TesteThesaurus4,
// TesteFeatureSelection and TesteWikiConceptsExtractor read and no program writes: a HashMap of
// concept name -> unit-length stem vector of the concept's text. Each line of CONCEPTS is
// "name: text"; the text is cleaned, stop-word filtered and stemmed with the project's own
// pretext classes, as the programs do with concept names. Run as a source file:
//   java -cp "target/classes:target/lib/*" examples/thesaurus/MakeThesaurus.java CONCEPTS OUT
import java.util.HashMap;

import pretext.Cleaner;
import pretext.FileIO;
import pretext.Stemmer;
import pretext.StopWords;
import pretext.TermNormalize;
import torch.util.HashWrite;

public class MakeThesaurus {
	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		Stemmer stemmer = new Stemmer("English");
		StopWords sw = new StopWords();
		HashMap T = new HashMap();
		for (String line : new FileIO().Read(args[0]).trim().split("\n")) {
			// Each line must contain ':'. Text after the first ':' is the concept text, and text
			// before it is the name.
			int c = line.indexOf(':');
			HashMap obj = new HashMap();
			for (String w : Cleaner.clean(line.substring(c + 1)).split(" ")) {
				if (!sw.isStopWord(w)) {
					String stem = stemmer.getStem(w).trim();
					// Stems of one character are dropped. A repeated stem adds 1 to its count
					// before normalization.
					if (stem.length() > 1)
						obj.put(stem, obj.containsKey(stem) ? (Double) obj.get(stem) + 1 : 1.0);
				}
			}
			// A repeated concept name replaces the earlier vector.
			T.put(line.substring(0, c).trim(), obj);
		}
		new HashWrite().writeObj(new TermNormalize(T).getNormalizedE(), args[1]);
	}
}
