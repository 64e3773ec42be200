/*
 * Reads a cell and falls back to the container's default value when that cell is null.
 */
package se.belbezo.facilialib.domain.valuecontainer;

public class ValueContainerUtil
{
  public static <T>  T getWithDefault(IValueContainer<T, ?> v, Object... indices)
  {
    T t = v.get(indices);
    if(null==t) {
      t = v.getDefaultValue();
    }
    return t;
  }
}
