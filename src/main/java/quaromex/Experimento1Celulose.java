/*
 * Builds sensors from frequent multi-stem itemsets of a Portuguese corpus, turns each sensor into
 * a monthly series over 2010 to 2012, and ranks the sensors by how closely their series follow a
 * fixed reference series. Documents are put into 36 monthly periods by the date in their key. For
 * each sensor and period, the mean cosine distance from that period's documents to the sensor's
 * centroid center becomes one point of the series. Each series is min-max scaled and compared with
 * the scaled reference by FastDTW. Each sensor's label, score and scaled points are then printed,
 * separated by semicolons.
 */
package quaromex;

import cluster.ProximityMeasure;

import fastdtw.FastDTW;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;

import pretext.Monitor;

import torch.al2fic.Apriori;
import torch.al2fic.Itemset;

public class Experimento1Celulose {
    public static void main(String[] args) throws Exception {

        Monitor m = new Monitor(args[0],"Portuguese",20,"");
        HashMap E = m.listen();

        Apriori ap = new Apriori(E, m.getStemDoc(), 5, 3);
        HashMap frequentItemsets = ap.getFrequentItemsets();

        System.out.println("Learning QuaroMex (Offline)");
        Object[] fiKeys = frequentItemsets.keySet().toArray();
        ArrayList wsList = new ArrayList();

        for (int i = 0; i < fiKeys.length; i++) {
            Itemset it = (Itemset) frequentItemsets.get(fiKeys[i]);
            // Only itemsets with at least two stems become sensors. Each centroid's center is
            // later measured against every document.
            if(it.getStemList().size() > 1){
            WS ws = new WS();
            ws.setLabel(it.getStemList().toString());
            ws.setParameters(it.getCentroid());
            wsList.add(ws);
            }
        }

        System.out.println("Computing Time Periods");
        ArrayList tpList = new ArrayList();

        for (int year = 2010; year <=2012; year++) {
            for (int month = 1; month <= 12; month++) {

                TimePeriod tp = new TimePeriod();

                String yearMonth = year+"";
                if(month < 10){
                    yearMonth += "0"+month;
                }else{
                    yearMonth += month;
                }

                // Periods are compared as yyyymmdd integers, so March 2011 spans 20110301 to
                // 20110331. Using 31 as the end of every month still covers each real day in that
                // month. Periods are added in chronological order, and that order fixes the order
                // of every sensor series.
                tp.setIni(Integer.valueOf(yearMonth+"01"));
                tp.setEnd(Integer.valueOf(yearMonth+"31"));
                tpList.add(tp);
            }
        }

        System.out.println("Learning QuaroMex (Online): docs");
        Object[] docKeys = E.keySet().toArray();
        for (int i = 0; i < docKeys.length; i++) {

            // the date (yyyymmdd) is the first 8 characters after the first dot of the doc key
            String keyPart = docKeys[i].toString().split("\\.")[1];
            // A key needs a dot followed by at least eight characters; otherwise split or charAt
            // throws and the run stops.
            String dateText = "";
            for (int j = 0; j < 8; j++) {
                dateText += keyPart.charAt(j);
            }

            int date = Integer.valueOf(dateText);

            // Periods never overlap, so a document joins at most one period, and a date outside
            // 2010 to 2012 joins none.
            for (int j = 0; j < tpList.size(); j++) {
                TimePeriod tp = (TimePeriod)tpList.get(j);

                // A document joins a period when its date is from ini to end, both included.
                if(date >= tp.getIni() && date <= tp.getEnd()){
                    String doc = docKeys[i].toString();
                    HashMap obj = (HashMap)E.get(doc);
                    tp.addDoc(doc,obj);
                    System.out.println("doc: "+doc+" tpIni: "+tp.getIni() +" tpEnd: "+tp.getEnd());
                }
            }
        }

        ProximityMeasure prox = new ProximityMeasure("Cosine");

        System.out.println("Learning QuaroMex (Offline): timeSeries");
        for (int i = 0; i < tpList.size(); i++) {

            TimePeriod tp = (TimePeriod)tpList.get(i);

            for (int k = 0; k < wsList.size(); k++) {
                WS ws = (WS)wsList.get(k);
                    double y = 0;
                    for (int j = 0; j < tp.getDocs().size(); j++) {
                        String doc = (String)tp.getDocs().get(j);
                        HashMap obj = (HashMap)E.get(doc);
                        // y sums the cosine distances from the period's documents to the sensor
                        // center; dividing below gives their mean. A period with no documents
                        // gets the largest distance, 1.
                        y += prox.getDist(obj, ws.getParameters().getCenter());
                    }

                    y = tp.getDocs().isEmpty() ? 1 : y / tp.getDocs().size();

                    // Each sensor gets its own TimePeriod copy holding the value, while the shared
                    // periods keep only their documents.
                    TimePeriod wsTP = new TimePeriod();
                    wsTP.setIni(tp.getIni());
                    wsTP.setEnd(tp.getEnd());
                    wsTP.setValue(y);
                    ws.addTimePeriod(wsTP);
            }
        }

        // Fixed reference series of 36 values, the same count as the monthly periods.
        String[] china = ("76,81,170,68,110,101,100,97,59,86,71,110,125,"
                + "83,130,101,99,81,67,102,111,141,102,153,112,113,105,98,"
                + "88,87,92,87,82,121,130,109").split(",");

        double[] ref = new double[china.length];
        double max = Double.MIN_VALUE;
        double min = Double.MAX_VALUE;

        for (int i = 0; i < china.length; i++) {
            ref[i] = Double.valueOf(china[i]);

            if(ref[i] > max){
                max = ref[i];
            }

            if(ref[i] < min){
                min = ref[i];
            }

        }

        // Min-max scaling to [0,1]: with min 59 and max 170, the first value 76 becomes
        // (76-59)/111 ≈ 0.153.
        for (int i = 0; i < china.length; i++) {
            ref[i] = (ref[i]-min)/(max-min);
        }

        SpearmansCorrelation c = new SpearmansCorrelation();

        for (int k = 0; k < wsList.size(); k++) {
            WS ws = (WS)wsList.get(k);

            double[] v = ws.getNormalizedTimeSerieValues();
            // The score is a DTW distance, so a smaller score means the sensor's scaled series is
            // closer in shape to the reference.
            double score = getScore(v, ref);

            System.out.print(ws.getLabel()+";"+String.format("%.5g", score));

            for (int i = 0; i < v.length; i++) {
                System.out.print(";"+String.format("%.5g",v[i]));
            }

            System.out.print("\n");
        }

    }
    /**
     * Any exception from FastDTW propagates up to main.
     */
    public static double getScore(double[] v, double[] ref) throws Exception{

        FastDTW dtw = new FastDTW(v, ref);
        return dtw.getDist();
    }


}
