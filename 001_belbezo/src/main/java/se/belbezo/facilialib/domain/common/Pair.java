/*
 * Mutable ordered pair of two values of the same type, with public source and target fields.
 * Hashing and equality depend on order and accept null on either side. Sorting goes by the text
 * form built by toString.
 */
package se.belbezo.facilialib.domain.common;

public class Pair<T>
implements Comparable<Pair<T>>
{
    public T source;
    public T target;
    
    public Pair()
    {
    }
    
    public Pair(T source, T target)
    {
        this.source = source;
        this.target = target;
    }
    
    public Pair(Pair<T> pair)
    {
        this.source = pair.source;
        this.target = pair.target;
    }
    
    public T getSource()
    {
        return source;
    }
    
    public T getTarget()
    {
        return target;
    }
    
    /**
     * Changing source or target after the pair is placed in a hash set changes this value.
     * Example: hashes 2 and 3 give 62 ^ 3 = 61, while the swapped pair gives 93 ^ 2 = 95; two
     * nulls give 19 ^ 17 = 2.
     */
    public int hashCode()
    {
        return (source == null ? 19 : source.hashCode() * 31 ) ^ (target == null ? 17 : target.hashCode());
    }
    
    /**
     * Any Pair subclass passes the instanceof test. Null fields match only null, and non-null ones
     * are compared with the other pair's equals.
     */
    public boolean equals(Object o)
    {
        if (o == null || !(o instanceof Pair) ) return false;
        Pair<?> p = (Pair<?>)o;
        
        boolean s = false;
        if (p.source == null)
            s = source == null ? true : false;
        else
            s = p.source.equals(source);
        
        boolean t = false;
        if (p.target == null)
            t = target == null ? true : false;
        else
            t = p.target.equals(target);
        
        return t & s;
    }
    
    public Pair<T> set(T source, T target)
    {
        this.source = source;
        this.target = target;
        return this;
    }
    
    public void setSource(T source)
    {
        this.source = source;
    }
    
    public void setTarget(T target)
    {
        this.target = target;
    }

    
    public String toString()
    {
        return "[" + source + "," + target + "]";
    }

    /**
     * Ordering is by character, not by number, so "[10,x]" sorts before "[9,x]".
     */
    public int compareTo(Pair<T> o) {
        // Compares this pair's whole string with the other pair's whole string, such as "[x,y]".
        return toString().compareTo(o.toString());
    }
}
