/*
 * Static file helpers: extension parsing and replacement, filters for directories, Excel and XML
 * files, relative paths, recursive search and listing, copying and deletion, temporary
 * directories, whole-file text reading and writing, and opening documents in desktop editors. The
 * only shared state is the public extension constants, which the filters and isExcel/isXML read
 * each time they run. Many helpers build on each other: the filters and checks go through
 * getExtension, changeExtension and createSafeFileName through removeExtension, both
 * readText(File) and readExecText through readText(InputStream), and editDocument through
 * readExecText.
 */
package se.belbezo.facilialib.io.util;

import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

import se.belbezo.facilialib.util.StringUtil;

public class IOUtil {

	public static String EXTENSION_EXCEL = "xls";
	public static String EXTENSION_EXCEL_MACRO = "xlsm";
	public static final String EXTENSION_EXCEL_2007 = "xlsx";
	public static String EXTENSION_XML = "xml";

	/**
	 * Accepts only directories, for use with File.listFiles(FileFilter).
	 */
	public static final FileFilter DIRECTORY_FILE_FILTER = new FileFilter() {

		@Override
		public boolean accept(File pathname) {
			return pathname.isDirectory();
		}

	};

	/**
	 * Compares the text after the last dot with exact, case-sensitive equals, so "XLS" in capitals
	 * fails, and a name with no dot fails because getExtension returns null.
	 */
	public static final FileFilter EXCEL_FILE_FILTER = new FileFilter() {

		@Override
		public boolean accept(File pathname) {
			if (!pathname.isDirectory()) {
				String ext = getExtension(pathname);
				if (EXTENSION_EXCEL.equals(ext)
						|| IOUtil.EXTENSION_EXCEL_2007.equals(ext)
						|| IOUtil.EXTENSION_EXCEL_MACRO.equals(ext)) {
					return true;
				}
			}
			return false;
		}

	};

	public static final FileFilter XML_FILE_FILTER = new FileFilter() {

		@Override
		public boolean accept(File pathname) {
			if (!pathname.isDirectory()) {
				String ext = getExtension(pathname);
				if (EXTENSION_XML.equals(ext)) {
					return true;
				}
			}
			return false;
		}

	};

	/**
	 * Strips home's absolute path and the following separator (the +1): with home /a and file
	 * /a/b/c.txt, index is 0 and the result is b/c.txt. When file's path does not start with
	 * home's, the absolute path comes back unchanged.
	 */
	public static String toRelativePath(File home, File file) {
		String absFile = file.getAbsolutePath();
		String absHome = home.getAbsolutePath();
		int index = absFile.indexOf(absHome);
		if (index != 0) {
			return absFile;
		}
		// Equal paths need their own case, since substring(absHome.length() + 1) would start past
		// the end of absFile.
		if (absFile.equals(absHome))
			return "";
		return absFile.substring(absHome.length() + 1);
	}

	/**
	 * Same prefix test as toRelativePath(File, File), against the working directory from the
	 * user.dir property.
	 */
	public static String toRelativePath(File file) {
		String absFile = file.getAbsolutePath();
		String absHome = new File(System.getProperty("user.dir"))
				.getAbsolutePath();
		int index = absFile.indexOf(absHome);
		if (index != 0) {
			return absFile;
		}
		return absFile.substring(absHome.length() + 1);
	}

	/**
	 * Simple search. Supports regexp in the file name
	 * 
	 * @param root
	 *            the top file/directory to search within
	 * @param regexp
	 *            the file name (or regexp) to search for
	 * @return the matching files
	 */
	public static List<File> search(File root, String regexp) {
		// A root that is not a directory gives an empty list, even when its own name matches.
		List<File> files = new ArrayList<File>();
		if (root.isDirectory())
			search(files, root, regexp);
		return files;
	}

	/**
	 * Depth-first walk that descends into every subdirectory and adds each non-directory whose
	 * name equals fileName or matches it as a regular expression. The equals test lets a literal
	 * name such as "a+b.txt" match even though as a pattern it would not match itself.
	 */
	private static void search(List<File> files, File dir, String fileName) {
		// list() returns null when dir cannot be read; such a directory is skipped.
		String[] names = dir.list();
		if (names == null)
			return;
		for (String name : names) {
			File file = new File(dir, name);
			if (file.isDirectory()) {
				search(files, file, fileName);
			} else if (name.equals(fileName) || name.matches(fileName)) {
				files.add(file);
			}
		}
	}

