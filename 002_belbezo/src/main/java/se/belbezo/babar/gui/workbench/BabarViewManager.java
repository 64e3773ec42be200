package se.belbezo.babar.gui.workbench;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockableHolderPanel;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.Workspace;

import se.belbezo.babar.gui.views.AbstractView;
import se.belbezo.babar.gui.workbench.actions.ActiveViewAction;
import se.belbezo.babar.io.Config;
import se.belbezo.babar.main.BabarDefaults;
import se.belbezo.babar.ui.workbench.views.LayoutInfo;
import se.belbezo.facilialib.gui.workbench.ActionRepository;
import se.belbezo.facilialib.gui.workbench.IViewManager;
import se.belbezo.facilialib.resources.Resources;

/**
 * Opens, closes and lays out the workbench's views, each in a dockable frame. The views are the
 * ones the program's configuration names (id, class and the action that shows it). The window
 * shows one of three perspectives at a time (data, fitting, Bayesian analysis); each keeps its own
 * layout, saved in the preferences when the user leaves it and when the program exits, and put back
 * when it is shown again. A perspective never saved, or reset, shows its default views at their
 * starting sides.
 */
public class BabarViewManager implements IViewManager<AbstractView> {

	public static final LayoutInfo PERSPECTIVE_DATA = new LayoutInfo("data", "Projects", "DataView",
			"DataInfoView", "Log");
	public static final LayoutInfo PERSPECTIVE_FITTING = new LayoutInfo("fitting", "Projects", "Fit", "Descriptive", "FittingResultTableView", "Log");
	public static final LayoutInfo PERSPECTIVE_BAYESIAN = new LayoutInfo("bayesian", "Projects",
			"DataReviewView", "ResultPlot", "SimulationResultTable", "SimulationInfoView", "MCMCHistory", "Log");
	private static final LayoutInfo[] PERSPECTIVES = { PERSPECTIVE_DATA, PERSPECTIVE_FITTING, PERSPECTIVE_BAYESIAN };

	public static final String PROPERTY_PERSPECTIVE = "perspective";
	/**
	 * The saved layout's key is this prefix plus the perspective's name, as in
	 * "docking.layout.data".
	 */
	private static final String PREFERENCE_LAYOUT = "docking.layout.";

	// Static: actions and the tool bar register before (or while) the view manager is made
	private static final List<PropertyChangeListener> perspectiveChangedHandlers = new ArrayList<PropertyChangeListener>();
	private static final List<ActiveViewAction> activeViewActions = new ArrayList<ActiveViewAction>();

	private final Config config;
	private final DockableHolderPanel viewport = new DockableHolderPanel();
	private final Map<String, AbstractView> views = new HashMap<String, AbstractView>();
	private LayoutInfo currentLayout;

	public BabarViewManager() {
		this(BabarDefaults.getConfig());
	}

