/*
 * Accepts file names whose first ".xls" occurrence ends the name.
 */
package se.belbezo.facilialib.io.util;

import java.io.File;
import java.io.FilenameFilter;

public class ExcelFilenameFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		int i = name.indexOf(".xls");
		int shouldBe = name.length()-4;
		// A three-character name gives shouldBe -1, the same value indexOf returns when ".xls" is
		// absent.
		return i == shouldBe && name.length() != 3;
	}

	
}
