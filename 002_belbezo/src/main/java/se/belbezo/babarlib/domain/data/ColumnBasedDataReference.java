/*
 * Object reference that receives a newly generated GUID when constructed.
 */
package se.belbezo.babarlib.domain.data;

import se.belbezo.facilialib.domain.common.GUID;

public class ColumnBasedDataReference extends ObjectReference {
	public ColumnBasedDataReference(){
		super(new GUID());
	}
}
