/*
 * Settings keyed by string id, with typed getters, a unit lookup by use and putSetting to store
 * values.
 */
package se.belbezo.facilialib.domain.model;

import se.belbezo.facilialib.domain.common.IUnit;

public interface ISettings {

	public Object getSetting(String id);
	
	public IUnit getUnit(String use);
	
	public Integer getInteger(String id);
	
	public Double getDouble(String id);
	
	public String getString(String id);
	
	public Boolean getBoolean(String id);
	
	public void putSetting(String id, Object setting);
	
}
