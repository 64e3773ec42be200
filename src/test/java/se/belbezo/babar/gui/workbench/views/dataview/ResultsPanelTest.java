/*
 * Exports a computed result once directly through DataUtil, then again through the results panel's
 * export worker. A global AWT hierarchy listener checks that the dialog the second export raises
 * is shown on the event dispatch thread. The listener records each JDialog as it starts showing
 * and queues its disposal so nothing waits on user input. It is removed in a finally block so it
 * cannot outlive the test.
 */
package se.belbezo.babar.gui.workbench.views.dataview;

import static org.junit.Assert.assertEquals;

import java.awt.AWTEvent;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.babar.BabarTestSupport;
import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.domain.data.SimulationInfo;
import se.belbezo.babar.domain.data.simulationType.SimulationType;
import se.belbezo.babar.io.BabarWorkspacePersistence;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.domain.data.EDataProcessStep;

/**
 * A result exported a second time to the same sheet, whose one simulation row is then already
 * there and is not added again.
 */
public class ResultsPanelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void partialExportMessageIsShownOnTheEventThread() throws Exception {
		// Skipped on headless machines, where no dialog can be shown.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BabarTestSupport.setUp(tmp.newFolder("app"));
		BabarTestSupport.freshSelection();
		BabarProject project = (BabarProject) new BabarWorkspacePersistence(tmp.newFolder("workspace")).create("Studies");
		BabarTestSupport.select(project);
		// The info's text form becomes the Info cell of the one result row.
		SimulationInfo info = new SimulationInfo(SimulationType.ResamplingType);
		info.setMCMCStats(project.getDataModel().getMCMCSettings());
		info.setMaxR(1.0);
		info.setMaxMCSE(0.1);
		ColumnBasedData result = BabarTestSupport.addData(project, "Result",
				new ColumnImpl[] { BabarTestSupport.column(ColumnDefinition.MEAN, "Mean"),
						BabarTestSupport.column(ColumnDefinition.DETAILEDDATAOPERATIONINFO, "Info") },
				new String[][] { { "5.0", info.toString() } });
		// The first export adds one row to the Exported sheet, so the worker's second export finds
		// that row already there.
		assertEquals(1, DataUtil.exportComputedData(project, result, "Exported", EDataProcessStep.COMPUTED));
		final List<Boolean> shownOnEdt = new CopyOnWriteArrayList<Boolean>();
		AWTEventListener dialogs = new AWTEventListener() {
			public void eventDispatched(AWTEvent event) {
				final HierarchyEvent e = (HierarchyEvent) event;
				// Only a JDialog whose showing state has just changed to showing counts; hiding
				// and other hierarchy changes are ignored.
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && e.getComponent() instanceof JDialog
						&& e.getComponent().isShowing()) {
					shownOnEdt.add(SwingUtilities.isEventDispatchThread());
					// Disposal is queued after the current event, so the dialog closes without any
					// user input.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							((JDialog) e.getComponent()).dispose();
						}
					});
				}
			}
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(dialogs, AWTEvent.HIERARCHY_EVENT_MASK);
		try {
			ResultsPanel.ExportComputedDataWorker worker = new ResultsPanel().new ExportComputedDataWorker(project,
					result, "Exported", EDataProcessStep.COMPUTED);
			worker.execute();
			// Waits for the worker to finish, failing after 30 seconds, and surfaces any failure
			// of its background work as an ExecutionException.
			worker.get(30, TimeUnit.SECONDS);
			// The dialog may appear after the worker's result is ready, so the test polls for up
			// to about 10 seconds.
			for (int i = 0; i < 200 && shownOnEdt.isEmpty(); i++) {
				Thread.sleep(50);
			}
		} finally {
			Toolkit.getDefaultToolkit().removeAWTEventListener(dialogs);
		}
		// Exactly one dialog must have been shown, and on the event thread.
		assertEquals("[true]", shownOnEdt.toString());
	}
}
