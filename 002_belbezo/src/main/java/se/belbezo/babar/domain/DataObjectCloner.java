/*
 * Copies data objects through the copy constructors of ColumnBasedData and ColumnFormat, tested in
 * that order; for any other type, or for null, it returns null.
 */
package se.belbezo.babar.domain;

import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.domain.common.DefaultDataObject;
import se.belbezo.facilialib.domain.common.IDataObject;

public class DataObjectCloner {

    public static <T extends IDataObject> T clone(T toClone) {
	DefaultDataObject cloned = null;
	if (toClone instanceof ColumnBasedData) {
	    cloned = new ColumnBasedData((ColumnBasedData) toClone);
	} else if (toClone instanceof ColumnFormat) {
	    cloned = new ColumnFormat((ColumnFormat) toClone);
	}

	// The cast is unchecked, so a type mismatch would only surface where the caller uses the
	// result.
	@SuppressWarnings("unchecked")
	T t = (T) cloned;

	return t;
    }

}
