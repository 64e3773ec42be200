/*
 * Accepts directories only, rejecting any entry named "CVS".
 */
package se.belbezo.facilialib.io.util;

import java.io.File;
import java.io.FilenameFilter;

public class FolderFilenameFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		return 
			!name.equals("CVS") && 
			new File(dir, name).isDirectory();
	}

}
