package se.belbezo.facilialib.gui.util;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.resources.Resources;

/**
 * Simplifies usage of JFileChooser dialogs.
 *
 */
public class FileChooserUtil {

    /**
     * Filters shared by every caller. A chooser only holds references to them, so they must not be
     * changed after class setup.
     */
    public static final FileFilter ANY_FILE_FILTER;
    public static final GenericFileFilter IMAGE_FILTER;
    public static final GenericFileFilter IMAGE_FILTER_EXTENDED;
    public static final GenericFileFilter TEXT_FILTER;
    public static final GenericFileFilter SVG_FILTER = new GenericFileFilter("Scalable vector graphics (*.svg)");
    public static final GenericFileFilter HTML_FILTER;
    public static final GenericFileFilter XHTML_FILTER;
    public static final GenericFileFilter DATA_FILTER;
    private static final GenericFileFilter EXCEL_FILTER;
    public static final GenericFileFilter EXCEL_FILTER_EXTENDED;
    public static final GenericFileFilter M_FILE_FILTER;
    public static final GenericFileFilter JAVA_FILE_FILTER;
    public static final GenericFileFilter JAVA_LIBRARY_FILE_FILTER;
    public static final GenericFileFilter SIMULINK_FILE_FILTER;
    public static final GenericFileFilter XML_FILE_FILTER;
    public static final FileFilter DIRECTORY_FILE_FILTER;

    static {
        // SVG_FILTER is built in its declaration, so this block only adds its extension.
        SVG_FILTER.addExtension("svg");
        IMAGE_FILTER = new GenericFileFilter("Image files (*.jpg, *.gif, *.png)");
        IMAGE_FILTER.addExtension("png");
        IMAGE_FILTER.addExtension("jpg");
        IMAGE_FILTER.addExtension("gif");
        IMAGE_FILTER_EXTENDED = new GenericFileFilter("Image and SVG files (*.svg, *.jpg, *.gif, *.png)");
        IMAGE_FILTER_EXTENDED.addExtension("svg");
        IMAGE_FILTER_EXTENDED.addExtension("jpg");
        IMAGE_FILTER_EXTENDED.addExtension("gif");
        IMAGE_FILTER_EXTENDED.addExtension("png");
        TEXT_FILTER = new GenericFileFilter("Text files (*.txt, *.rft)");
        TEXT_FILTER.addExtension("txt");
        TEXT_FILTER.addExtension("rtf");
        HTML_FILTER = new GenericFileFilter("HTML files (*.html, *.htm)");
        HTML_FILTER.addExtension("html");
        XHTML_FILTER = new GenericFileFilter("XHTML files (*.xhtml)");
        XHTML_FILTER.addExtension("xhtml");
        DATA_FILTER = new GenericFileFilter("Data files (*.dta)");
        DATA_FILTER.addExtension("dta");
        EXCEL_FILTER = new GenericFileFilter("Excel files (*.xls)");
        EXCEL_FILTER.addExtension("xls");
        EXCEL_FILTER_EXTENDED = new GenericFileFilter("Excel files (*.xls, *.xlsx)");
        // The first extension added is used when a save name has no dot, so a bare name under this
        // filter gets ".xlsx".
        EXCEL_FILTER_EXTENDED.addExtension("xlsx");
        EXCEL_FILTER_EXTENDED.addExtension("xls");
        M_FILE_FILTER = new GenericFileFilter("Matlab files (*.m)");
        M_FILE_FILTER.addExtension("m");
        JAVA_FILE_FILTER = new GenericFileFilter("Java files (*.java)");
        JAVA_FILE_FILTER.addExtension("java");
        JAVA_LIBRARY_FILE_FILTER = new GenericFileFilter("Java library files (*.java, *.class, *.jar)");
        JAVA_LIBRARY_FILE_FILTER.addExtension("java");
        JAVA_LIBRARY_FILE_FILTER.addExtension("class");
        JAVA_LIBRARY_FILE_FILTER.addExtension("jar");
        SIMULINK_FILE_FILTER = new GenericFileFilter("Simulink model files (*.mdl)");
        SIMULINK_FILE_FILTER.addExtension("mdl");
        XML_FILE_FILTER = new GenericFileFilter("XML files (*.xml)");
        XML_FILE_FILTER.addExtension("xml");
        DIRECTORY_FILE_FILTER = new DirectoryFileFilter();
        ANY_FILE_FILTER = new AnyFileFilter();

    }

