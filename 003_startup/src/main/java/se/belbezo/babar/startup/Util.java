/*
 * Static helpers for the launcher and installer. They run an external command and collect its
 * standard output, read a registry value through REG.EXE, locate the per-user application
 * directory, and copy or delete folder trees. The recursive helpers stop at the first failure and
 * report it with a false return and a console line, while copyFile signals failure by throwing.
 */
package se.belbezo.babar.startup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.StringTokenizer;

import org.jdesktop.swingx.util.OS;

public class Util {
    public static String readRegistry(String location, String key)throws Exception {
        String result = readExecText("REG.EXE QUERY \""+location+"\"");
        // Parse out the value
        StringTokenizer tok = new StringTokenizer(result, "\n\t");
        while (tok.hasMoreTokens()) {
            String t = tok.nextToken().trim();
            if (t.equals(key)) {
                tok.nextToken(); // Skip type
                return tok.nextToken().trim();
            }
        }
        return null;
    }
    
    /**
     * Only the frame lines are kept; the exception's type and message are not included.
     */
    public static String getStackTrace(Throwable t) {
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] elements = t.getStackTrace();
        for (StackTraceElement element : elements) {
            sb.append(element.toString()).append("\n");
        }
        return sb.toString();
    }
    
    private static String readText(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuffer buffer = new StringBuffer();
        String line = null;
        // readLine strips CR and LF, so each line comes back ending in a single \n, including the
        // last one.
        while((line=bufferedReader.readLine()) != null) {
            buffer.append(line).append("\n");
        }
        bufferedReader.close();
        inputStream.close();
        return buffer.toString();
    }
    
    public static String readExecText(String execPath) throws IOException,InterruptedException {
        Process process = Runtime.getRuntime().exec(execPath);
        // Output is read before waiting so the child cannot stall on a full pipe; stderr is never
        // read.
        String text = readText(process.getInputStream());
        process.waitFor();
        return text;
    }
    
    /**
     * The array form passes each element as a separate argument rather than splitting one command
     * string on spaces.
     */
    public static String readExecText(String[] execPath) throws IOException,InterruptedException {
        Process process = Runtime.getRuntime().exec(execPath);
        String text = readText(process.getInputStream());
        process.waitFor();
        return text;
    }
    
    public static File getLibFile() {
        return new File(getApplicationDir(), "lib");
    }
    
    public static File getApplicationDir() {
        File dir = null;
        // Every platform other than Linux and macOS is treated as Windows and gets a folder under
        // APPDATA; Linux and macOS use the working directory itself.
        if (!OS.isLinux() && !OS.isMacOSX()) {
            dir = new File(getAppDataFile(), "Babar");
        } else {
            dir = new File(System.getProperty("user.dir"));
        }
        return dir;
    }
    
    public static File getAppDataFile(){
		String appdata = System.getenv("APPDATA");
		// If APPDATA is unset, getenv returns null and the File constructor throws
		// NullPointerException.
		return new File(appdata);
    }

    public static boolean deleteRecursively(File deleteDir) {
        boolean result = true;
        // list returns null for a plain file or a missing path, in which case only the final
        // delete runs.
        String[] filesList = deleteDir.list();
        if (filesList != null) {
            for (String filename : filesList) {
                File currentFile = new File(deleteDir, filename);
                if (currentFile.isFile()) {
                    result &= currentFile.delete();
                } else {
                    result &= deleteRecursively(currentFile);
                }
                // The first failure aborts, leaving the remaining entries and the folder itself in
                // place.
                if (!result) {
                    System.out.println("Could not delete file " + currentFile);
                    return false;
                }
            }
        }
        return deleteDir.delete();
    }

	public static void copyFile(File sourceFile, File destFile)throws IOException {

		FileInputStream source = null;
		FileOutputStream destination = null;

		source = new FileInputStream(sourceFile);
		destination = new FileOutputStream(destFile);
		FileChannel src = source.getChannel();
		FileChannel dest = destination.getChannel();

		// Copies from position 0 for the source's full size into a destination that
		// FileOutputStream has created or truncated.
		src.transferTo(0, src.size(), dest);

		destination.flush();

		src.close();
		dest.close();
		source.close();
		destination.close();
    }

    public static boolean copyRecursively(File src, File dest) throws IOException {
        boolean result = true;
        if(!dest.exists()){
            // A missing destination is created along with its parents; if that fails, nothing is
            // copied and false is returned.
            result = dest.mkdirs();
        }
        File[] filesList = src.listFiles();
        if(result && filesList != null){
            for (File s : filesList) {
                File d = new File(dest, s.getName());
                if (s.isFile()) {
                    // Plain-file failures surface as IOException from copyFile instead of clearing
                    // result.
                    copyFile(s, d);
                } else {
                    result &= copyRecursively(s, d);
                }
                if (!result) {
                    System.out.println("Could not copy file " + s);
                    return false;
                }
            }
        }
        return result;
    }
}
