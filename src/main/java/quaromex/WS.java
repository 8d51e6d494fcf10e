/*
 * Holds one sensor: a label, a centroid whose center documents are measured against, and a list of
 * TimePeriod entries that forms its series in insertion order. The series values can be read raw
 * or min-max scaled.
 */
package quaromex;

import cluster.Centroid;

import java.util.ArrayList;

public class WS {

  private String label;
  private Centroid parameters = new Centroid();
  private ArrayList timeSerie = new ArrayList();
  
  public String getLabel() {
    return label;
  }
  
  public void setLabel(String label) {
    this.label = label;
  }
  
  public Centroid getParameters() {
    return parameters;
  }
  
  public void setParameters(Centroid parameters) {
    this.parameters = parameters;
  }
  
  public ArrayList getTimeSerie() {
    return timeSerie;
  }
  
  public double[] getTimeSerieValues() {

    double v[] = new double[timeSerie.size()];

    for (int i = 0; i < v.length; i++) {
      TimePeriod tp = (TimePeriod)timeSerie.get(i);
      v[i] = tp.getValue();
    }

    return v;
  }


  /**
   * Scales each value as (v-min)/(max-min), so values 0.2, 0.6 and 1.0 become 0, 0.5 and 1; the
   * stored periods are not changed.
   */
  public double[] getNormalizedTimeSerieValues() {

    double v[] = new double[timeSerie.size()];
    double min = Double.MAX_VALUE;
    double max = Double.MIN_VALUE;
    for (int i = 0; i < v.length; i++) {
      TimePeriod tp = (TimePeriod)timeSerie.get(i);
      v[i] = tp.getValue();
      if(v[i] < min){
        min = v[i];
      }

      if(v[i] > max){
        max = v[i];
      }
    }

    for (int i = 0; i < v.length; i++) {
      v[i] = (v[i]-min)/(max-min);
    }

    return v;
  }
  
  public void addTimePeriod(TimePeriod tp) {
    timeSerie.add(tp);
  }
  
}
