package quaromex;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A time period from ini to end (dates as yyyymmdd integers), the documents dated in it, and a
 * value such as a sensor's mean distance over those documents.
 */
public class TimePeriod {

  /**
   * yyyymmdd integers sort numerically in date order.
   */
  private Integer ini;
  private Integer end;
  /**
   * Document keys in the order they were added; getDocs returns this same list, so a caller's
   * changes reach it.
   */
  private ArrayList docs = new ArrayList();
  private double value;

  public Integer getIni() {
    return ini;
  }

  public void setIni(Integer ini) {
    this.ini = ini;
  }

  public Integer getEnd() {
    return end;
  }

  public void setEnd(Integer end) {
    this.end = end;
  }

  /**
   * Keeps the document key; the vector is not needed, since callers read it back from E.
   */
  public void addDoc(String docKey, HashMap obj) {
    docs.add(docKey);
  }

  public ArrayList getDocs() {
    return docs;
  }

  public double getValue() {
    return value;
  }

  public void setValue(double value) {
    this.value = value;
  }
}
