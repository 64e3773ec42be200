/*
 * Keeps one process-wide registry of open projects and hands all storage work to a pluggable
 * WorkspacePersistence. Projects enter through createProject or openProject, which hook the
 * workspace in as each project's property and vetoable listener, and leave through closeProject.
 * Property changes from projects are passed on to the workspace's own listeners.
 * WorkspaceListeners hear of created, opened, changed and closed projects on the AWT event thread.
 * setWorkspacePersistence must come before any project operation, since those dereference it
 * directly.
 */
package se.belbezo.facilialib.domain.workspace;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.filechooser.FileFilter;

import se.belbezo.facilialib.benchmark.Clock;
import se.belbezo.facilialib.domain.common.DomainUtil;
import se.belbezo.facilialib.resources.Resources;

public class Workspace implements PropertyChangeListener, VetoableChangeListener
{
    /**
     * The singleton instance, set by createWorkspace and cleared by dispose.
     */
    static Workspace workspace;

    WorkspacePersistence workspacePersistence;

    List<IProject> projects;

    List<WorkspaceListener> workspaceListeners;

    SwingPropertyChangeSupport propertyChangeSupport;

    FileFilter projectFileFilter;

    private boolean saveInProgress;

    
    
    public static Workspace getWorkspace()
    {
        return getWorkspace(false);
    }

    /**
     * With create false this returns null until a workspace exists; with true it builds one on
     * first use.
     */
    public static Workspace getWorkspace(boolean create)
    {
        if (create && !isCreated())
        {
            createWorkspace();
        }
        return workspace;
    }

    /**
     * A second call without an intervening dispose throws IllegalArgumentException.
     */
    public static void createWorkspace()
    {
        if (workspace != null)
        {
            throw new IllegalArgumentException("Workspace already created");
        }
        workspace = new Workspace();
    }

    public static boolean isCreated()
    {
        return workspace != null;
    }

    public WorkspacePersistence getWorkspacePersistence()
    {
        return workspacePersistence;
    }

    public void setWorkspacePersistence(WorkspacePersistence workspacePersistence)
    {
        System.out.println("Workspace persistence created");
        this.workspacePersistence = workspacePersistence;
    }

    public Workspace()
    {
        init();
    }

    public boolean isSaveInProgress()
    {
        return saveInProgress;
    }

    private void init()
    {
        workspaceListeners = new ArrayList<WorkspaceListener>();
        // The true flag makes the Swing support deliver relayed project property events on the
        // event dispatch thread.
        propertyChangeSupport = new SwingPropertyChangeSupport(this, true);
        projects = new ArrayList<IProject>();

    }

