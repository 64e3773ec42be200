/*
 * Builds the application's main window on top of the generic Workbench base class. It registers
 * the application's actions in ActionRepository and binds their accelerator keys. From those
 * actions it assembles the menus, the toolbar and the perspective buttons. Static helpers give the
 * rest of the program access to the shared workbench, its managers and the selected project's
 * data. The base class drives the lifecycle hooks: factory methods create the managers,
 * createActions must run before the menus and toolbar look actions up, showFrame creates the
 * action mediator and loads the data layout, and postInit opens a command-line project or a new
 * one and may offer updates.
 */
package se.belbezo.babar.gui.workbench;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.ColumnFormatModel;
import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.examples.BabarExample;
import se.belbezo.babar.examples.BabarExamples;
import se.belbezo.babar.gui.component.BabarComponentFactory;
import se.belbezo.babar.gui.workbench.actions.ActiveViewAction;
import se.belbezo.babar.gui.workbench.actions.AddDataAction;
import se.belbezo.babar.gui.workbench.actions.CopyDataAction;
import se.belbezo.babar.gui.workbench.actions.ExportDataToExcelAction;
import se.belbezo.babar.gui.workbench.actions.ExportDataToTextAction;
import se.belbezo.babar.gui.workbench.actions.ExportProjectToExcelAction;
import se.belbezo.babar.gui.workbench.actions.ImportDataFromExcelAction;
import se.belbezo.babar.gui.workbench.actions.OpenWorkspaceDirAction;
import se.belbezo.babar.gui.workbench.actions.ProjectPropertiesAction;
import se.belbezo.babar.gui.workbench.actions.ShowAboutDialogAction;
import se.belbezo.babar.gui.workbench.actions.ShowSettingsViewAction;
import se.belbezo.babar.gui.workbench.views.actions.AddDistributionAction;
import se.belbezo.babar.gui.workbench.views.actions.OpenSettingsDialogAction;
import se.belbezo.babar.gui.workbench.views.actions.ShowProjectsViewAction;
import se.belbezo.babar.gui.workbench.views.fitting.actions.FitSelectedDataAction;
import se.belbezo.babar.gui.workbench.views.fitting.actions.ShowFitStatisticsTableViewAction;
import se.belbezo.babar.gui.workbench.views.fitting.actions.ShowFittingResultTableViewAction;
import se.belbezo.babar.io.Config;
import se.belbezo.babar.main.ApplicationInfo;
import se.belbezo.babar.main.BabarDefaults;
import se.belbezo.babar.simulation.actions.StopCurrentTaskAction;
import se.belbezo.babar.ui.component.BabarSplash;
import se.belbezo.babar.ui.workbench.actions.EnterSerialNumberAction;
import se.belbezo.babar.ui.workbench.actions.ShowPreferencesDialogAction;
import se.belbezo.babar.ui.workbench.actions.UpdateAction;
import se.belbezo.babar.ui.workbench.help.SearchHelpPanel;
import se.belbezo.babar.ui.workbench.views.LayoutInfo;
import se.belbezo.babar.update.UpdateCenter;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.gui.components.BabarToolTipManager;
import se.belbezo.facilialib.domain.common.IDataObject;
import se.belbezo.facilialib.domain.model.DataObjectModel;
import se.belbezo.facilialib.domain.validation.SourceValidationMessage;
import se.belbezo.facilialib.domain.workspace.IProject;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.gui.component.RecentFilesMenu;
import se.belbezo.facilialib.gui.workbench.ActionRepository;
import se.belbezo.facilialib.gui.workbench.IDisposable;
import se.belbezo.facilialib.gui.workbench.IEditorManager;
import se.belbezo.facilialib.gui.workbench.IViewManager;
import se.belbezo.facilialib.gui.workbench.SelectionManager;
import se.belbezo.facilialib.gui.workbench.Workbench;
import se.belbezo.facilialib.io.util.IOUtil;
import se.belbezo.facilialib.resources.Resources;
import se.belbezo.facilialib.util.StringUtil;

/**
 * Application-specific workbench obtained as a singleton through getWorkbench; the base class
 * calls the protected overrides below during startup, and the public post* hooks after save,
 * save-as and open.
 */
public class BabarWorkbench extends Workbench {

