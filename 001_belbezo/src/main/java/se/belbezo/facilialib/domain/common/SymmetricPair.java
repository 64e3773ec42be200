/*
 * Pair whose hashing and equality ignore order, so (a, b) and (b, a) are treated as the same pair.
 */
package se.belbezo.facilialib.domain.common;

public class SymmetricPair<T>
extends Pair<T> 
{   
    public SymmetricPair(T source, T target)
    {
        super(source, target);
    }
    
    public SymmetricPair(SymmetricPair<T> pair)
    {
        super(pair);
    }
    
    /**
     * Multiplication commutes, so both orders hash alike: member hashes 2 and 3 give 10 + 6 = 16
     * in either order.
     */
    public int hashCode()
    {
        return 10 + source.hashCode() * target.hashCode();
    }
    
    /**
     * A match holds when the fields agree in the same order or crosswise.
     */
    public boolean equals(Object o)
    {
        Pair<?> pair = (Pair<?>)o;
        
        return (source.equals(pair.source) && target.equals(pair.target) ) || 
        (source.equals(pair.target) && target.equals(pair.source) );
    }


    public SymmetricPair<T> set(T source, T target)
    {
        this.source = source;
        this.target = target;
        return this;
    }
}
