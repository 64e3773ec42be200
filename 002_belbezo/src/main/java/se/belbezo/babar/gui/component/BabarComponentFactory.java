/*
 * Each factory method builds a component, runs it through the component updater for its class, and
 * stores it before returning it. The static creators cast getFactory() to this class, so they
 * throw ClassCastException while a different factory is installed.
 */
package se.belbezo.babar.gui.component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

import se.belbezo.babar.domain.EContextType;
import se.belbezo.babar.gui.workbench.BackupFilesMenu;
import se.belbezo.facilialib.gui.component.ComponentFactory;

/**
 * The program's component factory, installed at start through ComponentFactory.install: its
 * tables are {@link BabarTable}s, and it adds the backup files menu and the outputs panel.
 */
public class BabarComponentFactory extends ComponentFactory {

	public static BackupFilesMenu createBackupFilesMenu(String name) {
		return ((BabarComponentFactory) getFactory()).createFactoryBackupFilesMenu(name);
	}

	public static OutputPanel createOutputsPanel(EContextType type) {
		return ((BabarComponentFactory) getFactory()).createFactoryOutputsPanel(type);
	}

	@Override
	public JXTable createFactoryTable(TableModel model) {
		// A null model gets the no-argument table, so null is never passed to the JXTable
		// constructor.
		BabarTable table = model != null ? new BabarTable(model) : new BabarTable();
		// The column control is the SwingX corner button that lets the user hide and show columns.
		table.setColumnControlVisible(true);
		// Tables take the JTable updater, while the menu and panel below take the JComponent one.
		getComponentUpdater(JTable.class).updateComponent(table);
		setRenderersAndEditors(table);
		store(table);
		return table;
	}

	protected BackupFilesMenu createFactoryBackupFilesMenu(String name) {
		BackupFilesMenu menu = new BackupFilesMenu(name);
		getComponentUpdater(JComponent.class).updateComponent(menu);
		store(menu);
		return menu;
	}

	protected OutputPanel createFactoryOutputsPanel(EContextType type) {
		OutputPanel panel = new OutputPanel(type);
		getComponentUpdater(JComponent.class).updateComponent(panel);
		store(panel);
		return panel;
	}
}
