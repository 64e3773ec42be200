/*
 * Stand-in for the Lobo HTML browser platform (org.lobobrowser.main), which no package registry
 * serves: only what the program's start calls. There is no browser here, so there are no browser
 * extensions or windows to set up; the URL protocols are set up through PlatformStreamHandlerFactory.
 */
package org.lobobrowser.main;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlatformInit {

	private static final PlatformInit instance = new PlatformInit();

	public static PlatformInit getInstance() {
		return instance;
	}

	/** The platform's loggers report everything in debug mode, warnings otherwise. */
	public void initLogging(boolean debugMode) {
		Logger.getLogger("org.lobobrowser").setLevel(debugMode ? Level.ALL : Level.WARNING);
	}

	/** No browser extensions in the stand-in. */
	public void initExtensions() {
	}

	/**
	 * Makes the platform's factory the JVM's URL stream handler factory, so that the protocols added
	 * to it resolve; a JVM takes one such factory only, a second call throws an Error.
	 */
	public void initProtocols() {
		URL.setURLStreamHandlerFactory(PlatformStreamHandlerFactory.getInstance());
	}

	/** No browser windows in the stand-in. */
	public void initWindowFactory(boolean exitWhenAllWindowsAreClosed) {
	}
}
