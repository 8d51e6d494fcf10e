/*
 * Minimizes a score supplied by the subclass over a real vector kept inside per-coordinate bounds,
 * using coordinate pattern search. Each round of solver visits every coordinate in shuffled order,
 * asks evaluate to score moving it down and up by stepSize, moves it to the lower-scoring side and
 * calls accept so the subclass can track the current point. The best point seen is kept apart from
 * the current one. At the end of each round the search resets to that best point, and the step
 * halves if the round found no new best.
 */
package torch.MetricLearning;

import java.util.ArrayList;
import java.util.Collections;

public abstract class PatternSearch {

	double[] upperBounds;
	double[] lowerBounds;
	double[] solution;
	double stepSize = 0.5;
	double value;
	double bestValue;
	double[] bestSolution;
	int maxIterations;
	
    public PatternSearch(double step, int max, double[] upper, double[] lower){
    	stepSize = step;
    	upperBounds = upper;
    	lowerBounds = lower;
    	maxIterations = max;
    }
    
    public void solver(double[] initial){
    	
    	solution = copy(initial);
    	// The starting score is requested with position -1 and value -1d, while every later call
    	// passes a real coordinate index and its candidate value.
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
    		boolean change = true;
    		
    		for (int j=0; j<parameters.size(); j++){

    			// investigate x - e  and x + e
    			int p = (int) parameters.get(j);
    			
				double x = (solution[p] + 0);
				double x1 = x - stepSize;
				// Example: step 0.5, x 0.2, bounds [0,1]: x1 is clamped from -0.3 up to 0, and x2
				// is 0.7.
				if (x1 < lowerBounds[p])
					x1 = lowerBounds[p] + 0;
				
    			double x2 = x + stepSize;
    			if (x2 > upperBounds[p])
					x2 = upperBounds[p] + 0;
    			
    			// Each candidate is scored on a fresh copy, so evaluate cannot change solution,
    			// and the point it sees includes the moves already made this round.
    			double value1 = evaluate(copy(solution),p,x1);
    			double value2 = evaluate(copy(solution),p,x2);
    			
    			System.out.println("v1: "+value1);
    			System.out.println("v2: "+value2);

    			// The coordinate always moves, even when both candidates score worse than the
    			// current point; ties go to x2.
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
    				
    				// stay at the same interval
    				change = false;
    			}
    			
    			System.out.println("i:"+(i+1)+"; p:"+p+"["+(j+1)+"/"+parameters.size()+"] s:"+value);
    		}
    		
    		// no improvement: halve the step size
    		if (change)
    			stepSize = 0.5 * stepSize;
    		
    		// ir a la mejor solucion
    		value = bestValue + 0;
    		// Each round starts again from the best point, which undoes moves that made things
    		// worse; accept is called for every coordinate so the subclass state matches it.
    		solution = copy(bestSolution);
    		for (int s=0; s < solution.length; s++)
    			accept(solution,s,solution[s]);
    		
    		// imprimir
    		System.out.println("Iteration: "+(i+1)+" ; Score: "+value);
            System.out.println("Step Size: "+stepSize);
            System.out.println("Solution: "+getSolutionString());
            System.out.println("===");

    	}
    
    }
    
    private double[] copy(double[] old){
    	double[] sol2 = new double[old.length];
    	for (int i=0; i<old.length; i++)
    		sol2[i] = old[i] + 0d;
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
    	// Returns the best point, not the current one, as a new array.
    	return copy(bestSolution);
    }
    
    public abstract double evaluate(double[] param, int position, double value);
    
    public abstract void accept(double[] param, int position, double value);
    
}
