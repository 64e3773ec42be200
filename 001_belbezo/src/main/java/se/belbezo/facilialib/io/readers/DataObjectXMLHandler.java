/*
 * Fills the IDataObject given through setObject from the child elements of its XML. startElement
 * records context: a new symbol, a symbol-element location, or a property's name and type.
 * endElement applies the collected text to the object. init sets the object to null, and nothing
 * is applied while it is null, so setObject must be called after init. init does not call the
 * parent's init, so the text buffer is not cleared here.
 */
package se.belbezo.facilialib.io.readers;

import java.beans.PropertyVetoException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.belbezo.facilialib.domain.common.CategoryFactory;
import se.belbezo.facilialib.domain.common.DefaultSymbol;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.domain.common.ICategory;
import se.belbezo.facilialib.domain.common.ICategoryFactory;
import se.belbezo.facilialib.domain.common.IDataObject;
import se.belbezo.facilialib.domain.common.INuclide;
import se.belbezo.facilialib.domain.common.ISymbol;
import se.belbezo.facilialib.domain.common.IUnit;
import se.belbezo.facilialib.domain.common.UnitFactory;
import se.belbezo.facilialib.util.StringUtil;

public class DataObjectXMLHandler<T> extends BasicXMLHandler<T> {

	/**
	 * The target object; every endElement case writes to it.
	 */
	IDataObject object;
	ISymbol symbol;
	/**
	 * The location of the open symbol-element; it is consumed and reset when that element ends.
	 */
	ISymbol.ELocation symbolLocation;
	
	/**
	 * The name and type attributes of the open property element, read when it ends.
	 */
	private String propertyName;
	private String propertyType;

	private T model;

	protected ICategoryFactory categoryFactory = CategoryFactory.getInstance();
	
	@Override
	public void init(T model) {
		this.object = null;
		this.symbol = null;
		this.symbolLocation = null;
		this.model  = model;
	}
	
	public T getModel() {
		return model;
	}
	
	public void setObject(IDataObject o) {
		this.object = o;
	}
	
	public IDataObject getObject() {
		return object;
	}
	
	/**
	 * Calls the parent last so that the attributes of this element are stored too.
	 */
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if(name.equals("symbol")){
			symbol = new DefaultSymbol();
		} else if (name.equals("symbol-element")) {
			// A missing or unknown location attribute makes valueOf throw, which aborts the parse.
			this.symbolLocation = ISymbol.ELocation.valueOf(attributes.getValue("location"));
		} else if (name.equals("property")) {
			this.propertyName = attributes.getValue("name");
			this.propertyType = attributes.getValue("type");
		}
		super.startElement(uri,localName,name,attributes);
	}
	
	public void endElement(String namespaceURI, String lName, String qName) throws SAXException {
		super.endElement(namespaceURI, lName, qName);
		// Text read before setObject is discarded.
		if (getObject() == null) return;
		if (qName.equals("symbol")) {
			// A symbol is assigned only when its element closes, after its symbol-element children
			// have filled it.
			object.setSymbol(symbol);
			symbol = null;
		} else if (qName.equals("symbol-element")) {
			// Requires an enclosing symbol element; otherwise symbol is null here.
			symbol.set(symbolLocation, getLastChars());
			this.symbolLocation = null;
		} else if ( qName.equals("author") ) {
			object.setAuthor(getLastChars());
		} else if ( qName.equals("enabled") ) {
			// Empty text gives getLastBoolean null, which is passed on as is.
			object.setEnabled(getLastBoolean());
		} else if ( qName.equals("editable") ) {
			object.setEditable(getLastBoolean());
		}else if ( qName.equals("visible") ) {
			object.setVisible(getLastBoolean());
		} else if ( qName.equals("comment") ) {
			
			// Strip newlines and replace <br> tags (unless followed by another tag starting with 'b') by spaces
			String comment = getLastChars();
			if (comment != null) {
				StringBuilder builder = new StringBuilder();
				// The "<br>" check tests the remaining length first, so it never reads
				// past the string.
				for (int i=0; i < comment.length() ; i++) {
					if(comment.charAt(i)=='\n'){
						continue;
					}
					// A "<br>" becomes a space unless the character at i+5 is 'b'. So "a<br>c"
					// gives "a c", while "<br><b>" stays as written because index 5 is the 'b' of
					// "<b>". Only '\n' is removed, not '\r'.
					if (i+3 < comment.length() && comment.charAt(i) == '<' && comment.charAt(i+1) == 'b' && comment.charAt(i+2) == 'r' && comment.charAt(i+3) == '>'&&
						!(i+5 < comment.length() && comment.charAt(i+5) == 'b')) {
							i+=3;
							builder.append(' ');
					}
					else {
						builder. append(comment.charAt(i)) ;
					}
				}
				comment = builder.toString();
			}
			object.setComment(comment);
		} else if ( qName.equals("unit") ) {
			IUnit unit = UnitFactory.getUnit(getLastChars());
			// On a nuclide, a time unit is stored as the half-life unit rather than the object's
			// unit.
			if(object instanceof INuclide && unit.getType().equals(IUnit.UnitType.Time)){
				((INuclide)object).setHalflifeUnit(unit);
			} else {
				object.setUnit(unit);
			}
		} else if ( qName.equals("category") ) {
			ICategory unit = categoryFactory.getCategory(getLastChars());
			object.setCategory(unit);
		} else if(qName.equals("url")){
			object.setURL(getLastChars());
		} else if(qName.equals("full-name")){
			object.setFullName(getLastChars());
		} else if(qName.equals("guid")){
			try {
				String guidString = getLastChars();
				// Blank text clears the GUID; a vetoed change is printed and skipped.
				if(StringUtil.isEmpty(guidString)){
					object.setGUID(null);
				} else {
					object.setGUID(new GUID(getLastChars()));
				}
			} catch (PropertyVetoException e) {
				e.printStackTrace();
			}
		} else if ("property".equals(qName)) {
			// A property without a type is stored as null, and unknown types are ignored.
			// Unparseable numbers are stored as null.
			if (this.propertyType == null) {
				object.setProperty(this.propertyName, null);
			} else if ("string".equals(this.propertyType)) {
				object.setProperty(this.propertyName, getLastChars());
			}
			else if ("double".equals(this.propertyType)) {
				object.setProperty(this.propertyName, getLastDouble());
			} else if ("long".equals(this.propertyType)) {
				object.setProperty(this.propertyName, getLastLong());
			} else if ("integer".equals(this.propertyType)) {
				object.setProperty(this.propertyName, getLastInteger());
			} else if ("boolean".equals(this.propertyType)) {
				object.setProperty(this.propertyName, getLastBoolean());
			}
		} else if ("user-defined-property".equals(qName)) {
			// The element's text becomes the key, with no value attached.
			object.addUserDefinedPropertyKey(getLastChars());;
		}
	}

}
