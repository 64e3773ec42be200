/*
 * Drives the view manager through the data and fitting perspectives over a config of stub views,
 * each docked on a fixed side. Setup deletes each perspective's saved layout preference so every
 * run starts from the defaults, and the after step points the action bundle back at the program's
 * own. The test moves and closes views, saves, builds a second manager over the same preferences
 * and checks the changes, then fires the reset action.
 */
package se.belbezo.babar.gui.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.jidesoft.docking.DockContext;
import com.jidesoft.docking.DockingManager;

import se.belbezo.babar.BabarTestSupport;
import se.belbezo.babar.gui.views.AbstractView;
import se.belbezo.babar.io.Config;
import se.belbezo.facilialib.gui.workbench.ActionRepository;
import se.belbezo.facilialib.resources.Resources;

/**
 * The perspectives: each shows its own views, and the places the user gives the views are kept
 * when switching and across a restart (a new view manager over the same preferences), until the
 * layout is reset.
 */
public class BabarViewManagerTest {

	/**
	 * A stub whose only content is an empty panel and whose starting side is fixed by each
	 * subclass, so the config can name a view by class alone.
	 */
	public static class SideView extends AbstractView {
		private final int side;

		SideView(int side) {
			super(null, "view", null);
			this.side = side;
		}

		public int getInitSide() {
			return side;
		}

		public JComponent createContent() {
			return new JPanel();
		}
	}

	public static class WestView extends SideView {
		public WestView() {
			super(DockContext.DOCK_SIDE_WEST);
		}
	}

	public static class CenterView extends SideView {
		public CenterView() {
			super(DockContext.DOCK_SIDE_CENTER);
		}
	}

	public static class EastView extends SideView {
		public EastView() {
			super(DockContext.DOCK_SIDE_EAST);
		}
	}

	public static class SouthView extends SideView {
		public SouthView() {
			super(DockContext.DOCK_SIDE_SOUTH);
		}
	}

	private Config config;

	@Before
	public void setUp() {
		BabarTestSupport.setUp(new File("target/babar-view-manager-test"));
		ActionRepository.setBundleName("se.belbezo.babar.resources.ButtonBundle");
		for (String perspective : new String[] { "data", "fitting", "bayesian" }) {
			Resources.removePreference("docking.layout." + perspective);
		}
		config = new Config();
		// Every view shares one show action; the test relies only on the view names and the sides
		// the stub classes give.
		config.addViewConfig("Projects", WestView.class, "ShowDataViewAction", false);
		config.addViewConfig("DataView", CenterView.class, "ShowDataViewAction", false);
		config.addViewConfig("DataInfoView", EastView.class, "ShowDataViewAction", false);
		config.addViewConfig("Log", SouthView.class, "ShowDataViewAction", false);
		config.addViewConfig("Fit", CenterView.class, "ShowDataViewAction", false);
		config.addViewConfig("Descriptive", EastView.class, "ShowDataViewAction", false);
		config.addViewConfig("FittingResultTableView", EastView.class, "ShowDataViewAction", false);
	}

	@After
	public void restoreActionNames() {
		ActionRepository.setBundleName(Resources.getPackagePrefix() + "resources.ButtonBundle");
	}

	@Test
	public void perspectivesSwitchAndKeepTheirLayoutAcrossARestart() {
		BabarViewManager manager = new BabarViewManager(config);
		final List<Object> shown = new ArrayList<Object>();
		// The handler records each perspective change's new value, so the last entry names the
		// perspective switched to last.
		BabarViewManager.addPerspectiveChangedHandler((PropertyChangeEvent e) -> shown.add(e.getNewValue()));

		manager.loadLayout(BabarViewManager.PERSPECTIVE_DATA);
		assertNotNull(manager.getView("DataView"));
		assertNull(manager.getView("Fit"));
		DockingManager docking = manager.getViewport().getDockingManager();
		assertEquals(DockContext.DOCK_SIDE_SOUTH, docking.getFrameSide("Log"));
		// These two user changes, Log moved east and DataInfoView closed, are what the restarted
		// manager must show again.
		docking.moveFrame("Log", DockContext.DOCK_SIDE_EAST);
		manager.closeView("DataInfoView");

		manager.loadLayout(BabarViewManager.PERSPECTIVE_FITTING);
		assertNotNull(manager.getView("Fit"));
		assertNotNull(manager.getView("Descriptive"));
		assertNull(manager.getView("DataView"));
		assertEquals(BabarViewManager.PERSPECTIVE_FITTING, shown.get(shown.size() - 1));
		// Only the fitting layout is saved here; the data perspective's changes must already have
		// been kept when it was left by the switch above.
		manager.saveLayout(manager.getCurrentLayout());

		// A restart: the data perspective comes back as the user left it
		BabarViewManager restarted = new BabarViewManager(config);
		restarted.loadLayout(BabarViewManager.PERSPECTIVE_DATA);
		DockingManager restartedDocking = restarted.getViewport().getDockingManager();
		assertNotNull(restarted.getView("DataView"));
		assertNull(restarted.getView("DataInfoView"));
		assertNull(restarted.getView("Fit"));
		assertEquals(DockContext.DOCK_SIDE_EAST, restartedDocking.getFrameSide("Log"));

		// The reset comes from the action repository, not from either manager, yet it acts on the
		// restarted one's open data perspective, as the asserts below check.
		ActionRepository.get("reset-current-layout").actionPerformed(null);
		assertNotNull(restarted.getView("DataInfoView"));
		assertEquals(DockContext.DOCK_SIDE_SOUTH, restartedDocking.getFrameSide("Log"));
	}
}
