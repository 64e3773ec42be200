/*
 * Sets the contract a Workspace relies on for each open project: file locations, a modified flag
 * reported under PROJECT_MODIFIED, and property listener registration. It also inherits
 * IDataObject and Serializable.
 */
package se.belbezo.facilialib.domain.workspace;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.Serializable;

import se.belbezo.facilialib.domain.common.IDataObject;

public interface IProject extends IDataObject, Serializable
{
    public static final String PROJECT_MODIFIED = "project-modified"; //$NON-NLS-1$

    File getProjectFile();
    
    File getResultsHome();

    File getProjectHome();

    boolean isModified();

    void setModified(boolean modified);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
