/*
 * Loads the player Config from an XML stream. Its constructor registers a ConfigSerializer under
 * the "player" element name, so load hands that root element to it. A shared instance is created
 * when the class loads.
 */
package se.belbezo.babar.io;

import java.io.IOException;
import java.io.InputStream;

import se.belbezo.facilialib.io.AbstractXMLPersister;
import se.belbezo.facilialib.io.PersistenceException;
import se.belbezo.facilialib.io.SerializerRegistry;

public class ConfigXMLPersister extends AbstractXMLPersister {
	private static ConfigXMLPersister instance = new ConfigXMLPersister();
	
	public static ConfigXMLPersister getInstance() {
		return instance;
	}	
	
	/** Creates a new instance of ConfigXMLPersister */
	public ConfigXMLPersister() {
		super();
		SerializerRegistry.registerSerializer(ConfigSerializer.ELEMENT, 
				new ConfigSerializer());
	}
	
	public Config loadPlayerConfig(InputStream in) throws IOException, PersistenceException {
		// The stream must hold a "player" root element; the result is the Config built by
		// ConfigSerializer.
		return (Config)load(in, ConfigSerializer.ELEMENT);
	}
	
}
