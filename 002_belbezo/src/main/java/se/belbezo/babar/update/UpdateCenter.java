package se.belbezo.babar.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

import javax.swing.JOptionPane;

import org.jdesktop.http.Request;
import org.jdesktop.http.Response;
import org.jdesktop.http.Session;

import se.belbezo.babar.main.ApplicationInfo;
import se.belbezo.facilialib.io.util.ExtensionFilenameFilter;
import se.belbezo.facilialib.io.util.IOUtil;
import se.belbezo.facilialib.resources.Resources;
import se.belbezo.facilialib.util.ZipUtil;

/**
 * Compares the checksums in the server's update list with the files in lib. It downloads new or
 * changed files into the updates directory and copies unchanged ones there. A failing step removes
 * the whole updates directory.
 */
public class UpdateCenter {
    private String updateHome;
    File updateDir = new File(Resources.getApplicationDir(), "updates");
    File LIB_DIR = new File(Resources.getApplicationDir(), "lib");
    private Map<String, Long> available;
    private Map<String, Long> existing;
    private List<String> filesToCopy;
    private List<String> filesToDownload;

    /** Creates the update center. */
    public UpdateCenter() {
        // Debug runs read their update location from a separate preference.
        if (ApplicationInfo.isDebug()) {
            updateHome = Resources.getStringPreference("update.home.debug");
        } else {
            updateHome = Resources.getStringPreference("update.home");
        }
    }

    /**
     * Scans for updates
     */
    public List<String> scanForUpdates() throws Exception {
        System.out.println("Scanning for updates");
        // scanForUpdates must run before downloadFile and copyFiles, which read available and
        // filesToCopy.
        available = getAvailableUpdates();
        existing = getExistingFiles();
        System.out.println("Found:");
        for (String name: available.keySet()) {
            System.out.println(name + "=" + available.get(name));
        }
        System.out.println("\nHas:");
        for (String name: existing.keySet()) {
            System.out.println(name + "=" + existing.get(name));
        }
        filesToCopy = getFilesToCopy(available, existing);
        filesToDownload = getFilesToDownload(available, existing);
        System.out.println("\nFiles to copy:" + filesToCopy);
        System.out.println("\nFiles to download:" + filesToDownload);
        return filesToDownload;
    }

