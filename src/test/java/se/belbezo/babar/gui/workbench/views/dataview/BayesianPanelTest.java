package se.belbezo.babar.gui.workbench.views.dataview;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.babar.BabarTestSupport;
import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.io.BabarWorkspacePersistence;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.domain.workspace.WorkspacePersistence;

/**
 * The direct updating panel's test of prior, on a prior and a data row for each of two sites, the
 * data of S1 far from its prior and those of S2 on it: each site's result is written to the log.
 */
public class BayesianPanelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The workbench the simulation manager reports a task's progress to, over the workspace's
	 * persistence, without its window.
	 */
	private static class Windowless extends BabarWorkbench {
		/**
		 * Sets the static workbench directly, so no workbench window is made.
		 */
		static void install(WorkspacePersistence persistence) {
			Workspace.getWorkspace().setWorkspacePersistence(persistence);
			workbench = new Windowless();
		}

		/**
		 * These steps are left empty so no actions, views or frame are built.
		 */
		protected void createActions() {
		}

		protected void configureViews() {
		}

		protected void configureFrame() {
		}

		protected void postInit() {
		}
	}

	@Test
	public void testOfPriorLogsEachSitesResult() throws Exception {
		BabarTestSupport.setUp(tmp.newFolder("app"));
		BabarWorkspacePersistence persistence = new BabarWorkspacePersistence(tmp.newFolder("workspace"));
		Windowless.install(persistence);
		BabarProject project = (BabarProject) persistence.create("Studies");
		BabarTestSupport.select(project);
		ColumnBasedData studies = BabarTestSupport.addData(project, "Studies",
				new ColumnImpl[] { BabarTestSupport.column(ColumnDefinition.CLASSIFICATION, "Class"),
						BabarTestSupport.column(ColumnDefinition.CLASSIFICATION, "Site"),
						BabarTestSupport.column(ColumnDefinition.N, "N"),
						BabarTestSupport.column(ColumnDefinition.MEAN, "Mean"),
						BabarTestSupport.column(ColumnDefinition.SD, "SD"),
						BabarTestSupport.column(ColumnDefinition.DISTRIBUTION, "Distribution type") },
				new String[][] { { "prior", "S1", "10", "5.0", "1.0", "Normal" },
						{ "data", "S1", "20", "9.0", "1.0", "Normal" },
						{ "prior", "S2", "10", "2.0", "0.5", "Normal" },
						{ "data", "S2", "20", "2.0", "0.5", "Normal" } });
		// Grouping by Site gives one result per site, hence a latch of 2.
		project.getSimulationModel().getReviewFilter().setGroupByCat("Site");
		BabarTestSupport.selectData(studies);
		// The handler may be called from the task's thread while the test reads the list.
		final List<String> results = new CopyOnWriteArrayList<String>();
		final CountDownLatch bothSites = new CountDownLatch(2);
		// Only messages holding "Group " are kept, and each one counts the latch down once.
		LogManager.setLogHandler(null, new Handler() {
			public void publish(LogRecord record) {
				if (record.getMessage().contains("Group ")) {
					results.add(record.getMessage());
					bothSites.countDown();
				}
			}

			public void flush() {
			}

			public void close() {
			}
		});

		BayesianPanel panel = new BayesianPanel();
		// class column, prior and data
		List<JComboBox> choices = BabarTestSupport.components(panel, JComboBox.class);
		choices.get(0).setSelectedItem("Class");
		choices.get(1).setSelectedItem("prior");
		choices.get(2).setSelectedItem("data");
		// The click starts the test, and the latch waits for both sites' results.
		for (JButton button : BabarTestSupport.components(panel, JButton.class)) {
			if ("Test prior".equals(button.getText())) {
				button.doClick();
			}
		}
		// The wait lasts at most 60 seconds, so a missing site fails here instead of hanging.
		assertTrue(bothSites.await(60, TimeUnit.SECONDS));
		// pSub and pPop: S1's data lie outside the means its prior predicts, S2's inside
		String log = results.toString();
		// S1's data mean, 9, lies four prior SDs from its prior mean, 5, and gives 0.0, while S2's
		// equals its prior and gives 1.0.
		assertTrue(log, log.matches(".*Group S1 prior \\d\\.\\d+, 0\\.0\\W.*"));
		assertTrue(log, log.matches(".*Group S2 prior 0\\.\\d+, 1\\.0\\W.*"));
	}
}
