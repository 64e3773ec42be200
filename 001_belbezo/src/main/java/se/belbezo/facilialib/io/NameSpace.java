package se.belbezo.facilialib.io;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for referencing objects by name.
 * 
 */
public class NameSpace {

	/**
	 * Shared static state, null until create() is called and again after destroy().
	 */
	private static Map<String, Object> repository;
	
	/**
	 * Creates the NameSpace.
	 */
	public static void create(){
		repository = new HashMap<>();
	}
	
	/**
	 * Discards the mappings in the NameSpace.
	 */
	public static void destroy(){
		repository = null;
	}
	
	/**
	 * Adds an object with a specified name to the NameSpace
	 * 
	 * @param name Name
	 * @param value The object to associate with the name.
	 */
	public static void put(String name, Object value){
		// Throws NullPointerException if create() has not been called or destroy() has run since.
		repository.put(name, value);
	}
	
	/**
	 * Returns the object associated with the specified name.
	 * 
	 * @param name Name
	 * 
	 */
	public static Object get(String name){
		return repository.get(name);
	}
}
