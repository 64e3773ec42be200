/*
 * Sends messages to one shared logger through static methods. The static block sets it to INFO and
 * stops it passing records to parent handlers, so text reaches only handlers added here. Messages
 * get a long-format local time prefix unless stamping is turned off, and errors are written with
 * an ERROR prefix and no time.
 */
package se.belbezo.babar.domain.logger;

import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import se.belbezo.babar.domain.Context;
import se.belbezo.babar.gui.workbench.views.LogView;

/**
 * The log manager writes to the logger. 
 * 
 * 
 *
 */
public class LogManager {
	
	private static Logger fitLogger;
	
	static {
		fitLogger = Logger.getLogger("fitLogger");
		fitLogger.setLevel(Level.INFO);
		// Without this, records would also go to the root logger's console handler.
		fitLogger.setUseParentHandlers(false);
	}
	
	public static void write(String str) {
		write(str, true);
	}

	public static void write(String str, boolean timeStamped) {
		Logger logger = getLogger();
		String logMessage;
		if (timeStamped) {
			String timeStamp = timeStamp();
			logMessage = timeStamp + ": " + str;
			logger.info(logMessage);
		} else {
			logger.info(str);
		}
	}
	

	/**
	 * Creates a time stamp.	
	 * @return the time stamp
	 */	
	private static String timeStamp () {
		DateFormat formatter;
		Date date = new Date() ;
		formatter = DateFormat.getTimeInstance(DateFormat.LONG);
		return formatter.format(date);
	}

	/**
	 * Replaces every handler present, including any added through addFitHandler, with the given
	 * one.
	 */
	public static void setLogHandler(Context context, Handler handler) {
		Logger logger = getLogger();
		Handler[] activeHandlers = logger.getHandlers();
		
		for (Handler h : activeHandlers) {
			logger.removeHandler(h);
		}
		
		logger.addHandler(handler);
	}

	private static Logger getLogger() {
		return fitLogger; 
	}

	/**
	 * Adds alongside existing handlers, unlike setLogHandler.
	 */
	public static void addFitHandler(LogView.FitLogHandler fitLogHandler) {
		fitLogger.addHandler(fitLogHandler);
	}

	public static void writeError(String str) {
		write("ERROR: " + str, false);
	}
}
