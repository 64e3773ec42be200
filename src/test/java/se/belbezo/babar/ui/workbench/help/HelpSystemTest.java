/*
 * Installs the shipped help pages into a temporary application folder and points the wiki address
 * at a loopback port with nothing listening. It then expects the help system to give a view's
 * local page, and checks that every page the wiki bundle names exists locally.
 */
package se.belbezo.babar.ui.workbench.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.babar.gui.workbench.views.DataView;
import se.belbezo.facilialib.resources.Resources;

public class HelpSystemTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		// Resets the application folder, so later tests do not resolve paths in this test's
		// folder.
		Resources.setApplicationDir(null);
	}

	@Test
	public void unreachableWikiGivesTheViewsLocalPage() throws Exception {
		File app = tmp.newFolder("app");
		File help = new File(app, "lib/help/en");
		help.mkdirs();
		Resources.setApplicationDir(app);
		// The source path is relative to the working directory; the pages keep their file names.
		for (File page : new File("002_belbezo/src/main/help/en").listFiles()) {
			Files.copy(page.toPath(), new File(help, page.getName()).toPath());
		}
		int closedPort;
		// Port 0 takes a free port; closing the socket at once leaves it with no listener, so
		// connecting there fails.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = s.getLocalPort();
		}
		LoopbackWikiDefaults.external = "http://127.0.0.1:" + closedPort + "/babar/show/";
		LoopbackWikiDefaults.local = help.toURI().toString();
		Resources.setDefaultBundlePath(LoopbackWikiDefaults.class.getName());

		HelpSystem helpSystem = new HelpSystem();
		helpSystem.connect();
		URL url = helpSystem.getURL(DataView.class);
		assertEquals(new File(help, "Data+View.html"), new File(url.toURI()));

		// every view the bundle names has its page
		ResourceBundle wiki = ResourceBundle.getBundle("se.belbezo.babar.resources.help.wiki");
		for (String view : wiki.keySet()) {
			assertTrue(view, new File(help, wiki.getString(view) + ".html").isFile());
		}
	}
}
