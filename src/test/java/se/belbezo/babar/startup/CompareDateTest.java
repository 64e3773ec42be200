/*
 * Runs CompareDate's main in a separate JVM, using the java binary and class path of the running
 * test. It checks the exit code for pairs of files whose modification times the test sets.
 */
package se.belbezo.babar.startup;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompareDateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private int run(File a, File b) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                CompareDate.class.getName(), a.getPath(), b.getPath()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Output and errors are both discarded; only the exit code comes back.
        return p.waitFor();
    }

    @Test
    public void exitsOneOnlyWhenFirstIsStrictlyNewer() throws Exception {
        File older = tmp.newFile("older");
        File newer = tmp.newFile("newer");
        Files.writeString(older.toPath(), "a");
        Files.writeString(newer.toPath(), "b");
        // The times are sixty seconds apart, then made equal, where the newer-first call must give
        // 0.
        older.setLastModified(1_000_000_000_000L);
        newer.setLastModified(1_000_000_060_000L);
        assertEquals(1, run(newer, older));
        assertEquals(0, run(older, newer));
        newer.setLastModified(1_000_000_000_000L);
        assertEquals(0, run(newer, older));
    }
}
