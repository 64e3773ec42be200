/*
 * Copies the shipped help pages into a temporary application folder and sets that folder before
 * the engine is made. It reads each search result as text, checking the counts of page-name and
 * page-text hits and the link to the matching page.
 */
package se.belbezo.babar.ui.workbench.help;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.facilialib.io.util.IOUtil;
import se.belbezo.facilialib.resources.Resources;

/**
 * Searches the shipped help pages, installed as the program has them under lib/help/en of the
 * application folder.
 */
public class SearchHelpEngineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		Resources.setApplicationDir(null);
	}

	@Test
	public void wordOfOnePageIsFoundAndAnUnknownWordIsNot() throws Exception {
		File app = tmp.newFolder("app");
		File help = new File(app, "lib/help/en");
		help.mkdirs();
		// The source path is relative to the working directory; the pages keep their file names.
		for (File page : new File("002_belbezo/src/main/help/en").listFiles()) {
			Files.copy(page.toPath(), new File(help, page.getName()).toPath());
		}
		Resources.setApplicationDir(app);
		SearchHelpEngine engine = new SearchHelpEngine();

		String hit = IOUtil.readText(engine.search("markov"));
		assertTrue(hit, hit.contains("0 page(s) containing markov in the page name"));
		assertTrue(hit, hit.contains("1 page(s) containing markov in the page text"));
		// The link points at the page's absolute path in the installed folder.
		assertTrue(hit, hit.contains(new File(help, "MCMC+History+View.html").getAbsolutePath() + "\">MCMC History View</a>"));

		// A word found in no page gives zero in both counts.
		String miss = IOUtil.readText(engine.search("zebra"));
		assertTrue(miss, miss.contains("0 page(s) containing zebra in the page name"));
		assertTrue(miss, miss.contains("0 page(s) containing zebra in the page text"));
	}
}
