package se.belbezo.babar.gui.workbench.views.dataview;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

import org.jdesktop.swingx.JXTable;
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
 * The regression panel offers the value columns of the sheet selected in the project for its Y and
 * X variables as soon as the sheet is selected.
 */
public class RegressionPanelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void selectingASheetListsItsValueColumns() throws IOException {
		BabarTestSupport.setUp(tmp.newFolder("app"));
		BabarProject project = (BabarProject) new BabarWorkspacePersistence(tmp.newFolder("workspace")).create("P");
		BabarTestSupport.select(project);
		ColumnBasedData dose = BabarTestSupport.addData(project, "Dose",
				new ColumnImpl[] { BabarTestSupport.column(ColumnDefinition.VALUE, "Y"),
						BabarTestSupport.column(ColumnDefinition.VALUE, "X") },
				new String[][] { { "3.1", "1" }, { "4.9", "2" } });
		// The panel is made before the sheet is selected, so it must follow the selection rather
		// than read it once.
		RegressionPanel panel = new RegressionPanel();

		BabarTestSupport.selectData(dose);
		// the list each variable's data cell offers
		JXTable variables = BabarTestSupport.components(panel, JXTable.class).get(0);
		// The editor of the data cell in row 0 holds the list the user picks from.
		JComboBox<?> list = (JComboBox<?>) ((DefaultCellEditor) variables.getCellEditor(0, 1)).getComponent();
		// Item 0 comes before the columns, then Y and X follow in sheet order.
		assertEquals(3, list.getItemCount());
		assertEquals("Y", list.getItemAt(1));
		assertEquals("X", list.getItemAt(2));
	}
}
