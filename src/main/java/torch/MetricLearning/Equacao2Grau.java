/*
 * Tunes two axis weights so that distances among 12 technical points track distances among the
 * same 12 privileged points. evaluate builds the 66 pairwise distances in each set, scaling the
 * technical ones by solution[0] and solution[1], and returns 1 minus their cosine similarity, so a
 * lower score means closer agreement.
 */
package torch.MetricLearning;

public class Equacao2Grau extends PatternSearch {
    //Priv
    double matPriv[][] = {
        {1, 2},
        {1, 4},
        {2, 2},
        {2, 4},
        {1, 10},
        {1, 12},
        {2, 10},
        {2, 12},
        {4, 8},
        {4, 6},
        {5, 8},
        {5, 6}
    };

    //Tech
        double matTech[][] = {
        {1, 1},
        {2, 1},
        {3, 1},
        {4, 1},
        {1, 3},
        {2, 3},
        {3, 3},
        {4, 3},
        {1, 5},
        {2, 5},
        {3, 5},
        {4, 5},
    };

    /**
     * Weighted Euclidean distance, each axis difference multiplied by its weight. Example: (1,1)
     * and (2,1) with weights 2 and 3 give sqrt(2²+0²) = 2.
     */
    public double getDist(double mat[][], int p1, int p2, double wx, double wy){
        double x1 = mat[p1][0];
        double y1 = mat[p1][1];
        
        double x2 = mat[p2][0];
        double y2 = mat[p2][1];

        return Math.sqrt(Math.pow((x1*wx)-(x2*wx), 2)+
                         Math.pow((y1*wy)-(y2*wy), 2));
    }

   
    
    /**
     * Uncentered cosine that returns 0 when either vector has zero norm; scaling both weights by
     * one factor scales every technical distance equally and leaves the result unchanged.
     */
    public double correlation(double v1[], double v2[]){
        double p=0.0;
        double n1=0.0;
        double n2=0.0;

        for(int i=0; i<v1.length; i++){
            p += (v1[i]*v2[i]);
            n1 += (v1[i]*v1[i]);
            n2 += (v2[i]*v2[i]);
        }

        if(n1==0)
            return 0.0;
        if(n2==0)
            return 0.0;

        n1 = Math.sqrt(n1);
        n2 = Math.sqrt(n2);

        return p/(n1*n2);
    }
    
    @Override
    public double evaluate(double solution[], int parameter, double newValue) {
        // A parameter of -1 scores the solution as given.
        if(parameter!=-1)
            solution[parameter] = newValue;

        // 66 = 12·11/2 unordered pairs, filled in the order (0,1), (0,2), …, (10,11).
        double v1[] = new double[66];
        double v2[] = new double[66];
        int counter=0;

        for (int p1 = 0; p1 < 12; p1++)
            for(int p2 = p1+1; p2 < 12; p2++)
                if(p1<p2){
                    double d1 = getDist(matPriv, p1, p2, 1 ,1);
                    double d2 = getDist(matTech, p1, p2, solution[0], solution[1]);
                    v1[counter] = d1;
                    v2[counter] = d2;
                    counter++;
                }
        return 1-correlation(v1, v2);
    }

    @Override
    public void accept(double[] solution, int parameter, double newValue) {}

    public Equacao2Grau(double stepSize, int maxIterations, double[] upperBounds, double[] lowerBounds) {
        super(stepSize, maxIterations, upperBounds, lowerBounds);
    }

    public static void main(String args[]){
        double upperBounds[] = new double[2];
        double lowerBounds[] = new double[2];
        double initialSolution[] = new double[2];
        // Random starts lie in [0,10), inside bounds [0,100].
        for(int i=0; i<initialSolution.length; i++){
            initialSolution[i] = Math.random()*10;
            upperBounds[i] = 100;
            lowerBounds[i] = 0;
        }

        //PatternSearch
        Equacao2Grau eq2 = new Equacao2Grau(Double.valueOf(args[0]), Integer.valueOf(args[1]), upperBounds, lowerBounds);
        eq2.solver(initialSolution);
        double solution[] = eq2.getSolution();

        // Restarts the search without end, each time from the previous result.
        while(true){
            Equacao2Grau eq2g = new Equacao2Grau(Double.valueOf(args[0]), Integer.valueOf(args[1]), upperBounds, lowerBounds);
            eq2g.solver(solution);
            solution = eq2g.getSolution();        
        }       
    }


}
