package torch.bc2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;

public class Reservoir {

    /**
     * Sampling size from a Chernoff bound.
     *
     * k: number of clusters alfa: level of confidence (usually 0.025 or 0.05)
     * f: fraction of the documents that a cluster must contain so as to be
     * considered legit (e.g., 0.01 or 0.1) N: number of text objects
     *
     */
    public static int getSamplingSize(int k, double alfa, double f, int N) {
        int s = 0;

        Double p1 = (f * N);
        Double p2 = k * Math.log(1 / alfa);
        Double p3 = Math.log(1 / alfa) * Math.log(1 / alfa);
        Double p4 = ((2 * f) * ((double) N / (double) k) * Math.log(1 / alfa));

        // The bound is s = fN + k*ln(1/alfa) + k*sqrt(ln(1/alfa)^2 + 2f(N/k)ln(1/alfa)); for
        // example, N=1000, k=10, f=0.1 and alfa=0.05 give about 100+30+10*sqrt(9+60), which is
        // about 213.
        Double chernoffBound = p1 + p2 + k * Math.sqrt(p3 + p4);
        s = (int) Math.floor(chernoffBound);

        // The size is capped at N so that the reservoir arrays are never indexed past the data
        // set.
        if (s > N) {
            return N;
        }

        return s;
    }

    public HashMap getSampling(HashMap E, int s) {

        Random randomGenerator = new Random();

        // The keys are shuffled first, so the initial fill of the reservoir is already a random
        // subset.
        ArrayList DS = new ArrayList(E.keySet());        
        Collections.shuffle(DS);   
        
        Object dataSet[] = DS.toArray();
        Object[] sampling = new Object[s];

        for (int i = 0; i < (s); i++) {
            sampling[i] = dataSet[i];
        }

        for (int i = s; i < dataSet.length; i++) {
            // j falls in the range 1..i, so slot 0 is never replaced once it is filled.
            int j = 1 + randomGenerator.nextInt(i);
            if (j < s) {
                sampling[j] = dataSet[i];
            }
        }

        HashMap E2 = new HashMap();

        for (int i = 0; i < sampling.length; i++) {
            // Keys are looked up by their string form, which assumes the keys of E are Strings.
            E2.put(sampling[i].toString(), E.get(sampling[i].toString()));
        }

        return E2;
    }

    public HashMap samplingComplement(HashMap Es, HashMap E) {
        Set<String> objKeyList = E.keySet();
        HashMap Ec = new HashMap();

        for (String objKey : objKeyList) {
            if (!Es.containsKey(objKey)) {
                Ec.put(objKey, E.get(objKey));
            }
        }
        return Ec;
    }
}
