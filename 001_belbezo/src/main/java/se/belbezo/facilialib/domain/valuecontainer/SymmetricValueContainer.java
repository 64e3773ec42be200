/*
 * Keeps the same sparse grid of cells as the positional container, but keys each cell by its set
 * of names: SymmetricIndexKey sorts them, so put(v, a, b) and get(b, a) reach the same value. put
 * still checks each name against the list at its own position, while get and remove re-sort the
 * names into one shared probe key. A weakly held listener on the index lists drops or renames
 * every stored key that contains a deleted or replaced name, and structureChanged clears all
 * cells.
 */
package se.belbezo.facilialib.domain.valuecontainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SymmetricValueContainer<V, I extends IIndexList<?>> extends AbstractValueContainer<V, I>
{
  Map<SymmetricIndexKey, V> values;
  /**
   * Shared probe reused by get and remove; setIndices re-sorts on each call and copies only when
   * there are two or more names.
   */
  SymmetricIndexKey                  lookupKey = new SymmetricIndexKey();

  public SymmetricValueContainer(I... indexLists)
  {
    this(true, indexLists);
  }

  public SymmetricValueContainer(boolean handleIndexListChanges, I... indexLists)
  {
    super(handleIndexListChanges, indexLists);
    values = new HashMap<SymmetricIndexKey, V>();
  }

  public SymmetricValueContainer(IValueContainer<V, I> clone)
  {
    this(true, clone);
  }

  public SymmetricValueContainer(boolean handleIndexListChanges, IValueContainer<V, I> clone)
  {
    super(handleIndexListChanges);
    values = new HashMap<SymmetricIndexKey, V>();
    initializeFrom(clone);
  }

  public SymmetricValueContainer(V defaultValue, I... indices)
  {
    super(defaultValue, true, indices);
    values = new HashMap<SymmetricIndexKey, V>();
  }

  @Override
  protected void structureChanged()
  {
    // Discards every stored cell; the default value is left as it is.
    values = new HashMap<SymmetricIndexKey, V>();
  }

  @Override
  @SuppressWarnings("unchecked")
  public V get(Object... names)
  {
    // No names reads the default value instead of a cell.
    if (null == names || names.length == 0)
    {
      return getDefaultValue();
    }
    lookupKey.setIndices(names);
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
      // Names must fit the lists in the order given: with lists X and Y, put(v, y, x) fails unless
      // y is in X and x is in Y, even though get(y, x) would find a stored (x, y) cell.
      boolean ok = names.length == indexLists.length;
      for (int i = 0; ok && i < names.length; i++)
      {
        ok &= indexLists[i].contains(names[i]);
      }
      if (!ok)
      {
        throw new IllegalArgumentException("Illegal indices");
      }
      // The key sorts a copy of the names, so the caller's array is neither kept nor reordered.
      values.put(new SymmetricIndexKey(names), value);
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
    lookupKey.setIndices(indices);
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

  @Override
  public Object[] indexOf(Object v)
  {
    // Checks every combination in iteration order; because keys ignore order, the combination
    // returned may list the names differently from how they were put.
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
   * event unregisters this handler from the list.
   */
  public static class IndexListHandler<V, I extends IIndexList<?>> implements PropertyChangeListener
  {
    WeakReference<SymmetricValueContainer<V, I>> containerRef;

    public IndexListHandler(SymmetricValueContainer<V, I> container)
    {
      containerRef = new WeakReference<SymmetricValueContainer<V, I>>(container);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
      SymmetricValueContainer<V, I> container = containerRef.get();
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
        // object. Other events leave the cells alone.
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
          List<SymmetricIndexKey> affectedIndices = null;
          // Keys are gathered before any change, since editing the map while walking its key set
          // would throw ConcurrentModificationException.
          for (Iterator i = container.values.keySet().iterator(); i.hasNext();)
          {
            SymmetricIndexKey key = (SymmetricIndexKey) i.next();
            // These are the sorted names, so the removed name may sit at any position.
            Object[] indices = key.getIndices();
            if (Arrays.asList(indices).contains(removedName))
            {
              if (null == affectedIndices)
              {
                affectedIndices = new LinkedList<SymmetricIndexKey>();
              }
              affectedIndices.add(key);
            }
          }
          // Remove/replace
          if (null != affectedIndices)
          {
            for (SymmetricIndexKey key : affectedIndices)
            {
              V removed = container.values.get(key);
              Object[] indices = key.getIndices();
              container.remove(indices);
              if (replace)
              {
                // The old cell is already removed; the names are copied, renamed and wrapped in a
                // new key, which re-sorts them because the new name's hash can place it elsewhere,
                // e.g. [a, old] may become [new, a].
                Object[] clone = indices.clone();
                Collections.replaceAll(Arrays.asList(clone), removedName, newName);
                SymmetricIndexKey newKey = new SymmetricIndexKey(clone);
                container.values.put(newKey, removed);
              }
            }
          }
        }
      }
    }
  }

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
