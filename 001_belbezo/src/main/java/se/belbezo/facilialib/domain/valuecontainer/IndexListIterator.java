/*
 * Walks every combination of names across a set of index lists by counting a flat position and
 * converting it to one name per list, with the first list varying fastest. getIndices and
 * getPosition are the two directions of that mixed-radix conversion, and remove deletes the last
 * returned combination from the container.
 */
package se.belbezo.facilialib.domain.valuecontainer;

import java.util.Iterator;
import java.util.List;

public class IndexListIterator<I> implements Iterator<Object[]>
{
  Object[]                   currentIndex;
  int                        index;
  int                        indexMax;
  List<?>[]                  indexLists;
  IValueContainer<?, ?> container;

  public IndexListIterator(IValueContainer<?, ?> container, List<?>[] indexLists)
  {
    this.indexLists = indexLists;
    this.container = container;
    if (null != indexLists && indexLists.length != 0)
    {
      currentIndex = new Object[indexLists.length];
      indexMax = getSize();
    }
    else
    {
      indexMax = 0;
    }
  }

  /**
   * Product of all list sizes, or 0 when there are no lists or any list is empty; e.g. sizes 2 and
   * 3 give 6.
   */
  public int getSize()
  {
    boolean notEmpty = indexLists != null && indexLists.length > 0;
    for (int i = 0; i < indexLists.length && notEmpty; i++)
    {
      notEmpty &= indexLists[i] != null && indexLists[i].size() > 0;
    }
    int size;
    if (notEmpty)
    {
      size = 1;
      for (int j = 0; j < indexLists.length; j++)
      {
        if (indexLists[j].size() > 0)
        {
          size *= indexLists[j].size();
        }
      }
    }
    else
    {
      size = 0;
    }
    return size;
  }

  public static Object[] getIndices(int index, List<?>[] indexLists)
  {
    return getIndices(index, indexLists, new Object[indexLists.length]);
  }

  private static Object[] getIndices(int index, List<?>[] indexLists, Object[] currentIndex)
  {
    int i, s, divider = 1;
    for (i = 0; i < indexLists.length; i++)
    {
      int modulator = indexLists[i].size();
      if (modulator == 0)
      {
        break;
      }
      // Position 4 over sizes 2 and 3: axis 0 gets 4 % 2 = 0, and axis 1 gets (4 / 2) % 3 = 2.
      s = (index / divider) % modulator;
      divider *= modulator;
      currentIndex[i] = indexLists[i].get(s);
    }
    return currentIndex;
  }

  public static int getPosition(Object[] indices, List<?>[] indexLists)
  {
    int index = 0, position = 0;
    for (int i = 0, multiplier = 1; i < indices.length; i++)
    {
      index = indexLists[i].indexOf(indices[i]);
      if (index == -1)
      {
        return -1;
      }
      // Inverse of getIndices: names at positions 0 and 2 over sizes 2 and 3 give 0 + 2*2 = 4; any
      // unknown name gives -1.
      position += multiplier * index;
      multiplier *= indexLists[i].size();
    }
    return position;
  }

  @Override
  public Object[] next()
  {
    // Works on a fresh clone each step, so arrays handed out earlier are not overwritten.
    currentIndex = getIndices(index++, indexLists, currentIndex.clone());
    return currentIndex;
  }

  @Override
  public boolean hasNext()
  {
    return index < indexMax;
  }

  @Override
  public void remove()
  {
    container.remove(currentIndex);
  }
}
