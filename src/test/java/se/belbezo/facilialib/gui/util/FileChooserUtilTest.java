/*
 * Tests FileChooserUtil's filters and its save dialog. The blocking showSaveFileChooserDialog runs
 * on the event thread through invokeLater. Meanwhile the test thread polls with waitFor, first for
 * the chooser and then for the confirmation pane, and drives each through onEdt. The result is
 * stored as a string, so a null file reads "null".
 */
package se.belbezo.facilialib.gui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static se.belbezo.db.gui.DatabaseDialogsTest.onEdt;
import static se.belbezo.db.gui.DatabaseDialogsTest.waitFor;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.babar.BabarTestSupport;

public class FileChooserUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void filtersAcceptFilesByExtensionAndDirectories() throws Exception {
        File dir = folder.newFolder("data.d");
        assertTrue(FileChooserUtil.IMAGE_FILTER.accept(new File("photo.PNG")));
        assertFalse(FileChooserUtil.IMAGE_FILTER.accept(new File("photo.svg")));
        // A name equal to the extension but with no dot is not taken as an image.
        assertFalse(FileChooserUtil.IMAGE_FILTER.accept(new File("png")));
        // Directories pass the image filter, even one whose name has a dot, such as data.d.
        assertTrue(FileChooserUtil.IMAGE_FILTER.accept(dir));
        assertTrue(FileChooserUtil.DIRECTORY_FILE_FILTER.accept(dir));
        assertFalse(FileChooserUtil.DIRECTORY_FILE_FILTER.accept(folder.newFile("data.xls")));
        // A file with no dot is saved with the first extension added to the filter.
        assertEquals("xlsx", FileChooserUtil.EXCEL_FILTER_EXTENDED.getExtensions().get(0));
    }

    @Test
    public void savingABareNameAsAnExistingFileAsksBeforeReplacingIt() throws Exception {
        // A real display is needed, so on a headless machine the test is skipped rather than
        // failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File dir = folder.newFolder("out");
        folder.newFile("out/report.xlsx");
        AtomicReference<Object> result = new AtomicReference<Object>();
        // String.valueOf turns a null return into "null", so the reference is set once the call
        // ends, and the last waitFor can tell completion from still waiting.
        SwingUtilities.invokeLater(() -> result.set(String.valueOf(
                FileChooserUtil.showSaveFileChooserDialog(null, dir, FileChooserUtil.EXCEL_FILTER_EXTENDED))));
        JFileChooser chooser = waitFor(() -> showing(JFileChooser.class));
        onEdt(() -> {
            chooser.setSelectedFile(new File(dir, "report"));
            chooser.approveSelection();
            return null;
        });
        // The prompt must come before the call returns; declining it gives no file.
        Object pane = waitFor(() -> result.get() != null ? result.get() : showing(JOptionPane.class));
        assertTrue("returned without asking: " + pane, pane instanceof JOptionPane);
        onEdt(() -> {
            ((JOptionPane) pane).setValue("Cancel");
            return null;
        });
        assertEquals("null", waitFor(result::get));
    }

    /**
     * Returns the first component of the given type in any showing window, or null while none is
     * showing, which makes it usable as a polling condition for waitFor.
     */
    private static <T> T showing(Class<T> type) {
        for (Window w : Window.getWindows())
            if (w.isShowing())
                for (Object c : BabarTestSupport.components((Container) w, type))
                    return type.cast(c);
        return null;
    }
}
