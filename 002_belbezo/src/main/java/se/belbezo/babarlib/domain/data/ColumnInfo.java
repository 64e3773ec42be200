/*
 * Describes one column of a data set: its name, its column definition, a newly generated GUID and
 * the GUID of the owning object. The name is copied from the definition at construction and
 * afterwards changes only through setName; toString shows it.
 */
package se.belbezo.babarlib.domain.data;

import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.facilialib.domain.common.GUID;

public class ColumnInfo {
	private String name;
	private ColumnImpl type;
	private GUID guid;
	private GUID parentRef;

	public ColumnInfo(GUID parentRef, ColumnImpl columnDef) {
		super();
		name = columnDef.getName();
		type = columnDef;
		this.guid = new GUID();
		this.parentRef = parentRef;
	}

	@Override
	public String toString() {

		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setType(ColumnImpl type) {
		this.type = type;
	}

	public ColumnImpl getType() {
		return type;
	}

	public GUID getGuid() {
		return guid;
	}

	public GUID getParentRef() {
		return parentRef;
	}

}