	public static String getExtension(File file) {
		String name = file.getName();
		return getExtension(name);
	}

	/**
	 * Returns the text after the last dot, or null when there is no dot: "report.v2.xls" gives
	 * "xls".
	 */
	public static String getExtension(String name) {
		return name.indexOf('.') > -1 ? name.substring(name.lastIndexOf('.') + 1)
				: null;
	}

	/**
	 * Cuts at the last dot, so "a.b.c" becomes "a.b"; a name with no dot comes back unchanged.
	 */
	public static String removeExtension(String name) {
		if (name.indexOf('.') != -1) {
			return name.substring(0, name.lastIndexOf('.'));
		} else {
			return name;
		}
	}

	public static String removeExtension(File functionFile) {
		return removeExtension(functionFile.getName());
	}

	/**
	 * When StringUtil.isEmpty reports newExtension empty, the old extension is just removed; the
	 * result keeps the same parent folder.
	 */
	public static File changeExtension(File file, String newExtension) {
		String name = removeExtension(file.getName());
		if (!StringUtil.isEmpty(newExtension)) {
			name += '.' + newExtension;
		}
		return new File(file.getParentFile(), name);
	}

	public static String changeExtension(String fileName, String newExtension) {
		String name = removeExtension(fileName);
		if (!StringUtil.isEmpty(newExtension)) {
			name += '.' + newExtension;
		}
		return name;
	}

	/**
	 * Appends name to the end of file, creating the file if absent; no line separator is added.
	 */
	public static void addRow(String name, File file) throws IOException {
		FileWriter writer = new FileWriter(file, true);
		writer.write(name);
		writer.close();
	}

	/**
	 * Only "xls" counts here, unlike EXCEL_FILE_FILTER which also takes xlsx and xlsm; a null file
	 * gives false.
	 */
	public static boolean isExcel(File file) {
		return file != null ? EXTENSION_EXCEL.equals(getExtension(file)) : false;
	}

	public static boolean isXML(File file) {
		return file != null ? EXTENSION_XML.equals(getExtension(file)) : false;
	}

	/**
	 * Delete a directory recursively
	 * 
	 * @param root
	 * @return true if delete succeeded
	 */
	public static boolean deleteRecursively(File root) {
		// Children are removed depth-first because File.delete fails on a non-empty directory. The
		// first child that cannot be deleted stops the walk and returns false, leaving the
		// remaining entries. For a plain file as root, list() is null and the file itself is
		// deleted.
		boolean success = true;
		String[] files = root.list();
		if (files != null) {
			for (String name : files) {
				File file = new File(root, name);
				if (file.isFile()) {
					success &= file.delete();
				} else {
					success &= deleteRecursively(file);
				}
				if (!success) {
					System.out.println("Could not delete file " + file);
					return false;
				}
			}
		}
		return root.delete();
	}

	public static void copyFile(File source, File target) throws IOException {
		// The whole content is handed over in one transferTo from position 0; FileOutputStream
		// truncates an existing target.
		FileChannel sourceChannel = new FileInputStream(source).getChannel();
		FileChannel destinationChannel = new FileOutputStream(target)
				.getChannel();
		sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
		sourceChannel.close();
		destinationChannel.close();
	}

	/**
	 * Creates targetDir if missing, then mirrors sourceDir: files via copyFile, whose IOException
	 * propagates, subdirectories recursively. Returns false when a target directory cannot be
	 * created.
	 */
	public static boolean copyRecursively(File sourceDir, File targetDir) throws IOException {
		boolean success = true;
		if (!targetDir.exists()) {
			success = targetDir.mkdirs();
		}
		File[] files = sourceDir.listFiles();
		if (success && files != null) {
			for (File file : files) {
				File targetFile = new File(targetDir, file.getName());
				if (file.isFile()) {
					copyFile(file, targetFile);
				} else {
					success &= copyRecursively(file, targetFile);
				}
				if (!success) {
					System.out.println("Could not delete file " + file);
					return false;
				}
			}
		}
		return success;
	}

	/**
	 * Unlike changeExtension, always appends a dot plus newExtension and works on the absolute
	 * path: "/x/a.txt" with "csv" gives "/x/a.csv".
	 */
	public static File newExtension(File file, String newExtension) {
		String name = file.getAbsolutePath();
		String newName = removeExtension(name) + "." + newExtension;
		return new File(newName);
	}

	public static File createTempDir(String name) throws IOException {
		return createTempDir(name, null);
	}

