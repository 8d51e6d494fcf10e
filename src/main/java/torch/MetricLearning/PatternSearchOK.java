/*
 * Minimizes a score supplied by the subclass over a vector by scaling one coordinate at a time.
 * Each round of solver visits every coordinate in shuffled order, scores shrinking it by the
 * factor 0.5+stepSize and growing it by 1.5-stepSize, keeps the lower-scoring choice and calls
 * accept so the subclass can track it. The best point is kept apart, and the search resets to it
 * after every round. stepSize starts at 0 and rises each round, so both factors move toward 1 and
 * the moves get smaller.
 */
package torch.MetricLearning;

import java.util.ArrayList;
import java.util.Collections;

public abstract class PatternSearchOK {

	double[] upperBounds;
	double[] solution;
	double stepSize = 0d;
	double value;
	double bestValue;
	double[] bestSolution;
	int maxIterations;
	
    public PatternSearchOK(double[] upper, int max){
    	upperBounds = upper;
    	maxIterations = max;
    }
    
    public void solver(double[] initial){
    	
    	// The caller's array is used directly, so the first round writes into it.
    	solution = initial;
    	value = evaluate(solution,-1,-1d);
    	bestSolution = copy(solution);
    	bestValue = value + 0d;
    	
        System.out.println("Iteration: "+0+" ; Score: "+value);
        System.out.println("Solution: "+getSolutionString());
        System.out.println("===");
    	
    	// investigate all parameters
    	ArrayList parameters = new ArrayList();
    	for (int i=0; i< initial.length; i++)
    		parameters.add(i);
    	
    	for (int i=0; i< maxIterations; i++){

    		Collections.shuffle(parameters);    		
    		for (int j=0; j<parameters.size(); j++){

    			// investigate x * (0.5 + e)  and x * (1.5 - e)
    			int p = (int) parameters.get(j);
    			
				double x = (solution[p] + 0);
				// Example: x 2 at stepSize 0 gives x1 1 and x2 3; at stepSize 0.05 it gives 1.1
				// and 2.9. There is no lower bound, and a coordinate at 0 stays 0.
				double x1 = solution[p] * (0.5 + stepSize);
				
				double value1 = evaluate(copy(solution),p,x1);
				
				double x2 = solution[p] * (1.5 - stepSize);
    			if (x2 > upperBounds[p])
					x2 = upperBounds[p] + 0d;
    			
    			double value2 = evaluate(copy(solution),p,x2);
    			
    			System.out.println("v1: "+value1);
    			System.out.println("v2: "+value2);

    			// Ties go to x2, and the coordinate moves even when both candidates score worse
    			// than the current point.
    			if (value1 < value2){
    				solution[p] = x1;
    				value = value1;
    				
    				accept(solution,p,x1);
    			} else {
    				solution[p] = x2;
    				value = value2;
    				
    				accept(solution,p,x2);
    			}
    			
    			if (value < bestValue){
    				bestSolution = copy(solution);
    				bestValue = value + 0;
    			}
    			
    			System.out.println("i:"+(i+1)+"; p:"+p+"["+(j+1)+"/"+parameters.size()+"] s:"+value);
    		}
    		
    		// ir a la mejor solucion
    		value = bestValue + 0;
    		solution = copy(bestSolution);
    		
    		for (int s=0; s < solution.length; s++)
    			accept(solution,s,solution[s]);
    		
    		// imprimir
    		System.out.println("Iteration: "+(i+1)+" ; Score: "+value);
            System.out.println("Step Size: "+stepSize);
            System.out.println("Solution: "+getSolutionString());
            System.out.println("===");
            
            // grows from 0 towards 0.5 over all iterations
            stepSize = stepSize + (0.5 /((double) maxIterations));
            
    	}
    
    }
    
    private double[] copy(double[] old){
    	double[] sol2 = new double[old.length];
    	System.arraycopy(old, 0, sol2, 0, old.length);
    	return sol2;
    }
    
    private String getSolutionString(){
    	String s = "";
    	for (int i=0; i<solution.length; i++){
    		s = s + solution[i] + ";";
    	}
    	return s;
    }
    
    public double[] getSolution(){
    	// After at least one round this array holds the best point, because each round ends by
    	// resetting to it; it is returned without a copy.
    	return solution;
    }
    
    public abstract double evaluate(double[] param, int position, double value);
    
    public abstract void accept(double[] param, int position, double value);
    
}
