package se.belbezo.facilialib.io;

import java.util.HashMap;

/**
 * Registry of serializers for elements.
 * 
 * 
 */
public class SerializerRegistry {

	/** Maps elements to serializers */
	private static HashMap<String, ISerializer> m_serializers;
	
	static{
		// Static and unsynchronized, so registrations are global for the JVM.
		m_serializers = new HashMap<String, ISerializer>();
	}

	/**
	 * Registers a Serializer that handles the specified element.
	 * 
	 * @param element Element
	 * @param serializer Serializer that handles the element.
	 * 
	 * @throws IllegalArgumentException If element or serializer is null.
	 */
	public static void registerSerializer(String element, ISerializer serializer){
		// The message says clazz, but this check guards the element name.
		if(element == null) throw new IllegalArgumentException("clazz cannot be null");
		if(serializer == null) throw new IllegalArgumentException("serializer cannot be null");
		m_serializers.put(element, serializer);
	}

	/**
	 * Returns the serializer associated with an element.
	 * 
	 * @param clazz Element for which to retrieve the Serializer.
	 * 
	 * @return The Serializer that handles the element, or null if no Serializer has been
	 *   registered for the element.
	 * 
	 * @throws IllegalArgumentException If clazz is null.
	 */
	public static ISerializer getSerializer(String clazz){
		if(clazz == null) throw new IllegalArgumentException("clazz cannot be null");
		// Returns null for element names with no registered serializer.
		return m_serializers.get(clazz);
	}
}
