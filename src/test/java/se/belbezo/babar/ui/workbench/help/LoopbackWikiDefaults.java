package se.belbezo.babar.ui.workbench.help;

import java.util.ListResourceBundle;

/**
 * The help settings of the program's defaults bundle for a test: the wiki at an address on this
 * machine that the test chooses, the local pages in the test's folder.
 */
public class LoopbackWikiDefaults extends ListResourceBundle {

	static String external;
	static String local;

	protected Object[][] getContents() {
		return new Object[][] {
				{ "wiki.url.external", external },
				{ "wiki.url.external.search", external + "search?query=" },
				{ "wiki.url.local", local },
				{ "wiki.bundle", "se.belbezo.babar.resources.help.wiki" } };
	}
}
