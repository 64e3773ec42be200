/*
 * Receives SVNKit file checkout callbacks and writes the content for any requested path into one
 * fixed local file, printing property changes to standard output.
 */
package se.belbezo.pandas.io.svn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.ISVNFileCheckoutTarget;

/**
 * Implements a handler for performing the output for file checkout using SVN.
 */
public class FileCheckoutHandler implements ISVNFileCheckoutTarget {

	File targetFile;

	public FileCheckoutHandler(File targetFile){
		this.targetFile = targetFile;
	}

	public void filePropertyChanged(String path, String propertyName, SVNPropertyValue propertyValue) throws SVNException {
		System.out.println(path+" "+propertyName+" "+propertyValue);
	}


	/**
	 * The path is ignored, so every file in a checkout goes to targetFile. Any failure to open
	 * that file becomes an IO_ERROR whose message puts targetFile in place of {0}.
	 */
	public OutputStream getOutputStream(String path) throws SVNException {
		try{
			return new FileOutputStream(targetFile);
		} catch (Exception e){

			SVNErrorMessage err = SVNErrorMessage.create(SVNErrorCode.IO_ERROR, "error: exported file ''{0}'' already exists!", targetFile);
			throw new SVNException(err);
		}
	}

}