    public static JFileChooser createFileChooser() {
        return createFileChooser(getLastDir());
    }

    /**
     * Creates and initializes a JFileChooser
     *
     * @param homeDir
     * @return the JFileChooser
     */
    public static JFileChooser createFileChooser(File homeDir) {
        return ComponentFactory.createFileChooser(homeDir);
    }

    private static JFileChooser getFileChooser(FileFilter[] filter) {
        JFileChooser fileChooser = createFileChooser();
        // Each call starts from the default set of filters, so filters from the base chooser never
        // stay behind.
        fileChooser.resetChoosableFileFilters();
        // With no filters, only the accept-all filter is offered. Otherwise filter[0] becomes the
        // active filter.
        if (filter == null || filter.length == 0) {
            fileChooser.setAcceptAllFileFilterUsed(true);
        } else {
            for (int i = 0; i < filter.length; i++) {
                fileChooser.addChoosableFileFilter(filter[i]);
            }
            fileChooser.setFileFilter(filter[0]);
        }
        return fileChooser;
    }

    /**
     * Open a JFileChooser to the most recently used directory.
     *
     * @param parent
     * @return the selected file, null if cancel
     */
    public static File showOpenFileChooserDialog(Container parent) {
        // An empty array means that only the accept-all filter is shown.
        return showOpenFileChooserDialog(parent, null, new FileFilter[0]);
    }

    public static File showOpenFileChooserDialog(Container parent, String description, String extension) {
        // The description and extension are wrapped in a single GenericFileFilter.
        return showOpenFileChooserDialog(parent, null, new FileFilter[]{new GenericFileFilter(description, extension)});
    }

    public static File showOpenFileChooserDialog(Container parent, FileFilter... filter) {
        return showOpenFileChooserDialog(parent, null, filter);
    }

    public static File showSaveFileChooserDialog(Container parent, FileFilter... filter) {
        return showSaveFileChooserDialog(parent, null, filter);
    }

    /**
     * Open a JFileChooser to a specified directory or select a specified file,
     * and with specified file filter.
     *
     * @param parent
     * @param oldFile ; file or directory to open to
     * @return the name of the saved file, null if operation was canceled
     */
    public static File showSaveFileChooserDialog(Container parent, File oldFile, FileFilter... filter) {
        File selectedFile = null;
        JFileChooser fileChooser = getFileChooser(filter);
        if (oldFile == null) {
            // A null start falls back to the remembered directory, or to user.home if none is
            // stored.
            oldFile = getLastDir();
        }
        // A directory opens the chooser inside it. Any other path is preselected as the file, so
        // it is assumed to have a parent to open in.
        if (oldFile.isDirectory()) {
            fileChooser.setCurrentDirectory(oldFile);
        } else {
            fileChooser.setSelectedFile(oldFile);
        }
        if (fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
            selectedFile = fileChooser.getSelectedFile();
        }

        // The check finds a dot anywhere in the name, so "v1.2report" counts as having an
        // extension and gets nothing added.
        if (selectedFile != null && selectedFile.getName().indexOf(".") == -1) {
            // Since no extension was specified, let's append with current
            // file filter. 
            FileFilter fileFilter = fileChooser.getFileFilter();
            // Only GenericFileFilter knows its extensions, so names under the accept-all filter or
            // another filter stay as typed.
            if (fileFilter != null && fileFilter instanceof GenericFileFilter) {
                GenericFileFilter genFilter = (GenericFileFilter) fileFilter;
                // The first extension added to the filter is used. Under IMAGE_FILTER, "pic"
                // becomes "pic.png".
                String extension = genFilter.getExtensions().get(0);
                selectedFile = new File(selectedFile.getParentFile(), selectedFile.getName() + "." + extension);
            }
        }
        boolean ok = true;
        // Overwriting an existing file needs confirmation. The check runs on the name with its
        // added extension. Declining returns null, as a cancel does.
        if (selectedFile != null && selectedFile.exists()) {
            ok = showFileExistsDialog(parent);
        }
        if (!ok) {
            selectedFile = null;
        }
        // The directory is saved even when the dialog is cancelled, so the next dialog opens where
        // this one was left.
        setLastDir(fileChooser.getCurrentDirectory());
        return selectedFile;
    }

