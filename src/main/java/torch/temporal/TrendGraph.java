/*
 * Plots how closely each topic follows each time slice and keeps the same scores as plain maps.
 * The constructor scores every topic against every TemporalSubset, using one minus the
 * ProximityMeasure distance between their centroid centers. It stores each score twice: once in a
 * per-topic TimePeriodValues series inside Dataset for charting, and once in a per-bigram map for
 * getTemporalSpaceModel. getChart builds the chart from Dataset and stores it in Chart, which
 * saveChartAsPNG then writes to disk.
 */
package torch.temporal;

import cluster.ProximityMeasure;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.time.SimpleTimePeriod;
import org.jfree.data.time.TimePeriodValues;
import org.jfree.data.time.TimePeriodValuesCollection;

public class TrendGraph implements Serializable {

    private JFreeChart Chart;
    private ProximityMeasure Cos = new ProximityMeasure();
    private TimePeriodValuesCollection Dataset;
    private String Title = "";
    /**
     * Maps each topic's bigram to a map of subset keys "t0", "t1", and so on, each holding that
     * topic's score for the subset.
     */
    private HashMap TimeSerie;
    private ArrayList Topics;

    public TrendGraph(String Title, ArrayList TemporalSubsets, ArrayList Topics) {

        this.Title = Title;
        this.Topics = Topics;

        TimeSerie = new HashMap();
        Dataset = new TimePeriodValuesCollection();

        // para cada topico
        for (int i = 0; i < Topics.size(); i++) {

            BigramTopic BT = (BigramTopic) Topics.get(i);

            // cria uma serie temporal para o topico
            TimePeriodValues s = new TimePeriodValues(BT.getUserTopic());
            HashMap Obj = new HashMap();

            // para cada instante de tempo
            for (int j = 0; j < TemporalSubsets.size(); j++) {

                TemporalSubset TS = (TemporalSubset) TemporalSubsets.get(j);

                // calcula a similaridade entre o centroide do topico e o centroide do instante de tempo
                Double V = 1.0 - Cos.getDist(TS.getCentroid().getCenter(), BT.getCentroid().getCenter());

                // attualiza a serie temporal
                s.add(new SimpleTimePeriod(TS.getFirst(), TS.getEnd()), V);
                // The key uses the subset's list index j, so "t2" always means the third entry of
                // TemporalSubsets.
                Obj.put("t" + j, V);
            }

            Dataset.addSeries(s);
            // If two topics share a bigram, the later topic's map replaces the earlier one here,
            // while Dataset keeps both series.
            TimeSerie.put(BT.getBigram(), Obj);
        }
    }

    /**
     * Every call builds a new chart with a date domain axis and a Score range axis, and replaces
     * the Chart field with it.
     */
    public JPanel getChart() {    // cria o grafico

        DateAxis domainAxis = new DateAxis("Date");
        ValueAxis rangeAxis = new NumberAxis("Score");
        StandardXYItemRenderer renderer = new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES_AND_LINES);
        XYPlot plot = new XYPlot(Dataset, domainAxis, rangeAxis, renderer);

        Chart = new JFreeChart(Title, plot);

        return new ChartPanel(Chart);
    }

    public HashMap getTemporalSpaceModel() {    // recupera o modelo da serie temporal
        return TimeSerie;
    }

    /**
     * Maps each topic's bigram to its centroid center; a repeated bigram keeps the last topic's
     * center.
     */
    public HashMap getVectorSpaceMode() {
        HashMap VSM = new HashMap();
        for (int i = 0; i < Topics.size(); i++) {
            BigramTopic BT = (BigramTopic) Topics.get(i);
            VSM.put(BT.getBigram(), BT.getCentroid().getCenter());
        }
        return VSM;
    }

    public void saveChartAsPNG(File PNGFile, int Width, int Height) {
        try {
            // Run only to rebuild the Chart field, which the next line saves; the returned panel
            // is discarded.
            getChart();
            ChartUtilities.saveChartAsPNG(PNGFile, Chart, Width, Height);
        } catch (Exception e) {
            System.out.println("Error: saveChartAsPNG");
            e.printStackTrace();
        }
    }
}
