/*
 * A base SAX handler that gathers the text and attributes that subclasses read in endElement.
 * characters appends to one buffer, and only init and clearLastChars empty it, so text builds up
 * across elements unless a subclass clears it. Each startElement replaces the stored attributes
 * with those of the newest element. The typed getters parse the trimmed buffer and return null
 * instead of throwing.
 */
package se.belbezo.facilialib.io.readers;

import java.awt.Color;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import se.belbezo.facilialib.domain.common.IUnit;
import se.belbezo.facilialib.domain.common.UnitFactory;
import se.belbezo.facilialib.domain.valuecontainer.IIndexList;
import se.belbezo.facilialib.util.StringUtil;

public class BasicXMLHandler<T> extends DefaultHandler implements IXMLHandler<T> {

	/**
	 * Holds all text delivered since the last clear.
	 */
	private final StringBuffer lastChars = new StringBuffer();
	
	private Map<String, String> lastAttributes;
	
	public void init(T model) {
		lastChars.delete(0, lastChars.length());
	}
	
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Created lazily and then reused, so each new element replaces the previous attributes.
		if (lastAttributes == null) {
			lastAttributes = new HashMap<>();
		} 
		else if (lastAttributes.size() > 0) {
			lastAttributes.clear();
		}
		if (attributes != null && attributes.getLength() > 0) {
			for (int i=0; i < attributes.getLength(); i++) {
				lastAttributes.put(attributes.getQName(i), attributes.getValue(i));
			}
		}
	}
	
	public Map<String, String> getLastAttributes() {
		// Before any element this returns an empty immutable map.
		if (lastAttributes == null) return Collections.emptyMap();
		return lastAttributes;
	}
	
	public String getAttribute(String name) {
		return lastAttributes != null ? lastAttributes.get(name) : null;
	}

	public Boolean getBooleanAttribute(String name) {
		String b = getAttribute(name);
		if (b != null) {
			try {
				// Boolean.valueOf never throws: "TRUE" gives true, and "yes" gives false.
				return Boolean.valueOf(b);
			} catch (Exception e) {
				return null;
			}
		}
		else return null;
	}

	/**
	 * SAX may split one element's text into several calls, so text is appended.
	 */
	public final void characters(char buf[], int offset, int len)
			throws SAXException {
		lastChars.append(new String(buf, offset, len));
	}

	public final void clearLastChars() {
		lastChars.delete(0,lastChars.length());
	}
	
	public final String getLastChars() {
		return lastChars.toString().trim();
	}
	
	public final Boolean getLastBoolean() {
		try {
			String last = getLastChars();
			if (StringUtil.isEmpty(last)) return null;
				return Boolean.valueOf(last);
		} catch(Exception e){
			return null;
		}
	}
	
	public final IUnit getLastUnit(){
		// Checks the untrimmed length, so whitespace-only text still reaches UnitFactory as "".
		if(lastChars.length()>0){
			return UnitFactory.getUnit(getLastChars());
		} else {
			return null;
		}
	}

	/**
	 * Empty or malformed text returns null.
	 */
	public final Integer getLastInteger() {
		try {
			return Integer.valueOf(getLastChars());
		} catch(Exception e){
			return null;
		}
	}
	
	public final Double getLastDouble() {
		try {
			return Double.valueOf(getLastChars());
		} catch(Exception e){
			return null;
		}
	}
	
	public final Long getLastLong() {
		try {
			return Long.valueOf(getLastChars());
		} catch(Exception e){
			return null;
		}
	}
	
	public final Date getLastDate() {
		try {
			// A null long fails on unboxing and is caught, so the result is null. The value is
			// milliseconds since the epoch.
			return new Date(getLastLong());
		} catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Looks up each comma-separated name in the index list at the same position; "a,b" gives
	 * lists[0].getByName("a") and lists[1].getByName("b"). An exception, such as too few lists,
	 * stops the loop and leaves the later entries null.
	 */
	public final Object[] getIndices(IIndexList<?>[] indexLists, String value) {
		if (value == null || value.length() == 0) return new Object[0];
		String[] ids = value.split(",");
		Object[] indices = new Object[ids.length];
		try {
			for (int i=0; i < ids.length; i++) {
				indices[i] = indexLists[i].getByName(ids[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return indices;
	}
	
	/**
	 * Supports only String, Boolean, Double, Integer, Color and enums; any other class, or a parse
	 * error, returns null.
	 */
	public Object valueOf(Class clazz, String lastChars) {
		try {
			if (clazz == String.class) {
				return lastChars;
			}
			if (clazz == Boolean.class) {
				return Boolean.valueOf(lastChars);
			}
			if (clazz == Double.class) {
				return Double.parseDouble(lastChars);
			}
			if (clazz == Integer.class) {
				return Integer.parseInt(lastChars);
			}
			if (clazz == Color.class) {
				// The integer is read as packed RGB, for example 16711680 is red.
				return new Color(Integer.parseInt(lastChars));
			}
			if (clazz.isEnum()) {
				// The text must match an enum constant's name exactly.
				return Enum.valueOf(clazz, lastChars);
			}
		}
		catch (Exception nfe) {
			nfe.printStackTrace();
		}
		return null;
	}
}
