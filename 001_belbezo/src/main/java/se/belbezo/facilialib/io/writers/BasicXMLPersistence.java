/*
 * Builds indented XML text in a StringBuffer through explicit calls: startTag and endTag open and
 * close nested elements and grow or shrink a two-space indent, while fullTag and fullCDATATag
 * write a whole element on one line. A persistence built with a parent shares that parent's
 * buffer, indent and attribute set, so children write into one document and toString of any of
 * them returns it. Attributes are staged in the shared AttributesImpl through setAttribute or
 * appendAttribute and then passed to a tag method. startTag and endTag must be called in balanced
 * pairs.
 */
package se.belbezo.facilialib.io.writers;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

import se.belbezo.facilialib.util.HTMLUtil;

public class BasicXMLPersistence<T> implements IXMLPersistence<T>
{
	/**
	 * Does nothing here; subclasses supply the actual storing of a model.
	 */
	@Override public void store( T model ) {}

	public static final String LINE_SEPARATOR = System.getProperty( "line.separator" );
	protected StringBuffer buffer;
	protected StringBuffer indent;
	protected AttributesImpl attr;
	/**
	 * Handlers belong to each instance even when buffers are shared, and clearBuffer cascades
	 * through them.
	 */
	private final Map<String, IXMLPersistence<T>> handlers;

	public BasicXMLPersistence() { this( null ); }
	public BasicXMLPersistence( BasicXMLPersistence<T> parent )
	{
		if( parent != null ) {
			buffer = parent.buffer;
			indent = parent.indent;
			attr = parent.attr;
		}
		else {
			buffer = new StringBuffer();
			indent = new StringBuffer();
			attr = new AttributesImpl();
		}
		handlers = new HashMap<>();
		// Runs after the buffers and handler map exist, so an override can create children with
		// this as parent and register them.
		installDefaultHandlers();
	}

	protected void installDefaultHandlers()
	{
		// Derived classes register the child persistences/handlers they want here.
		// Child persistences created with this as parent share its output buffer.
	}

	@Override public String toString() { return buffer.toString(); }

	public void register( String key, IXMLPersistence<T> persistence ) { handlers.put( key, persistence ); }
	public IXMLPersistence<T> getHandler( String key ) { return handlers.get( key ); }

	@Override public void clearBuffer()
	{
		// Deleting the contents keeps the same StringBuffer object, so children sharing it stay
		// attached.
		this.buffer.delete( 0, this.buffer.length() );
		for( String key : handlers.keySet() )
			handlers.get( key ).clearBuffer();
	}

	public void createHeader()
	{
		this.buffer
			.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" )
			.append( LINE_SEPARATOR );
	}

	public void clearAttributes() { attr.clear(); }
	public AttributesImpl setAttribute( String name, String value )
	{
		clearAttributes();
		// The value is escaped on the way in, and the tag methods later write attribute values
		// unchanged, so values added to attr by other means must already be escaped.
		attr.addAttribute( null, null, name, null, HTMLUtil.quoteCharacters( value ) );
		return attr;
	}
	public AttributesImpl appendAttribute( String name, String value )
	{
		attr.addAttribute( null, null, name, null, HTMLUtil.quoteCharacters( value ) );
		return attr;
	}

	public void startAttrTag( String tag, String... attributes )
	{
		// Arguments are name/value pairs, so ("type","x","id","3") gives two attributes, and an
		// odd count makes attributes[i + 1] throw ArrayIndexOutOfBoundsException. With no pairs,
		// the attribute set is left untouched.
		if( attributes.length > 0 ) {
			clearAttributes();
			for( int i = 0 ; i < attributes.length ; i += 2 )
				appendAttribute( attributes[ i ], attributes[ i + 1 ] );
			startTag( tag, attr );
		}
		else
			startTag( tag );
	}

	public void startTag( String tag, final Attributes attr )
	{
		this.buffer.append( indent );
		this.buffer.append( "<" ); this.buffer.append( tag );
		if( attr != null )
		{
			for( int i = 0 ; i < attr.getLength() ; i++ )
			{
				String aName = attr.getQName( i );
				this.buffer.append( " " ).append( aName ).append( "=\"" ).append( attr.getValue( i ) ).append( "\"" );
			}
		}
		this.buffer.append( ">" );
		this.buffer.append( LINE_SEPARATOR );
		// Each open tag adds two spaces, so content inside it is indented one level deeper until
		// endTag removes them.
		indent.append( "  " );
	}
	public void startTag( String tag ) { startTag( tag, null ); }

