package se.belbezo.facilialib.gui.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * File filter that accepts directories and the files whose extension is one of a list. The
 * extensions are kept in the order they were added, so the first one can serve as the default
 * extension of a new file.
 */
public class GenericFileFilter extends FileFilter {

    /**
     * Shown as given; the chooser lists it under this filter.
     */
    private final String description;
    private final List<String> extensions = new ArrayList<String>();

    public GenericFileFilter(String description) {
        this.description = description;
    }

    public GenericFileFilter(String description, String extension) {
        this(description);
        addExtension(extension);
    }

    public GenericFileFilter(String description, String[] extensions) {
        this(description);
        for (String extension : extensions) {
            addExtension(extension);
        }
    }

    public void addExtension(String extension) {
        // Duplicates are kept and order is never changed, so the first extension added stays
        // first.
        extensions.add(extension);
    }

    public List<String> getExtensions() {
        // The live list: changes made through it change what the filter accepts.
        return extensions;
    }

    /**
     * Directories are accepted so that the chooser can be navigated. Extensions are compared
     * without regard to case, "A.PNG" passes a "png" filter.
     */
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName();
        // Only the text after the last dot counts: "a.tar.gz" matches "gz" but not "tar.gz", and
        // "name." gives an empty extension.
        int dot = name.lastIndexOf('.');
        if (dot == -1) {
            return false;
        }
        String extension = name.substring(dot + 1);
        for (String e : extensions) {
            if (e.equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        return description;
    }
}
