/*
 * Pairs a document key with its publication date, which either comes from the caller or is read
 * from the key itself. Sort orders lists of instances from earliest to latest.
 */
package torch.temporal;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class TemporalInstance implements Serializable 
{
    private String ObjKey;
    private Date PublicationDate;
    
    public TemporalInstance(String ObjKey,Date PublicationDate) 
    {
        this.ObjKey=ObjKey;
        this.PublicationDate=PublicationDate;
    }
    
    public TemporalInstance(String ObjKey)
    {
        this.ObjKey=ObjKey;
        this.PublicationDate=TemporalInstance.getDate(ObjKey);
    }
    
    public String getObjKey() 
    {
        return this.ObjKey;
    }
    
    public Date getPublicationDate()
    {
        return this.PublicationDate;
    }
    
    public String toString()
    {
        return "TemporalInstance = "+this.getObjKey()+" : "+this.getPublicationDate();
    }
    
    /**
     * Reads the date from keys of three dot-separated parts whose first part starts with yyyyMMdd,
     * so "20090315.a.b" gives 15 March 2009 at 00:00:00. A key with a different number of parts,
     * or a date that fails to parse, prints an error and returns the current date and time
     * instead. A first part shorter than eight characters throws StringIndexOutOfBoundsException,
     * because the charAt calls run before the try.
     */
    public static Date getDate(String ObjKey)
    {
        String S[]=ObjKey.split("\\.");
        if(S.length==3)
        {
            String ID=S[0].trim();
            String ID_Year=""+ID.charAt(0)+ID.charAt(1)+ID.charAt(2)+ID.charAt(3);
            String ID_Month=""+ID.charAt(4)+ID.charAt(5);
            String ID_Day=""+ID.charAt(6)+ID.charAt(7);

            SimpleDateFormat SDF=new SimpleDateFormat("yyyy/MM/dd");
            try
            {
                Date D=SDF.parse(ID_Year+"/"+ID_Month+"/"+ID_Day);
                D.setHours(0);
                D.setMinutes(0);
                D.setSeconds(0);
                return D;
            }
            catch(Exception e)
            {
                System.out.println("Error: TemporalInstance ObjKey - Wrong date format");
                e.printStackTrace();
                return new Date();
            }
        }
        else
        {
             System.out.println("Error: TemporalInstance ObjKey - Wrong filename format");
             return new Date(); 
        }    
    }
   
    public static void Sort(ArrayList TemporalInstances)
    {
        Collections.sort(TemporalInstances,new byPublicationDate());
    }
    
    /**
     * Earlier dates sort first. Equal dates compare as 0 and keep their order under
     * Collections.sort.
     */
    private static class byPublicationDate implements Comparator
    {
        public int compare(Object A, Object B) 
        {
            if(((TemporalInstance)A).getPublicationDate().before(((TemporalInstance)B).getPublicationDate())) { return -1; } else
            if(((TemporalInstance)A).getPublicationDate().after(((TemporalInstance)B).getPublicationDate())) { return 1; } 
            return 0;
        }
    }  
        
}
