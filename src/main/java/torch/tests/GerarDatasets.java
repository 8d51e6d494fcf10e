/*
 * Draws 1000 random samples of document keys for each of ten datasets and writes each sample as a
 * list file with one key per line. The two arrays are parallel: entry i of the second gives the
 * sample size for the dataset at entry i of the first.
 */
package torch.tests;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import pretext.FileIO;

import torch.util.CSV2HashMap;

public class GerarDatasets {
    public static void main(String[] args) throws Exception
    {
        String ds[] = "20ng;acm;Hitech;LATimes;NSF;Ohsumed400;PubMed_Cancer;Re8;Reviews;WebACE".split(";");
        String sz[] = "2421;783;340;797;1421;1351;1931;984;533;683".split(";");
        
        FileIO fio = new FileIO();
        for (int i = 0;i < ds.length;i++)
        {
            String csv = "/exp/researcher/PrivilegedInformation/"+ds[i]+"_priv.csv";
            // Each sample is the first n keys after a shuffle, so each dataset's CSV must hold at
            // least n entries or get(k) throws.
            int n = Integer.valueOf(sz[i]);
            //ReadCSV
            CSV2HashMap csv2hm = new CSV2HashMap(csv);
            HashMap E = csv2hm.getE();
            
            ArrayList L = new ArrayList();
            L.addAll(E.keySet());
            
            //Criar diretório
            File f = new File("/exp/researcher/PrivilegedInformation/"+ds[i]);
            f.mkdir();   
            
            //1000 runs
            for (int j = 0; j < 1000;j++)
            {
                Collections.shuffle(L);
                String s = "";
                for (int k = 0;k < n;k++)
                {
                    s += L.get(k)+"\n";
                }
                // Files are numbered from 1, run.1.lst through run.1000.lst, and trim drops the
                // trailing newline.
                fio.Write(new File("/exp/researcher/PrivilegedInformation/"+ds[i]+"/run."+(j+1)+".lst"), s.trim());
            }
        }
        
        
    }
}
