/*
 * Reference with a fresh GUID that also keeps the reference of its owning data set.
 */
package se.belbezo.babarlib.domain.data;

import se.belbezo.facilialib.domain.common.GUID;

public class ColumnReference extends ObjectReference {

	private ColumnBasedDataReference parentRef;

	ColumnReference(ColumnBasedDataReference parentRef){
		super(new GUID());
		this.parentRef = parentRef;
	}
	
}
