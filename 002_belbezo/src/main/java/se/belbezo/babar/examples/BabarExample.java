package se.belbezo.babar.examples;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import se.belbezo.facilialib.resources.Resources;

/**
 * An example project shipped with the program: a project file among the classes, in this package.
 */
public class BabarExample {

	private final String key;
	private final String title;
	private final String fileName;

	public BabarExample(String key, String title, String fileName) {
		this.key = key;
		this.title = title;
		this.fileName = fileName;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The project file, copied out of the classes to a temporary folder under its own name, since
	 * the project takes its name from the file.
	 */
	public File getFile() throws IOException {
		// REPLACE_EXISTING overwrites an earlier copy at the same path, losing any edits to it.
		File file = new File(Resources.createTempDir("example"), fileName);
		// A relative name is looked up in this class's package.
		InputStream input = BabarExample.class.getResourceAsStream(fileName);
		if (input == null) {
			throw new IOException("The example " + fileName + " is missing.");
		}
		try {
			Files.copy(input, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			input.close();
		}
		return file;
	}
}
