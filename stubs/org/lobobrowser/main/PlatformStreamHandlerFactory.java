/*
 * Stand-in for the Lobo HTML browser platform (org.lobobrowser.main), which no package registry
 * serves: the URL stream handler factory PlatformInit.initProtocols installs, to which the program
 * adds its own factories.
 */
package org.lobobrowser.main;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformStreamHandlerFactory implements URLStreamHandlerFactory {

	private static final PlatformStreamHandlerFactory instance = new PlatformStreamHandlerFactory();

	private final List<URLStreamHandlerFactory> factories = new CopyOnWriteArrayList<URLStreamHandlerFactory>();

	public static PlatformStreamHandlerFactory getInstance() {
		return instance;
	}

	public void addFactory(URLStreamHandlerFactory factory) {
		factories.add(factory);
	}

	/** The first added factory that has a handler for the protocol; null leaves it to the JVM's own. */
	public URLStreamHandler createURLStreamHandler(String protocol) {
		for (URLStreamHandlerFactory factory : factories) {
			URLStreamHandler handler = factory.createURLStreamHandler(protocol);
			if (handler != null) {
				return handler;
			}
		}
		return null;
	}
}
