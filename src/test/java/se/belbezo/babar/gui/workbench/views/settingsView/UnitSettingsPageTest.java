/*
 * Runs the unit page's extract-units action over a sheet whose units are Bq/kg and m^2, then
 * checks the project's unit model. The quotient must be added as a unit aggregate together with
 * its two parts, and the unit that does not parse must be left out.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.babar.BabarTestSupport;
import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.babar.domain.data.unit.Unit;
import se.belbezo.babar.domain.data.unit.UnitAggregate;
import se.belbezo.babar.io.BabarWorkspacePersistence;

/**
 * "Add all units used in project" over a sheet whose unit column holds a quotient and a unit
 * that does not parse.
 */
public class UnitSettingsPageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void extractUnitsSplitsQuotientsAndSkipsUnparsedUnits() throws Exception {
		BabarTestSupport.setUp(tmp.newFolder("app"));
		BabarTestSupport.freshSelection();
		BabarProject project = (BabarProject) new BabarWorkspacePersistence(tmp.newFolder("workspace")).create("Studies");
		BabarTestSupport.select(project);
		BabarTestSupport.addData(project, "Studies",
				new ColumnImpl[] { BabarTestSupport.column(ColumnDefinition.MEAN, "Mean"),
						BabarTestSupport.column(ColumnDefinition.UNIT, "Unit") },
				new String[][] { { "5.0", "Bq/kg" }, { "2.0", "m^2" } });
		UnitSettingsPage page = new UnitSettingsPage();
		// The page content is built before the action runs, as it would be when the page is shown.
		page.createContent();
		// The action is invoked directly with a null event rather than through a button.
		page.new ExtractUnitsFromProjectAction().actionPerformed(null);
		List<String> units = new ArrayList<String>();
		// Units are compared by their text; only Bq/kg must also be a UnitAggregate.
		for (Unit unit : project.getDataModel().getUnitModel()) {
			units.add(unit.toString());
			if (unit.toString().equals("Bq/kg")) {
				assertTrue(unit instanceof UnitAggregate);
			}
		}
		// Both parts of the quotient must appear as separate units beside it, and m^2 must be
		// absent; the list's text is the failure message.
		assertTrue(units.toString(), units.contains("Bq/kg") && units.contains("Bq") && units.contains("kg"));
		assertFalse(units.toString(), units.contains("m^2"));
	}
}
