/*
 * Writes the common fields of a data object as a flat run of child elements into the buffer
 * inherited from BasicXMLPersistence, and formats named properties as typed property elements.
 * Callers wrap this output in their own enclosing element. storeIndexList shows the pattern: it
 * opens index-list, writes the object's fields, then writes its entries.
 */
package se.belbezo.facilialib.io.writers;

import se.belbezo.facilialib.domain.common.IDataObject;
import se.belbezo.facilialib.domain.common.ISubSystem;
import se.belbezo.facilialib.domain.common.ISymbol;
import se.belbezo.facilialib.domain.valuecontainer.IIndexList;
import se.belbezo.facilialib.util.StringUtil;

public class DataObjectXMLPersistence<T> extends BasicXMLPersistence<T>
{

	public DataObjectXMLPersistence() { this( null ); }
	public DataObjectXMLPersistence( BasicXMLPersistence<T> parent ) { super( parent ); }

	/**
	 * Optional text fields are skipped when null or empty, while enabled, editable, visible and
	 * guid are always written. Property elements come last, one per key.
	 */
	public void storeDataObject( IDataObject d )
	{
		if( d.getId() != null )
			fullTag( "id", d.getId() );
		if( d.getSubSystem() != null )
			storeSubSystem( d.getSubSystem() );
		if( d.getFullName() != null && d.getFullName().length() != 0 )
			fullTag( "full-name", d.getFullName() );
		if( d.getSymbol() != null )
			storeSymbol( d.getSymbol() );
		if( d.getAuthor() != null && d.getAuthor().length() != 0 )
			fullTag( "author", d.getAuthor() );
		if( d.getComment() != null && d.getComment().length() != 0 )
			fullCDATATag( "comment", d.getComment() );
		if( d.getUnit() != null && d.getUnit().getName().length() != 0 )
			fullTag( "unit", d.getUnit() );
		if( d.getURL() != null && d.getURL().length() != 0 )
			fullTag( "url", d.getURL() );
		if( !StringUtil.isEmpty( d.getCategory() ) )
			fullTag( "category", d.getCategory() );
		fullTag( "enabled", d.isEnabled() );
		fullTag( "editable", d.isEditable() );
		fullTag( "visible", d.isVisible() );
		fullTag( "guid", d.getGUID() );
		for( String key : d.getUserDefinedPropertyKeys() )
			fullTag( "user-defined-property", key );
		for( String key : d.getPropertyKeys() )
			storeSetting( key, d.getProperty( key ) );
	}

	protected void storeSubSystem( ISubSystem s ) {
		fullTag( "sub-system", s.getId() );
	}

	private void storeSymbol( ISymbol symbol )
	{
		startTag( "symbol" );
		// setAttribute clears the shared attribute set each time, so every symbol-element carries
		// exactly one location attribute.
		for (ISymbol.ELocation location : symbol.getLocations())
		{
			setAttribute( "location", location.name() );
			fullCDATATag( "symbol-element", attr, symbol.get(location) );
		}
		endTag( "symbol" );
	}

	public void storeSetting( String property, final Object o )
	{
		setAttribute( "name", property );
		// Only Double, Integer, Long, String and Boolean are accepted. Any other non-null value
		// throws before anything is appended to the buffer, though the name attribute is already
		// staged in attr. For 2.5 the element gets a name attribute, type="double", and the text
		// 2.5.
		if( o instanceof Double )
			appendAttribute( "type", "double" );
		else if( o instanceof Integer )
			appendAttribute( "type", "integer" );
		else if( o instanceof Long )
			appendAttribute( "type", "long" );
		else if( o instanceof String )
			appendAttribute( "type", "string" );
		else if( o instanceof Boolean )
			appendAttribute( "type", "boolean" );
		else if( o != null )
			throw new IllegalArgumentException( "Unknown type: " + o.getClass() );
		// Strings go into CDATA so their text is not escaped. A null value gets no type attribute
		// and an empty text body.
		if( o instanceof String )
			fullCDATATag( "property", attr, (String) o );
		else
			fullTag( "property", attr, o == null ? "" : o.toString() );
	}

	@Deprecated
	public void storeIndexList(IIndexList list, boolean includeDisabledIndices) {
		setAttribute( "name", list.getName() );
		startTag( "index-list", attr );
		storeDataObject( list );
		for( Object n : list )
		{
			// Entries that are not data objects are always written; data objects are dropped only
			// when the flag is false and they are not implicitly enabled.
			if( !includeDisabledIndices && n instanceof IDataObject && !((IDataObject)n).isImplicitlyEnabled() )
				continue;
			setAttribute( "name", n.toString() );
			fullTag( "index", attr );
		}
		endTag( "index-list" );
	}

}
