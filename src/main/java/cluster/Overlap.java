/*
 * Measures how much the key sets of two maps share, as the overlap coefficient, and gives 1 minus
 * that value as a distance.
 */
package cluster;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class Overlap implements Serializable
{

/**
 * @param obj1 An object
 * @param obj2 An object
 * @return the overlap coefficient, between 0 and 1
 * 
 * Overlap(obj1, obj2) = [Card.obj1.obj2] / MIN(Card.obj1, Card.obj2)
 */
public Double getOverlap( HashMap Obj1, HashMap Obj2 )
{
    Iterator itr;
    
    // If either map is empty, the overlap is 0 and the distance is 1.
    if( Obj1.isEmpty() || Obj2.isEmpty() )
        return 0.0;
    
    itr = Obj1.keySet().iterator();

    double intersection = 0;
    while ( itr.hasNext() )
    {
        // Keys are matched by their string form; for example, {a,b,c} against {b,c} counts 2.
        if ( Obj2.containsKey( itr.next().toString() ) )
            intersection = intersection + 1;
    }
   
    if( intersection == 0 )
    {
        return 0.0;
    } else
    {
        // Dividing by the smaller size, the example gives 2/2 = 1.0, which is then clamped to the
        // range [0, 1].
        Double overlap = intersection / Math.min( (double)Obj1.size(), (double)Obj2.size() );   
        
        if( overlap.isNaN() )
            return 0.0;
        
        if( overlap < 0.0 )
            return 0.0;
        
        if( overlap > 1.0 )
            return 1.0;
        
        return overlap;
    }
}

public Double getDist( HashMap obj1, HashMap obj2 )
{
    Double dist = 1 - this.getOverlap( obj1, obj2 );
    
    return dist;
}

}
