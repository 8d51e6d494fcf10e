/*
 * Compares integer cluster labels with classes, taking each class from the trimmed part of the
 * object key before the first dot. It counts over every unordered pair of objects. The constructor
 * puts each pair into exactly one of four counts, and getRand and getAdjustedRand derive the plain
 * and adjusted Rand indices from them.
 */
package cluster.evaluation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Rand {

    private HashMap ExternalLabels;
    /**
     * Pair counts: same cluster and class, same cluster only, same class only, and different in
     * both; for n objects they total n(n-1)/2.
     */
    private int sameBoth = 0, sameClusterOnly = 0, sameClassOnly = 0, differentBoth = 0;

    public Rand(HashMap Labels) {
        ExternalLabels = getExternalLabels(Labels);

        ArrayList ObjList = new ArrayList();
        ObjList.addAll(Labels.keySet());

        for (int i = 0; i < ObjList.size(); i++) {
            for (int j = i + 1; j < ObjList.size(); j++) {
                if (i < j) {
                    String Obj1 = (String) ObjList.get(i);
                    String Obj2 = (String) ObjList.get(j);

                    // Labels are compared as strings of their integer values.
                    String InternalLabel1 = ((Integer) Labels.get(Obj1)).toString();
                    String InternalLabel2 = ((Integer) Labels.get(Obj2)).toString();

                    String ExternalLabel1 = (String) ExternalLabels.get(Obj1);
                    String ExternalLabel2 = (String) ExternalLabels.get(Obj2);

                    if (InternalLabel1.equals(InternalLabel2)
                            && ExternalLabel1.equals(ExternalLabel2)) {
                        sameBoth++;
                    }

                    if (InternalLabel1.equals(InternalLabel2)
                            && !ExternalLabel1.equals(ExternalLabel2)) {
                        sameClusterOnly++;
                    }

                    if (!InternalLabel1.equals(InternalLabel2)
                            && ExternalLabel1.equals(ExternalLabel2)) {
                        sameClassOnly++;
                    }

                    if (!InternalLabel1.equals(InternalLabel2)
                            && !ExternalLabel1.equals(ExternalLabel2)) {
                        differentBoth++;
                    }
                }
            }
        }
    }

    private HashMap getExternalLabels(HashMap Labels) {
        HashMap Clusters = new HashMap();
        Set<String> ObjKeySet = Labels.keySet();

        for (String ObjKey : ObjKeySet) {
            String[] ObjKeyVet = ObjKey.split("\\.");
            String Label = ObjKeyVet[0].trim();

            // Each key and its derived class is printed to standard output.
            System.out.println(ObjKey + ": " + Label);

            Clusters.put(ObjKey, Label);
        }
        return Clusters;
    }

    public Double getRand() {
        Double R = 0.0;

        // Example: three objects, two sharing cluster and class and one different in both, give
        // counts 1, 0, 0, 2 and (1+2)/3 = 1. With fewer than two objects every count is 0 and the
        // result is NaN.
        R = ((double) (sameBoth + differentBoth))
                / ((double) (sameBoth + sameClusterOnly + sameClassOnly + differentBoth));

        return R;
    }

    public Double getAdjustedRand() {
        double ac = (double)sameBoth + (double)sameClassOnly;
        double ab = (double)sameBoth + (double)sameClusterOnly;
        double abcd = (double)sameBoth + (double)sameClusterOnly + (double)sameClassOnly + (double)differentBoth;
        // ac counts pairs sharing a class and ab pairs sharing a cluster. ac*ab/abcd is the
        // expected number of pairs sharing both, which R1 subtracts from the observed count and R2
        // uses to scale the result.
        double R1 = (double)sameBoth - (ac*ab)/abcd;
        double R2 = (ac+ab)/2.0 - (ac*ab)/abcd;
        return R1/R2;
    }
}
