package se.belbezo.facilialib.gui.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This file filter accepts directories only.
 */
public class DirectoryFileFilter extends FileFilter {

    public boolean accept(File pathname) {
        return pathname.isDirectory();
    }

    public String getDescription() {
        return "Directories";
    }
}
