/*
 * Accepts names ending in any of the given extensions, and directories when acceptFolders is set;
 * an entry named "CVS" is always rejected, before any other test.
 */
package se.belbezo.facilialib.io.util;

import java.io.File;
import java.io.FilenameFilter;

public class ExtensionFilenameFilter implements FilenameFilter {

	boolean acceptFolders;
	String[] extensions;

	public ExtensionFilenameFilter(boolean acceptFolders, String... extensions) {
		this.acceptFolders = acceptFolders;
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File dir, String name) {
		if (name.equals("CVS"))
			return false;
		File path = new File(dir, name);
		if (path.isDirectory() && acceptFolders)
			return true;
		boolean ok = false;
		for (String extension : extensions) {
			int i = name.indexOf(extension);
			// The |= lets one matching extension suffice.
			ok |= i == name.length() - extension.length();
		}
		return ok;
	}

}
