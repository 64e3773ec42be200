/*
 * A JFileChooser that, when the file filter changes, rewrites the extension of the name in the
 * file-name field to match the new filter. The constructors only pass their arguments on to the
 * JFileChooser constructors. All added behaviour is in the setFileFilter override. That override
 * acts only when the installed UI is a BasicFileChooserUI, because that type exposes the typed
 * name.
 */
package se.belbezo.facilialib.gui.component;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

import se.belbezo.facilialib.gui.util.GenericFileFilter;
import se.belbezo.facilialib.io.util.IOUtil;

public class BelbezoFileChooser extends JFileChooser {

    public BelbezoFileChooser() {
        super();
    }

    public BelbezoFileChooser(File currentDirectory, FileSystemView fsv) {
        super(currentDirectory, fsv);
    }

    public BelbezoFileChooser(File currentDirectory) {
        super(currentDirectory);
    }

    public BelbezoFileChooser(FileSystemView fsv) {
        super(fsv);
    }

    public BelbezoFileChooser(String currentDirectoryPath, FileSystemView fsv) {
        super(currentDirectoryPath, fsv);
    }

    public BelbezoFileChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
    }

    @Override
    public void setFileFilter(FileFilter filter) {
        super.setFileFilter(filter);

        // The filter is applied by the superclass first. Other look-and-feel UIs fall through
        // here, and the typed name stays as it is.
        FileChooserUI ui = getUI();
        if (ui instanceof BasicFileChooserUI) {
            BasicFileChooserUI bui = (BasicFileChooserUI) ui;
            // When this is null there is no name to rewrite. Filters that are not
            // GenericFileFilter also leave the name unchanged.
            String file = bui.getFileName();

            if (file != null) {
                if (filter instanceof GenericFileFilter) {
                    GenericFileFilter generic = (GenericFileFilter) filter;
                    // Only the first listed extension is applied, so a filter with several
                    // extensions always rewrites the name to its first one.
                    String extension = generic.getExtensions().get(0);
                    String newFileName = IOUtil.changeExtension(file, extension);
                    bui.setFileName(newFileName);
                }
            }
        }
    }
}
