package se.belbezo.facilialib.gui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileChooserUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void filtersAcceptFilesByExtensionAndDirectories() throws Exception {
        // The folder name contains a dot, yet it is still taken as a directory.
        File dir = folder.newFolder("data.d");
        // Extensions match regardless of case. A bare name equal to an extension has no dot and is
        // refused.
        assertTrue(FileChooserUtil.IMAGE_FILTER.accept(new File("photo.PNG")));
        assertFalse(FileChooserUtil.IMAGE_FILTER.accept(new File("photo.svg")));
        assertFalse(FileChooserUtil.IMAGE_FILTER.accept(new File("png")));
        // The image filter also lets directories through.
        assertTrue(FileChooserUtil.IMAGE_FILTER.accept(dir));
        assertTrue(FileChooserUtil.DIRECTORY_FILE_FILTER.accept(dir));
        assertFalse(FileChooserUtil.DIRECTORY_FILE_FILTER.accept(folder.newFile("data.xls")));
        // A file with no dot is saved with the first extension added to the filter.
        assertEquals("xlsx", FileChooserUtil.EXCEL_FILTER_EXTENDED.getExtensions().get(0));
    }
}