    /**
     * Open a JFileChooser to a specified directory or select a specified file,
     * and with specified file filter.
     *
     * @param parent
     * @param oldFile; file or directory to open to
     * @return the file, null if operation was canceled
     */
    public static File showOpenFileChooserDialog(Container parent, File oldFile, FileFilter... filter) {
        return showOpenFileChooserDialog(parent, oldFile, false, filter);
    }

    /**
     * Open a JFileChooser to a specified directory or select a specified file,
     * which is of a specified file type. If the flag acceptDirectorysOnly is
     * used only directories can be selected.
     *
     * @param parent
     * @param oldFile
     * @param acceptDirectorysOnly
     * @return the selected file, null if cancel
     */
    public static File showOpenFileChooserDialog(Container parent, File oldFile, FileFilter filter, boolean acceptDirectorysOnly) {
        return showOpenFileChooserDialog(parent, oldFile, acceptDirectorysOnly, new FileFilter[]{filter});
    }

    public static File showOpenFileChooserDialog(Container parent, File oldFile, boolean acceptDirectorysOnly, FileFilter... filter) {
        File[] files = showOpenFileChooserDialog(parent, oldFile, acceptDirectorysOnly, false, filter);
        // Only the first file is returned. Cancel gives null.
        if (files != null && files.length > 0) {
            return files[0];
        }
        return null;
    }

    /**
     * Open a JFileChooser to a specified directory or select a specified file,
     * which is of a specified file type. If the flag acceptDirectorysOnly is
     * used only directories can be selected.
     *
     * @param parent
     * @param oldFile
     * @param acceptDirectorysOnly
     * @return the selected file(s), null if cancel
     */
    public static File[] showOpenFileChooserDialog(Container parent, File oldFile, FileFilter filter, boolean acceptDirectorysOnly, boolean multiSelection) {
        return showOpenFileChooserDialog(parent, oldFile, acceptDirectorysOnly, multiSelection, new FileFilter[]{filter});
    }

    public static File[] showOpenFileChooserDialog(Container parent, File oldFile, boolean acceptDirectorysOnly, boolean multiSelection, FileFilter... filter) {
        JFileChooser fileChooser = getFileChooser(filter);
        // The mode is put back after the dialog, so the chooser returns to its original mode even
        // if DIRECTORIES_ONLY was set here.
        int oldSelectionMode = fileChooser.getFileSelectionMode();
        if (acceptDirectorysOnly) {
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        fileChooser.setMultiSelectionEnabled(multiSelection);
        if (oldFile == null) {
            oldFile = getLastDir();
        }
        if (oldFile.isDirectory()) {
            fileChooser.setCurrentDirectory(oldFile);
        } else {
            fileChooser.setSelectedFile(oldFile);
        }

        File[] files = null;
        if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            if (multiSelection) {
                files = fileChooser.getSelectedFiles();
            } else {
                // In single mode, a selection is wrapped in a one-element array so both modes
                // return the same type.
                File file = fileChooser.getSelectedFile();
                if (file != null) {
                    files = new File[]{file};
                }
            }
        }

        fileChooser.setFileSelectionMode(oldSelectionMode);
        setLastDir(fileChooser.getCurrentDirectory());
        return files;
    }

    public static File getLastDir() {
        // The stored preference is used if present, otherwise the user's home directory.
        return Resources.getFilePreference("io.last-dir", new File(System.getProperty("user.home")));
    }

    public static void setLastDir(File file) {
        Resources.putFilePreference("io.last-dir", file);
    }

    /**
     * Shows dialog telling that the file exists. Returns ok or cancel.
     *
     * @param parent the parent component of the dialog
     * @return true if ok else false
     */
    public static boolean showFileExistsDialog(Component parent) {
        String title = "File exists";
        String message = "The file already exists, do you want to replace it?";
        String ok = "Ok";
        String cancel = "Cancel";
        Object[] messages = {message};
        Object[] options = {ok, cancel};
        int answer = JOptionPane.showOptionDialog(parent,
                messages,
                title,
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]
        );
        // The options are custom, so the answer is an option index. Index 0, "Ok", equals
        // YES_OPTION. Closing the dialog gives CLOSED_OPTION, which is treated as cancel.
        return (answer == JOptionPane.YES_OPTION);
    }
}
