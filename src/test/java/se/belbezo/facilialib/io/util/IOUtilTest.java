/*
 * Checks that IOUtil.addRow appends to an existing file rather than replacing it: two calls leave
 * both rows in call order, with their newlines kept as given.
 */
package se.belbezo.facilialib.io.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IOUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void eachRowIsAddedAfterTheEarlierOnes() throws Exception {
		File file = tmp.newFile("rows.txt");
		IOUtil.addRow("first\n", file);
		IOUtil.addRow("second\n", file);
		assertEquals("first\nsecond\n", new String(Files.readAllBytes(file.toPath())));
	}
}
