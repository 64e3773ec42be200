/*
 * Drives the conversions panel over sheets built in a freshly selected project. One test checks
 * that the list of missing statistics fills in and that its model events fire on the event
 * dispatch thread. The other selects a missing statistic and a conversion path, runs the panel's
 * convert worker, and checks that a cell that fails to parse is logged as an error. Both tests
 * poll with short sleeps, since the lists may be filled after setData returns.
 */
package se.belbezo.babar.gui.workbench.views.dataview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.babar.BabarTestSupport;
import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.babar.domain.data.conversion.StatisticConversion;
import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.babar.io.BabarWorkspacePersistence;
import se.belbezo.babarlib.domain.data.ColumnBasedData;

/**
 * The conversions panel over a sheet whose SD is missing in its one row.
 */
public class ConversionsPTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void missingStatisticsListIsFilledOnTheEventThread() throws Exception {
		// One row with a mean of 5.0 and an empty SD cell, so SD is the one statistic expected in
		// the missing list.
		ColumnBasedData data = BabarTestSupport.addData(selectNewProject(), "Studies",
				new ColumnImpl[] { BabarTestSupport.column(ColumnDefinition.MEAN, "Mean"),
						BabarTestSupport.column(ColumnDefinition.SD, "SD") },
				new String[][] { { "5.0", "" } });
		ConversionsP panel = new ConversionsP();
		JList missing = BabarTestSupport.components(panel, JList.class).get(0);
		// A copy-on-write list, because listener calls may come on the event thread while the test
		// thread reads it.
		final List<Boolean> onEdt = new CopyOnWriteArrayList<Boolean>();
		// Each model event records whether it arrived on the event dispatch thread; a single false
		// entry fails the last assertion.
		missing.getModel().addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				onEdt.add(SwingUtilities.isEventDispatchThread());
			}

			public void intervalRemoved(ListDataEvent e) {
				onEdt.add(SwingUtilities.isEventDispatchThread());
			}

			public void contentsChanged(ListDataEvent e) {
				onEdt.add(SwingUtilities.isEventDispatchThread());
			}
		});
		panel.setData(data);
		// Polls up to 200 times at 50 ms, about 10 seconds, until the list has an entry.
		for (int i = 0; i < 200 && missing.getModel().getSize() == 0; i++) {
			Thread.sleep(50);
		}
		// An empty task run with invokeAndWait lets the events already queued run first, so every
		// pending list event is recorded before the asserts.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertEquals(1, missing.getModel().getSize());
		assertEquals(ColumnDefinition.SD, missing.getModel().getElementAt(0));
		// At least one event is required and none may come off the event thread; the recorded
		// list's text is the failure message.
		assertTrue(onEdt.toString(), !onEdt.isEmpty() && !onEdt.contains(false));
	}

	@Test
	public void aConversionThatStopsAtACellIsReportedInTheLog() throws Exception {
		// Two log-normal rows with GM empty; the second row's mean "abc" cannot be parsed, so the
		// conversion can fill row 0 but must stop at row 1.
		ColumnBasedData data = BabarTestSupport.addData(selectNewProject(), "Studies",
				new ColumnImpl[] { BabarTestSupport.column(ColumnDefinition.N, "N"), BabarTestSupport.column(ColumnDefinition.MEAN, "Mean"),
						BabarTestSupport.column(ColumnDefinition.SD, "SD"), BabarTestSupport.column(ColumnDefinition.GM, "GM"),
						BabarTestSupport.column(ColumnDefinition.DISTRIBUTION, "Distribution type") },
				new String[][] { { "2", "5.0", "1.0", "", "Log normal" }, { "2", "abc", "1.0", "", "Log normal" } });
		final List<String> errors = new CopyOnWriteArrayList<String>();
		// Keeps only log messages starting with ERROR, so other log output does not disturb the
		// exact match at the end.
		LogManager.setLogHandler(null, new Handler() {
			public void publish(LogRecord record) {
				if (record.getMessage().startsWith("ERROR")) {
					errors.add(record.getMessage());
				}
			}

			public void flush() {
			}

			public void close() {
			}
		});
		final ConversionsP panel = new ConversionsP();
		final JList missing = BabarTestSupport.components(panel, JList.class).get(0);
		// The second JList holds the conversion paths; the lookup relies on the order in which
		// components are found.
		final JList paths = BabarTestSupport.components(panel, JList.class).get(1);
		panel.setData(data);
		for (int i = 0; i < 200 && missing.getModel().getSize() == 0; i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The next loop waits for the path list to get entries after this selection.
				missing.setSelectedValue(ColumnDefinition.GM, false);
			}
		});
		for (int i = 0; i < 200 && paths.getModel().getSize() == 0; i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The path is chosen on the event thread before the convert worker starts, within
				// the same task.
				paths.setSelectedValue(StatisticConversion.MeanSD2GM, false);
				// as "Convert statistics" does, without the workbench's progress bar
				panel.new ConvertSwingWorker().execute();
			}
		});
		// Waits up to about 10 seconds for the worker to log an error.
		for (int i = 0; i < 200 && errors.isEmpty(); i++) {
			Thread.sleep(50);
		}
		// Row 0, whose mean is readable, still gets its GM in column 3, so the failure at row 1
		// does not undo the earlier row.
		assertNotNull(data.getValueAt(0, 3));
		// The exact list text requires exactly one error, whose text carries the number parser's
		// message for "abc".
		assertEquals("[ERROR: Conversion failed: For input string: \"abc\"]", errors.toString());
	}

	/** A new project, the selected one. */
	private BabarProject selectNewProject() throws Exception {
		// Each call gets its own app and workspace folders under the temporary folder, and the
		// selection is reset before the new project is selected.
		BabarTestSupport.setUp(tmp.newFolder("app"));
		BabarTestSupport.freshSelection();
		BabarProject project = (BabarProject) new BabarWorkspacePersistence(tmp.newFolder("workspace")).create("Studies");
		BabarTestSupport.select(project);
		return project;
	}
}
