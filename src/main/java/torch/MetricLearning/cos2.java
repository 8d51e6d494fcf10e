package torch.MetricLearning;

import java.io.Serializable;

public class cos2 implements Serializable
{
	
	/**
	 * Weighted dot product where each weight is applied twice, so it acts squared; a null d3 means
	 * all weights are 1.
	 */
	public static Double getPI(double[] d1, double[] d2, double[] d3){
		
		if (d3==null){
			d3 = new double[d1.length];
			for (int i=0;i<d1.length;i++)
				d3[i]=1d;
		}
		
        double prod = 0;

        // Loops over d1's length, so d2 and d3 must be at least that long.
        for (int i=0; i<d1.length; i++)
            prod = prod + (d3[i] * d1[i] * d2[i] * d3[i]);
        return prod;
		
	}

	
}
