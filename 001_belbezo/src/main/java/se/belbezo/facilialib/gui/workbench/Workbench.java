/*
 * A single main application window for a project workspace. The first getWorkbench call builds it:
 * a frame, the project actions, the selection, editor and view managers, then the menu bar, tool
 * bar, status bar and glass pane. After that the frame is shown and the splash hidden on the event
 * thread. New, open, save, close and exit go through the Workspace singleton. Open and save run on
 * a worker thread while the glass pane blocks input, and their results come back to the event
 * thread. Frame, managers and status bar are static fields that other classes read through static
 * getters, and dispose clears them before the process ends.
 */
package se.belbezo.facilialib.gui.workbench;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.message.SimpleValidationMessage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXStatusBar;

import se.belbezo.facilialib.domain.workspace.IProject;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.domain.workspace.WorkspaceEvent;
import se.belbezo.facilialib.domain.workspace.WorkspaceListener;
import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.component.GlassPane;
import se.belbezo.facilialib.gui.component.Splash;
import se.belbezo.facilialib.gui.util.FileChooserUtil;
import se.belbezo.facilialib.gui.util.IProgressListener;
import se.belbezo.facilialib.gui.util.ProgressEvent;
import se.belbezo.facilialib.io.util.IOUtil;
import se.belbezo.facilialib.util.StringUtil;

public class Workbench {

    public static final String ACTION_NEW_PROJECT = "new-project";
    public static final String ACTION_OPEN_PROJECT = "open-project";
    public static final String ACTION_CLOSE_PROJECT = "close-project";
    public static final String ACTION_SAVE_PROJECT = "save-project";

    public static final String ACTION_SAVE_AS_PROJECT =
        "save-as-project";
    public static final String ACTION_EXIT = "exit";

    /**
     * Only getWorkbench assigns this. The constructor does not, so a Workbench built with new
     * leaves isCreated false. dispose sets it back to null.
     */
    protected static Workbench workbench;

    /**
     * Static, so subclasses and other classes share one set of managers and one frame. They are
     * filled during init and reset to null by dispose.
     */
    protected static IEditorManager editorManager;
    protected static IViewManager viewManager;

    protected static JFrame frame;
    protected static JXStatusBar statusBar;
    protected static SelectionManager selectionManager;

    private IExitHandler exitHandler;

    protected TitleHandler titleHandler;

    private IProgressListener progressMonitor;

    protected JProgressBar progressBar;
    protected JLabel progressL;

    /**
     * Recomputes the whole title on every selection-manager property change and every workspace
     * project event. It does not filter by property name, so any change rewrites the title.
     */
    public class TitleHandler
        implements
            PropertyChangeListener,
            WorkspaceListener {

        public void propertyChange(PropertyChangeEvent evt) {
            frame.setTitle(createTitle());
        }

        public void projectChanged(WorkspaceEvent event) {
            frame.setTitle(createTitle());
        }
    }

    public static boolean isCreated() {
        return workbench != null;
    }

    /**
     * The first call runs the whole constructor, building the frame and registering all actions.
     * Later calls return the same instance until dispose clears it.
     */
    public static Workbench getWorkbench() {
        if (!isCreated()) {
            workbench = new Workbench();
        }
        return workbench;
    }

    public static JFrame getFrame() {
        return frame;
    }

    public static JXStatusBar getStatusBar() {
        return statusBar;
    }

    public static IViewManager getViewManager() {
        return viewManager;
    }

    public static IEditorManager getEditorManager() {
        return editorManager;
    }

    public static SelectionManager getSelectionManager() {
        return selectionManager;
    }

    protected SelectionManager createSelectionManager() {
        return new SelectionManager();
    }

