/*
 * Converts six text collections to CSV. Each collection is read into per-document term maps,
 * TF-IDF weighted, normalized and written as its name plus .csv in the working directory. A log
 * line reports the size of the Monitor's stem dictionary as the feature count, along with the
 * number of documents.
 */
package torch.tests;

import java.io.File;
import java.util.HashMap;

import pretext.FileIO;
import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.util.HashMap2CSV;
import torch.util.TorchLogger;

public class LerBaseTextos 
{
    public static void main(String[] args) throws Exception
    {
        
        String bases[] = "DSS;ESDM;IRN;SDV;TCE;WDM".split(";");
        
        FileIO fio = new FileIO();
        for (int i = 0;i < bases.length;i++)
        {
            TorchLogger.out("Reading dataset /home/researcher/bases/acm_small/"+bases[i]);
            Monitor m = new Monitor("/home/researcher/bases/acm_small/"+bases[i], "English", 20,"");
            HashMap E_low = m.listen();
            
            TermTFIDF tfidf = new TermTFIDF(E_low);
            E_low = tfidf.getE();
            // Normalization runs on the TF-IDF output, not on the raw term maps.
            TermNormalize norm = new TermNormalize(E_low);
            E_low = norm.getNormalizedE();
            
            TorchLogger.out("###Dataset "+bases[i]+" features="+m.getStemDoc().size()+ " docs="+E_low.size());
            
            HashMap2CSV hm2csv = new HashMap2CSV(E_low);
            fio.WriteSub(new File(bases[i]+".csv"), hm2csv.getCSV());
        }
    }
}
