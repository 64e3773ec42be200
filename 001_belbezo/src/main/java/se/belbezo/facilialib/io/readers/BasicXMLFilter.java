package se.belbezo.facilialib.io.readers;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Filter that delegates the XML to other IXMLHandlers.
 * <p>
 * Key: Qualified Name of an element.<BR>
 * Value: Corresponding XML handler. 
 * 
 *
 * @param <T> Model.
 */
public class BasicXMLFilter<T> extends XMLFilterImpl {

	
	private final Map<String, IXMLHandler<T>> handlers = new HashMap<>();
	
	private T model;
	
	public BasicXMLFilter(){
		installDefaultHandlers();
	}
	
	/**
	 * Called from the constructor, before subclass fields are initialized; overrides must not rely
	 * on them.
	 */
	protected void installDefaultHandlers(){
		
	}
	
	/**
	 * Registers a handler of an element.
	 * 
	 * @param key QName of element.
	 * @param handler XML handler.
	 */
	public void registerHandler(String key, IXMLHandler<T> handler){
		this.handlers.put(key, handler);
	}
	
	/**
	 * Initializes the filter.
	 * 
	 * @param model Model being filtered
	 */
	public void init(T model){
		this.model = model;
	}
	
	/**
	 * Gets the handler that should parse the XML content, if any.
	 * 
	 */
	@Override
	public void startElement(String namespaceURI, 
			String lName, // local name
			String qname, // qualified name
			Attributes attrs) 
	throws SAXException 
	{
		// The handler is switched only at elements with a registered name; all following events,
		// including this start event, go to that handler until another registered element appears.
		if(handlers.containsKey(qname)){
			IXMLHandler<T> handler = getHandler(qname);
			// init runs before each switch so that state from an earlier element does not carry
			// over.
			handler.init(model);
			setContentHandler(handler);
		}
		super.startElement(namespaceURI, lName, qname, attrs);	
	}
	
	/**
	 * Gets the handler for an element.
	 * 
	 * @param qname Qualified name of the element.
	 * @return The corresponding XMLHandler
	 */
	protected IXMLHandler<T> getHandler(String qname){
		return handlers.get(qname);
	}

}
