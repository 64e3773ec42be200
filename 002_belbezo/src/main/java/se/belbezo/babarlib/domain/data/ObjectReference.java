/*
 * Holds a referenced object's GUID; TClass tags the referenced type and no field uses it.
 */
package se.belbezo.babarlib.domain.data;

import se.belbezo.facilialib.domain.common.GUID;

public class ObjectReference<TClass> {

	private GUID guid;

	ObjectReference(GUID guid) {
		this.setGuid(guid);
	}
	
	public void setGuid(GUID guid) {
		this.guid = guid;
	}

	public GUID getGuid() {
		return guid;
	}
}
