/*
 * Counts, for every stem the Monitor gathers from a corpus, how many documents contain it, and
 * prints the stems sorted by that count. The four command-line arguments go to the Monitor as
 * given.
 */
package torch.tests;

import cluster.Descriptor;

import java.util.ArrayList;
import java.util.Set;

import pretext.Monitor;

/**
 *
 * @description Ranks the stems of a corpus by document frequency.
 */
public class DFRank {

    public static void main(String args[]) {
        Monitor m = new Monitor(args[0], args[1], Integer.valueOf(args[2]), args[3]);

        try {
            ArrayList stemRank = new ArrayList();
            // listen() must run first, because the stem-to-documents map is read only after it.
            m.listen();

            Set<String> stemList = m.getStemDoc().keySet();
            for (String stem : stemList) {
                ArrayList docList = (ArrayList) m.getStemDoc().get(stem);
                // DF is the length of the stem's document list, as a double for Descriptor.
                Double DF = docList.size() * 1.;

                Descriptor D = new Descriptor(stem, DF);
                stemRank.add(D);
            }

            Descriptor.Sort(stemRank);
            for (int i = 0; i < stemRank.size(); i++) {
                System.out.println(stemRank.get(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
