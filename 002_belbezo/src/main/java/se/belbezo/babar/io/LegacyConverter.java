package se.belbezo.babar.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Converts a model file of an older version of the program, written as UTF-16 XML, to the UTF-8
 * XML this version writes and reads.
 */
public class LegacyConverter {

	private static final String LEGACY_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-16\" standalone=\"yes\"?>";
	private static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";

	/**
	 * Rewrites the file in place; the UTF-16 decoder follows the byte order mark, if there is one.
	 */
	public void convert(File modelFile) throws IOException {
		// The whole file is decoded as UTF-16. The decoder drops a byte order mark, so the text
		// can start with the declaration itself.
		String xml = new String(Files.readAllBytes(modelFile.toPath()), StandardCharsets.UTF_16);
		if (xml.startsWith(LEGACY_DECLARATION)) {
			// Only this exact declaration is replaced; the file is re-encoded to UTF-8 either way.
			xml = DECLARATION + xml.substring(LEGACY_DECLARATION.length());
		}
		// Overwrites the original file.
		Files.write(modelFile.toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}
}
