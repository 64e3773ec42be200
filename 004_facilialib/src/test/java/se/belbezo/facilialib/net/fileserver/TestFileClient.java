package se.belbezo.facilialib.net.fileserver;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

import se.belbezo.facilialib.io.util.IOUtil;

/**
 * Test case for the {@link FileClient}.
 */
public class TestFileClient extends TestCase {

    private static final String CLIENT_ID = "aClient";

    private File serverDir;
    private File targetServerDir;
    private File clientDir;
    private File toGet;

    @Override
    public void setUp() throws Exception {
        // Each run works in a folder of its own under the temporary folder, with a File.dta made
        // here.
        File baseDir = Files.createTempDirectory("fileserver").toFile();
        serverDir = new File(baseDir, "Server");
        serverDir.mkdir();
        // The server stores each client's files in a subfolder named after the client id, which is
        // why the id is also passed to getFile and postFile.
        targetServerDir = new File(serverDir, CLIENT_ID);
        targetServerDir.mkdir();
        clientDir = new File(baseDir, "Client");
        clientDir.mkdir();
        toGet = new File(baseDir, "File.dta");
        Files.write(toGet.toPath(), new byte[5000]);
    }

    /**
     * Removes the folder with both directories and the source File.dta, so leftover files cannot
     * make a later run pass.
     */
    @Override
    public void tearDown() {
        IOUtil.deleteRecursively(toGet.getParentFile());
    }

    public void testGet() {
        // Any exception, including a failed assertion's setup step, is printed and then fails this
        // test.
        try {
            IOUtil.copyFile(toGet, new File(targetServerDir, "/File.dta"));
            FileServer fileServer = new FileServer(8090);
            fileServer.setBaseDir(serverDir);
            fileServer.start();
            FileClient fileClient = new FileClient("127.0.0.1", 8090);
            fileClient.setBaseDir(clientDir);
            File file = fileClient.getFile(CLIENT_ID, "File.dta");
            assertEquals(clientDir.getAbsolutePath(), file.getParentFile().getAbsolutePath());
            assertEquals("File.dta", file.getName());
            assertEquals(toGet.length(), file.length());
            // stop is skipped when an exception is thrown, which can leave port 8090 bound for the
            // next test.
            fileServer.stop();
        } catch (Exception e) {
            e.printStackTrace();
            fail(e.toString());
        }
    }

    public void testPost() {
        try {
            IOUtil.copyFile(toGet, new File(clientDir, "File.dta"));
            FileServer fileServer = new FileServer(8090);
            fileServer.setBaseDir(serverDir);
            fileServer.start();
            FileClient fileClient = new FileClient("127.0.0.1", 8090);
            fileClient.setBaseDir(clientDir);
            fileClient.postFile(CLIENT_ID, "File.dta");
            // The leading slash is harmless here; new File(parent, child) resolves it under the
            // parent directory.
            File file = new File(targetServerDir, "/File.dta");
            assertTrue(file.exists());
            assertEquals(toGet.length(), file.length());
            fileServer.stop();
        } catch (Exception e) {
            e.printStackTrace();
            fail(e.toString());
        }
    }

}