	/**
	 * The string constants below are keys into ActionRepository and this component's ActionMap;
	 * ACTION_FIT and ACTION_FIT_DATA hold the same key "fit-data", so both name one repository
	 * entry.
	 */
	public static final String ACTION_FIT = "fit-data";
	public static final String ACTION_RUN_BAYESIAN = "run-bayesian";
	public static final String ACTION_STOP = "stop-simulation";
	public static final String ACTION_EXPORT_TO_DB = "export-to-db";
	public static final String ACTION_IMPORT_FROM_DB = "import-from-db";
	public static final String ACTION_SYNCHRONIZE_WITH_DB = "synchronize-with-db";
	public static final String ACTION_IMPORT_FROM_DB_EXT = "import-from-db-ext";
	public static final String ACTION_SYNCHRONIZE_WITH_DB_EXT = "synchronize-with-db-ext";
	public static final String ACTION_EXPORT_PROJECT_EXCEL = "export-project-excel";
    public static final String ACTION_EXPORT_DATA_EXCEL = "export-data-excel";
    public static final String ACTION_IMPORT_DATA_FROM_EXCEL = "import-data-from-excel";
	public static final String ACTION_SYNCHRONIZE_WITH_EXCEL = "synchronize-with-excel";
	public static final String ACTION_CHECKOUT_PROJECT = "checkout-project";
	public static final String ACTION_COMMIT_PROJECT = "commit-project";
	public static final String ACTION_CHECKOUT_ASSESSMENT = "checkout-assessment";
	public static final String ACTION_COMMIT_ASSESSMENT = "commit-assessment";
	public static final String ACTION_SAVE_ASSESSMENT = "save-assessment";
	public static final String ACTION_ADD_TO_LIBRARY = "add-to-library";
	public static final String ACTION_GET_FROM_LIBRARY = "get-from-library";
	public static final String ACTION_CREATE_SOURCE = "create-source";
	public static final String ACTION_CREATE_LOOKUP_TABLE = "create-lookup-table";
	public static final String ACTION_CREATE_EXPRESSION = "create-expression";
	public static final String ACTION_CREATE_COMPARTMENT = "create-compartment";
	public static final String ACTION_CREATE_RECORDER = "create-recorder";
	public static final String ACTION_CREATE_SINK = "create-sink";
	public static final String ACTION_CREATE_DELAY = "create-delay";
	public static final String ACTION_CREATE_DISCRETE_EVENT = "create-discrete-event";
	public static final String ACTION_CREATE_TRANSFER = "create-transfer";
	public static final String ACTION_CREATE_TRANSFER_COEFFICIENT = "create-transfer-coefficient";
    public static final String ACTION_CREATE_TRANSPORT_OPERATION = "create-transport-operation";
    public static final String ACTION_CREATE_INFLUENCE = "create-influence";
	public static final String ACTION_CREATE_INDEX_OPERATION = "create-index-operation";
	public static final String ACTION_CREATE_GENERAL_VARIABLE = "create-general-variable";
	public static final String ACTION_CREATE_SUB_SYSTEM = "create-sub-system";
	public static final String ACTION_CREATE_TRANSPORT_SUB_SYSTEM = "create-transport-sub-system";
	public static final String ACTION_CREATE_PARAMETER = "create-parameter";
	public static final String ACTION_CREATE_DECAY_PAIR = "create-decay-pair";
	public static final String ACTION_CREATE_INDEX_LIST = "create-index-list";
	public static final String ACTION_CREATE_NUCLIDE = "create-nuclide";
	public static final String ACTION_CREATE_MATERIAL = "create-material";
	public static final String ACTION_CREATE_FUNCTION = "create-function";
	public static final String ACTION_ADD_SCRIPT = "add-script";
	public static final String ACTION_RUN_PROJECT_SCRIPT = "run-project-script";
	public static final String ACTION_MANAGE_LIBRARY = "simulink-library";
    public static final String ACTION_IMPORT_MATERIAL = "import-material";
    public static final String ACTION_EXPORT_MATERIAL = "export-material";
    public static final String ACTION_EXPORT_DATA_ASCII = "export-data-to-ascii";
    public static final String ACTION_EXPORT_MODEL = "export-model";
    public static final String ACTION_SHOW_PREFERENCES = "show-preferences";
    public static final String ACTION_SHOW_PARAMETER_OPTIMIZATION_WIZARD = "show-parameter-optimization-wizard";
    public static final String ACTION_SHOW_PROJECT_PROPERTIES = "show-project-properties";
	public static final String ACTION_SHOW_HELP = "show-help";
	public static final String ACTION_SHOW_PROJECTSVIEW = "show-projects-view";
	public static final String ACTION_SHOW_FITSTATISTICSTABLEVIEW = "show-fit-statistics-table-view";
	public static final String ACTION_SHOW_FITTINGRESULTTABLEVIEW = "show-fitting-result-table-view";
	public static final String ACTION_SHOW_FIND = "show-find";
	public static final String ACTION_ENTER_SERIAL = "enter-serial";
	public static final String ACTION_SHOW_BUGZILLA = "show-bugzilla";
	public static final String ACTION_SHOW_FORUM = "show-forum";
	public static final String ACTION_UPDATE = "update";
	public static final String ACTION_SHOW_ABOUT = "show-about";
	public static final String ACTION_RANDOMIZE_MODEL = "randomize-model";
	public static final String ACTION_SAVE_LAYOUT = "save-layout";
	protected static final String ACTION_OPEN_WORKSPACE_DIR = "open-workspace-dir";
	protected static final String ACTION_GC = "gc";
	protected static final String ACTION_SIMPLE = "simple";
	private static final String ACTION_RUN_SCRIPT = "run-script";
	private static final String ACTION_RUN_LATEST_SCRIPT = "run-latest-script";
	public static final String ACTION_RUN_CASE = "run-case";
	public static final String ACTION_PROCESSDATA = "process-data";
    public static final String ACTION_FIT_SELECTEDDATA = "fit-selected-data";
	public static final String ACTION_FIT_DATA = "fit-data";
	public static final String ACTION_ADD_DISTRIBUTION = "add-distribution";

	/**
	 * Created in showFrame and disposed in dispose; PerspectiveChangedHandler calls it, so it must
	 * exist before any perspective change is handled.
	 */
	private ActionMediator actionMediator;
	/**
	 * Nested in the main toolbar and cleared and refilled by updatePerspectiveToolBar on each
	 * perspective change.
	 */
	private JToolBar perspectiveToolBar;
	/**
	 * Maps each of the three perspectives wired in createToolBar to its toolbar button, so the
	 * handler can mark the active one selected.
	 */
	private HashMap<LayoutInfo, AbstractButton> perspectiveButtons;
    /**
     * Static, so it is shared across the process and setNoGUI on any instance changes it; when
     * true, postInit skips the base class's own postInit.
     */
    private static boolean noGUI;
    /**
     * Cursor saved by indicateWorkInProgress and restored by indicateWorkFinished.
     */
    private static Cursor currentCursor;
    /**
     * Created lazily on the first indicateWorkInProgress call and reused after that.
     */
    private static Cursor waitCursor;


	public static BabarWorkbench getWorkbench(boolean gui) {
		// Set before the singleton lookup so that postInit sees the chosen mode; this also changes
		// the flag when the workbench already exists.
		noGUI = !gui;
		return getWorkbench();
	}

    /**
     * Main entrance point for creation of the Babar Workbench. 
     * Implements Singleton pattern. This method is not 
     * thread safe!
     *
     * Call getWorkbench in this way:
     *  BabarWorkbench.getWorkbench().create();
     *
     * @return the BabarWorkbench.
     */
    public static BabarWorkbench getWorkbench() {
        // Only the first call constructs the workbench; later calls return the instance stored in
        // the inherited static field, which the base-class getter returns and this method casts.
        if(workbench == null) {
            workbench = new BabarWorkbench();
        }
        return (BabarWorkbench) Workbench.getWorkbench();
    }

