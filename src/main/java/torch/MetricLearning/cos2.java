package torch.MetricLearning;

import java.io.Serializable;

public class cos2 implements Serializable
{
	
	/**
	 * Weighted dot product where each weight is applied twice, so it acts squared; null weights
	 * mean that all weights are 1.
	 */
	public static Double getPI(double[] d1, double[] d2, double[] weights){
		
		if (weights==null){
			weights = new double[d1.length];
			for (int i=0;i<d1.length;i++)
				weights[i]=1d;
		}
		
        double prod = 0;

        // Loops over d1's length, so d2 and weights must be at least that long.
        for (int i=0; i<d1.length; i++)
            prod = prod + (weights[i] * d1[i] * d2[i] * weights[i]);
        return prod;
		
	}

	
}