    /**
     * Closes every open project by name, then disposes the persistence and deletes the temp dir.
     * An IOException on one project is printed and the loop moves on to the next. The singleton is
     * nulled even when no workspace existed.
     */
    public static void dispose()
    {
        if (workspace != null)
        {
            if (workspace.projects == null)
            {
                System.out.println();
            }
            // The loop walks the name list rather than projects, because closeProject removes
            // entries from projects while it runs.
            List<String> names = DomainUtil.getNames(workspace.projects);
            for (String name : names)
            {
                try
                {
                    workspace.closeProject(name);
                    System.gc();
                    System.gc();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (workspace.getWorkspacePersistence() != null)
            {
                workspace.getWorkspacePersistence().dispose();
            }
            Resources.deleteApplicationTempDir();

        }

        workspace = null;
        System.out.println("Workspace persistence disposed");
    }

    public IProject getProject(String name)
    {
        return DomainUtil.getByName(name, projects);
    }

    /**
     * ArrayList indexing, so an index outside zero to size minus one throws
     * IndexOutOfBoundsException.
     */
    public IProject getProject(int index)
    {
        return projects.get(index);
    }

    public int getNumberOfProjects()
    {
        return (projects != null) ? projects.size() : 0;
    }

    public List<String> getProjectNames()
    {
        return DomainUtil.getNames(projects);
    }

    public int getIndexOf(IProject project)
    {
        return projects.indexOf(project);
    }

    /**
     * The vetoable listener sends later renames through vetoableChange, and the property listener
     * relays the project's changes. CREATED is fired only after the project is in the list.
     */
    public IProject createProject(String name) throws IOException
    {
        IProject project = workspacePersistence.create(name);
        project.addVetoableChangeListener(this);
        project.addPropertyChangeListener(this);
        projects.add(project);
        fireProjectChanged(WorkspaceEvent.Type.CREATED, project);
        return project;
    }

    /**
     * The elapsed time of the persistence open alone is printed; listener setup and the OPENED
     * event come afterwards.
     */
    public IProject openProject(File file) throws IOException
    {
        Clock clock = new Clock();
        clock.start();
        IProject project = workspacePersistence.open(file);
        System.out.println("Opening took " + clock.getFormattedTime());
        project.addVetoableChangeListener(this);
        project.addPropertyChangeListener(this);
        projects.add(project);
        fireProjectChanged(WorkspaceEvent.Type.OPENED, project);
        return project;
    }

    /**
     * Listeners are detached before removal, so the closed project's later changes no longer reach
     * the workspace. CLOSED fires after removal, so handlers see the list without it.
     */
    public void closeProject(String name) throws IOException
    {
        IProject project = getProject(name);
        workspacePersistence.close(project);
        project.removeVetoableChangeListener(this);
        project.removePropertyChangeListener(this);
        projects.remove(project);
        fireProjectChanged(WorkspaceEvent.Type.CLOSED, project);
        project = null;
        System.gc();
    }

    /**
     * saveInProgress is true only while the persistence call runs, and finally resets it even when
     * saving throws. No workspace event is fired here.
     */
    public void saveProject(String name) throws IOException
    {
        try
        {
            saveInProgress = true;
            IProject project = getProject(name);
            workspacePersistence.save(project);
        }
        finally
        {
            saveInProgress = false;
        }
    }

    /**
     * Unlike saveProject, this fires CHANGED, because the project's file may now be different.
     */
    public void saveProjectAs(String name, File file) throws IOException
    {
        try
        {
            saveInProgress = true;
            IProject project = getProject(name);
            workspacePersistence.saveAs(project, file);
            fireProjectChanged(WorkspaceEvent.Type.CHANGED, project);
        }
        finally
        {
            saveInProgress = false;
        }
    }

    /**
     * A new list is returned, so callers can iterate while projects are opened or closed.
     */
    public List<IProject> getOpenProjects()
    {
        return new ArrayList<IProject>(projects);
    }

    public void addWorkspaceListener(WorkspaceListener listener)
    {
        workspaceListeners.add(listener);
    }

    public void removeWorkspaceListener(WorkspaceListener listener)
    {
        workspaceListeners.remove(listener);
    }

    /**
     * The snapshot array lets listeners add or remove listeners during dispatch without disturbing
     * the loop. Iteration runs from last to first, so the most recently added listener hears
     * first.
     */
    private void fireProjectChangedImpl(WorkspaceEvent.Type type, IProject project)
    {
        int size = workspaceListeners.size();
        if (size > 0)
        {
            final WorkspaceListener[] clones = workspaceListeners
                    .toArray(new WorkspaceListener[size]);
            final WorkspaceEvent event = new WorkspaceEvent(this, type, project);
            if (EventQueue.isDispatchThread())
            {
                for (int i = clones.length - 1; i >= 0; i--)
                {
                    clones[i].projectChanged(event);
                }
            }
            else
            {
                EventQueue.invokeLater(new Runnable()
                {
                        public void run()
                        {
                            for (int i = clones.length - 1; i >= 0; i--)
                            {
                                clones[i].projectChanged(event);
                            }
                        }
                    });
            }
        }
    }

    /**
     * Calls from other threads are queued with invokeLater, so listeners always run on the event
     * thread. The event then arrives after this method has returned, for example after
     * closeProject has already finished.
     */
    private void fireProjectChanged(final WorkspaceEvent.Type type, final IProject project)
    {
        if (!EventQueue.isDispatchThread())
        {
            EventQueue.invokeLater(new Runnable()
            {
                    public void run()
                    {
                        fireProjectChangedImpl(type, project);
                    }
                });

        }
        else
        {
            fireProjectChangedImpl(type, project);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Forwards the project's own event object, so listeners see the project as its source.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        propertyChangeSupport.firePropertyChange(evt);
    }

    public FileFilter getProjectFileFilter()
    {
        return projectFileFilter;
    }

    public void setProjectFileFilter(FileFilter projectFileFilter)
    {
        this.projectFileFilter = projectFileFilter;
    }

    /**
     * Returns false when no project is open.
     */
    public boolean hasModifiedProjects()
    {
        for (IProject p : projects)
        {
            if (p.isModified())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a "name" change from a project is acted on. It runs before the new name is applied, and
     * renameProjectHome must succeed first. For example, renaming A to B fails in the persistence,
     * the trace is printed, and a PropertyVetoException refuses the rename.
     */
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
    {
        if (evt.getSource() instanceof IProject && "name".equals(evt.getPropertyName()))
        {
            IProject project = (IProject) evt.getSource();
            String name = (String) evt.getNewValue();

            try
            {
                workspacePersistence.renameProjectHome(project, name);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                String message = "Project "
                        + project
                        + " cannot be renamed to/saved as "
                        + name
                        + "."
                        + "\nThis is because either\n\n"
                        + "1. There is already a project with the name "
                        + name
                        + " Or,\n"
                        + "2. Files contained in the project are opened in some other application such as Excel or Word.";
                PropertyVetoException ex = new PropertyVetoException(message, evt);
                throw ex;
            }
        }

    }
}
