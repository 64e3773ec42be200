/*
 * Order-insensitive tuple of names for use as a map key. Names are sorted by hash code whenever
 * they are set, so permutations such as (a, b) and (b, a) usually end up as the same array and
 * compare equal. Hash and equality then work position by position on the sorted array.
 */
package se.belbezo.facilialib.domain.valuecontainer;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

class SymmetricIndexKey implements Serializable
{
  private Object[]                 indices;
  private Comparator<Object> comparator = new HashCodeComparator();

  public SymmetricIndexKey(int size)
  {
    this(new Object[size]);
  }

  public SymmetricIndexKey(SymmetricIndexKey key)
  {
    this(key.indices);
  }

  public SymmetricIndexKey(Object... indices)
  {
    setIndices(indices.clone());
  }

  private Object[] sort(Object[] indices)
  {
    // Arrays with fewer than two names are kept as given; longer ones are sorted on a copy, and
    // Arrays.sort is stable, so names with equal hash codes stay in their given order.
    if (indices.length > 1)
    {
      Object[] cloned = indices.clone();
      Arrays.sort(cloned, comparator);
      return cloned;
    }
    else
    {
      return indices;
    }
  }

  public void setIndices(Object... indices)
  {
    this.indices = sort(indices);
  }

  public Object[] getIndices()
  {
    return indices;
  }

  @Override
  public int hashCode()
  {
    int h = 1652349304;
    for (int i = 0; i < indices.length; i++)
    {
      h ^= indices[i].hashCode() * (i + 1);
    }
    return h;
  }

  @Override
  public boolean equals(Object o)
  {
    SymmetricIndexKey k = (SymmetricIndexKey) o;
    for (int i = 0; i < indices.length; i++)
    {
      if (!indices[i].equals(k.indices[i]))
      {
        return false;
      }
    }
    return k.indices.length == indices.length;
  }

  @Override
  public String toString()
  {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < indices.length; i++)
    {
      b.append('[').append(indices[i]).append("]");
    }
    return b.toString();
  }

  /**
   * Serializable so that the key's comparator field can be written along with it.
   */
  private static class HashCodeComparator implements Comparator<Object>, Serializable
  {
    @Override
    public int compare(Object arg0, Object arg1)
    {
      return Integer.compare(arg0.hashCode(), arg1.hashCode());
    }
  }
}
