/*
 * Storage contract behind Workspace. Its create, open, save, saveAs, close and renameProjectHome
 * calls map one-to-one onto these methods, and dispose is called once at workspace shutdown.
 */
package se.belbezo.facilialib.domain.workspace;

import java.io.File;
import java.io.IOException;

import se.belbezo.facilialib.gui.util.IProgressListener;

public interface WorkspacePersistence
{
    File getWorkspaceHome();

    String getDefaultProjectExtension();

    IProject create(String name) throws IOException;

    IProject open(File file) throws IOException;

    void save(IProject project) throws IOException;

    void saveAs(IProject project, File file) throws IOException;

    void close(IProject project) throws IOException;

    /**
     * A thrown exception makes Workspace veto the project's rename.
     */
    void renameProjectHome(IProject project, String newName) throws IOException;

    void addProgressListener(IProgressListener monitor);

    void dispose();
}