	public BabarViewManager(Config config) {
		this.config = config;
		ActionRepository.registerAction("show-data-perspective", new ShowPerspectiveAction(PERSPECTIVE_DATA, "ShowDataPerspectiveAction"));
		ActionRepository.registerAction("show-modeling-perspective", new ShowPerspectiveAction(PERSPECTIVE_FITTING, "ShowFittingPerspectiveAction"));
		ActionRepository.registerAction("show-simulation-perspective", new ShowPerspectiveAction(PERSPECTIVE_BAYESIAN, "ShowBayesianPerspectiveAction"));
		ActionRepository.registerAction("reset-current-layout", new ResetLayoutAction(false));
		ActionRepository.registerAction("reset-all-layouts", new ResetLayoutAction(true));
		ActionRepository.registerAction(BabarWorkbench.ACTION_SAVE_LAYOUT, new AbstractAction("Save layout") {
			public void actionPerformed(ActionEvent e) {
				saveLayout(currentLayout);
			}
		});
		for (String viewId : config.getViewIds()) {
			// One action per configured view, registered under the view's own action id.
			ActionRepository.registerAction(config.getViewConfig(viewId).getActionId(), new ShowViewAction(viewId));
		}
		// Every property change of the docking manager is taken as an active frame change: its new
		// value is looked up as a view id, and a value that is no view's id tells the actions
		// null.
		getDockingManager().addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				AbstractView view = views.get((String) evt.getNewValue());
				for (ActiveViewAction action : activeViewActions) {
					action.currentViewChanged(view);
				}
			}
		});
	}

	public static void addPerspectiveChangedHandler(PropertyChangeListener handler) {
		perspectiveChangedHandlers.add(handler);
	}

	public static void addActiveViewAction(ActiveViewAction action) {
		activeViewActions.add(action);
	}

	public DockableHolderPanel getViewport() {
		return viewport;
	}

	public Workspace getWorkspace() {
		return getDockingManager().getWorkspace();
	}

	private DockingManager getDockingManager() {
		return viewport.getDockingManager();
	}

	/**
	 * Shows the view, making it first if it is not made yet, and makes it the active view. Null
	 * for an id the configuration has no view for.
	 */
	public AbstractView openView(String viewId) {
		// Made first, since the frame must be in the docking manager before it can be activated.
		AbstractView view = createView(viewId);
		if (view != null) {
			getDockingManager().activateFrame(viewId);
		}
		return view;
	}

	private AbstractView createView(String viewId) {
		AbstractView view = views.get(viewId);
		if (view == null) {
			Config.ViewConfig viewConfig = config.getViewConfig(viewId);
			if (viewConfig == null) {
				return null;
			}
			try {
				// View classes need a no argument constructor; any failure to make one becomes an
				// IllegalStateException.
				view = (AbstractView) viewConfig.getClazz().getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create the view " + viewId, e);
			}
			view.initState();
			views.put(viewId, view);
			// The frame's key is the view id, so the docking manager's calls by id find it.
			DockableFrame frame = new DockableFrame(viewId, view.getViewIcon());
			frame.setTitle(view.getViewTitle());
			frame.setInitSide(view.getInitSide());
			JPanel content = new JPanel(new BorderLayout());
			content.add(view.getToolBar(), BorderLayout.NORTH);
			content.add(view, BorderLayout.CENTER);
			frame.setContent(content);
			getDockingManager().addFrame(frame);
		}
		return view;
	}

	/** Views are opened by id here; no view belongs to a domain object. */
	public void openViewFor(Object domainObject) {
	}

	public void closeView(String viewId) {
		// Only hidden: the view object is kept and shown again with its state.
		getDockingManager().hideFrame(viewId);
	}

	/** The view if it is shown, else null. */
	public AbstractView getView(String viewId) {
		return getDockingManager().isFrameVisible(viewId) ? views.get(viewId) : null;
	}

	public AbstractView getSelectedView() {
		String key = getDockingManager().getActiveFrameKey();
		return key == null ? null : views.get(key);
	}

	public LayoutInfo getCurrentLayout() {
		return currentLayout;
	}

	public void openDataPerspective() {
		loadLayout(PERSPECTIVE_DATA);
	}

	/**
	 * Shows a perspective: the layout of the one shown so far is saved first, then this one's saved
	 * layout, or its default one, is put in place. The perspective handlers are told.
	 */
	public void loadLayout(LayoutInfo info) {
		LayoutInfo old = currentLayout;
		// Reloading the shown perspective does not save it first, so its saved layout replaces the
		// current arrangement.
		if (old != null && old != info) {
			saveLayout(old);
		}
		currentLayout = info;
		String saved = Resources.getStringPreference(PREFERENCE_LAYOUT + info.getName(), null);
		if (saved == null) {
			loadDefaultLayout(info);
		} else {
			try {
				// ISO-8859-1 maps each byte to one char and back, so the binary layout data
				// survives being stored as a string.
				getDockingManager().setLayoutRawData(saved.getBytes(StandardCharsets.ISO_8859_1));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			// Views the restored layout shows but not yet made are made now, so their frames
			// exist.
			for (String viewId : config.getViewIds()) {
				if (getDockingManager().isFrameVisible(viewId) && !views.containsKey(viewId)) {
					createView(viewId);
				}
			}
		}
		// Sent even when the same perspective is loaded again; old may equal info.
		PropertyChangeEvent event = new PropertyChangeEvent(this, PROPERTY_PERSPECTIVE, old, info);
		for (PropertyChangeListener handler : perspectiveChangedHandlers) {
			handler.propertyChange(event);
		}
	}

	/**
	 * All views hidden and back at their starting sides, then the perspective's views shown, on
	 * each side in the order the perspective lists them.
	 */
	private void loadDefaultLayout(LayoutInfo info) {
		try {
			// An empty layout takes every frame back to its initial state before the default views
			// are shown.
			getDockingManager().setLayoutRawData(new byte[0]);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		String[] viewIds = info.getViewIds();
		for (String viewId : viewIds) {
			createView(viewId);
			getDockingManager().showFrame(viewId);
		}
		// Activated last to first, so that on each side the view listed first is in front
		for (int i = viewIds.length - 1; i >= 0; i--) {
			getDockingManager().activateFrame(viewIds[i]);
		}
	}

	public void saveLayout(LayoutInfo info) {
		// Same charset as in loadLayout, so the bytes come back unchanged.
		Resources.putStringPreference(PREFERENCE_LAYOUT + info.getName(),
				new String(getDockingManager().getLayoutRawData(), StandardCharsets.ISO_8859_1));
	}

	/** Lets each view made so far store its state in the preferences. */
	public void persistViewStates() {
		for (AbstractView view : views.values()) {
			view.storeState();
		}
	}

	public class ShowPerspectiveAction extends AbstractAction {
		private final LayoutInfo perspective;

		public ShowPerspectiveAction(LayoutInfo perspective, String actionName) {
			ActionRepository.decorate(this, actionName);
			this.perspective = perspective;
		}

		public void actionPerformed(ActionEvent e) {
			loadLayout(perspective);
		}
	}

	/** Opens one view of the configuration; named by its action's entry in the button bundle. */
	public class ShowViewAction extends AbstractAction {
		private final String viewId;

		public ShowViewAction(String viewId) {
			ActionRepository.decorate(this, config.getViewConfig(viewId).getActionId());
			this.viewId = viewId;
		}

		public void actionPerformed(ActionEvent e) {
			openView(viewId);
		}
	}

	/** Drops the saved layout of the current perspective (or of all) and shows its default one. */
	public class ResetLayoutAction extends AbstractAction {
		private final boolean all;

		public ResetLayoutAction(boolean all) {
			super(all ? "Reset all layouts" : "Reset current layout");
			this.all = all;
		}

		public void actionPerformed(ActionEvent e) {
			for (LayoutInfo perspective : PERSPECTIVES) {
				// Compared by identity; the perspectives are these constants.
				if (all || perspective == currentLayout) {
					Resources.removePreference(PREFERENCE_LAYOUT + perspective.getName());
				}
			}
			// Only the current perspective is shown anew; the others take their default layouts
			// when next shown.
			loadDefaultLayout(currentLayout);
		}
	}
}
