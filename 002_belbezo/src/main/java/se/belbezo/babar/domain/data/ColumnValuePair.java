/*
 * String pair holding a column key and its value; the inherited source is the key and the target
 * is the value.
 */
package se.belbezo.babar.domain.data;

import se.belbezo.facilialib.domain.common.Pair;

public class ColumnValuePair extends Pair<String> {

	
	/**
	 * @param key
	 * @param value
	 */
	public ColumnValuePair(String key, String value) {
		super(key,value);
	}
	
	public String getKey() {
		return super.getSource();
	}
	public String getValue() {
		return super.getTarget();
	}

}
