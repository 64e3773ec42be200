/*
 * Stores values in a sparse grid whose axes are index lists, one name per axis, plus a single
 * default value held through inherited accessors. Cells live in a HashMap from IndexKey to value.
 * put checks each name against its axis list before storing, get and remove reuse one mutable
 * probe key, and integer positions are first turned into names through getNames. A listener made
 * by createIndexListHandler watches the index lists and moves or drops cells when a name is
 * replaced or deleted, while structureChanged clears every cell.
 */
package se.belbezo.facilialib.domain.valuecontainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DefaultValueContainer<V, I extends IIndexList<?>> extends AbstractValueContainer<V, I>
{
  /**
   * Holds only cells that were put; any other combination of names reads as null rather than as
   * the default.
   */
  Map<IndexKey, V> values;
  /**
   * Shared probe for get and remove: its array is swapped in on each call, so lookups build no new
   * key.
   */
  IndexKey                  lookupKey = new IndexKey();

  public DefaultValueContainer(I... indexLists)
  {
    this(true, indexLists);
  }

  public DefaultValueContainer(boolean handleIndexListChanges, I... indexLists)
  {
    super(handleIndexListChanges, indexLists);
    values = new HashMap<IndexKey, V>();
  }

  public DefaultValueContainer(IValueContainer<V, I> clone)
  {
    this(true, clone);
  }

  public DefaultValueContainer(boolean handleIndexListChanges, IValueContainer<V, I> clone)
  {
    super(handleIndexListChanges);
    values = new HashMap<IndexKey, V>();
    initializeFrom(clone);
  }

  public DefaultValueContainer(V defaultValue, I... indices)
  {
    super(defaultValue, true, indices);
    values = new HashMap<IndexKey, V>();
  }

  @Override
  protected void structureChanged()
  {
    // Discards every stored cell by replacing the map; the default value is not touched here.
    values = new HashMap<IndexKey, V>();
  }

  @Override
  @SuppressWarnings("unchecked")
  public V get(Object... names)
  {
    // No names addresses the default value instead of a cell.
    if (null == names || names.length == 0)
    {
      return getDefaultValue();
    }
    lookupKey.indices = names;
    return values.get(lookupKey);
  }

  @Override
  public V getByInt(int... positions)
  {
    Object[] names = getNames(positions);
    return get(names);
  }

  @Override
  public Collection<V> getValues()
  {
    return values.values();
  }

  @Override
  public void put(V value, Object... names)
  {
    if (names.length == 0)
    {
      setDefaultValue(value);
    }
    else
    {
      // Each list needs exactly one name that it contains, e.g. with two lists put(v, a) fails on
      // the count before any contains check runs.
      boolean ok = names.length == indexLists.length;
      for (int i = 0; ok && i < names.length; i++)
      {
        ok &= indexLists[i].contains(names[i]);
      }
      if (!ok)
      {
        throw new IllegalArgumentException("Illegal indices");
      }
      // IndexKey clones the names, so later edits to the caller's array cannot move the stored
      // cell.
      values.put(new IndexKey(names), value);
    }
  }

  public void put(V value, int... positions)
  {
    put(value, getNames(positions));
  }

  public void remove(int... positions)
  {
    remove(getNames(positions));
  }

  @Override
  public void remove(Object... indices)
  {
    // Empty names clear the default; the lookup below then finds no cell, since put never stores a
    // key with zero names.
    if (indices.length == 0)
    {
      setDefaultValue(null);
    }
    lookupKey.indices = indices;
    values.remove(lookupKey);
  }

  @Override
  public Iterator<V> iterator()
  {
    return values.values().iterator();
  }

  @Override
  public Iterator<Object[]> iterateIndices()
  {
    return new IndexListIterator(this, indexLists);
  }

  /**
   * Scans every combination, so the cost is the product of the list sizes; the first equal cell
   * wins, then a matching default is reported as an empty array, else null.
   */
  @Override
  public Object[] indexOf(Object v)
  {
    Iterator<Object[]> i = iterateIndices();
    while (i.hasNext())
    {
      Object[] index = i.next();
      V entry = get(index);
      if (null != entry && entry.equals(v))
      {
        return index;
      }
    }
    V defaultValue = getDefaultValue();
    if (null != defaultValue && defaultValue.equals(v))
    {
      return new Object[] {};
    }
    return null;
  }

  @Override
  public PropertyChangeListener createIndexListHandler()
  {
    return new IndexListHandler<V, I>(this);
  }

  /**
   * Holds the container weakly, so listening does not keep it reachable; once it is gone, the next
   * event unregisters this handler from the list that sent it.
   */
  public static class IndexListHandler<V, I extends IIndexList<?>> implements PropertyChangeListener
  {
    WeakReference<DefaultValueContainer<V, I>> containerRef;

    public IndexListHandler(DefaultValueContainer<V, I> container)
    {
      containerRef = new WeakReference<DefaultValueContainer<V, I>>(container);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
      DefaultValueContainer<V, I> container = containerRef.get();
      if (null == container)
      {
        IIndexList<?> source = (IIndexList<?>) event.getSource();
        source.removePropertyChangeListener(this);
      }
      else
      {
        Object removedName = event.getOldValue();
        Object newName = event.getNewValue();

        // Deletion is old value set and new value null; replacement is both set and not the same
        // object, judged by identity. Other events change nothing.
        boolean remove = null != removedName && null == newName;
        boolean replace = null != removedName && null != newName && removedName != newName;

        if (remove || replace)
        {
          IIndexList<?> source = (IIndexList<?>) event.getSource();
          int dim = -1;
          for (int i = 0; i < container.indexLists.length; i++)
          {
            if (source == container.indexLists[i])
            {
              dim = i;
              break;
            }
          }
          // Collect affected indexes
          List<IndexKey> affectedIndices = null;
          // Keys are gathered first and changed afterwards, since editing the map while walking
          // its key set would throw ConcurrentModificationException.
          for (Iterator i = container.values.keySet().iterator(); i.hasNext();)
          {
            IndexKey key = (IndexKey) i.next();
            if (key.indices[dim].equals(removedName))
            {
              if (null == affectedIndices)
              {
                affectedIndices = new LinkedList<IndexKey>();
              }
              affectedIndices.add(key);
            }
          }
          // Remove/replace
          if (null != affectedIndices)
          {
            for (IndexKey key : affectedIndices)
            {
              // Each cell leaves the map before its key is edited, because the key's hash depends
              // on its names; the same key object then goes back under the new name, e.g. [x, old]
              // becomes [x, new] with its value kept.
              V removed = container.values.get(key);
              container.remove(key.indices);
              if (replace)
              {
                key.indices[dim] = newName;
                container.values.put(key, removed);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Ordered name tuple: hash and equality go position by position, so [a, b] and [b, a] are
   * different cells, and every name must be non-null.
   */
  static class IndexKey implements Serializable
  {
    public Object[] indices;

    public IndexKey(int size)
    {
      this(new Object[size]);
    }

    public IndexKey(IndexKey key)
    {
      this(key.indices);
    }

    public IndexKey(Object... indices)
    {
      this.indices = indices.clone();
    }

    @Override
    public int hashCode()
    {
      // Each hash is scaled by its position plus one before the XOR: for two names h = seed ^
      // hash(a)*1 ^ hash(b)*2.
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
      IndexKey k = (IndexKey) o;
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
  }

  /**
   * Prints the default, then every combination in iteration order, with empty cells shown as null.
   */
  @Override
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("Default=").append("\t").append(getDefaultValue());
    Iterator<Object[]> i = iterateIndices();
    while (i.hasNext())
    {
      Object[] key = i.next();
      buf.append("\n").append(Arrays.toString(key)).append("=\t").append(get(key));
    }
    return buf.toString();
  }
}
