package se.belbezo.babar.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

/**
 * Generates the update list. This must be created for each release and placed on the server.
 */
public class UpdateListGenerator {

    public static final String UPDATE_LIST_FILE_NAME = "update-list.txt";
    /**
     * Generates the update list from a given folder
     * @param args Command line arguments
     */
    public static void main(String[] args) throws Exception {
        // args[0] is the release folder. The list is written into that same folder.
        File srcDir = new File(args[0]);
        File updateListFile = new File(srcDir, UPDATE_LIST_FILE_NAME);
        FileWriter fw = new FileWriter(updateListFile);
        Map<String, Long> available = getFileInfo(srcDir);
        System.out.println("Writing update list to " + updateListFile);
        for (String name: available.keySet()) {
            System.out.println(name + "=" + available.get(name));
            // Writes name=checksum lines, which UpdateCenter reads back with Properties.
            fw.write(name + "=" + available.get(name) + "\r\n");
        }
        fw.close();
    }

    /**
     * Retrieves the checksums of the zip, jar and docx files in the given directory
     *
     * @return A map with filename -> check sum.
     */
    public static Map<String, Long> getFileInfo(File dir) {
        Map<String, Long> map = new HashMap<String, Long>();
        for (File file: dir.listFiles()) {
            String name = file.getName();
            // These are suffix tests without a dot, so any name ending in "zip", "jar" or "docx"
            // counts. update-list.txt itself is never listed.
            if (name.endsWith("zip") || name.endsWith("jar") ||
                    name.endsWith("docx")) {
                map.put(file.getName(), getCheckSum(file));
            }
        }
        return map;
    }

    /**
     * Creates a checksum for a given file to see if it's the right one
     *
     * @param file The file to test the check sum for
     * @return The checksum
     */
    public static long getCheckSum(File file) {
        try {
            CheckedInputStream cis = new CheckedInputStream(new FileInputStream(file), new Adler32());
            byte[] buf = new byte[128];
            // Reading to the end feeds every byte into the checksum. The buffer contents are
            // discarded.
            while(cis.read(buf) >= 0) {
            }
            return cis.getChecksum().getValue();
        } catch (IOException ioe) {
            // An unreadable file gets checksum 0, and that value is written to the list like any
            // other.
            return 0;
        }
    }
}
