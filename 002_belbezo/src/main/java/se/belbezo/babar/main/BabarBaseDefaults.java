/*
 * Builds and installs one application-wide defaults object that sets up Resources identity, system
 * properties, browser URL handling, Swing look and feel, fonts, tooltips and the loaded config.
 * install keeps only the first instance given, then calls setApplicationInfo and setupSharedInfo
 * in that order. Subclasses change behaviour by overriding these hooks and the look-and-feel and
 * component-factory methods. getConfig installs the base defaults lazily when nothing has been
 * installed yet. Most static accessors assume an instance already exists.
 */
package se.belbezo.babar.main;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

import org.lobobrowser.main.PlatformInit;
import org.lobobrowser.main.PlatformStreamHandlerFactory;

import se.belbezo.babar.gui.component.BabarComponentFactory;
import se.belbezo.babar.io.BabarWorkspacePersistence;
import se.belbezo.babar.io.Config;
import se.belbezo.babar.io.ConfigXMLPersister;
import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.resources.Resources;
import se.belbezo.facilialib.util.StringUtil;

public class BabarBaseDefaults {

	/**
	 * Filled by the constructor with four entries; no method shown adds to or removes from it.
	 */
	private LookAndFeelInfo[] lookAndFeelInfos;

	/**
	 * Null until setupSharedInfo finishes, and stays null if readConfig fails.
	 */
	private Config config;

	/**
	 * A lazy install here uses the base class. Because install keeps the first instance only, a
	 * later BabarDefaults.install would then be ignored.
	 */
	public static Config getConfig() {
		if (instance == null) {
			install();
		}
		return instance.config;
	}

	/**
	 * Only builds the look-and-feel list; no global state is touched until install.
	 */
	public BabarBaseDefaults() {
		createDefaults();
	}

	private static BabarBaseDefaults instance;

	/**
	 * Returns null before any install.
	 */
	public static BabarBaseDefaults getInstance() {
		return instance;
	}

	public static void install() {
		install(new BabarBaseDefaults());
	}

	/**
	 * The instance is assigned before setup runs, so getConfig called during setup does not
	 * recurse and returns a null config.
	 */
	protected static void install(BabarBaseDefaults defaults) {
		if (instance == null) {
			instance = defaults;
			instance.setApplicationInfo();
			instance.setupSharedInfo();
		}
	}

	/**
	 * Properties are set first so the error handler and system properties exist before later steps
	 * run. The config is read last, after UI setup.
	 */
	public void setupSharedInfo() {
		setupProperties();
		setupURL();
		setupUI();
		this.config = readConfig();
	}

