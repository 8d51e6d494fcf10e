/*
 * Draws a JFreeChart bar chart of document counts over time. Each TemporalSubset becomes one bar
 * that spans its first to end date, with a height equal to the number of documents in its
 * centroid. The chart is built once in the constructor and can then be shown in a Swing panel or
 * written to a PNG file.
 */
package torch.temporal;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.SimpleTimePeriod;
import org.jfree.data.time.TimePeriodValues;
import org.jfree.data.time.TimePeriodValuesCollection;

public class FrequencyBarGraph implements Serializable 
{
    private JFreeChart Chart;
    
    public FrequencyBarGraph(String Title,ArrayList TemporalSubsets)
    {
        TimePeriodValuesCollection Dataset=new TimePeriodValuesCollection();
        TimePeriodValues s=new TimePeriodValues("Document Frequency");
        
        for(int i=0;i<TemporalSubsets.size();i++)
        {
            TemporalSubset TS=(TemporalSubset)TemporalSubsets.get(i);
            // All bars go into the single series "Document Frequency", so the collection holds
            // exactly one series.
            s.add(new SimpleTimePeriod(TS.getFirst(),TS.getEnd()),TS.getCentroid().getNumObjs());
        }
        Dataset.addSeries(s);
        
        System.out.println("## Numero Items: "+Dataset.getItemCount(0));
        System.out.println("## Numero Series: "+Dataset.getSeriesCount());
        
        DateAxis domainAxis=new DateAxis("Date"); 
        ValueAxis rangeAxis=new NumberAxis("#Documents"); 
        XYItemRenderer renderer=new XYBarRenderer(); 
        XYPlot plot=new XYPlot(Dataset,domainAxis,rangeAxis,renderer);
        this.Chart=new JFreeChart(Title,plot);
    }
    
    public JPanel getChart()
    {
        // Each call wraps the same chart in a new ChartPanel.
        return new ChartPanel(this.Chart);
    }
    
    public void saveChartAsPNG(File PNGFile,int Width,int Height)
    {
        try
        {
            // Errors while writing are printed with their stack trace and not passed to the
            // caller, so a failed save returns normally.
            ChartUtilities.saveChartAsPNG(PNGFile,this.Chart,Width,Height);
        }
        catch(Exception e)
        {
           System.out.println("Error: saveChartAsPNG");
           e.printStackTrace();
        }    
    }
}
