package se.belbezo.babar.ui.workbench.help;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * The program's defaults bundle with its help settings for a test: the wiki at an address on this
 * machine that the test chooses, the local pages in the test's folder.
 */
public class LoopbackWikiDefaults extends ListResourceBundle {

	/**
	 * Static, so the test can set them before the bundle is created by name.
	 */
	static String external;
	static String local;

	public LoopbackWikiDefaults() {
		// Any key that is not listed below is looked up in the program's defaults bundle.
		setParent(ResourceBundle.getBundle("se.belbezo.babar.resources.DefaultsBundle"));
	}

	protected Object[][] getContents() {
		return new Object[][] {
				{ "wiki.url.external", external },
				{ "wiki.url.local", local } };
	}
}
