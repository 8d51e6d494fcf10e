/*
 * For each run i from 1 to 1000, reads a newline-separated list of document keys from run.i.lst,
 * keeps those documents' privileged rows and saves them as <dataSet>_priv_i.csv in the same
 * folder.
 */
package torch.LIHC;

import java.util.HashMap;

import pretext.FileIO;

import torch.util.CSV2HashMap;
import torch.util.HashMap2CSV;
import torch.util.TorchLogger;

public class Teste {

    public static void main(String args[]) throws Exception{
        String dirBase = args[0];
        String dataSet = args[1];

        CSV2HashMap csv2HM2 = new CSV2HashMap(dirBase+"/"+dataSet+"_priv.csv");
        HashMap E_priv = csv2HM2.getE();

        FileIO fio = new FileIO();
        for(int i=1; i<=1000; i++){
            // trim drops outer whitespace first, so a trailing newline adds no empty key.
            String docsPriv[] = fio.Read(dirBase+"/"+dataSet+"/run."+i+".lst").trim().split("\n");

            //Get docs from the Hash E_priv
            HashMap E_privSel = getPriv(E_priv, docsPriv);
            HashMap2CSV hm2csv = new HashMap2CSV(E_privSel);

            //Save in the respective folder
            TorchLogger.out("Saving "+dirBase+"/"+dataSet+"/"+dataSet+"_priv_"+i+".csv");
            hm2csv.save(dirBase+"/"+dataSet+"/"+dataSet+"_priv_"+i+".csv");
        }
    }

    /**
     * Keys missing from E_priv are logged and skipped; a key listed twice is stored once.
     */
    public static HashMap getPriv(HashMap E_priv, String docsPriv[]){
        HashMap E_privSel = new HashMap();

        //Get docs from the Hash E_priv
        for(int i=0; i<docsPriv.length; i++){
            String doc = docsPriv[i];
            HashMap docPriv = (HashMap) E_priv.get(doc);
            if(docPriv==null) TorchLogger.out("Obj null???? getPriv()");
            else
                E_privSel.put(doc, docPriv);
        }
        return E_privSel;
    }


}