    /**
     * init runs synchronously on the calling thread. postInit is queued with invokeLater, so the
     * frame appears and the splash hides only after the current event-thread work finishes.
     */
    public Workbench() {
        init();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                postInit();
            }
        });
    }

    protected void postInit() {
        showFrame();
        hideSplash();
    }

    /**
     * The order is required. getActionMap needs the frame, so createFrame comes before
     * createActions. configureFrame uses selectionManager and viewManager, so configureViews comes
     * before configureFrame. The progress monitor is registered last, after progressBar and
     * progressL exist.
     */
    private void init() {
        createFrame();
        createActions();
        configureViews();
        configureFrame();
        progressMonitor = new WorkbenchProgressMonitor();
        // Registering with workspace persistence routes its load and save progress events into the
        // status bar.
        Workspace.getWorkspace().getWorkspacePersistence()
            .addProgressListener(progressMonitor);
        setExitHandler(createExitHandler());
    }

    public void setExitHandler(IExitHandler exitHandler) {
        this.exitHandler = exitHandler;
    }

    public IExitHandler getExitHandler() {
        return this.exitHandler;
    }

    protected IExitHandler createExitHandler() {
        return new DefaultExitHandler();
    }

    protected void hideSplash() {
        Splash.hideSplash();
    }

    protected void configureViews() {
        selectionManager = createSelectionManager();
        editorManager = createEditorManager();
        viewManager = createViewManager();
    }

    /**
     * Returns null here, but configureFrame calls getViewport on this result, so a subclass must
     * return a non-null manager.
     */
    protected IViewManager createViewManager() {
        return null;
    }

    protected IEditorManager createEditorManager() {
        return null;
    }

    protected void createFrame() {
        frame = new JFrame();
    }

    /**
     * Wires title updates, lays out menu, tool bar and status bar, and sizes the frame. The glass
     * pane must stay a GlassPane because getGlassPane casts to it.
     */
    protected void configureFrame() {
        titleHandler = createTitleHandler();
        selectionManager.addPropertyChangeListener(titleHandler);
        Workspace.getWorkspace().addWorkspaceListener(titleHandler);
        // Listening to "project-modified" makes the trailing asterisk in the title follow unsaved
        // changes.
        Workspace.getWorkspace().addPropertyChangeListener(
            "project-modified", titleHandler);
        JMenuBar menues = createMenus();
        if (menues != null) {
            frame.setJMenuBar(menues);
        }
        frame.getContentPane().add(viewManager.getViewport(), BorderLayout.CENTER);
        statusBar = new JXStatusBar();
        frame.getContentPane().add(statusBar, BorderLayout.SOUTH);
        statusBar.setVisible(false);
        frame.getContentPane().add(createToolBar(), BorderLayout.NORTH);
        frame.setGlassPane(new GlassPane());
        JFrame.setDefaultLookAndFeelDecorated(true);
        // The window does nothing on its own when closed. windowClosing runs the registered exit
        // action, so the exit handler can refuse and keep the window open.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                ActionRepository.get(Workbench.ACTION_EXIT).actionPerformed(new ActionEvent(this, 0, ""));
            }
        });
        frame.setTitle(createTitle());
        Dimension minSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = new Dimension(1024, 768);
        // The frame is 1024x768 only when the screen is smaller in both width and height.
        // Otherwise it is 80% of the screen and centred. For example, a 1920x1080 screen gives
        // 1536x864, and a 1280x700 screen gives 1024x560 because its width is not smaller.
        if (minSize.width < size.width && minSize.height < size.height) {
            frame.setSize(size);
        } else {
            frame.setSize(4 * minSize.width / 5, 4 * minSize.height / 5);
            frame.setLocationRelativeTo(null);
        }
        progressBar = ComponentFactory.createProgressBar();
        progressL = ComponentFactory.createLabel("", null, SwingUtilities.RIGHT);
        // The status bar was hidden when added and becomes visible only once the label
        // (stretching) and the progress bar (fixed width) are in place.
        statusBar.setVisible(true);
        statusBar.add(progressL, JXStatusBar.Constraint.ResizeBehavior.FILL);
        statusBar.add(progressBar, JXStatusBar.Constraint.ResizeBehavior.FIXED);
    }

    protected TitleHandler createTitleHandler() {
        return new TitleHandler();
    }

    /**
     * Receives progress events from any thread. changeOccured hands them to changeOccuredImpl on
     * the event thread, which is the only place the label and bar are touched.
     */
    public class WorkbenchProgressMonitor implements IProgressListener {

        public WorkbenchProgressMonitor() {
        }

        public void changeOccuredImpl(ProgressEvent event) {
            // A null message leaves the previous text showing. Only FINISHED clears it.
            if (event.getMessage() != null && progressL != null) {
                progressL.setText(event.getMessage());
            }
            switch (event.getType()) {
                case PROGRESSED:
                    int i = event.getProgress();
                    if (progressBar != null) {
                        // A progress of -1 switches the bar to indeterminate and 0 to 100 sets its
                        // value. Anything else, such as 150 or -5, leaves the bar unchanged.
                        if (i == -1) {
                            progressBar.setIndeterminate(true);
                        } else if (i >= 0 && i <= 100) {
                            progressBar.setIndeterminate(false);
                            progressBar.setValue(i);
                        }
                    }
                    break;
                case STARTED:
                    if (progressBar != null) {
                        progressBar.setValue(0);
                    }
                    break;
                case FINISHED:
                    // FINISHED clears the label and then falls through into the CANCELLED and
                    // ERROR case. All three therefore reset the bar to 0 and determinate, while
                    // CANCELLED and ERROR keep their last message.
                    if (progressBar != null && progressL != null) {
                        progressL.setText("");
                    }
                case CANCELLED:
                case ERROR:
                    if (progressBar != null) {
                        progressBar.setValue(0);
                        progressBar.setIndeterminate(false);
                    }
                    break;
            }

        }

        public void changeOccured(final ProgressEvent event) {
            if (SwingUtilities.isEventDispatchThread()) {
                changeOccuredImpl(event);
            } else {
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        changeOccuredImpl(event);
                    }
                });
            }
        }
    }

    protected void showFrame() {
        if (Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH)) {
        }
        getFrame().setVisible(true);
    }

    /**
     * Blocks or unblocks input through the frame's GlassPane. Open and save call it around their
     * worker threads. It needs a live frame, so it cannot be used after dispose.
     */
    public static void setBlocked(boolean b) {
        getGlassPane().setBlocked(b);
    }

    public static GlassPane getGlassPane() {
        return (GlassPane)frame.getGlassPane();
    }

    /**
     * WorkbenchMediator enables and disables the project actions through this root-pane map, using
     * the ids registered in createActions.
     */
    public ActionMap getActionMap() {
        return frame.getRootPane().getActionMap();
    }

    public InputMap getInputMap() {
        return frame.getRootPane().getInputMap();
    }

    public InputMap getInputMap(int condition) {
        return frame.getRootPane().getInputMap(condition);
    }

    /**
     * Registers each action twice: by id in ActionRepository, where the window listener looks up
     * ACTION_EXIT, and in the root pane's ActionMap, which the mediator uses. Both hold the same
     * instance, so enabling one enables the other.
     */
    protected void createActions() {
        ActionRepository.registerAction(ACTION_NEW_PROJECT, new NewProjectAction());
        ActionRepository.registerAction(ACTION_OPEN_PROJECT, new OpenProjectAction());
        ActionRepository.registerAction(ACTION_SAVE_PROJECT, new SaveProjectAction());
        ActionRepository.registerAction(ACTION_SAVE_AS_PROJECT, new SaveAsProjectAction());
        ActionRepository.registerAction(ACTION_CLOSE_PROJECT, new CloseProjectAction());
        ActionRepository.registerAction(ACTION_EXIT, new ExitAction());
        ActionMap actionMap = getActionMap();
        actionMap.put(ACTION_NEW_PROJECT, ActionRepository.get(ACTION_NEW_PROJECT));
        actionMap.put(ACTION_OPEN_PROJECT, ActionRepository.get(ACTION_OPEN_PROJECT));
        actionMap.put(ACTION_SAVE_PROJECT, ActionRepository.get(ACTION_SAVE_PROJECT));
        actionMap.put(ACTION_SAVE_AS_PROJECT, ActionRepository.get(ACTION_SAVE_AS_PROJECT));
        actionMap.put(ACTION_CLOSE_PROJECT, ActionRepository.get(ACTION_CLOSE_PROJECT));
        actionMap.put(ACTION_EXIT, ActionRepository.get(ACTION_EXIT));
    }

    protected JMenuBar createMenus() {
        return ComponentFactory.createMenuBar();
    }

    protected JToolBar createToolBar() {
        return ComponentFactory.createToolBar();
    }

    /**
     * Builds only the project suffix. With a selected, modified project "Demo" the result is " -
     * Demo*". Without a selection it is an empty string.
     */
    public String createTitle() {
        IProject project = getSelectionManager().getSelectedProject();
        StringBuffer title = new StringBuffer("");
        if (project != null) {
            title.append(" - ").append(project.getName());
            String modified = project.isModified() ? "*" : "";
            title.append(modified);
        }
        return title.toString();
    }

    private static class ExitAction extends AbstractAction {
        
        public ExitAction() {
            ActionRepository.decorate(this, "ExitAction");
        }

        /**
         * Goes through the singleton, so the exit handler of the instance held by getWorkbench
         * decides.
         */
        public void actionPerformed(ActionEvent ae) {
            Workbench.getWorkbench().exit();
        }
    }

    /**
     * Exits only when the handler returns true. On false the application keeps running with all
     * state intact.
     */
    public void exit() {
        if (exitHandler.exit()) {
            kill();
        }
    }

    /**
     * Guarded by the workbench field, so a second call does nothing. Listeners are removed before
     * the references are dropped. getWorkspace(false) serves as an existence check before the
     * workspace singleton is disposed.
     */
    public void dispose() {
        if (workbench != null) {
            if (frame != null) {
                getFrame().dispose();
                frame = null;
                selectionManager.removePropertyChangeListener(titleHandler);
                if (Workspace.getWorkspace(false) != null) {
                    Workspace.getWorkspace().removeWorkspaceListener(
                        titleHandler);
                    Workspace.getWorkspace().removePropertyChangeListener(
                        "project-modified", titleHandler);
                }
            }
            if (Workspace.getWorkspace(false) != null) {
                Workspace.getWorkspace();
                Workspace.dispose();
            }
            selectionManager.dispose();
            selectionManager = null;
            editorManager = null;
            viewManager = null;
            statusBar = null;
            workbench = null;
        }
    }

    /**
     * Tears everything down first, then ends the JVM with status 0.
     */
    protected void kill() {
        dispose();
        System.exit(0);
    }

    public class NewProjectAction extends AbstractAction {
        
        public NewProjectAction() {
            ActionRepository.decorate(this, "NewProjectAction");
        }

        public void actionPerformed(ActionEvent e) {
            create();
        }
    }

    /**
     * Proposes names such as "New Project 1". An IOException from the workspace is shown as a
     * dialog and no project is added.
     */
    public void create() {
        String name = findUniqueProjectName("New Project ");
        if (name != null) {
            try {
                Workspace.getWorkspace().createProject(name);
            } catch (IOException ioe) {
                JOptionPane.showMessageDialog(getFrame(),
                        "Could not create " + name);
            }
        }
    }

    /**
     * Appends a counter starting at 1 until the workspace has no project by that name. If "New
     * Project 1" and "New Project 2" exist, the result is "New Project 3".
     */
    public String findUniqueProjectNameWihoutFurtherAdo(String name) {
        int c = 1;
        String defaultName;
        do {
            defaultName = name + c++;
        } while (Workspace.getWorkspace().getProject(defaultName) != null);
        return defaultName;
    }

    private String findUniqueProjectName(String name) {
        int c = 1;
        ValidationResult result = null;
        String defaultName;
        do {
            defaultName = name + c++;
        } while (Workspace.getWorkspace().getProject(defaultName) != null);
        return defaultName;
    }

    /**
     * Compares without regard to case and adds one error message per clash. An empty result means
     * the name is free.
     */
    protected ValidationResult validateProjectName(String name) {
        ValidationResult result = new ValidationResult();
        for (String projectName : Workspace.getWorkspace()
            .getProjectNames()) {
            if (projectName.equalsIgnoreCase(name)) {
                result.add(new SimpleValidationMessage(
                    "That name is taken, please choose another",
                    Severity.ERROR));
            }
        }
        return result;
    }

    public class OpenProjectAction extends AbstractAction {
        
        public OpenProjectAction() {
            ActionRepository.decorate(this, "OpenProjectAction");
        }

        public void actionPerformed(ActionEvent ae) {
            open();
        }
    }

    /**
     * A null result from the chooser (cancelled) opens nothing.
     */
    public void open() {
        File[] files = FileChooserUtil.showOpenFileChooserDialog(
            getFrame(), null, Workspace.getWorkspace()
                .getProjectFileFilter(), false, true);
        if (files != null) {
            open(files);
        }
    }

    /**
     * First checks every file on the calling thread. The first missing file, or a name that is
     * already open, aborts the whole batch before anything opens. The project name is the file
     * name without its extension, so "plan.xml" checks "plan". Files then open one by one on a
     * worker thread while input is blocked.
     */
    protected void open(final File... files) {
        for (File file : files) {
            if (!file.exists()) {
                JOptionPane.showMessageDialog(getFrame(), "The file \"" + file
                    .getName() + "\" could not be found", "Open file",
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
            String projectName = IOUtil.removeExtension(file);
            if (Workspace.getWorkspace().getProject(projectName) != null) {
                JOptionPane.showMessageDialog(
                    getFrame(),
                    "There is already an open project called " + projectName
                        + ". " + "Please close this project and try again.",
                    "Already open", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        setBlocked(true);
        new Thread(new Runnable() {
            public void run() {
                try {
                    for (int i = 0; i < files.length; i++) {
                        final File file = files[i];
                        Throwable ex = null;
                        try {
                            // Catching Throwable means an Error thrown while loading is also
                            // reported through postOpen rather than killing the worker.
                            Workspace.getWorkspace().openProject(file);
                        } catch (Throwable e) {
                            ex = e;
                        }
                        final Throwable finalEx = ex;
                        // invokeAndWait makes the worker wait until postOpen, and any error dialog
                        // it shows, is done before the next file. Opening stops at the first
                        // failure.
                        EventQueue.invokeAndWait(new Runnable() {
                            public void run() {
                                postOpen(file, finalEx);
                            }

                        });
                        if (ex != null) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so input is unblocked even if invokeAndWait is interrupted
                    // or throws.
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            setBlocked(false);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Called on the event thread for every file, including successes where e is null. Subclasses
     * can react to each open. The base version only reports failures, with message and full stack
     * trace.
     */
    protected void postOpen(final File file, final Throwable e) {
        if (e != null) {
            String trace = StringUtil.getStackTrace(e);
            JOptionPane.showMessageDialog(getFrame(),
                "Failed to open " + file + "\n" + e.getMessage() + "\n\n"
                    + trace, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public class SaveProjectAction extends AbstractAction {
        
        public SaveProjectAction() {
            ActionRepository.decorate(this, "SaveProjectAction");
            // Starts disabled. WorkbenchMediator enables it only while the selected project has
            // unsaved changes.
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            IProject p = getSelectionManager().getSelectedProject();
            if (p != null) {
                save(p);
            }
        }
    }

    public class SaveAsProjectAction extends AbstractAction {
        
        public SaveAsProjectAction() {
            ActionRepository.decorate(this, "SaveAsProjectAction");
            // Starts disabled. WorkbenchMediator enables it whenever a project is selected.
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            IProject p = getSelectionManager().getSelectedProject();
            if (p != null) {
                saveAs(p);
            }
        }
    }

    /**
     * Static, so it uses the static getters for the selection manager and frame rather than an
     * enclosing instance.
     */
    public static class CloseProjectAction extends AbstractAction {
        
        public CloseProjectAction() {
            ActionRepository.decorate(this, "CloseProjectAction");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent ae) {
            IProject p = getSelectionManager().getSelectedProject();
            if (p != null) {
                // The project closes straight away when it is unmodified; otherwise it closes only
                // if the user picks OK.
                boolean ok = !p.isModified();
                if (!ok) {
                    int result = JOptionPane.showConfirmDialog(getFrame(), p
                        .getName()
                        + " has unsaved changes. \n\nAre you sure you want to close it?",
                        "Close", JOptionPane.OK_CANCEL_OPTION);
                    ok = result == JOptionPane.OK_OPTION;
                }
                if (ok) {
                    closeImpl(p);
                }
            }
        }

        /**
         * Closes by project name. A failure is shown using the project's string form and leaves
         * the project open.
         */
        protected void closeImpl(IProject p) {
            try {
                Workspace.getWorkspace().closeProject(p.getName());
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(getFrame(), "Failed to close "
                    + p, "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Returning true lets exit proceed to dispose and System.exit. Returning false cancels the
     * exit.
     */
    public interface IExitHandler {
        boolean exit();
    }

    public static class DefaultExitHandler implements IExitHandler {
        ExitDialog exitDialog;

        /**
         * Runs on whichever thread called exit and polls the workspace every 100 ms while a save
         * is in progress. An interrupt just ends the wait. The ExitDialog is created once and
         * reused, with readValues refreshing it each time. Selected projects are saved in order,
         * and the first cancel or failure stops the loop and returns false.
         */
        public boolean exit() {
            boolean okToContinue = true;
            // Wait for any ongoing save to finish before checking for modified projects
            if (Workspace.getWorkspace().isSaveInProgress()) {
                try {
                    while (Workspace.getWorkspace().isSaveInProgress()) {
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (Workspace.getWorkspace().hasModifiedProjects()) {
                if (exitDialog == null) {
                    exitDialog = new ExitDialog(frame);
                }
                exitDialog.readValues();
                okToContinue = exitDialog.showDialog();
                List<IProject> selected = exitDialog
                    .getSelectedProjects();
                for (int i = 0; i < selected.size() && okToContinue; i++) {
                    IProject p = selected.get(i);
                    // A project with no file goes through the save-as chooser. A cancelled chooser
                    // returns false and so cancels the exit.
                    if (p.getProjectFile() == null) {
                        okToContinue = saveAsUnthreaded(p);
                    } else {
                        okToContinue = saveUnthreaded(p);
                    }
                }
            }
            return okToContinue;
        }
    }

    /**
     * The default target is the project's current file, or a file named after the project with the
     * default extension in the user's home directory. The name is read before the thread starts,
     * and postSaveAs always runs on the event thread to unblock input, whether or not the save
     * failed.
     */
    protected void saveAs(final IProject project) {
        final String name = project.getName();
        File defaultFile;
        if (project.getProjectFile() != null) {
            defaultFile = project.getProjectFile();
        } else {
            String extension = Workspace.getWorkspace()
                .getWorkspacePersistence().getDefaultProjectExtension();
            defaultFile = new File(System.getProperty("user.home"), project
                .getName()
                + "." + extension);
        }
        File file = FileChooserUtil.showSaveFileChooserDialog(getFrame(),
            defaultFile, Workspace.getWorkspace().getProjectFileFilter());
        if (file != null) {
            setBlocked(true);
            final File finalFile = file;
            new Thread(new Runnable() {
                public void run() {
                    Exception ex = null;
                    try {
                        Workspace.getWorkspace().saveProjectAs(name, finalFile);
                    } catch (Exception e) {
                        ex = e;
                        e.printStackTrace();
                    } finally {
                        final Exception finalEx = ex;
                        EventQueue.invokeLater(new Runnable() {
                            public void run() {
                                postSaveAs(project, finalEx);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Unblocks first so the error dialog can be used. Only the exception message is shown, not the
     * trace.
     */
    protected void postSaveAs(final IProject p, final Exception ex) {
        setBlocked(false);
        if (ex != null) {
            JOptionPane.showMessageDialog(getFrame(), ex.getMessage(), "Error",
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * A project never saved has no file, so it goes to saveAs and prompts. Otherwise it saves in
     * place on a worker thread with input blocked.
     */
    protected void save(final IProject p) {
        final String name = p.getName();
        if (p.getProjectFile() == null) {
            saveAs(p);
        } else {
            setBlocked(true);
            new Thread(new Runnable() {
                public void run() {
                    Exception ex = null;
                    try {
                        Workspace.getWorkspace().saveProject(name);
                    } catch (Exception e) {
                        ex = e;
                        e.printStackTrace();
                    } finally {
                        final Exception finalEx = ex;
                        EventQueue.invokeLater(new Runnable() {
                            public void run() {
                                postSave(p, finalEx);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Unblocks input, then reports a failure with the full stack trace.
     */
    protected void postSave(final IProject p, final Exception ex) {
        setBlocked(false);
        if (ex != null) {
            String trace = StringUtil.getStackTrace(ex);
            JOptionPane.showMessageDialog(getFrame(),
                "Failed to save " + p.getName() + "\n" + trace, "Error",
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Blocks the calling thread with the dialog and the save. Unlike saveAs, the default file for
     * a new project is a bare relative name without the home directory. Returns true only after a
     * successful save, so a cancelled chooser or an IOException gives false. Other exceptions
     * propagate to the caller.
     */
    protected static boolean saveAsUnthreaded(IProject p) {
        File defaultFile;
        if (p.getProjectFile() != null) {
            defaultFile = p.getProjectFile();
        } else {
            String extension = Workspace.getWorkspace()
                .getWorkspacePersistence().getDefaultProjectExtension();
            defaultFile = new File(p.getName() + "." + extension);
        }
        File file = FileChooserUtil.showSaveFileChooserDialog(getFrame(),
            defaultFile, Workspace.getWorkspace().getProjectFileFilter());
        if (file != null) {
            try {
                Workspace.getWorkspace().saveProjectAs(p.getName(), file);
                return true;
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(getFrame(),
                    "Failed to save " + p + "\n" + ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return false;
    }

    /**
     * Synchronous counterpart of save. It falls back to the save-as chooser when no file exists,
     * and the result follows the same true-only-on-success rule.
     */
    protected static boolean saveUnthreaded(IProject p) {
        if (p.getProjectFile() == null) {
            return saveAsUnthreaded(p);
        } else {
            try {
                Workspace.getWorkspace().saveProject(p.getName());
                return true;
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(getFrame(),
                    "Failed to save " + p + "\n" + ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
    }

    /**
     * The same listener instance registered with workspace persistence, so other code can report
     * progress to the status bar through it.
     */
    public IProgressListener getProgressMonitor() {
        return progressMonitor;
    }

}