	/**
	 * createTempFile reserves a unique name, which is deleted and recreated as a directory; the
	 * directory actually returned is a child called name inside it, so name "run" yields a path
	 * like <tmp>/run123/run. File.createTempFile needs a prefix of at least three characters. Only
	 * the outer directory is registered with deleteOnExit.
	 */
	public static File createTempDir(String name, File dir) throws IOException {
		File file = null;
		if (dir != null) {
			file = File.createTempFile(name, "", dir);
		} else {
			file = File.createTempFile(name, "");
		}
		file.delete();
		boolean ok = file.mkdir();
		file.deleteOnExit();
		File tempDir = null;
		if (ok) {
			tempDir = new File(file, name);
			ok &= tempDir.mkdir();
			return tempDir;
		} else
			throw new IOException("Failed to create temp dir");
	}

	public static File getMyDocuments() {
		// Swing's FileSystemView default directory, the folder a file chooser opens in.
		String userHome = FileSystemView
				.getFileSystemView().getDefaultDirectory().getAbsolutePath();
		return new File(userHome);
	}

	/**
	 * Copy input stream to file
	 * 
	 * @param is
	 *            the input stream including the file
	 * @param file
	 *            the destination file
	 * @throws IOException
	 */
	public static void copyToFile(InputStream is, File file) throws IOException {
		// Missing parent folders are created first; the copy runs in 4096-byte blocks until read
		// reports end of stream, and then both streams are closed, including the caller's is.
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		BufferedInputStream bis = new BufferedInputStream(is);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(file));
		byte[] buffer = new byte[4096];
		int n = 0;
		while ((n = bis.read(buffer)) > 0) {
			bos.write(buffer, 0, n);
		}
		bis.close();
		bos.close();
	}

	/**
	 * Read text from file to a string
	 * 
	 * @param file
	 *            the file to read
	 * @return a String containing the text in the file
	 * @throws IOException
	 */
	public static String readText(File file) throws IOException {
		// A missing file prints a message and returns null instead of throwing.
		if (!file.exists()) {
			System.out.println("Cannot find " + file.getAbsolutePath());
			return null;
		}
		FileInputStream fis = new FileInputStream(file);
		return readText(fis);
	}

	/**
	 * Read text output from a command executed in the shell/prompt.
	 * 
	 * @param command
	 *            a command to execute in the shell
	 * @return a String containing the text generated from the command
	 * @throws IOException
	 */
	public static String readExecText(String command) throws IOException, InterruptedException {
		// Only standard output is captured; Runtime.exec splits command on whitespace.
		Process proc = Runtime.getRuntime().exec(command);
		// The output is read before waiting for the process to end, so a full pipe buffer cannot
		// block it.
		String text = readText(proc.getInputStream());
		proc.waitFor();
		return text;
	}

	/**
	 * Read text from inputstream into a string
	 * 
	 * @param fis
	 *            the inputstream to read from
	 * @return a String containing the text in the file
	 * @throws IOException
	 */
	public static String readText(InputStream fis) throws IOException {
		// Each line is followed by "\n" whatever its original separator, so "a\r\nb" becomes
		// "a\nb\n". Bytes are decoded with the platform default charset, and fis is closed here.
		BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
		StringBuffer text = new StringBuffer();
		String line = null;
		while ((line = reader.readLine()) != null) {
			text.append(line);
			text.append("\n");
		}
		reader.close();
		fis.close();
		return text.toString();
	}

	/**
	   * Write text to file
	   */
	public static void writeText(CharSequence text, File file) throws IOException {
	   writeText(text, file, false);
	}
	
	/**
	 * Write text to file
	 */
	public static void writeText(CharSequence text, File file, boolean append)
			throws IOException {
		// Remove any existing file unless appending
		if (!append && file.exists()) {
			// Deleting first gives a fresh file even when the new text is shorter than the old
			// content.
			file.delete();
		}
		FileOutputStream fos = null;
		try{
			fos = new FileOutputStream(file, append);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
			writer.append(text);
			// The flush pushes the buffered text into fos, since only fos is closed.
			writer.flush();
		}finally {
			if(fos != null) {
				fos.close();
			}
		}
	}

	/**
	 * Delete a directory recursively several times until it works
	 * 
	 * @param targetDir
	 *            the dir to delete
	 * @param attempts
	 *            the maximum number of retries
	 * @return true if success.
	 */
	public static boolean deleteRecursively(File targetDir, int attempts) {
		// Makes at most attempts + 1 tries with a 3-second pause between them: with attempts 2, a
		// directory that never goes is tried three times over about 6 seconds. An interrupted
		// sleep is printed and still counts as a retry.
		int counter = 0;
		boolean deleted;
		while (!(deleted = IOUtil.deleteRecursively(targetDir))) {
			if (counter < attempts) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				counter++;
			} else
				break;
		}
		// Returns false when the last allowed retry also failed.
		return deleted;
	}

	public static File getApplicationDir() {
		// APPDATA is a Windows environment variable; a folder it names that does not exist raises
		// IllegalArgumentException.
		String appDir = System.getenv("APPDATA");
		File file = new File(appDir);
		if (!file.exists()) {
			throw new IllegalArgumentException("No application dir found");
		}
		return file;
	}

	public static List<File> getFiles(File dir) {
		// Every file and directory below dir, not dir itself, with each directory listed before
		// its contents.
		List<File> files = new ArrayList<File>();
		collectFiles(dir, files);
		return files;
	}

	private static void collectFiles(File dir, List<File> list) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				list.add(file);
				if (file.isDirectory())
					collectFiles(file, list);
			}
		}
	}

	/**
	 * Get files in the dir that correspond to extensions
	 */
	public static File[] getByExtensions(File tempDir, String... ext) {
		// acceptFolders is false, so a directory passes only when its name ends with one of ext.
		FilenameFilter filter = new ExtensionFilenameFilter(false, ext);
		return tempDir.listFiles(filter);
	}

	public static String createSafeFileName(String name) {
		return createSafeFileName(name, false);
	}

	/**
	 * Every character StringUtil.isEnglishAlphaNumericOrSpace rejects, and every space, becomes
	 * '_'. With preserveExtension the extension is split off first and appended back unfiltered
	 * after a dot.
	 */
	public static String createSafeFileName(String name, boolean preserveExtension) {
		String extension = null;
		String file = null;
		if (preserveExtension) {
			extension = IOUtil.getExtension(name);
			file = IOUtil.removeExtension(name);
		} else {
			file = name;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < file.length(); i++) {
			char c = file.charAt(i);
			// the check of space is not needed, but it is easier to read when
			// spaces are replaced with underscore.
			if (!StringUtil.isEnglishAlphaNumericOrSpace(c) || c == ' ') {
				builder.append('_');
			} else {
				builder.append(c);
			}
		}
		if (preserveExtension) {
			builder.append('.').append(extension);
		}
		return builder.toString();
	}

	/**
	 * Writes each double as 8 big-endian bytes, so n values make an 8n-byte file. A write error is
	 * printed and rethrown; a close error is only printed.
	 */
	public static void writeArrayToFile(File file, double[] doubleArray) throws IOException {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(fos));
			writeArrayToFile(dos, doubleArray);
			dos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tries the desktop edit action first. If that throws, it asks the Windows registry via reg
	 * for Word's edit command, takes the text between the first and last double quote as the
	 * program path, runs it on the file and waits for it to exit.
	 */
	public static void editDocument(File canonicalFile) throws Exception {
		try {
			Desktop.getDesktop().edit(canonicalFile);
		} catch (Exception e) {
			String command = "reg QUERY \"HKEY_CLASSES_ROOT\\Applications\\Winword.exe\\shell\\edit\\command\"";
			String model = IOUtil.readExecText(command);
			String line = model.substring(model.indexOf("\"") + 1,
					model.lastIndexOf("\""));
			command = "\"" + line + "\" " + "\"" + canonicalFile + "\"";

			Process process;
			process = Runtime.getRuntime().exec(command);
			process.waitFor();
		}
	}

	public static void editExcelFile(File canonicalFile) throws Exception {
		// Works on the canonical path; if Desktop.open throws, explorer.exe opens the file and the
		// call waits for it.
		canonicalFile = canonicalFile.getCanonicalFile();
		try {
			Desktop.getDesktop().open(canonicalFile);
		} catch (Exception e) {
			String command = "explorer.exe \"" + canonicalFile + "\"";
			Process process = Runtime.getRuntime().exec(command);
			process.waitFor();
		}
	}

	
	  /**
	   * Values are written in order with no count prefix, so a reader must know the length or read
	   * to end of stream.
	   */
	  public static void writeArrayToFile(DataOutputStream dos,  double[] doubleArray) throws IOException {
	    for (double d : doubleArray) {
	      dos.writeDouble(d);
	    }
	  }

}
