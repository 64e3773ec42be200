/*
 * Looks up an inventory by name for an inventory reference.
 */
package se.belbezo.facilialib.domain.parser;

import se.belbezo.facilialib.domain.common.IEntryDataObject;

public interface IInventorySource {

	IEntryDataObject<?, ?> getInventory(String name);
}
