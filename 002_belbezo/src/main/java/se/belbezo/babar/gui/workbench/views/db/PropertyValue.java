/*
 * Holds one named value of a database parameter along with a mapped id. getType reports the
 * value's runtime class, so it throws a NullPointerException when the value is null.
 */
package se.belbezo.babar.gui.workbench.views.db;

public class PropertyValue<T>
{

	private Class type;
	private Object value;
	private String name;
	private String id;

	public PropertyValue(String name, String mappedname, Class type, Object value)
	{
		this.name = name;
		this.id = mappedname;
		this.value = value; 
		this.type = type;
	}
	
	@Override
	public String toString()
	{
		return "" + value;
	}
	
	public Object getValue()
	{
		return value;
	}

	public Class getType()
	{
		return getValue().getClass();
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getId()
	{
		return id;
	}
}
