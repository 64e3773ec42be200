/*
 * Provides a WorkspacePersistence that keeps nothing on disk: create returns a fresh in-memory
 * DefaultProject, the getters and open return null, and every other operation has an empty body.
 */
package se.belbezo.facilialib.domain.workspace;

import java.io.File;
import java.io.IOException;

import se.belbezo.facilialib.gui.util.IProgressListener;

public class DefaultWorkspacePersistence implements WorkspacePersistence
{

    public void setWorkspaceHome(File home)
    {

    }

    /**
     * Each call builds a new, independent project, even for a name already in use.
     */
    public IProject create(String name) throws IOException
    {
        return new DefaultProject(name);
    }

    public File getWorkspaceHome()
    {
        return null;
    }

    public IProject open(File file) throws IOException
    {
        return null;
    }

    public void save(IProject project) throws IOException
    {

    }

    public void saveAs(IProject project, File file) throws IOException
    {

    }

    public void close(IProject project) throws IOException
    {

    }

    public void init()
    {

    }

    public String getDefaultProjectExtension()
    {
        return null;
    }

    public void renameProjectHome(IProject project, String name) throws IOException
    {

    }

    public void addProgressListener(IProgressListener monitor)
    {

    }

    public void dispose()
    {

    }

}