    /**
     * Downloads the list of files currently available for download.
     * @return A map name to checksum
     */
    private Map<String, Long> getAvailableUpdates() throws Exception {
        Map<String, Long> map = new HashMap<String, Long>();
        try {
            Session s = new Session();
            Request r = new Request();
            // File names are appended directly, so updateHome must end with a path separator.
            String url = updateHome + UpdateListGenerator.UPDATE_LIST_FILE_NAME;
            if (ApplicationInfo.isDebug()) {
                JOptionPane.showMessageDialog(null, "Trying to connect to " + url + "... ");
            }
            r.setUrl(url);
            InputStream in = s.execute(r).getBodyAsStream();
            Properties p = new Properties();
            p.load(in);
            in.close();
            for (Object key: p.keySet()) {
                System.out.println(key.toString());
                // A value that is not a number throws. It is caught below and the entries read so
                // far are returned, so a failed fetch reports nothing to download instead of
                // failing.
                map.put(key.toString(), Long.parseLong(p.get(key).toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Retrieves the checksums of the files in the lib-dir
     *
     * @return A map with filename -> check sum.
     */
    private Map<String, Long> getExistingFiles() {
        return UpdateListGenerator.getFileInfo(LIB_DIR);
    }

    /**
     * Gets the files to copy from the previous installation
     * @param available The available files
     * @param existing The existing
     *
     * @return The list of files to copy from the previous installation
     */
    private List<String> getFilesToCopy(Map<String, Long> available, Map<String, Long> existing) {
        List<String> copy = new ArrayList<String>();
        for (String name: available.keySet()) {
            Long checkSum = available.get(name);
            if (existing.containsKey(name)) {
                // Same name and same checksum means the current file can be reused.
                if (existing.get(name).equals(checkSum)) {
                    copy.add(name);
                }
            }
        }
        return copy;
    }

    /**
     * Gets the files that must be downloaded that does not exist in the last release
     * @param available The available files from the update server
     * @param existing The files from the current installation
     *
     * @return The list of files to download
     */
    private List<String> getFilesToDownload(Map<String, Long> available, Map<String, Long> existing) {
        List<String> download = new ArrayList<String>();
        for (String name: available.keySet()) {
            Long checkSum = available.get(name);
            // Names that are new or whose checksum differs are downloaded. Together with
            // getFilesToCopy, this covers every available name exactly once.
            if (existing.containsKey(name) && existing.get(name).equals(checkSum)) {
            } else {
                download.add(name);
            }
        }
        return download;
    }

    /**
     * Creates the update directory if it does not previously exist. The method
     * throws an exception if there already is a dir or it can't be created.
     */
    public void createUpdateDirectory() throws Exception {
        boolean ok = true;
        // An existing directory is refused, so a new download never mixes with files from an
        // earlier run.
        if (updateDir.exists()) {
            throw new Exception("Updates have already been downloaded");
        }
        ok = ok & updateDir.mkdir();
        if (!ok) {
            abortUpdates();
            throw new Exception("Failed to create update directory");
        }
    }

    /**
     * Sets the new update home.
     * @param url The new update home.
     */
    public void setUpdateHome(String url) {
        updateHome = url;
    }

    /**
     * Downloads a given file and stores it in the updates directory
     * @param fileName The name to download.
     */
    public void downloadFile(String fileName) throws Exception {
        try {

            Session s = new Session();
            Request r = new Request();
            String url = updateHome + fileName;
            r.setUrl(url);
            Response response = s.execute(r);
            byte[] body = response.getBodyAsBytes();
            Adler32 adler = new Adler32();
            adler.update(body, 0, body.length);
            // A name that was not in the scanned list, or a download before any scan, is rejected
            // like a mismatch. Adler32 over the whole body matches
            // UpdateListGenerator.getCheckSum.
            Long expected = available == null ? null : available.get(fileName);
            if (expected == null || expected.longValue() != adler.getValue()) {
                throw new IOException("Checksum mismatch for " + fileName);
            }
            // Names that resolve outside the updates directory, such as "../x.jar", are rejected.
            File f = resolveInDir(updateDir, fileName);
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(body);
            fos.close();
            System.out.println("Finished reading " + fileName);
        } catch (Exception e) {
            Resources.log("Failed to download file", e);
            // Any failure deletes everything downloaded so far, then rethrows.
            abortUpdates();
            throw e;
        }
    }

    /** Copies unchanged files from the current installation. */
    public void copyFiles() throws Exception {
        try {
            for (String s: filesToCopy) {
                IOUtil.copyFile(resolveInDir(LIB_DIR, s), resolveInDir(updateDir, s));
                System.out.println("Finished copying " + s);
            }
        } catch (Exception e) {
            abortUpdates();
            throw e;
        }
    }

    /**
     * Resolves a file name against a directory, making sure the result stays inside it.
     * @param dir The directory
     * @param name The file name
     * @return The resolved file
     */
    private static File resolveInDir(File dir, String name) throws IOException {
        File f = new File(dir, name);
        String dirPath = dir.getCanonicalPath();
        // The trailing separator stops "/app/updates2/x" from passing as inside "/app/updates".
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        if (!f.getCanonicalPath().startsWith(dirPath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return f;
    }

    /**
     * Uncompresses the zip archives in the update directory.
     */
    public void uncompressArchives() throws Exception {
        try {
            File[] archives = updateDir.listFiles(new ExtensionFilenameFilter(false, new String[] {"zip"}));
            if (archives != null) {
                for (File file: archives) {
                    ZipUtil.unzip(file);
                }
            }
        } catch (Exception e) {
            // A failed unzip leaves no partial update behind.
            abortUpdates();
            throw e;
        }
    }

    /**
     * Aborts downloads by removing the file download directory
     * Should be called if an error occurs when downloading
     */
    public void abortUpdates() {
        if (updateDir != null && updateDir.exists()) {
            IOUtil.deleteRecursively(updateDir);
        }
    }

    /**
     * Prints the Adler32 checksum of each file in ./lib, computed the same way as getCheckSum.
     */
    public static void main(String[] args) {
        for (File file: new File("lib").listFiles()) {
            try {
                CheckedInputStream cis = new CheckedInputStream(new FileInputStream(file), new Adler32());
                byte[] buf = new byte[128];
                while(cis.read(buf) >= 0) {
                }
                long checksum = cis.getChecksum().getValue();
                System.out.println(checksum);
            } catch (IOException ioe) {

            }
        }
    }
}
