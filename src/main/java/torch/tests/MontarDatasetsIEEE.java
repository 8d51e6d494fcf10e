/*
 * Dumps each listed collection, here only classic4 under the directory given in args[0], as a text
 * file with one line per document of the form key : {term=weight, ...}. It then prints the
 * collection's counts of distinct terms, documents and classes.
 */
package torch.tests;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import pretext.FileIO;
import pretext.Monitor;

public class MontarDatasetsIEEE 
{
    public static void main(String[] args)
    {
        try
        {
            ArrayList DS = new ArrayList(); 
            DS.add("classic4");
            
            for (int i = 0;i < DS.size();i++)
            {
                String d = (String)DS.get(i);

                // args[0] is required; without it the array access throws, and the catch below
                // only prints the exception.
                Monitor m = new Monitor(args[0]+"/"+d,"English",20,"");
                HashMap E = m.listen();                
                
                FileIO fio = new FileIO();
                // The output file is appended one line per document, so a leftover file from an
                // earlier run is deleted first.
                File out = new File(d+".text.dataset");
                out.delete();
                
                Set<String> docList = E.keySet();
                HashSet atributos = new HashSet();
                HashSet classes = new HashSet();
                
                for (String doc : docList)
                {
                    HashMap obj = (HashMap)E.get(doc);
                    
                    fio.Write(out, doc+" : "+obj.toString()+"\n");
                    
                    atributos.addAll(obj.keySet());
                    // The class is the part of the key before its first dot, so a key such as
                    // a.17.txt counts under class a.
                    String[] cl = doc.split("\\.");
                    classes.add(cl[0].trim());
                }
                
                // Atributos is the union of the terms of all documents, so a term shared by many
                // documents counts once.
                System.out.println("## Dataset;"+d+";Atributos;"+atributos.size()+";Documentos;"+E.size()+";Classes;"+classes.size());
            }
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
