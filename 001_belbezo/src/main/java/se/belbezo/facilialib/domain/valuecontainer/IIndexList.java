/*
 * Listenable list of names that can also be looked up by a string name.
 */
package se.belbezo.facilialib.domain.valuecontainer;

import se.belbezo.facilialib.collections.IListenableList;
import se.belbezo.facilialib.domain.common.IDataObject;

public interface IIndexList<T> extends IDataObject, IListenableList<T>
{
  T getByName(String name);
}
