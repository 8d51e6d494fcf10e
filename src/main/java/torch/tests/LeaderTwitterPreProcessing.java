/*
 * One Monitor, built with no source directory, receives each of the 229 base paths through listen,
 * and save2XML runs once after the loop, so the single file holds whatever the Monitor has
 * gathered across all bases.
 */
package torch.tests;

import pretext.Monitor;

/**
 * Computa o pré-processamento da base de tuítes, salva os descritores em XML;
 */
public class LeaderTwitterPreProcessing
{
    public static void main(String[] args)
    {
        try
        {
            Monitor m = new Monitor(null,"English",20,"/exp/researcher/tcc-student/rodada2/stop-twitter.txt");
            
            for (int i = 0;i <= 228;i++)
            {
                String base = "";
                if (i < 10) base = "000"+i;
                if (i >= 10 && i < 100) base = "00"+i;
                // Zero-pads to four digits, so 5 becomes 0005 and 123 becomes 0123.
                if (i >= 100) base = "0"+i;
                
                m.setShowDocVectors(false);
                m.listen("/exp/researcher/tcc-student/rodada2/txts/"+base);
            }                
            m.save2XML("descriptors.xml");  
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
