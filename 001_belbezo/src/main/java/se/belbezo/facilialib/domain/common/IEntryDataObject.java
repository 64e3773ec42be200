/*
 * Joins IDataObject with IValueContainer, typed by value V and index list I, and adds no members.
 */
package se.belbezo.facilialib.domain.common;

import se.belbezo.facilialib.domain.valuecontainer.IIndexList;
import se.belbezo.facilialib.domain.valuecontainer.IValueContainer;

public interface IEntryDataObject <V, I extends IIndexList <?> > extends IDataObject, IValueContainer <V, I>
{
}
