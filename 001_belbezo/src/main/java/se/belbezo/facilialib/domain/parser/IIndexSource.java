/*
 * Maps the index names of an inventory to index objects.
 */
package se.belbezo.facilialib.domain.parser;

import se.belbezo.facilialib.domain.common.IEntryDataObject;

public interface IIndexSource {

	Object[] getIndices(IEntryDataObject<?, ?> inventory, String... indexNames);
}
