/*
 * SAX content handler that receives the model through init before parsing.
 */
package se.belbezo.facilialib.io.readers;

import org.xml.sax.ContentHandler;

public interface IXMLHandler<T> extends ContentHandler {

	public void init(T model);
	
}
