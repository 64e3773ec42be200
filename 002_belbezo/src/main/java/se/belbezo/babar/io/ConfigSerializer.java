/*
 * Turns a "player" XML element into a Config. The first workbench element supplies the icon and
 * logo, resolved to images through Resources from their trimmed text, and the title text. The
 * first views element supplies the default view id, and each view element under it adds a view
 * configuration whose class is loaded by name. A view class that cannot be loaded is logged and
 * ends the whole read with a PersistenceException. serialize returns null.
 */
package se.belbezo.babar.io;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import se.belbezo.facilialib.io.ISerializer;
import se.belbezo.facilialib.io.PersistenceException;
import se.belbezo.facilialib.resources.Resources;

public class ConfigSerializer implements ISerializer {
	public final static String ELEMENT = "player";
	public final static String ELEMENT_VIEWS = "views";
	public final static String ELEMENT_WORKBENCH = "workbench";
	public final static String ELEMENT_TOOLBAR = "toolbar";
	public final static String ELEMENT_BUTTON = "button";
	public final static String ELEMENT_VIEW = "view";
	
	public final static String ELEMENT_ICON = "icon";
	public final static String ELEMENT_LOGO = "logo";
	public final static String ELEMENT_TITLE = "title";
	
	public final static String ATTRIBUTE_CLASS = "class";
	public final static String ATTRIBUTE_ID = "id";
	public final static String ATTRIBUTE_ACTION = "action";
	public final static String ATTRIBUTE_SELECTED = "selected";
	public final static String ATTRIBUTE_SHOWTEXT = "showtext";
	public final static String ATTRIBUTE_DEFAULT = "default";
	public final static String ATTRIBUTE_SPECIAL = "special";
	
	public ConfigSerializer() {
	}

	
	public Object deserialize(Element element) throws PersistenceException {
		Config config = new Config();

		// item(0) takes the first match at any depth, so the workbench element and its icon, logo
		// and title children are all required.
		Element workbenchElement = (Element)element.getElementsByTagName(ELEMENT_WORKBENCH).item(0);				
		Element iconElement = (Element)workbenchElement.getElementsByTagName(ELEMENT_ICON).item(0);
		config.setIcon(Resources.getImage(iconElement.getTextContent().trim()));		
		Element logoElement = (Element)workbenchElement.getElementsByTagName(ELEMENT_LOGO).item(0);
		config.setLogo(Resources.getImage(logoElement.getTextContent().trim()));		
		Element titleElement = (Element)workbenchElement.getElementsByTagName(ELEMENT_TITLE).item(0);
		config.setTitle(titleElement.getTextContent().trim());
		
		Element viewsElement = (Element)element.getElementsByTagName(ELEMENT_VIEWS).item(0);				
		// A DOM attribute that is absent reads as an empty string, so a views element without
		// "default" gives an empty default view id.
		config.setDefaultViewId(viewsElement.getAttribute(ATTRIBUTE_DEFAULT));
		NodeList viewElements = viewsElement.getElementsByTagName(ELEMENT_VIEW);
		for ( int i= 0 ; i < viewElements.getLength() ; i++) {				
			Element viewElement = (Element)viewElements.item(i);
			try {
				String viewId =viewElement.getAttribute(ATTRIBUTE_ID);
				Class<?> clazz = Class.forName(viewElement.getAttribute(ATTRIBUTE_CLASS));
				// Only the exact text "true" marks a view special; absent, "TRUE" or "yes" all
				// give false.
				boolean special = "true".equals(viewElement.getAttribute(ATTRIBUTE_SPECIAL));
				config.addViewConfig(viewId,clazz,viewElement.getAttribute(ATTRIBUTE_ACTION),special);
			} catch (ClassNotFoundException e) {
				Resources.log( "Failed to read config", e);
				throw new PersistenceException(e);
			}
		}
		return config;
	}
	
	public Element serialize(Document document, Object object) {
		return null;
	}
}
