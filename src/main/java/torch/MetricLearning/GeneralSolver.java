/*
 * Abstract maximiser over a vector of variables: subclasses supply evaluateSolution, and solver
 * keeps the highest-scoring vector seen. Each iteration scores the current vector, sometimes
 * restarts from a mutated copy of the best, then multiplies every variable by a factor from
 * estimateGradient and clamps it to the bounds. The shared field e grows each iteration, pulling
 * both step factors toward 1 and raising the restart chance.
 */
package torch.MetricLearning;

import java.util.ArrayList;
import java.util.Collections;

public abstract class GeneralSolver {
    private int maxIters=1000;
    int numVariables;
    double selectedSolution[];
    /**
     * Rises by 0.5/maxIters per iteration, so it ends near 0.5.
     */
    double e=0;
    double upperBound[];
    double lowerBound[];

    public GeneralSolver(int numVariables, int maxIters){
        this.numVariables = numVariables;
        this.maxIters = maxIters;
        upperBound = new double[numVariables];
        lowerBound = new double[numVariables];
        for(int i=0; i<numVariables; i++){
            upperBound[i] = 1;
            lowerBound[i] = 0.0;
        }
    }

    /**
     * Stores the caller's array itself; the lower bounds stay at 0.
     */
    public void setUpperBound(double upperBound[]){
        this.upperBound = upperBound;
    }

    public void solver(){
        double sol[] = generateRandomSolution();
        Double max = Double.NEGATIVE_INFINITY;
         
        for(int i=0; i<maxIters; i++){
            String str = printSolution(sol);
            Double s = evaluateSolution(sol);
            System.out.println("Iteration "+(i+1)+" A: "+str);
            System.out.println("Iteration "+(i+1)+" B: "+s+" Better="+max);
            
            if(s>max){
                selectedSolution = arrayCopy(sol);
                max = s;
            } else{//Mutation Mechanism
                // The restart chance grows from 0.1 to about 0.6. The copies keep selectedSolution
                // apart from sol, which is updated in place below.
                if(Math.random()<0.1+e){
                   sol = arrayCopy(selectedSolution);
                   mutation(sol);
                }
            }
            double grad[] = estimateGradient(sol, s);

            //Update, clamped to the bounds
            for(int j=0; j<sol.length; j++){
                // The update is multiplicative, so a variable at 0 stays at 0 unless a mutation or
                // a lower bound above 0 moves it.
                sol[j] = sol[j] * grad[j];
                if(sol[j]<lowerBound[j]) sol[j] = lowerBound[j];
                if(sol[j]>upperBound[j]) sol[j] = upperBound[j];
            }

            e += (0.5/maxIters);
        }
        System.out.println("Solution: "+printSolution(selectedSolution));
    }

    private void mutation(double sol[]){
        for (int i = 0; i < sol.length; i++) {
            if(Math.random()<0.01)
                sol[i] = Math.random();
        }
    }

    public double[] getSolution(){
        return selectedSolution;
    }

    private String printSolution(double sol[]){
        String s="";
        for(int i=0; i<sol.length; i++) s+=sol[i]+";";
        return s;
    }

    public abstract double evaluateSolution(double sol[]);


    private double[] arrayCopy(double sol[]){
        double solTemp[] = new double[sol.length];
        for(int i=0; i<sol.length; i++)
            solTemp[i] = sol[i]+0.0;
        return solTemp;
    }

    /**
     * Visits the variables in shuffled order. Each either keeps its value (factor 1, 10% chance)
     * or has a shrunk and a grown copy scored with all other variables fixed; the better copy's
     * factor wins, and ties go to growth. Example with e = 0 and value 0.4: copies at 0.2 and 0.6;
     * if 0.2 scores higher, the factor is 0.5.
     */
    private double[] estimateGradient(double sol[], double eval){
        double grad[] = new double[sol.length];
        ArrayList index = new ArrayList();
        for(int i=0; i<sol.length; i++)
            index.add(i);
        Collections.shuffle(index);

        for(int i=0; i<index.size(); i++){
            System.out.println("Estimating gradient "+(i+1)+"/"+index.size());
            int w = (int) index.get(i);
            if(Math.random()<0.1)
                grad[w] = 1.0;
            else{
                double v05[] = arrayCopy(sol);
                double v15[] = arrayCopy(sol);
                v05[w] = (v05[w]*0.5)+e;
                if(v05[w]<lowerBound[w]) v05[w] = lowerBound[w];

                v15[w] = (v15[w]*1.5)-e;
                if(v15[w]>upperBound[w]) v15[w] = upperBound[w];
            
                double e05 = evaluateSolution(v05);
                double e15 = evaluateSolution(v15);

                if(e05>e15)
                    grad[w] = 0.5+e;
                else
                    grad[w] = 1.5-e;
            }
        }
        return grad;
    }

    private double[] generateRandomSolution(){
        double solution[] = new double[numVariables];
        for(int i=0; i<numVariables; i++)
            solution[i] = Math.random();
        return solution;
    }
}
