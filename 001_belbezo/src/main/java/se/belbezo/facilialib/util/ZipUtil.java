/*
 * Packs a directory tree into a zip archive and extracts an archive into a directory. Extraction
 * opens the archive with ZipFile, resolves each entry against the target directory and copies each
 * entry's data through NIO channels. Packing walks the tree recursively and names each entry by
 * its path relative to a root directory. It then re-reads the finished archive end to end, so that
 * a corrupt archive surfaces as an IOException.
 */
package se.belbezo.facilialib.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import se.belbezo.facilialib.io.util.IOUtil;

public class ZipUtil {

	/**
	 * Being static, this one 2048-byte copy buffer serves every zipDir call, and its length also
	 * sets the size of each BufferedInputStream.
	 */
	final static byte[] buffer = new byte[2048];

	public static void unzip(File zipFile) throws IOException{
		
	    // The target folder sits in the archive's parent directory and is named by
	    // IOUtil.removeExtension applied to the archive.
	    String name = IOUtil.removeExtension(zipFile);
	    File dir = new File(zipFile.getParentFile(), name);
	    boolean success = dir.mkdir();
	    
	    // mkdir returns false when the folder already exists or cannot be made, so this overload
	    // never extracts into an existing folder.
	    if (!success){
	    	throw new IOException("Failed to create "+dir);
	    }

	    unzip(zipFile, dir);
	}
	
	public static void unzip(File file, File dir) throws IOException{
	    
	    ZipFile zipFile = new ZipFile(file);
	    try {
	    
	    String dirPath = dir.getCanonicalPath();
	    // The trailing separator makes the prefix test match whole path components, so a target of
	    // /out/model does not accept /out/modelX/a.
	    String dirPrefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
	    
	    ZipEntry entry = null;
	 
	    Enumeration e = zipFile.entries();
	 
	    while (e.hasMoreElements()) {
	   
	      try{
	      entry = (ZipEntry)e.nextElement();
	 
	      File entryFile = new File(dir, entry.getName());
	      String entryPath = entryFile.getCanonicalPath();
	      // An entry name that canonicalises to a path outside dir stops the whole extraction with
	      // an IOException, and entries already written stay on disk.
	      if (!entryPath.equals(dirPath) && !entryPath.startsWith(dirPrefix)) {
		 throw new IOException("Failed to extract "+entry.getName());
	      }
	 
	      if (entry.isDirectory()) {
		 if (!entryFile.exists()) {
		    entryFile.mkdirs();
		 }
	      }
	      else {
	 
		 // Parent folders are created on demand because a file entry can come before its directory
		 // entry, or have none.
		 if (!entryFile.getParentFile().exists()){
		    entryFile.getParentFile().mkdirs();
		 }
	    	  
		 ReadableByteChannel sourceChannel = Channels.newChannel(zipFile.getInputStream(entry)); // Get channel for data stream from zip archive
		 FileChannel destinationChannel = new FileOutputStream(entryFile).getChannel(); // Get channel for file that we want to save data to
		 // Copies up to entry.getSize() bytes into the new file, starting at offset 0.
		 destinationChannel.transferFrom(sourceChannel, 0, entry.getSize());   // Do the file copy
		 sourceChannel.close();
		 destinationChannel.close();
	      }
	      }catch (ZipException ex){
		 // entry is still null only if the failure happens before the first entry is read.
		 throw new IOException("Failed to extract "+(entry != null ? entry.getName() : ""), ex);
	      }
	   }
	    } finally {
	      zipFile.close();
	    }
	}
	
	public static void zip(File dir, File fileName, FileFilter filter) throws IOException{
		zip(dir, null, fileName, filter);
	}

	public static void zip(File dir, File fileName) throws IOException{
		zip(dir, null, fileName, null);
	}

	/**
	 * rootDir decides the entry names, since each file is stored by its path relative to it; with
	 * null, dir itself becomes the root and names start below it.
	 */
	public static void zip(File dir, File rootDir, File fileName, FileFilter filter) throws IOException {

		FileOutputStream dest = new FileOutputStream(fileName);

		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));

		if (rootDir == null){
			rootDir = dir;
		}

		zipDir(dir, rootDir, out, filter);
		out.flush();
		out.close();

		// Reading each entry of the just-written archive checks it, and any ZipException raised
		// here is reported as a failed save.
		try {
			FileInputStream fis = new FileInputStream(fileName);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));

			while (zis.getNextEntry() != null) {
				// Iterate all the way through or a checksum is not computed.
			}

			zis.close();
			fis.close();

		} catch (ZipException e){
			throw new IOException("Failed to save "+fileName+". Checksum error, found. Please try again.");
		}
	}

	private static void zipDir(File dir, File rootDir, ZipOutputStream out, FileFilter filter) throws IOException {

		// The filter also applies to folders, so a rejected folder's whole subtree is left out.
		File[] filesAndFolders = dir.listFiles(filter);

		// listFiles returns null when dir cannot be listed; in that case only a directory entry is
		// written, named by its relative path plus a trailing slash.
		if (filesAndFolders == null){

			ZipEntry entry = new ZipEntry(IOUtil.toRelativePath(rootDir, dir)+"/");
			out.putNextEntry(entry);;
		} else {
			for (File fileOrFolder : filesAndFolders){

				if (fileOrFolder.isDirectory()){
					zipDir(fileOrFolder, rootDir, out, filter);

				} else {
					ZipEntry entry = new ZipEntry(IOUtil.toRelativePath(rootDir, fileOrFolder));

					out.putNextEntry(entry);

					int count;
					BufferedInputStream origin = new BufferedInputStream(new FileInputStream(fileOrFolder), buffer.length);
					while((count = origin.read(buffer, 0, buffer.length)) != -1) {
						out.write(buffer, 0, count);
					}
					origin.close();
				}	
			}
		}
	}

	public static void main(String[] args) throws IOException {
	}



}
