package se.belbezo.facilialib.gui.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This file filter accepts any file or directory.
 * 
 */
public class AnyFileFilter extends FileFilter {

	/**
	 * Should be used as singleton.
	 */
	public static AnyFileFilter instance = new AnyFileFilter();

	/**
	 * Accepts all files and directories.
	 * 
	 * @param pathname
	 *            the file.
	 * @return boolean Always true.
	 */
	public boolean accept(File pathname) {
		return true;
	}

	/**
	 * Returns the description of this filter extensions.
	 * 
	 * @return The string description of the file filter extension.
	 */
	public String getDescription() {
		return "Files (*.*)";
	}
}
