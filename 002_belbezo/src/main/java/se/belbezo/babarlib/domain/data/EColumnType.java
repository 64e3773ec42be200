/*
 * Column categories, each holding a display label that toString returns; e.g. TYPE_UNIT prints
 * "Unit".
 */
package se.belbezo.babarlib.domain.data;

public enum EColumnType {
	TYPE_METADATA("Metadata"),
	TYPE_VALUE("Value"),
	TYPE_CATEGORIAL("Categorial value"),
	TYPE_UNIT("Unit"),
	TYPE_DISTRIBUTION("Distribution type"),
	TYPE_COMPUTED("Computed"),
	TYPE_DISTRIBUTION2("Distribution");

	String name;

	EColumnType(String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return this.name;
	}

	
}
