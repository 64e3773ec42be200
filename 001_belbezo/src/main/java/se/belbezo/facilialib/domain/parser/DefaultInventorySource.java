package se.belbezo.facilialib.domain.parser;

import se.belbezo.facilialib.domain.common.IEntryDataObject;

/**
 * Default implementation of IInventorySource that does not identify any
 * inventories.
 */
public class DefaultInventorySource implements IInventorySource {

	@Override
	public IEntryDataObject<?, ?> getInventory(String name) {
		// Never returns null; any name becomes an UnidentifiedInventory placeholder.
		return new UnidentifiedInventory(name);
	}
}
