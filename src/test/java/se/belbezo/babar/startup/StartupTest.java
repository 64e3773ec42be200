package se.belbezo.babar.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The launcher runs the main of a class from the jars in the application's lib, which it first
 * brings up to date: a copy of the local lib when it has none or the local one is newer, else the
 * pending update in updates/.
 */
public class StartupTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Kept so that tearDown can restore it after launch has run the program's class.
	 */
	private final ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();

	@After
	public void tearDown() {
		Thread.currentThread().setContextClassLoader(contextLoader);
		// launched.Main sets this property. Clearing it stops one run's value from passing another
		// run's assertion.
		System.clearProperty("launched");
	}

	@Test
	public void runsTheClassFromLibAfterCopyingTheLocalLibOrApplyingTheUpdate() throws Exception {
		final File localLib = tmp.newFolder("lib");
		// Not created here, so the first launch finds no application lib.
		final File appDir = new File(tmp.getRoot(), "app");
		Startup startup = new Startup() {
			public File getApplicationDir() {
				return appDir;
			}

			protected File getLocalLibDir() {
				return localLib;
			}
		};
		File appLib = new File(appDir, "lib");
		writeJar(new File(localLib, "program.jar"), "local");

		// no lib in the application folder yet: the local one is copied there
		startup.launch("launched.Main", new String[] { "first" });
		assertEquals("local first", System.getProperty("launched"));
		// The copy holds only program.jar.
		assertEquals(1, appLib.list().length);

		// the local lib is older: the update takes the place of lib, and the old lib is dropped
		File updates = new File(appDir, "updates");
		updates.mkdir();
		writeJar(new File(updates, "program.jar"), "update");
		// The local lib is set a minute older than the application's lib, so the jar in updates/
		// is applied instead.
		localLib.setLastModified(appLib.lastModified() - 60000);
		startup.launch("launched.Main", new String[] { "next" });
		assertEquals("update next", System.getProperty("launched"));
		assertFalse(updates.exists());
		assertFalse(new File(appDir, "full_backup").exists());

		// a newer local lib replaces the application's
		localLib.setLastModified(appLib.lastModified() + 60000);
		startup.launch("launched.Main", new String[] { "again" });
		assertEquals("local again", System.getProperty("launched"));
	}

	/** A jar with launched.Main, whose main puts the jar's mark and its argument in a property. */
	private void writeJar(File jar, String mark) throws Exception {
		// Each jar gets its own source folder, so the Main.class of one mark cannot end up in
		// another jar.
		File src = new File(tmp.newFolder(), "launched/Main.java");
		src.getParentFile().mkdirs();
		Files.writeString(src.toPath(), "package launched; public class Main { public static void main(String[] a) {"
				+ " System.setProperty(\"launched\", \"" + mark + " \" + a[0]); } }");
		// The compiler writes Main.class next to its source. A result of 0 means the compile
		// succeeded.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.getPath()));
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry("launched/Main.class"));
			out.write(Files.readAllBytes(new File(src.getParentFile(), "Main.class").toPath()));
		}
	}
}
