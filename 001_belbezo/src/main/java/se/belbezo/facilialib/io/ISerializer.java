/*
 * Converts objects to and from DOM elements, reporting failures as PersistenceException.
 */
package se.belbezo.facilialib.io;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface ISerializer {

	public Element serialize(Document document, Object object) throws PersistenceException;
	public Object deserialize(Element element) throws PersistenceException;
}
