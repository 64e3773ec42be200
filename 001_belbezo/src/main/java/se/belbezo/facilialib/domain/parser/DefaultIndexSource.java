package se.belbezo.facilialib.domain.parser;

import se.belbezo.facilialib.domain.common.IEntryDataObject;

/**
 * Default implementation of IIndexSource that does not identify any indices.
 */
public class DefaultIndexSource implements IIndexSource {

	@Override
	public Object[] getIndices(IEntryDataObject<?, ?> inventory,
			String... indexNames) {
		// One placeholder per name, in the same order, and null for an empty name ("a[][c]"); an
		// empty name list gives an empty array and the inventory is ignored.
		Object[] indices = new Object[indexNames.length];

		for (int i = 0; i < indices.length; i++) {
			indices[i] = indexNames[i].isEmpty() ? null : new UnidentifiedIndex(indexNames[i]);
		}

		return indices;
	}
}
