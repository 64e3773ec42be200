package se.belbezo.babar.gui.workbench.views.dataview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
		BabarTestSupport.setUp(tmp.newFolder("app"));
		BabarTestSupport.freshSelection();
		BabarProject project = (BabarProject) new BabarWorkspacePersistence(tmp.newFolder("workspace")).create("Studies");
		BabarTestSupport.select(project);
		ColumnBasedData data = BabarTestSupport.addData(project, "Studies",
				new ColumnImpl[] { BabarTestSupport.column(ColumnDefinition.MEAN, "Mean"),
						BabarTestSupport.column(ColumnDefinition.SD, "SD") },
				new String[][] { { "5.0", "" } });
		ConversionsP panel = new ConversionsP();
		JList missing = BabarTestSupport.components(panel, JList.class).get(0);
		final List<Boolean> onEdt = new CopyOnWriteArrayList<Boolean>();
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
		for (int i = 0; i < 200 && missing.getModel().getSize() == 0; i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertEquals(1, missing.getModel().getSize());
		assertEquals(ColumnDefinition.SD, missing.getModel().getElementAt(0));
		assertTrue(onEdt.toString(), !onEdt.isEmpty() && !onEdt.contains(false));
	}
}