	public static BabarEditorManager getEditorManager() {
		// The cast holds because createEditorManager below always supplies a BabarEditorManager.
		return (BabarEditorManager) Workbench.getEditorManager();
	}
	public static BabarSelectionManager getSelectionManager() {
		// The cast holds because createSelectionManager below always supplies a
		// BabarSelectionManager.
		return (BabarSelectionManager) Workbench.getSelectionManager();
	}

	/**
	 * Both file menus are created while the menus are built, in addRecentFilesMenu and
	 * addBackupsFilesMenu, and stay null until then; the post* hooks add to recentFilesMenu.
	 */
	private RecentFilesMenu recentFilesMenu;
	private BackupFilesMenu backupFilesMenu;
	private JMenu scriptsMenu;

	public RecentFilesMenu getRecentFilesMenu() {
		return recentFilesMenu;
	}

	public BackupFilesMenu getBackupFilesMenu() {
		return backupFilesMenu;
	}

	protected void hideSplash() {
        BabarSplash.hideSplash();
	}

	/**
	 * Factory hook called by the base class; the static getSelectionManager cast relies on this
	 * type.
	 */
	protected SelectionManager createSelectionManager() {
		return new BabarSelectionManager();
	}

	protected void configureFrame() {
		// The base configuration runs first because postConfigFrame reads the installed view
		// manager's workspace; the icon is set last.
		super.configureFrame();
		postConfigFrame();
		Image logo = BabarDefaults.getConfig().getLogo();
		getFrame().setIconImage(logo);
	}
	private void postConfigFrame() {
		// Requires viewManager to be installed
		getViewManager().getWorkspace().setAcceptDockableFrame(true);
	}

    protected void configureViews() {
        super.configureViews();
    }

	/**
	 * Factory hook; the static getViewManager cast relies on this being a BabarViewManager.
	 */
	protected IViewManager createViewManager() {
		return new BabarViewManager();
	}

	protected IEditorManager createEditorManager() {
		return new BabarEditorManager();
	}
	protected void postInit() {
		// In no-GUI mode the base post-initialisation is skipped, but the project opening and
		// update scan below still run.
		if(!noGUI()) {
			super.postInit();
		}
		// Open project specified at command line
		String fileName = ApplicationInfo.getFileName();
        // A file name from ApplicationInfo takes precedence; only when none is given does the
        // launch.create-project preference decide whether a fresh project is created, and failures
        // in either branch are only logged.
        if(fileName != null) {
			try {
				Workspace.getWorkspace().openProject(new File(fileName));
			} catch (Exception e) {
				Resources.log("Failed to open project", e);
                e.printStackTrace();
			}
        } else if(Resources.getBooleanPreference("launch.create-project")) {
	        try {
		        getWorkbench().create();
	        } catch (Exception e) {
		        Resources.log("Failed to create project", e);
                e.printStackTrace();
	        }
        }
		if (Resources.getBooleanPreference("launch.scan-for-updates")) {
			try {
				UpdateCenter updateCenter = new UpdateCenter();
				// The dialog appears only when the scan reports at least one update; only YES runs
				// the registered update action, while NO and CANCEL do nothing.
				if (updateCenter.scanForUpdates().size() > 0) {
					int exitCode = JOptionPane.showConfirmDialog(getFrame(),
							"There are updates available for Babar. Do you wish to download them?", "Updates",
							JOptionPane.YES_NO_CANCEL_OPTION);
					if (exitCode == JOptionPane.YES_OPTION) {
						// Calls the action registered under ACTION_UPDATE in createActions
						// directly, with this workbench as the event source.
						ActionRepository.get(ACTION_UPDATE).actionPerformed(new ActionEvent(this, 0, ACTION_UPDATE));
					}
				}
			} catch (Exception ex) {
				// Failures while scanning for updates are ignored
			}
		}
	}

	private boolean noGUI() {
		return noGUI;
	}

	public void setNoGUI(boolean b) {
		noGUI = b;
	}

	protected void showFrame() {
		// The mediator must exist before the frame appears, because perspective-change handling
		// calls it; after the base class shows the frame, the data perspective layout is loaded as
		// the starting layout.
		createActionMediator();
		super.showFrame();
        // Default layout
        getViewManager().loadLayout(BabarViewManager.PERSPECTIVE_DATA);
	}

	protected void createActionMediator() {
		setActionMediator(new ActionMediator());
	}

	protected void setActionMediator(IDisposable disposable) {
		// The parameter is typed as IDisposable, but the cast means any object other than an
		// ActionMediator throws ClassCastException.
		actionMediator = (ActionMediator) disposable;
	}