	public void endTag( String tag )
	{
		// Removes the two spaces added by the matching startTag before writing, so the closing tag
		// lines up with its opening tag; with an empty indent this delete throws
		// StringIndexOutOfBoundsException.
		indent.delete( indent.length() - 2, indent.length() );
		this.buffer.append( indent );
		this.buffer.append( "</" ); this.buffer.append( tag ); this.buffer.append( ">" );
		this.buffer.append( LINE_SEPARATOR );
	}

	public void CDATA( String value )
	{
		// A "]]>" inside the value is split over two sections so it cannot end the section early
		String safeValue = value == null ? null : value.replace( "]]>", "]]]]><![CDATA[>" );
		// For example, "a]]>b" is written as <![CDATA[a]]]]><![CDATA[>b]]>.
		this.buffer.append( "<![CDATA[" ).append( safeValue ).append( "]]>" );
	}
	public void fullCDATATag( String tag, final Attributes attr, String value )
	{
		this.buffer.append( indent );
		this.buffer.append( "<" ).append( tag );
		if( attr != null )
		{
			for( int i = 0 ; i < attr.getLength() ; i++ )
			{
				String aName = attr.getQName( i );
				this.buffer.append( " " ).append( aName ).append( "=\"" ).append( attr.getValue( i ) ).append( "\"" );
			}
		}
		// A null value gives a self-closing element such as <tag/>, while an empty string still
		// gives an open and close pair.
		if( value != null ) {
			this.buffer.append( ">" );
			CDATA( value );
			this.buffer.append( "</" ).append( tag ).append( ">" );
		} else {
			this.buffer.append( "/>" );
		}
		this.buffer.append( LINE_SEPARATOR );
	}
	public void fullCDATATag( String tag, Attributes attr ) {
		fullCDATATag( tag, attr, (String)null ); 
	}
	public void fullCDATATag( String tag, String value ) { 
		fullCDATATag( tag, null, value );
	}



	public void fullTag( String tag, final Attributes attr, String value )
	{
		this.buffer.append( indent );
		this.buffer.append( "<" );
		this.buffer.append( tag );
		if( attr != null )
		{
			for( int i = 0 ; i < attr.getLength() ; i++ )
			{
				String aName = attr.getQName( i );
				this.buffer.append( " " ).append( aName ).append( "=\"" ).append( attr.getValue( i ) ).append( "\"" );
			}
		}
		if( value != null ) {
			this.buffer.append( ">" );
			// Unlike the CDATA variant, text content here is escaped with quoteCharacters.
			this.buffer.append( HTMLUtil.quoteCharacters( value ) );
			this.buffer.append( "</" ); this.buffer.append( tag ); this.buffer.append( ">" );
		} else {
			this.buffer.append( "/>" );
		}
		this.buffer.append( LINE_SEPARATOR );
	}

	public void fullTag( String tag, final Attributes attr ) {
		fullTag( tag, attr, (String)null ); }
	public void fullTag( String tag, String value ) { 
		fullTag( tag, null, value ); }

	/**
	 * Numbers use Java's toString form, so 1e-5 is written as 1.0E-5.
	 */
	public void fullTag( String tag, double value ) { fullTag( tag, Double.toString( value ) ); }
	public void fullTag( String tag, int value ) { fullTag( tag, Integer.toString( value ) ); }
	public void fullTag( String tag, long value ) { fullTag( tag, Long.toString( value ) ); }
	public void fullTag( String tag, boolean value ) { fullTag( tag, Boolean.toString( value ) ); }

	/**
	 * A null enum writes an empty open/close element rather than a self-closing one, because "" is
	 * not null.
	 */
	public void fullTag( String tag, Enum<?> value ) {
		if( value != null )
			fullTag( tag, value.name() );
		else
			fullTag( tag, "" );
	}

	/**
	 * Numbers go out as escaped text, null as an empty element, and every other object as CDATA of
	 * its toString.
	 */
	public void fullTag( String tag, Object value ) {
		if( value == null )
			fullTag( tag, "" );
		else if( value instanceof Number )
			fullTag( tag, value.toString() );
		else
			fullCDATATag( tag, value.toString() );
	}

	public Attributes getAttributes() { return attr; }
}
