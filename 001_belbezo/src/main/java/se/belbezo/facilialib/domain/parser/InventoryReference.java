package se.belbezo.facilialib.domain.parser;

import java.util.Arrays;

import se.belbezo.facilialib.domain.common.IEntryDataObject;
import se.belbezo.facilialib.domain.common.IIndex;
import se.belbezo.facilialib.domain.common.ISubSystem;
import se.belbezo.facilialib.util.StringUtil;

/**
 * An InventoryReference is a reference to an inventory in a ParseTree.
 */
public class InventoryReference {

	/**
	 * Not final: setInventory can replace it after construction.
	 */
	private IEntryDataObject<?, ?> inventory;
	/**
	 * Stored as passed, not copied, so setIndex writes into the caller's array.
	 */
	private final Object[] indices;
	private String toString;

	/**
	 * Constructs and returns an InventoryReference from the specified assets.
	 * 
	 * @param inventory
	 *            the inventory
	 * @param indices
	 *            the indices
	 */
	public InventoryReference(IEntryDataObject<?, ?> inventory,
			Object... indices) {

		this.inventory = inventory;
		this.indices = indices;
	}

	public boolean allIndicesNull() {
		return allIndicesNull(indices);
	}

	/**
	 * Returns true if all the indices are null.
	 * 
	 * @param indices
	 *            the indices
	 * @return true if all are null, false otherwise.
	 */
	public static boolean allIndicesNull(Object[] indices) {
		if (indices == null) {
			return true;
		}

		for (int i = 0; i < indices.length; i++) {
			if (indices[i] != null) {
				return false;
			}
		}

		return true;
	}

	@Override
	public String toString() {
		// Recomputed every call; the cached field is only written, never read back.
		toString = toString((ISubSystem) null);
		return toString;
	}

	public String toString(ISubSystem subSystemContext) {
		String inventoryName;

		// An inventory from a different subsystem is written by id, its own subsystem's by name;
		// with a null context any inventory having a subsystem uses its id.
		if (inventory.getSubSystem() != null
				&& !inventory.getSubSystem().equals(subSystemContext)) {
			inventoryName = inventory.getId();
		} else {
			inventoryName = inventory.getName();
		}
		return toString(inventoryName, indices);
	}

	public void append(ISubSystem subSystemContext, StringBuilder buffer) {
		if (inventory.getSubSystem() != null
				&& !inventory.getSubSystem().equals(subSystemContext)) {
			buffer.append(inventory.getId());
		} else {
			buffer.append(inventory.getName());
		}
		append(indices, buffer);
	}

	/**
	 * Gets a String representation of the inventory reference with the
	 * specified assets.
	 * 
	 * @param name
	 *            the name of the inventory
	 * @param indices
	 *            the list of indices
	 * @return the String
	 */
	public static String toString(String name, Object... indices) {

		StringBuilder buffer = new StringBuilder(name);
		append(indices, buffer);
		return buffer.toString();
	}

	public static String toString(Object[] indices) {

		StringBuilder buffer = new StringBuilder();
		append(indices, buffer);
		return buffer.toString();
	}

	public static void append(Object[] indices, StringBuilder buffer) {
		// When every index is null nothing is appended, so "A" stays "A" rather than "A[][]".
		if (!allIndicesNull(indices)) {
			for (Object n : indices) {
				buffer.append('[');
				// A null index among non-null ones gives empty brackets, e.g. [x, null] becomes
				// "[x][]".
				if (n != null) {
					buffer.append(n);
				}
				buffer.append(']');
			}
		}
	}

	/**
	 * @return the indices
	 */
	public Object[] getIndices() {
		return indices;
	}

	public Object getIndex(int i) {
		// Indices past the end give null; a negative i still throws.
		return (i < indices.length) ? indices[i] : null;
	}

	public int getNumberOfIndices() {
		return indices.length;
	}

	/**
	 * @return the inventory
	 */
	public IEntryDataObject<?, ?> getInventory() {
		return inventory;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException outside 0..length-1; the array cannot grow.
	 */
	public void setIndex(int i, Object n) {
		indices[i] = n;
		toString = null;
	}

	/**
	 * @param inventory
	 *            the inventory to set
	 */
	public void setInventory(IEntryDataObject<?, ?> inventory) {
		this.inventory = inventory;
		toString = null;
	}

	// Based on the inventory and indices
	@Override
	public final int hashCode() {
		// Final and computed from the same fields as equals(), so equal instances have equal
		// hash codes and meet in hashed collections.
		int result = 31 + ((inventory == null) ? 0 : inventory.hashCode());
		return 31 * result + Arrays.hashCode(indices);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (getClass() != obj.getClass())
			return false;

		InventoryReference other = (InventoryReference) obj;

		if (inventory == null) {
			if (other.inventory != null)
				return false;
		} else if (!inventory.equals(other.inventory))
			return false;

		// Compares indices element by element with equals, unlike containsIndex which uses
		// identity.
		if (!Arrays.equals(indices, other.indices))
			return false;

		return true;
	}

	public static String getInventoryId(String string) {
		// Text before the first '[', e.g. "A[i][j]" gives "A"; without brackets the whole string.
		int i = string.indexOf('[');

		if (i == -1) {
			return string;
		} else {
			return string.substring(0, i);
		}
	}

	public static String[] getIndexIds(String string) {
		// Assumes the form name[a][b]...; each '[' counts as one index.
		int noIndices = StringUtil.countOccurances(string, '[');

		String[] indices = new String[noIndices];

		if (noIndices > 0) {
			int i = string.indexOf('[') + 1;

			for (int n = 0; n < noIndices - 1; n++) {

				int nextIndex = string.indexOf('[', i) + 1;

				// nextIndex - 2 skips the "][" between indices, e.g. "A[i][j]" gives "i" then "j".
				indices[n] = string.substring(i, nextIndex - 2);
				i = nextIndex;
			}
			// The last index runs up to the final character, assumed to be ']'.
			indices[noIndices - 1] = string.substring(i, string.length() - 1);

			return indices;
		} else {
			return indices;
		}
	}

	/**
	 * Returns true if the InventoryReference contains the specified index
	 * 
	 * @param index
	 * @return true if contains, else false
	 */
	public boolean containsIndex(IIndex index) {
		if (indices != null && indices.length > 0) {

			for (Object i : indices) {
				// Identity comparison, not equals.
				if (i == index) {
					return true;
				}
			}
		}

		return false;
	}

}
