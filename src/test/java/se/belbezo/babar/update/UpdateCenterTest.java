/*
 * Builds a release with one jar changed from the installed lib and one unchanged, writes its
 * update list, and serves the release folder over HTTP. It then drives the update center through
 * scan, download and copy before starting the launcher on the same application folder. setUp fixes
 * the state each test reads: the installed lib, the application folder and the defaults bundle in
 * Resources. serve sets the update.home preference, and tearDown stops the server and removes that
 * preference.
 */
package se.belbezo.babar.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import se.belbezo.babar.startup.Startup;
import se.belbezo.facilialib.resources.Resources;

/**
 * A release folder gets its update list, a static file server on loopback serves it as the update
 * home (the update.home preference), and the installation's lib folder holds the previous release.
 */
public class UpdateCenterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File release;
	private File app;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		release = tmp.newFolder("release");
		// core.jar matches the installed copy and plot.jar does not, so only plot.jar is an
		// update. notes.txt is a file the two-entry list is expected to leave out.
		write(new File(release, "core.jar"), "core 1");
		write(new File(release, "plot.jar"), "plot 2");
		write(new File(release, "notes.txt"), "not listed");
		app = tmp.newFolder("app");
		File lib = new File(app, "lib");
		lib.mkdir();
		write(new File(lib, "core.jar"), "core 1");
		write(new File(lib, "plot.jar"), "plot 1");
		Resources.setApplicationDir(app);
		Resources.setDefaultBundlePath("se.belbezo.babar.resources.DefaultsBundle");
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
		// Removed so the server address does not carry over into other tests.
		Resources.removePreference("update.home");
		Resources.setApplicationDir(null);
	}

	@Test
	public void changedJarIsDownloadedAndTheNextStartAppliesIt() throws Exception {
		UpdateListGenerator.main(new String[] { release.getPath() });
		Properties list = new Properties();
		try (InputStream in = new FileInputStream(new File(release, UpdateListGenerator.UPDATE_LIST_FILE_NAME))) {
			list.load(in);
		}
		assertEquals(2, list.size());
		assertEquals(String.valueOf(UpdateListGenerator.getCheckSum(new File(release, "plot.jar"))),
				list.getProperty("plot.jar"));

		serve(release);
		UpdateCenter center = new UpdateCenter();
		// Only the jar whose content differs from the installed lib is reported.
		assertEquals(Collections.singletonList("plot.jar"), center.scanForUpdates());
		// After these four steps, updates is expected to hold the whole next lib: the downloaded
		// plot.jar beside core.jar from the installed lib.
		center.createUpdateDirectory();
		center.downloadFile("plot.jar");
		center.copyFiles();
		center.uncompressArchives();
		File updates = new File(app, "updates");
		assertEquals("plot 2", read(new File(updates, "plot.jar")));
		assertEquals("core 1", read(new File(updates, "core.jar")));

		// the next start: the launcher finds no newer local lib, puts the updates in place and
		// starts the program's class
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try {
			new Startup() {
				public File getApplicationDir() {
					return app;
				}

				protected File getLocalLibDir() {
					// This local lib does not exist, so the launcher copies none and applies the
					// updates instead.
					return new File(app, "no-local-lib");
				}
			}.launch(Started.class.getName(), new String[0]);
		} finally {
			// The thread's context loader is put back whatever launch did, so later tests run with
			// the test's loader.
			Thread.currentThread().setContextClassLoader(loader);
		}
		assertTrue(Started.started);
		assertEquals("plot 2", read(new File(app, "lib/plot.jar")));
		// The applied updates folder is gone, and no full_backup folder is left behind.
		assertFalse(updates.exists());
		assertFalse(new File(app, "full_backup").exists());
	}

	@Test
	public void unreachableServerGivesNoUpdates() throws Exception {
		int closedPort;
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = s.getLocalPort();
		}
		Resources.putStringPreference("update.home", "http://127.0.0.1:" + closedPort + "/");
		// Failing to connect is expected to give an empty list, not an exception.
		assertTrue(new UpdateCenter().scanForUpdates().isEmpty());
	}

	/** Stands for the program's main class that the launcher starts. */
	public static class Started {
		/**
		 * Set by main when the launcher starts this class; read by the test afterwards.
		 */
		static boolean started;

		public static void main(String[] args) {
			started = true;
		}
	}

	private void serve(File dir) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The request path without its leading slash names the file in dir.
			File f = new File(dir, exchange.getRequestURI().getPath().substring(1));
			byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
			// A missing file gets 404 and an empty body. HttpServer reads a length of 0 as a
			// chunked body of unknown size, so empty bodies use -1, which sends none.
			exchange.sendResponseHeaders(f.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// The update home uses the port the server was given.
		Resources.putStringPreference("update.home", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	private static void write(File f, String text) throws Exception {
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
