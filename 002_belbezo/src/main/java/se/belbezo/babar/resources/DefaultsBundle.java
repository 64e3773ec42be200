package se.belbezo.babar.resources;

import java.io.File;
import java.util.ListResourceBundle;

import javax.swing.UIManager;

import se.belbezo.facilialib.resources.Resources;

/**
 * This class contains all default values used while running the application.
 * These can be used application wide for elements that are shared between
 * components.
 * 
 * Use DefaultsBundle in the following way to retrieve values:
 * 
 * <code> 
 * final ResourceBundle bundle = ResourceBundle.getBundle("se.belbezo.babar.resources.DefaultsBundle");
 * bundle.getObject(MY_KEY);
 * </code>
 * 
 * 
 * Call the main(..) method to get a textual representation of all key-value
 * pairs in the bundle.
 * 
 * 
 */
public class DefaultsBundle extends ListResourceBundle {

	/**
	 * Holds every default as a key-value row read through ListResourceBundle. Some keys appear
	 * twice, such as the information font sizes, links.editable and the URL proxy pair. The
	 * duplicates carry equal values, so lookups return the same result whichever row wins, but
	 * main prints each row as many times as it occurs.
	 */
	private final Object[][] contents = {

			// Table
			{ "table.allow-left-censored-values", true }, //
			{ "table.allow-right-censored-values", false }, //

			// MCMC settings
			{ "mcmc.dispersion", 0.2 }, //
			{ "mcmc.number-of-iterations", 10000 }, //
			{ "mcmc.number-of-chains", 3 }, //
			{ "mcmc.thin", 1 }, //
			{ "mcmc.burnin", 500 }, //

			// Chart and table settings
			{ "general.colorize-links", false }, //
			{ "general.auto-pack", false }, //
			{ "general.editable-tables", false }, //
			{ "general.show-disabled-indices", false }, //
			{ "general.tool-tip-detail-level", 2 }, //
			{ "general.tool-tip-initial-delay", 2 }, //
			{ "general.tool-tip-time-out", 10 }, //
			{ "general.look-and-feel", UIManager.getSystemLookAndFeelClassName() },
			{ "general.date-pattern", "yyyy-MM-dd" }, //

			// Launcher thread properties
			{ "launch.singleton", true }, //
			{ "launch.create-project", true }, //
			{ "launch.connect-to-db", false }, //
			{ "launch.scan-for-updates", true }, //

			// IO settings
			{ "io.save-backup", true },
			{ "io.max-no-backup-files", 30 },
			{ "io.workspace-dir", new File(Resources.getApplicationDir(), "workspace") },
			{ "io.backup-dir", new File(Resources.getApplicationDir(), "backup") },
			{ "io.database-dir", new File(Resources.getApplicationDir(), "database") },
			{ "io.user-scripts-dir", new File(System.getProperty("user.home")) },

			// Sound settings
			{ "sounds.enabled", false }, //

			// Chart settings
			{ "chart.max-datapoints", 20000 }, // maximum number of data points
			{ "chart.log-x", false }, // show x-axis in log-scale
			{ "chart.log-y", false }, // show y-axis in log-scale
			{ "chart.gradients", false }, // use gradients in charts
			{ "chart.tooltips", false }, // use tooltips in chart
			{ "chart.shapes", true }, // use shapes on line charts
			{ "chart.lines", true }, // use lines between data points
			{ "chart.legend", false }, // show legend on chart

			// Table display format
			{ "table.pattern", "0.E0" },
			{ "table.no-digits", 2 },

			// Simulation settings
			{ "simulation.no-processors", 1 },

			// Docking framework settings
			{ "docking.easy-tab-docking", true },
			{ "docking.nested-floating-windows", false },
			{ "docking.show-gripper", true },
			{ "docking.hide-title-bar", false },
			{ "docking.large-icons", false },

			// Information pane
			{ "information.font-size.large", 13 }, { "information.font-size.normal", 11 },

			{ "information.links.editable", true }, { "information.symbols", true },

			// Reset docking layout
			{ "docking.reset-at-startup", false },

			// Information settings
			{ "information.font-size.large", 13 }, //
			{ "information.font-size.normal", 11 }, //

			// Links
			{ "information.links.editable", true },//

			// Validation settings
			{ "validation.units.no-unit-checking", false }, //

			{ "validation.units.warnings", true }, { "validation.units.errors", false },

			// Report settings
			{ "report.logo", "se/belbezo/ecolego/resources/images/Icon.png" },

			// Local db settings
			{ "local_db.driver", "org.apache.derby.jdbc.EmbeddedDriver" }, //
			{ "local_db.url", "jdbc:derby:parameters" }, // DERBY
			{ "local_db.user", "" },//
			{ "local_db.password", "" },

			// Nuclide data DB
			{ "nuclide_db.min-decay-time", Double.POSITIVE_INFINITY },

			// Parameter db settings
			{ "parameter_db.driver", "com.microsoft.sqlserver.jdbc.SQLServerDriver" }, //
			{ "parameter_db.url", "jdbc:mysql://<computer name or IP>/ecolegodb" }, //
			{ "parameter_db.user", "" },//
			{ "parameter_db.password", "" },//
			{ "parameter_db.cases", "%" }, // cases key
			{ "parameter_db.maxresults", 100 }, // max results per query

			// Wiki
			{ "wiki.url.internal", "http://10.0.0.60:2501/babar/show/" },
			{ "wiki.url.external", "http://docs.vendor.example:2501/babar/show/" },
			{ "wiki.url.external.search", "http://docs.vendor.example:2501/babar/search?query=" },
			{
					"wiki.url.local",
					new File(Resources.getApplicationDir(), "lib/help/en").toURI().toString() },
			{ "wiki.bundle", "se.belbezo.babar.resources.help.wiki" },

			// Server for updates
			
			{  "update.home",  "http://updates.vendor.example/Babar/updates2/"   },

			// URL Proxy
			{ "url.proxy.host", "" }, //
			{ "url.proxy.port", "" }, //

			// Server for updates
			{  "update.home.debug",  "http://updates.vendor.example/Babar/updatesDebug/"   },

			// URL Proxy
			{ "url.proxy.host", "" }, //
			{ "url.proxy.port", "" }, //

			{ "config", "se/belbezo/babar/resources/babar-config.xml" },

	};

	/**
	 * Returns the live array rather than a copy, so a caller that writes into it alters the rows
	 * that main prints from this instance.
	 */
	@Override
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Print all default key-value pairs
	 * 
	 * @param args
	 */
	public static void main(final String[] args) {
		// A fresh instance is built here instead of going through ResourceBundle.getBundle. The
		// printout is therefore the raw rows, duplicates and all, not the merged lookup table.
		final DefaultsBundle bundle = new DefaultsBundle();
		// Each row is expected to hold exactly a key at index 0 and a value at index 1; extra
		// entries in a row would be silently ignored.
		for (final Object[] ob : bundle.getContents())
			System.out.println(ob[0] + " " + ob[1]);
	}

}
