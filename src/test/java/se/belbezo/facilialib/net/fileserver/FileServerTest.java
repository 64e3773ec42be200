package se.belbezo.facilialib.net.fileserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileServerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Over loopback a client posts a file into its folder on the server and fetches it back into
	 * its own folder, byte for byte; a file missing on the server fails the fetch.
	 */
	@Test
	public void aPostedFileCanBeFetchedAgain() throws Exception {
		int port;
		// Port 0 lets the system pick a free port. The socket is closed again so the server can
		// bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		File serverDir = tmp.newFolder("server");
		File clientDir = tmp.newFolder("client");
		byte[] data = new byte[5000];
		// A fixed seed gives the same data on every run.
		new Random(1).nextBytes(data);
		Files.write(new File(clientDir, "data.bin").toPath(), data);

		FileServer server = new FileServer(port);
		server.setBaseDir(serverDir);
		server.start();
		try {
			FileClient client = new FileClient("127.0.0.1", port);
			client.setBaseDir(clientDir);
			// On the server the file lands in a folder named after the client id, here
			// client1/data.bin.
			client.postFile("client1", "data.bin");
			assertArrayEquals(data, Files.readAllBytes(new File(serverDir, "client1/data.bin").toPath()));

			// Deleted so the fetched file can only have come from the server.
			new File(clientDir, "data.bin").delete();
			File fetched = client.getFile("client1", "data.bin");
			assertEquals(new File(clientDir, "data.bin"), fetched);
			assertArrayEquals(data, Files.readAllBytes(fetched.toPath()));

			try {
				client.getFile("client1", "missing.bin");
				fail("A missing file was fetched");
			} catch (IOException expected) {
			}
		} finally {
			// Stopping in finally frees the port when an assertion fails.
			server.stop();
		}
	}
}