	/**
	 * Any failure, including a missing resource, is logged and yields null rather than an
	 * exception.
	 */
	public Config readConfig() {
		String configPath = Resources.getStringPreference("config");
		try {
			return ConfigXMLPersister.getInstance().loadPlayerConfig(Resources.getResourceAsStream(configPath));
		} catch (Exception e) {
			Resources.log("Failed to config", e);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * install runs this before setupSharedInfo, so every preference read during setup happens
	 * after these Resources settings.
	 */
	public void setApplicationInfo() {
		Resources.setApplicationPrefix("babar_prefs");
		Resources.setPackagePrefix("se.belbezo.babar");
		Resources.setDefaultBundlePath("se.belbezo.babar.resources.DefaultsBundle");
		Resources.setApplicationName("Babar");
	}

	public void setupURL() {
		String proxyHost = Resources.getStringPreference("url.proxy.host");
		String proxyPort = Resources.getStringPreference("url.proxy.port");
		// Both host and port must be non-empty; a host without a port leaves the proxy properties
		// untouched.
		if (!StringUtil.isEmpty(proxyHost) && !StringUtil.isEmpty(proxyPort)) {
			System.setProperty("http.proxyHost", proxyHost);
			System.setProperty("http.proxyPort", proxyPort);
		}

		// Errors as well as Exceptions are caught, so a failing browser-platform start is logged
		// and startup continues.
		try {
			PlatformInit.getInstance().initLogging(false);
			Logger logger = Logger.getLogger("org.lobobrowser");
			logger.setLevel(Level.OFF);

			Logger cssParser = Logger.getLogger("com.steadystate.css.parser.SACParser");
			cssParser.setLevel(Level.OFF);

			PlatformInit.getInstance().initExtensions();
			PlatformInit.getInstance().initProtocols();
			PlatformInit.getInstance().initWindowFactory(false);
			// "ref" and "doc" URLs are recognized but can never be opened
			PlatformStreamHandlerFactory.getInstance().addFactory(new URLStreamHandlerFactory() {
				@Override
				public URLStreamHandler createURLStreamHandler(String scheme) {
					// Returning null declines every other scheme, which leaves it to whatever
					// other factories are registered.
					if (!"ref".equals(scheme) && !"doc".equals(scheme)) {
						return null;
					}
					return new URLStreamHandler() {
						@Override
						protected URLConnection openConnection(URL u) throws IOException {
							throw new IOException("Cannot open a connection to " + u);
						}
					};
				}
			});
		} catch (java.lang.Error e) {
			Resources.log("Failed to init lobo", e);
			e.printStackTrace();
		} catch (Exception e) {
			Resources.log("Failed to init lobo", e);
			e.printStackTrace();
		}
	}

	public void setupProperties() {
		// In debug mode no handler is installed, so uncaught exceptions keep the JVM's default
		// output.
		if (!ApplicationInfo.isDebug())
			Thread.setDefaultUncaughtExceptionHandler(new DisplayErrorHandler());

		// For Ecolego:
		String ecoDir = System.getProperty("user.dir");
		System.getProperties().put("ecolego.home", ecoDir);

		String home = FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath();
		// Overwrites the JVM's user.home with the file-system view's default directory for the
		// rest of the process.
		System.getProperties().put("user.home", home);

		File userDatabaseDir = BabarWorkspacePersistence.getUserDatabaseDir();
		System.getProperties().put("derby.system.home", userDatabaseDir.getAbsolutePath());

		// Set version report:
		try {
			InputStream inputStream = Resources.getResourceAsStream("se/belbezo/babar/resources/version.properties");
			// The version file's keys are merged straight into the system properties.
			System.getProperties().load(inputStream);
			String buildNumber = System.getProperty("buildNum");
			String buildMajorNumber = System.getProperty("buildMajorNum");
			String buildType = System.getProperty("buildType");
			// With buildMajorNum "3", buildNum "12" and buildType "beta" this gives "v.3.12 beta".
			// A missing key appends the text "null".
			StringBuffer sb = new StringBuffer("v.");
			sb.append(buildMajorNumber).append(".");
			sb.append(buildNumber).append(" ");
			sb.append(buildType);
			System.getProperties().setProperty("build.version", sb.toString());
		} catch (Exception e) {
			Resources.log("Failed to read version property", e);
			e.printStackTrace();
		}
	}

	public void setupUI() {
		// The look and feel is set before the component factory is installed, and the factory must
		// be installed before getFactory is read below.
		setupLookAndFeel();

		// Setup our used look ui-delegate
		ComponentFactory.install(createComponentFactory());

		/* Load in table font */
		ComponentFactory factory = ComponentFactory.getFactory();
		UIDefaults defaults = factory.getResources();

		Font tableFont = (Font) defaults.get("javax.swing.JTable.font");
		// Each preference falls back to the current table font's name and size; the style is
		// always forced to plain.
		String fontName = Resources.getStringPreference("table.font-name", tableFont.getName());
		int fontSize = Resources.getIntPreference("table.font-size", tableFont.getSize());
		factory.setResource("javax.swing.JTable.font", new Font(fontName, Font.PLAIN, fontSize));

		/* Load in default font */
		Font defFont = (Font) defaults.get("javax.swing.JComponent.font");
		fontName = Resources.getStringPreference("component.font-name", defFont.getName());
		fontSize = Resources.getIntPreference("component.font-size", defFont.getSize());
		factory.setResource("javax.swing.JComponent.font", new Font(fontName, Font.PLAIN, fontSize));

		UIManager.put("matrixTreeNodeFactory.initialRootSubSystemSize", 5);
		UIManager.put("matrixTreeNodeFactory.initialSubSystemSize", 3);

		configureToolTipsFromPreferences();
	}

	protected void setupLookAndFeel() {
		ComponentFactory.setLookAndFeel(Resources.getStringPreference("general.look-and-feel"));
	}

	protected ComponentFactory createComponentFactory() {
		return new BabarComponentFactory();
	}

	/**
	 * The delay preferences are taken as seconds and turned into milliseconds; for example a
	 * time-out of 4 gives a 4000 ms dismiss delay. Reshow is always immediate.
	 */
	public void configureToolTipsFromPreferences() {
		// The detail level is read but not applied
		int detailLevel = Resources.getIntPreference("general.tool-tip-detail-level");
		int initialDelay = Resources.getIntPreference("general.tool-tip-initial-delay");
		int timeOut = Resources.getIntPreference("general.tool-tip-time-out");
		ToolTipManager.sharedInstance().setDismissDelay(timeOut * 1000);
		ToolTipManager.sharedInstance().setInitialDelay(initialDelay * 1000);
		ToolTipManager.sharedInstance().setReshowDelay(0);
	}

	private void createDefaults() {
		// The last entry is resolved to the platform's system look-and-feel class when the object
		// is constructed.
		lookAndFeelInfos = new LookAndFeelInfo[] { new LookAndFeelInfo("JGoodies Plastic XP",
				"com.jgoodies.looks.plastic.PlasticXPLookAndFeel"), new LookAndFeelInfo("JGoodies Plastic 3D",
				"com.jgoodies.looks.plastic.Plastic3DLookAndFeel"), new LookAndFeelInfo("JGoodies Windows",
				"com.jgoodies.looks.windows.WindowsLookAndFeel"), new LookAndFeelInfo("System",
				UIManager.getSystemLookAndFeelClassName()), };
	}

	/**
	 * Needs an installed instance, since it dereferences the static field directly.
	 */
	public static LookAndFeelInfo[] getAvailableLookAndFeelInfos() {
		return instance.lookAndFeelInfos;
	}

	/**
	 * Linear search on exact class-name equality; returns the first match, or null when nothing
	 * matches.
	 */
	public LookAndFeelInfo getInfo(String className) {
		for (LookAndFeelInfo info : lookAndFeelInfos) {
			if (info.getClassName().equals(className)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Pairs a display name with a look-and-feel class name. toString returns the display name.
	 */
	public static class LookAndFeelInfo {

		String name;

		String className;

		public String getClassName() {
			return className;
		}

		public String getName() {
			return name;
		}

		public LookAndFeelInfo(String name, String className) {
			super();
			this.name = name;
			this.className = className;
		}

		@Override
		public String toString() {
			return name;
		}

	}

	/**
	 * Prints the stack trace and logs the throwable through Resources; it does nothing else.
	 */
	public static final class DisplayErrorHandler implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			throwable.printStackTrace();
			Resources.log("Error", throwable);
		}
	}

}