	protected void createActions() {
		// The base actions are registered first; several keys put into the ActionMap below, such
		// as save-project and open-project, are not registered in this method and are fetched from
		// the repository.
		super.createActions();     
		ActionRepository.registerAction("editcolumns", new OpenSettingsDialogAction(3));
       	ActionRepository.registerAction("add-data", new AddDataAction()); 
		ActionRepository.registerAction("copy-data", new CopyDataAction());        
        ActionRepository.registerAction("edit-project", new EditProjectAction());
        ActionRepository.registerAction("show-settings-view", new ShowSettingsViewAction());
		ActionRepository.registerAction(ACTION_FIT, new FitSelectedDataAction());
		ActionRepository.registerAction(ACTION_STOP, new StopCurrentTaskAction());
		// The action is built from the process-data key and the name ProcessSelectedDataAction
		// rather than a dedicated class.
		ActionRepository.registerAction(ACTION_PROCESSDATA, new ActiveViewAction(ACTION_PROCESSDATA, "ProcessSelectedDataAction"));
		ActionRepository.registerAction("new-project", new NewProjectAction());
		
		//Actions for opening views in separate tabs
		ActionRepository.registerAction(ACTION_SHOW_PROJECTSVIEW, new ShowProjectsViewAction());
		ActionRepository.registerAction(ACTION_SHOW_FITSTATISTICSTABLEVIEW, new ShowFitStatisticsTableViewAction());
		ActionRepository.registerAction(ACTION_SHOW_FITTINGRESULTTABLEVIEW, new ShowFittingResultTableViewAction());
		// A second FitSelectedDataAction instance under a different key from the one registered
		// for ACTION_FIT.
		ActionRepository.registerAction(ACTION_FIT_SELECTEDDATA, new FitSelectedDataAction());
		ActionRepository.registerAction(ACTION_ADD_DISTRIBUTION, new AddDistributionAction());
		
		//Help dialogs
		ActionRepository.registerAction(BabarWorkbench.ACTION_SHOW_HELP, new HelpDocumentAction());
		ActionRepository.registerAction(BabarWorkbench.ACTION_ENTER_SERIAL, new EnterSerialNumberAction());
		ActionRepository.registerAction(BabarWorkbench.ACTION_UPDATE, new UpdateAction());
		ActionRepository.registerAction(BabarWorkbench.ACTION_SHOW_ABOUT, new ShowAboutDialogAction());
		ActionRepository.registerAction(BabarWorkbench.ACTION_SHOW_PREFERENCES, new ShowPreferencesDialogAction());
		ActionRepository.registerAction(BabarWorkbench.ACTION_SHOW_PROJECT_PROPERTIES, new ProjectPropertiesAction());
        ActionRepository.registerAction(BabarWorkbench.ACTION_EXPORT_DATA_ASCII, new ExportDataToTextAction());
		ActionRepository.registerAction(BabarWorkbench.ACTION_EXPORT_PROJECT_EXCEL, new ExportProjectToExcelAction());
        ActionRepository.registerAction(BabarWorkbench.ACTION_EXPORT_DATA_EXCEL, new ExportDataToExcelAction());
		ActionRepository.registerAction(BabarWorkbench.ACTION_OPEN_WORKSPACE_DIR, new OpenWorkspaceDirAction());
		
		//Actions from the main menu
		ActionRepository.registerAction("global-copy", new GlobalCopy());
		ActionRepository.registerAction("global-paste", new GlobalPaste());
		ActionRepository.registerAction(BabarWorkbench.ACTION_IMPORT_DATA_FROM_EXCEL, new ImportDataFromExcelAction());
		
		// Each action put into this map is later given a key binding from its own accelerator in
		// the loop below.
		ActionMap map = getActionMap();
		//  File menu
		map.put("add-data", ActionRepository.get("add-data"));
		map.put("add-case", ActionRepository.get("add-case"));
		map.put("edit-project", ActionRepository.get("edit-project"));
        map.put("add-function", ActionRepository.get("add-function"));
		map.put("save-as-project", ActionRepository.get("save-as-project"));
		map.put("save-project", ActionRepository.get("save-project"));
		map.put("find", ActionRepository.get("find"));
		//  Edit menu
		map.put("global-cut", ActionRepository.get("global-cut"));
		map.put("global-copy", ActionRepository.get("global-copy"));
		map.put("global-paste", ActionRepository.get("global-paste"));        
		map.put(ACTION_SAVE_ASSESSMENT, ActionRepository.get(ACTION_SAVE_ASSESSMENT));
		// Help
		map.put(ACTION_SHOW_HELP, ActionRepository.get(ACTION_SHOW_HELP));
		map.put(ACTION_SHOW_BUGZILLA, ActionRepository.get(ACTION_SHOW_BUGZILLA));
		map.put(ACTION_SHOW_FORUM, ActionRepository.get(ACTION_SHOW_FORUM));
		map.put(ACTION_SHOW_ABOUT, ActionRepository.get(ACTION_SHOW_ABOUT));
		map.put(ACTION_SHOW_PREFERENCES, ActionRepository.get(ACTION_SHOW_PREFERENCES));
		// Data Editor
		map.put(ACTION_EXPORT_MATERIAL, ActionRepository.get(ACTION_EXPORT_MATERIAL));
		map.put(ACTION_EXPORT_DATA_ASCII, ActionRepository.get(ACTION_EXPORT_DATA_ASCII));
		// Model Editor
		map.put(ACTION_MANAGE_LIBRARY, ActionRepository.get(ACTION_MANAGE_LIBRARY));
		map.put(ACTION_GET_FROM_LIBRARY, ActionRepository.get(ACTION_GET_FROM_LIBRARY));
		map.put(ACTION_ADD_TO_LIBRARY, ActionRepository.get(ACTION_ADD_TO_LIBRARY));
		map.put(ACTION_IMPORT_MATERIAL, ActionRepository.get(ACTION_IMPORT_MATERIAL));
		map.put(ACTION_RANDOMIZE_MODEL, ActionRepository.get(ACTION_RANDOMIZE_MODEL));
		// Presenter Dialogs
		map.put(ACTION_SHOW_PROJECT_PROPERTIES, ActionRepository.get(ACTION_SHOW_PROJECT_PROPERTIES));
		map.put(ACTION_SHOW_PARAMETER_OPTIMIZATION_WIZARD, ActionRepository.get(ACTION_SHOW_PARAMETER_OPTIMIZATION_WIZARD));

		map.put(ACTION_GC, ActionRepository.get(ACTION_GC));
		map.put("new-project", ActionRepository.get("new-project"));

		map.put(ACTION_CREATE_SUB_SYSTEM, ActionRepository.get(ACTION_CREATE_SUB_SYSTEM));
		map.put(ACTION_CREATE_COMPARTMENT, ActionRepository.get(ACTION_CREATE_COMPARTMENT));
		map.put(ACTION_CREATE_DISCRETE_EVENT, ActionRepository.get(ACTION_CREATE_DISCRETE_EVENT));
		map.put(ACTION_CREATE_RECORDER, ActionRepository.get(ACTION_CREATE_RECORDER));
		map.put(ACTION_CREATE_EXPRESSION, ActionRepository.get(ACTION_CREATE_EXPRESSION));
		map.put(ACTION_CREATE_SOURCE, ActionRepository.get(ACTION_CREATE_SOURCE));
		map.put(ACTION_CREATE_SINK, ActionRepository.get(ACTION_CREATE_SINK));
		map.put(ACTION_CREATE_DELAY, ActionRepository.get(ACTION_CREATE_DELAY));
		map.put(ACTION_CREATE_TRANSFER, ActionRepository.get(ACTION_CREATE_TRANSFER));
		map.put(ACTION_CREATE_TRANSFER_COEFFICIENT, ActionRepository.get(ACTION_CREATE_TRANSFER_COEFFICIENT));
		map.put(ACTION_CREATE_INFLUENCE, ActionRepository.get(ACTION_CREATE_INFLUENCE));
		map.put(ACTION_CREATE_PARAMETER, ActionRepository.get(ACTION_CREATE_PARAMETER));
		map.put(ACTION_CREATE_MATERIAL, ActionRepository.get(ACTION_CREATE_MATERIAL));
		map.put(ACTION_CREATE_NUCLIDE, ActionRepository.get(ACTION_CREATE_NUCLIDE));
		map.put(ACTION_CREATE_DECAY_PAIR, ActionRepository.get(ACTION_CREATE_DECAY_PAIR));
		map.put(ACTION_RUN_LATEST_SCRIPT, ActionRepository.get(ACTION_RUN_LATEST_SCRIPT));
		map.put(ACTION_CHECKOUT_PROJECT, ActionRepository.get(ACTION_CHECKOUT_PROJECT));
		map.put(ACTION_COMMIT_PROJECT, ActionRepository.get(ACTION_COMMIT_PROJECT));
		map.put(ACTION_CHECKOUT_ASSESSMENT, ActionRepository.get(ACTION_CHECKOUT_ASSESSMENT));
		map.put(ACTION_COMMIT_ASSESSMENT, ActionRepository.get(ACTION_COMMIT_ASSESSMENT));
		map.put(ACTION_EXPORT_TO_DB, ActionRepository.get(ACTION_EXPORT_TO_DB));
		map.put(ACTION_IMPORT_FROM_DB, ActionRepository.get(ACTION_IMPORT_FROM_DB));
		map.put(ACTION_SYNCHRONIZE_WITH_DB, ActionRepository.get(ACTION_SYNCHRONIZE_WITH_DB));
		map.put(ACTION_IMPORT_FROM_DB_EXT, ActionRepository.get(ACTION_IMPORT_FROM_DB_EXT));
		map.put(ACTION_SYNCHRONIZE_WITH_DB_EXT, ActionRepository.get(ACTION_SYNCHRONIZE_WITH_DB_EXT));
		map.put(ACTION_EXPORT_PROJECT_EXCEL, ActionRepository.get(ACTION_EXPORT_PROJECT_EXCEL));
		map.put(ACTION_IMPORT_DATA_FROM_EXCEL, ActionRepository.get(ACTION_IMPORT_DATA_FROM_EXCEL));
		map.put(ACTION_SYNCHRONIZE_WITH_EXCEL, ActionRepository.get(ACTION_SYNCHRONIZE_WITH_EXCEL));
		
		// Put before the loop so the hide action is bound by its own accelerator too; it is put
		// again below with an explicit Escape binding.
		map.put("hide-tooltip", BabarToolTipManager.sharedInstance().getHideAction());
		Object actionKeys[] = map.allKeys();
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes these bindings fire whenever focus is anywhere
		// inside this component.
		InputMap globalInputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Bind each action's accelerator key
		for (int i = 0; i < actionKeys.length; i++) {
			Action action = map.get(actionKeys[i]);
			// "AcceleratorKey" is the value of Action.ACCELERATOR_KEY, so each key binding uses
			// the keystroke the action itself declares, mapped to the same key the ActionMap uses.
			globalInputMap.put((KeyStroke)action.getValue("AcceleratorKey"), actionKeys[i]);
		}
		// Added after the loop, so the focus action gets only the explicit F2 binding and not one
		// from its accelerator.
		map.put("focus-tooltip", BabarToolTipManager.sharedInstance().getFocusAction());
		globalInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "focus-tooltip");

