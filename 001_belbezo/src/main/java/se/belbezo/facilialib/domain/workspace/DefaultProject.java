/*
 * A named data object that marks itself modified when any of its properties changes. The
 * constructor registers the project as a listener on its own change support, so propertyChange
 * sees every event it fires.
 */
package se.belbezo.facilialib.domain.workspace;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import se.belbezo.facilialib.domain.common.DefaultDataObject;
import se.belbezo.facilialib.domain.model.PropertyChangeEventRelayer;

public class DefaultProject extends DefaultDataObject implements IProject, PropertyChangeListener
{

    private boolean modified;
    protected File projectHome;
    private File resultsHome;
    private File projectFile;
    protected PropertyChangeEventRelayer relayer = new PropertyChangeEventRelayer(
            changeSupport);

    public DefaultProject(String name)
    {
        super(name);
        addPropertyChangeListener(this);
    }

    /**
     * The property-name check stops recursion: setModified fires PROJECT_MODIFIED back into this
     * method, which ignores it. Once modified is true, later events skip setModified until
     * something clears the flag.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // any property change other than the modified flag itself marks the
        // project as modified
        if (!modified && !IProject.PROJECT_MODIFIED.equals(evt.getPropertyName()))
        {
            setModified(true);
        }
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        super.addPropertyChangeListener(listener);
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        super.addPropertyChangeListener(propertyName, listener);
    }

    public boolean isModified()
    {
        return modified;
    }

    /**
     * Nothing calls this with false inside this class, so clearing the flag is left to callers.
     */
    public void setModified(boolean modified)
    {
        boolean old = this.modified;
        this.modified = modified;
        firePropertyChange(IProject.PROJECT_MODIFIED, old, modified);
    }

    public File getProjectFile()
    {
        return projectFile;
    }

    /**
     * Plain assignment with no event, so changing the file does not mark the project modified.
     */
    public void setProjectFile(File file)
    {
        this.projectFile = file;
    }

    public File getProjectHome()
    {
        return projectHome;
    }

    public File getResultsHome()
    {
        return resultsHome;
    }

}
