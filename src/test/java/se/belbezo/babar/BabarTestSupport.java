package se.belbezo.babar;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.babar.gui.workbench.BabarSelectionManager;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.domain.common.IDataObject;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.gui.workbench.Workbench;
import se.belbezo.facilialib.resources.Resources;

/**
 * What the program sets up before it opens a project, without its window: the defaults bundle,
 * an application folder, and the selection manager the analysis tasks ask for the selected
 * project.
 */
public abstract class BabarTestSupport extends Workbench {

	/**
	 * Static helpers only; extending Workbench gives access to its static selectionManager.
	 */
	private BabarTestSupport() {
	}

	public static void setUp(File applicationDir) {
		// These are static Resources settings, so they stay in force for later tests in the same
		// JVM.
		Resources.setApplicationDir(applicationDir);
		Resources.setApplicationPrefix("babar_test_prefs");
		Resources.setDefaultBundlePath("se.belbezo.babar.resources.DefaultsBundle");
		Resources.setApplicationName("Babar");
		// Only a first call, or a call made after another kind of manager was set, replaces the
		// manager; repeated calls keep the shared one and whatever is registered on it.
		if (!(selectionManager instanceof BabarSelectionManager)) {
			Workspace.getWorkspace(true);
			selectionManager = new BabarSelectionManager();
		}
	}

	/**
	 * Makes the project the selected one, as the workbench does when the user picks it.
	 */
	public static void select(BabarProject project) {
		((BabarSelectionManager) selectionManager).setSelectedProject(project);
	}

	/**
	 * Makes the data the selected data object, as a click on it in the project tree does.
	 */
	public static void selectData(ColumnBasedData data) {
		((BabarSelectionManager) selectionManager).setSelectedDataObjects(java.util.Collections.<IDataObject> singletonList(data));
	}

	/**
	 * A data set of the given columns, filled row by row with the values (as text, as the program
	 * keeps them), added to the project with its format.
	 */
	public static ColumnBasedData addData(BabarProject project, String name, ColumnImpl[] columns, String[][] rows)
			throws IOException {
		// The format goes into the project before the data that is built on it.
		ColumnFormat format = new ColumnFormat(name + " format", columns);
		project.getDataModel().getColumnFormatModel().add(format);
		ColumnBasedData data = new ColumnBasedData(format, name);
		for (int row = 0; row < rows.length; row++) {
			for (int col = 0; col < columns.length; col++) {
				// Every row needs at least columns.length values; the data set gets rows.length
				// rows.
				data.setValueAt(rows[row][col], row, col);
			}
		}
		// Added only once filled.
		project.getDataModel().getUserDataModel().add(data);
		return data;
	}

	public static ColumnImpl column(ColumnDefinition definition, String name) {
		return new ColumnImpl(definition, name);
	}

	/**
	 * A fresh selection manager, for a test after one whose views and panels stay registered on the shared one.
	 */
	public static void freshSelection() {
		// Unlike setUp, this replaces the manager unconditionally, dropping every registration on
		// the old one.
		selectionManager = new BabarSelectionManager();
	}

	/**
	 * The components of the kind in the container and in those it holds, in their order.
	 */
	public static <T> List<T> components(Container container, Class<T> kind) {
		// Depth first: a match comes before the matches inside it; the container itself is not
		// tested.
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (kind.isInstance(c)) {
				found.add(kind.cast(c));
			}
			// Components without children return an empty list, which ends the recursion.
			if (c instanceof Container) {
				found.addAll(components((Container) c, kind));
			}
		}
		return found;
	}
}