		map.put("hide-tooltip", BabarToolTipManager.sharedInstance().getHideAction());
		globalInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "hide-tooltip");
	}

	/**
	 * Every item is built from actions looked up by key, so createActions must already have run; a
	 * key with no registered action reaches the factory as whatever the repository returns for it.
	 */
	protected JMenuBar createMenus() {
		JMenuBar menuBar = BabarComponentFactory.createMenuBar();

		//
		// File menu
		//
		JMenu fileMenu = BabarComponentFactory.createMenu("File");
        JMenuItem misc = BabarComponentFactory.createMenuItem(ActionRepository.get("new-project"));
        fileMenu.add(misc);
		misc = BabarComponentFactory.createMenuItem(ActionRepository.get("open-project"));
		fileMenu.add(misc);
		// Both file-history submenus sit right under Open; building them here also fills the
		// recentFilesMenu and backupFilesMenu fields.
		addRecentFilesMenu(fileMenu);
		addBackupsFilesMenu(fileMenu);
		fileMenu.addSeparator();
        misc = BabarComponentFactory.createMenuItem(ActionRepository.get("close-project"));
        fileMenu.add(misc);
        misc = BabarComponentFactory.createMenuItem(ActionRepository.get("save-project"));
		fileMenu.add(misc);
        misc = BabarComponentFactory.createMenuItem(ActionRepository.get("save-as-project"));
		fileMenu.add(misc); 
		fileMenu.addSeparator();
		
		misc = BabarComponentFactory.createMenuItem(ActionRepository.get("edit-project"));
		fileMenu.add(misc);

		misc = BabarComponentFactory.createMenuItem(ActionRepository.get("show-settings-view"));
		fileMenu.add(misc);

		// Library menu
		JMenu libraryMenu = BabarComponentFactory.createMenu("Library");
		misc = BabarComponentFactory.createMenuItem(ActionRepository.get(ACTION_MANAGE_LIBRARY));
		libraryMenu.add(misc);
		misc = BabarComponentFactory.createMenuItem(ActionRepository.get(ACTION_ADD_TO_LIBRARY));
		libraryMenu.add(misc);
		misc = BabarComponentFactory.createMenuItem(ActionRepository.get(ACTION_GET_FROM_LIBRARY));
		libraryMenu.add(misc);

		// Data : Export menu
		JMenu dataexport = BabarComponentFactory.createMenu("Export");
        misc = BabarComponentFactory.createMenuItem(ActionRepository.get(BabarWorkbench.ACTION_EXPORT_PROJECT_EXCEL));
        dataexport.add(misc);
        misc = BabarComponentFactory.createMenuItem(ActionRepository.get(BabarWorkbench.ACTION_EXPORT_DATA_EXCEL));
        dataexport.add(misc);
        misc = BabarComponentFactory.createMenuItem(ActionRepository.get(BabarWorkbench.ACTION_EXPORT_DATA_ASCII));
        dataexport.add(misc);
        // The Export and Import submenus are added under File, not to the menu bar.
        fileMenu.add(dataexport);

		// Data: Import menu
		JMenu dataimport = BabarComponentFactory.createMenu("Import");
		misc = BabarComponentFactory.createMenuItem(ActionRepository.get(BabarWorkbench.ACTION_IMPORT_DATA_FROM_EXCEL));
		dataimport.add(misc);

		fileMenu.add(dataimport);


		fileMenu.addSeparator();
		misc = BabarComponentFactory.createMenuItem(ActionRepository.get("exit"));
		fileMenu.add(misc);

		menuBar.add(fileMenu);


		//
		// Edit menu
		//
		JMenu editMenu = BabarComponentFactory.createMenu("Edit");
		misc = BabarComponentFactory.createMenuItem(ActionRepository.get("global-edit"));
		editMenu.add(misc);
        // Copy and paste items appear in the Edit menu only when ApplicationInfo reports a demo
        // build.
        if(ApplicationInfo.isDemo()) {
		    editMenu.addSeparator();
		    misc = BabarComponentFactory.createMenuItem(ActionRepository.get("global-copy"));
		    editMenu.add(misc);
		    misc = BabarComponentFactory.createMenuItem(ActionRepository.get("global-paste"));
		    editMenu.add(misc);
        }
		menuBar.add(editMenu);

		//
		// Window menu
		//
		JMenu perspectivemenu = BabarComponentFactory.createMenu("Window");
		JMenu layoutmenu = BabarComponentFactory.createMenu("Layout");
		// The layout menu is passed to the factory with the perspective items; the factory decides
		// what it does with it.
		misc = BabarComponentFactory.createMenuItem(ActionRepository.get("show-data-perspective"), layoutmenu);
		layoutmenu.add(misc);
		misc = BabarComponentFactory.createMenuItem(ActionRepository.get("show-simulation-perspective"), layoutmenu);
		layoutmenu.add(misc);
		misc = BabarComponentFactory.createMenuItem(ActionRepository.get("show-modeling-perspective"), layoutmenu);
		layoutmenu.add(misc);
		layoutmenu.addSeparator();
		misc = BabarComponentFactory.createMenuItem(ActionRepository.get("reset-current-layout"));
		layoutmenu.add(misc);
		misc = BabarComponentFactory.createMenuItem(ActionRepository.get("reset-all-layouts"));
		layoutmenu.add(misc);
		perspectivemenu.add(layoutmenu);
		perspectivemenu.addSeparator();
		Config config = BabarDefaults.getConfig();
		// One Window menu item for each view id in the configuration, each using the action whose
		// id that view's config names.
		for (String viewId : config.getViewIds()) {
			misc = BabarComponentFactory.createMenuItem(ActionRepository.get(config.getViewConfig(viewId).getActionId()));
			perspectivemenu.add(misc);
		}
		menuBar.add(perspectivemenu);

		// The Debug menu exists only in debug runs and offers layout saving and opening the
		// workspace directory.
		if (ApplicationInfo.isDebug()) {
			JMenu debug = BabarComponentFactory.createMenu("Debug");
			misc = BabarComponentFactory.createMenuItem(ActionRepository.get(BabarWorkbench.ACTION_SAVE_LAYOUT));
			debug.add(misc);
			misc = BabarComponentFactory.createMenuItem(ActionRepository.get(BabarWorkbench.ACTION_OPEN_WORKSPACE_DIR));
			debug.add(misc);
			menuBar.add(debug);
		}
		//
		// Help menu
		//
		JMenu helpMenu = BabarComponentFactory.createMenu("Help");
		misc = BabarComponentFactory.createMenuItem(ActionRepository.get(ACTION_SHOW_HELP));
		helpMenu.add(misc);
		JMenu exampleMenu = BabarComponentFactory.createMenu("Examples");
		// One menu item per bundled example, each wrapping its own OpenExampleAction.
		for (BabarExample example : BabarExamples.getExamples()) {
			misc = BabarComponentFactory.createMenuItem(new OpenExampleAction(example));
			exampleMenu.add(misc);
		}
		helpMenu.add(exampleMenu);
		helpMenu.add(BabarComponentFactory.createMenuItem(ActionRepository.get(BabarWorkbench.ACTION_UPDATE)));
		helpMenu.add(BabarComponentFactory.createMenuItem(ActionRepository.get(ACTION_SHOW_ABOUT)));
		menuBar.add(helpMenu);

		return menuBar;
	}

	protected void addRecentFilesMenu(JMenu fileMenu) {
		recentFilesMenu = BabarComponentFactory.createRecentFilesMenu("Recent Files");
		ActionListener listener = new OpenRecentFileHandler();
		recentFilesMenu.addActionListener(listener);
		// read() fills the submenu with the persisted entries before it is shown; selecting an
		// entry triggers the listener with the file path as the action command.
		recentFilesMenu.read(); 
		fileMenu.add(recentFilesMenu);
	}

	protected void addBackupsFilesMenu(JMenu fileMenu) {
		backupFilesMenu = BabarComponentFactory.createBackupFilesMenu("Backup Files");
		ActionListener listener = new OpenBackupFileHandler();
		backupFilesMenu.addActionListener(listener);
		// Same setup as the recent-files menu, but a selected backup goes through
		// OpenBackupFileHandler.
		backupFilesMenu.read();
		fileMenu.add(backupFilesMenu);
	}

	private class OpenRecentFileHandler implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// The action command carries the file's path, so it is turned straight into a File and
			// opened through the workbench.
			String fileName = event.getActionCommand(); 
			File file = new File(fileName);
			BabarWorkbench.this.open(new File[]{file});
		}
	}

	private class OpenBackupFileHandler implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			String fileName = event.getActionCommand(); 
			File file = new File(fileName);
			BabarWorkbench.this.open(new File[]{file});
			// After the backup opens, the user is told and a Save As is started for the selected
			// project, which is assumed to be the backup just opened, so the user can save it to a
			// location of their choosing.
			JOptionPane.showMessageDialog(Workbench.getFrame(), "This is a backup file. A file "
					+ "chooser is opened so that you can save the project to a location of your convenience.");
			BabarWorkbench.this.saveAs(BabarWorkbench.getSelectionManager().getSelectedProject());
		}
	}

	protected JToolBar createToolBar() {
		JToolBar tools = BabarComponentFactory.createToolBar();
		Action action = ActionRepository.get("new-project");
		AbstractButton button = BabarComponentFactory.createToolBarButton(action);
		tools.add(button);
		action = ActionRepository.get("open-project");
		button = BabarComponentFactory.createToolBarButton(action);
		tools.add(button);
		action = ActionRepository.get("save-project");
		button = BabarComponentFactory.createToolBarButton(action);
		tools.add(button);
		tools.addSeparator();

		action = ActionRepository.get("show-settings-view");
		// The button texts set below replace the action names shown on these buttons.
		AbstractButton projectTaskButton = BabarComponentFactory.createToolBarButton(action);
		action = ActionRepository.get("show-modeling-perspective");
		AbstractButton modelingFittingButton = BabarComponentFactory.createToolBarButton(action);
		action = ActionRepository.get("show-simulation-perspective");
		AbstractButton simulationButton  = BabarComponentFactory.createToolBarButton(action);
		action = ActionRepository.get("show-data-perspective");
		AbstractButton dataEditingButton = BabarComponentFactory.createToolBarButton(action);
		
		modelingFittingButton.setText("Distribution Fitting");
		simulationButton.setText("Analysis");
		dataEditingButton.setText("Data Editor");
		projectTaskButton.setText("Settings");

        perspectiveButtons = new HashMap<LayoutInfo, AbstractButton>();
        perspectiveButtons.put(BabarViewManager.PERSPECTIVE_DATA, dataEditingButton);
        // The simulation button, labelled Analysis, stands for the Bayesian perspective; the
        // modeling button, labelled Distribution Fitting, stands for the fitting perspective.
        perspectiveButtons.put(BabarViewManager.PERSPECTIVE_BAYESIAN, simulationButton);
        perspectiveButtons.put(BabarViewManager.PERSPECTIVE_FITTING, modelingFittingButton);

        tools.add(dataEditingButton);
		tools.add(simulationButton);
		tools.add(modelingFittingButton);

		// Empty at first; it is filled by updatePerspectiveToolBar whenever the perspective
		// changes.
		perspectiveToolBar = new JToolBar("Perspectives");
		tools.addSeparator();
		tools.add(projectTaskButton);
		tools.add(perspectiveToolBar);   
		tools.add(new SearchHelpPanel().getView());
		
		// Registered here, so perspective changes are only tracked after the toolbar has been
		// built.
		BabarViewManager.addPerspectiveChangedHandler(new PerspectiveChangedHandler());
		return tools;
	}

	public void updatePerspectiveToolBar(LayoutInfo info) {
		// The info argument is not read; on every perspective change the bar is cleared and
		// refilled with only the stop action.
		perspectiveToolBar.removeAll();
		perspectiveToolBar.add(ActionRepository.get(ACTION_STOP));
	}

	public class PerspectiveChangedHandler implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent event) {
			// The event's new value must be a LayoutInfo that is a key in perspectiveButtons,
			// since only the data, Bayesian and fitting perspectives have a button to select.
			LayoutInfo info = (LayoutInfo) event.getNewValue();
			updatePerspectiveToolBar(info);
			actionMediator.perspectiveChanged();
            perspectiveButtons.get(info).setSelected(true);
		}
	}


	public String createTitle() {
		BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
		// The title is built from the application name plus either the canonical project file
		// path, for a saved project, or the project name, for an unsaved one, then a "*" if the
		// project is modified. For example, an unsaved, modified project named Test gives "AppName
		// - Test*".
		StringBuffer title = new StringBuffer(Resources.getApplicationName());
        if(project != null) {
            if(project.getProjectFile()!= null) {
                // Full project path
                try {
                    title.append(" - ")
                             .append(project.getProjectFile().getCanonicalPath());
                } catch (IOException e) {
                    Resources.log("Failed to get project title", e);
                    e.printStackTrace();
                }
            } else {
                // No saved project, show the basic project name
                title.append(" - ").append(project.getName());
            }
            // Show dirty marker
            title.append(project.isModified() ? "*" : "");
        }
		return title.toString();
	}

	public void dispose() {
		// The mediator exists only after showFrame, so it is disposed only if it was created.
		if (actionMediator != null) {
			actionMediator.dispose();
		}
		super.dispose();
	}

    public static BabarViewManager getViewManager(){
        // Returns the inherited static view manager, cast on the basis that createViewManager
        // always supplies a BabarViewManager.
        return (BabarViewManager) viewManager;
    }

	public void postSave(IProject project, Exception e) {
		// The file is added to the recent list only when the save succeeded (e is null); the base
		// hook runs either way.
		if (e == null) {
			recentFilesMenu.addFile(project.getProjectFile());
		}
		super.postSave(project, e);		
	}
	
	public void postSaveAs(IProject project, Exception e) {
		if (e == null) {
			recentFilesMenu.addFile(project.getProjectFile());
		}
		super.postSaveAs(project, e);
	}
	
	public void postOpen(File file, Throwable e) {
		// A failed open is not recorded in the recent files; the base hook runs before the
		// column-format pass below.
		if (e == null) {
			recentFilesMenu.addFile(file);
		}
		super.postOpen(file, e);
        // Give user data that uses one of the default column formats its own copy of that format
        BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
        // If opening left no selected project, for example after a failure, there is nothing to
        // convert.
        if (project == null) {
            return;
        }
        ColumnFormatModel model = project.getDataModel().getColumnFormatModel();
        ArrayList<ColumnFormat> defaultFormats = ColumnFormatModel.getDefaultFormats();
        // Each user data set whose column format has the same name as any default format is given
        // its own copy of that format. The copy is named uniquely from the data's name, added to
        // the project's format model, and set on the data. For example, data "Run" using a default
        // format gets a new format named "Run" (or "Run1" if "Run" is taken) with the same column
        // implementations.
        for (Iterator iterator = project.getDataModel().getUserDataModel().iterator(); iterator.hasNext();) {
            ColumnBasedData origData = (ColumnBasedData) iterator.next();
            boolean found = false;
            ColumnFormat uneqColFormat = origData.getColumnFormat();
            for (ColumnFormat columnFormat : defaultFormats) {
                if(uneqColFormat.getName().equals(columnFormat.getName())) {
                    found = true;
                }
            }
            if(found) {
                // Copy the user data column format as a custom format
                String name = project.getDataModel().getColumnFormatModel().findUniqueName(origData.getName());
                ColumnFormat newFormat = new ColumnFormat(name, uneqColFormat.getColumnImplementations().toArray(new ColumnImpl[]{}));
                model.add(newFormat);
                origData.setColumnFormat(newFormat);
            }
        }
	}

    protected ValidationResult validateProjectName(String name) {
        //  Name must be english alphanumeric and space;
        ValidationResult result = super.validateProjectName(name);
        if(!StringUtil.isEnglishAlphaNumericOrSpace(name)) {
              result.add(new SourceValidationMessage(name, com.jgoodies.validation.Severity.ERROR,
                      name+" is not a valid project name. \n" +
                              "A project name must contain only english letters, numbers, the characters '-', '+', '_' or whitespace."));
          }
        return result;
    }

    public void exit() {
        // The current layout and view states are saved before the base exit runs, so they are
        // written before the base class's shutdown steps.
        getViewManager().saveLayout(getViewManager().getCurrentLayout());
        // Persist view states as Preferences
        getViewManager().persistViewStates();
        super.exit();
    }

    public static void indicateWorkInProgress() {
        // Calls don't nest: a second call before indicateWorkFinished stores the wait cursor
        // itself as currentCursor, so the later restore leaves the wait cursor showing.
        if(waitCursor==null){
            waitCursor = new Cursor(Cursor.WAIT_CURSOR);
        }
        currentCursor = getFrame().getCursor();
        getFrame().setCursor(waitCursor);
    }

    public static void indicateWorkFinished() {
        // Restores whatever indicateWorkInProgress saved; if it was never called, currentCursor is
        // null.
        getFrame().setCursor(currentCursor);
    }

    public static String findUniqueName(DataObjectModel model, IDataObject dataObject) {
        // Returns the object's own name if the model has nothing by that name; otherwise it
        // appends 1, 2, 3 and so on to the original name until a name is free. With "Data" and
        // "Data1" taken, the result is "Data2".
        String name = dataObject.getName();
        int i=1;
        String base = dataObject.getName();
        while(model.getByName(name) != null){
            name = base + i++;
        }
        return name;
    }

    public static String findUniqueName(DataObjectModel model, String origName) {
        // Same search as the IDataObject overload but starting from a plain string; the suffix
        // always builds on the original base, so "Data" with "Data" taken becomes "Data1", never
        // "Data11".
        String name = origName;
        int i=1;
        String base = origName;
        while(model.getByName(name) != null){
            name = base +i++;
        }
        return name;
    }

    public static void saveInterimData(ColumnBasedData result, String name)  throws PropertyVetoException {
        // Requires a selected project; the result is copied into that project's data model under
        // the given name and the copy, not the passed object, is added.
        BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
        DataUtil.addData(project, DataUtil.createDataCopy(project.getDataModel(), result, name));
    }

	public static ColumnBasedData findUserDataByName(String name) {
		// Scans the selected project's user data in order and returns the first entry whose name
		// equals the argument, or null if none matches; a selected project must exist.
		for (Iterator iterator = BabarWorkbench.getSelectionManager().getSelectedProject().getDataModel().getUserDataModel().iterator(); iterator.hasNext();) {
			ColumnBasedData userData = (ColumnBasedData) iterator.next();
			if(userData.getName().equals(name)){
				return userData;
			}
		}
		return null;
	}

    public static ColumnBasedData findUserDataById(String id) {
        // Same linear scan as findUserDataByName but matching on id; returns null when no entry
        // matches.
        for (Iterator iterator = BabarWorkbench.getSelectionManager().getSelectedProject().getDataModel().getUserDataModel().iterator(); iterator.hasNext();) {
            ColumnBasedData userData = (ColumnBasedData) iterator.next();
            if(userData.getId().equals(id)){
                return userData;
            }
        }
        return null;
    }

	public static BabarProject findProjectByName(String name) {
		Workspace workspace = Workspace.getWorkspace();
		// The workspace lookup is cast to BabarProject, so any other project type stored under
		// that name would throw ClassCastException.
		return (BabarProject) workspace.getProject(name);
	}

    public void create() {
        // The new data set is added to whichever project is selected after the base create, which
        // is relied on to be the project just created.
        super.create();
        // Create a data column by default
        BabarProject selectedProject = BabarWorkbench.getSelectionManager().getSelectedProject();        
        DataUtil.creteaNewData(selectedProject);
    }

    public void openExample(BabarExample example) {
        try {
            // The example is copied into a fresh temp directory and the copy is opened, so saving
            // writes to the copy and not to the bundled file; an IOException is only printed.
            File tmpDir = Resources.createTempDir("tmpExample");
            File examplefile = new File(tmpDir, example.getFile().getName());
            IOUtil.copyFile(example.getFile(), examplefile);
            super.open(new File[]{examplefile});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
