/*
 * Contract for a grid of values addressed by one name per index list, or by integer positions that
 * getNames and getIndices convert, plus a separate default value. It also exposes the lists
 * themselves, walks their combinations through iterateIndices, and looks up the names of a given
 * value.
 */
package se.belbezo.facilialib.domain.valuecontainer;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public interface IValueContainer<V, T extends IIndexList<?>> extends Iterable<V>, Serializable
{
  public V getDefaultValue();

  public void setDefaultValue(V value);

  public V get(Object... names);

  public V getByInt(int... positions);

  public void put(V value, Object... names);

  public void remove(Object... names);

  public T[] getIndexLists();

  public T getIndexList(int dimension);

  public void setIndexList(int dimension, T indexList);

  public void setIndexLists(T... indexList);

  public Iterator<Object[]> iterateIndices();

  public int getDimension();

  public int getSize();

  public Collection<V> getValues();
  
  public Object[] indexOf(Object value);

  public Object[] getNames(int... positions);

  public int[] getIndices(Object... names);
  
  public boolean isScalar();
}
