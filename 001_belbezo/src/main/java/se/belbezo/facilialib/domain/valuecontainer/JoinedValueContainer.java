/*
 * Layers two containers so that reads fall back from primary to secondary: get, getByInt and
 * getDefaultValue return the primary's value unless it is null. Every write, every structural
 * query and every iteration goes to the primary alone. The secondary is therefore only ever read,
 * and its cells never appear in getValues, iterator, indexOf or getSize.
 */
package se.belbezo.facilialib.domain.valuecontainer;

import java.util.Collection;
import java.util.Iterator;

public class JoinedValueContainer<V, I extends IIndexList<?>> implements IValueContainer<V, I>
{
  private static final long  serialVersionUID = 6569376157836461911L;
  private IValueContainer<V, I> primary;
  private IValueContainer<V, I> secondary;

  public JoinedValueContainer(IValueContainer<V, I> primary, IValueContainer<V, I> secondary)
  {
    this.primary = primary;
    this.secondary = secondary;
  }

  @Override
  public V get(Object... indices)
  {
    // Null always means fall through, so a null stored in the primary cannot hide the secondary's
    // value.
    V value = primary.get(indices);
    if (null == value)
    {
      return secondary.get(indices);
    }
    else
    {
      return value;
    }
  }

  @Override
  public V getDefaultValue()
  {
    V value = primary.getDefaultValue();
    if (null == value)
    {
      return secondary.getDefaultValue();
    }
    else
    {
      return value;
    }
  }

  @Override
  public void setIndexList(int dimension, I indexList)
  {
    // Only the primary's axes are replaced; the secondary keeps its own lists.
    primary.setIndexList(dimension, indexList);
  }

  @Override
  public void setIndexLists(I... indexList)
  {
    primary.setIndexLists(indexList);
  }

  @Override
  public void put(V value, Object... indices)
  {
    primary.put(value, indices);
  }

  @Override
  public void setDefaultValue(V value)
  {
    primary.setDefaultValue(value);
  }

  @Override
  public I getIndexList(int dimension)
  {
    return primary.getIndexList(dimension);
  }

  @Override
  public I[] getIndexLists()
  {
    return primary.getIndexLists();
  }
  
  @Override
  public Iterator<Object[]> iterateIndices()
  {
    return primary.iterateIndices();
  }

  @Override
  public int getDimension()
  {
    return primary.getDimension();
  }

  @Override
  public Iterator<V> iterator()
  {
    return primary.iterator();
  }

  public IValueContainer<V, I> getPrimary()
  {
    return primary;
  }

  public IValueContainer<V, I> getSecondary()
  {
    return secondary;
  }

  @Override
  public int[] getIndices(Object... names)
  {
    return primary.getIndices(names);
  }

  @Override
  public Object[] getNames(int... indices)
  {
    return primary.getNames(indices);
  }

  @Override
  public int getSize()
  {
    return primary.getSize();
  }

  @Override
  public Collection<V> getValues()
  {
    return primary.getValues();
  }

  @Override
  public Object[] indexOf(Object o)
  {
    return primary.indexOf(o);
  }

  @Override
  public void remove(Object... indices)
  {
    primary.remove(indices);
  }

  @Override
  public V getByInt(int... indices)
  {
    // Each container resolves the positions through its own getNames, so if their lists differ,
    // the same positions can name a different cell in the secondary.
    V value = primary.getByInt(indices);
    if(null==value) {
      return secondary.getByInt(indices);      
    }
    else {
      return value;
    }
  }

  @Override
  public boolean isScalar()
  {
    return primary.isScalar();
  }
}
