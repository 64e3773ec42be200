/*
 * Identifies one output, optionally subscripted by index ids, within a context identified by a
 * GUID. An instance is built from an id and an index array, or parsed from a full reference string
 * through InventoryReference, and the name handed to the superclass is the string
 * InventoryReference forms from the id and indices. Equality and hashing combine the superclass's
 * own, the context id, the index ids compared element by element, and the output id.
 */
package se.belbezo.babar.domain;

import java.util.Arrays;

import se.belbezo.facilialib.domain.common.DefaultNamedObject;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.domain.parser.InventoryReference;

public class OutputReference extends DefaultNamedObject {

	/**
	 * Mixes the fields that equals compares, multiplying the running result by 31 before adding
	 * each next field's hash; a null field adds 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ ((contextID == null) ? 0 : contextID.toString().hashCode());
		result = prime * result + Arrays.hashCode(indices);
		result = prime * result + ((outputId == null) ? 0 : outputId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		final OutputReference other = (OutputReference) obj;
		if (contextID == null) {
			if (other.contextID != null)
				return false;
		} else if (!contextID.equals(other.contextID))
			return false;
		// Arrays.equals compares element by element, so two references holding separate arrays
		// {"a","b"} and {"a","b"} still count as equal.
		if (!Arrays.equals(indices, other.indices))
			return false;
		if (outputId == null) {
			if (other.outputId != null)
				return false;
		} else if (!outputId.equals(other.outputId))
			return false;
		return true;
	}

	/**
	 * Takes part in equals and hashCode, as do indices, so changing either through a setter on an
	 * instance held in a hash-based collection leaves it filed under its old hash.
	 */
	private GUID contextID;
	String outputId;
	String[] indices;

	public OutputReference(String id, GUID context) {
		this(id,new String[]{});
		contextID = context;
	}
	public OutputReference(String id, String [] indices, GUID context) {
		this(id,indices);
		contextID = context;
	}

	public void setContextID(GUID contextID) {
		this.contextID = contextID;
	}

	public GUID getContextID() {
		return contextID;
	}

	/**
	 * Splits a full reference string into its id and index ids, leaving the context id null until
	 * setContextID is called.
	 */
	public OutputReference(String outputFull) {
		this(InventoryReference.getInventoryId(outputFull),InventoryReference.getIndexIds(outputFull));
	}

	private OutputReference(String id, String[] indices) {
		super(InventoryReference.toString(id, (Object[])indices));
		this.outputId = id;
		// A null index array is replaced by an empty one, so getDimension reports 0 and equals
		// treats it like an empty subscript list.
		if(indices == null) {
			indices = new String[]{};
		}
		this.indices = indices;

	}

	public String getOutputId() {
		return outputId;
	}

	public String[] getIndices() {
		return indices;
	}
	/**
	 * Changes equality and hashing, but not the name given to the superclass at construction.
	 */
	public void setIndices(String[] indices) {
		this.indices = indices;
	}
	public int getDimension() {
		return indices!= null ? indices.length: 0;
	}

}
