/*
 * Base for pages shown in a settings view. At construction it subscribes to the workbench
 * selection manager: a change of selected project reloads the page through readValues, and a
 * change of selected data objects passes the first new item to notifyDataSelectionChanged, which
 * does nothing unless overridden. Page listeners are told when closePage is called. By default a
 * page reports itself valid and unchanged.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.Icon;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.gui.workbench.BabarWorkbench;

public abstract class AbstractSettingsPage implements IContentPage {

	private ArrayList<IPageListener> pageListeners;

	public AbstractSettingsPage() {
		pageListeners = new ArrayList<IPageListener>();

		// Each page adds two listeners to the shared selection manager; these anonymous listeners
		// hold a reference to the page for as long as the manager keeps them.
		BabarWorkbench
				.getSelectionManager()
				.addPropertyChangeListener(
						"selected-project",
						new PropertyChangeListener() {
							public void propertyChange(PropertyChangeEvent evt) {
								// Both the old and the new value must be a BabarProject or null,
								// or the cast throws.
								notifyProjectChanged(
										(BabarProject) evt.getOldValue(),
										(BabarProject) evt.getNewValue());
							}
						});

		BabarWorkbench
				.getSelectionManager()
				.addPropertyChangeListener(
						"selected-data-objects",
						new PropertyChangeListener() {
							public void propertyChange(PropertyChangeEvent evt) {
								Object oldVal = evt.getOldValue();
								// The new value must be an ArrayList. Only its first element is
								// passed on, so a selection of [a, b] reports a, and a null or
								// empty list is ignored. The old value is passed as it is, not its
								// first element.
								ArrayList newVals = (ArrayList) evt
										.getNewValue();
								if (newVals != null && newVals.size() > 0) {
									notifyDataSelectionChanged(oldVal, newVals
											.get(0));
								}
							}
						});
	}

	protected void notifyDataSelectionChanged(Object oldVal,
			Object araylistLike) {
		// leave over to inheriting classes to implement
		// They are also free to choose if they care about
		// changes of selection type
	}

	public void notifyProjectChanged(BabarProject oldProj, BabarProject newProj) {
		// Projects are compared by reference, so selecting the same project again, or changing to
		// no project, does not call readValues.
		if (oldProj != newProj) {
			if (newProj != null) {
				this.readValues(newProj);
			}
		}
	}

	public abstract Component createContent();

	public boolean contentValid() {
		return true;
	}

	public boolean isChanged() {
		return false;
	}

	public abstract String getTitle();

	public abstract Icon getIcon();

	public void addPageListener(IPageListener listener) {
		pageListeners.add(listener);
	}

	public void removePageListener(IPageListener listener) {
		pageListeners.remove(listener);
	}

	public void closePage() {
		// Each listener gets this page; a listener that removes itself during this loop makes the
		// for-each throw ConcurrentModificationException.
		for (IPageListener l : pageListeners) {
			l.handlePageClose(this);
		}
	}

	public abstract void readValues(BabarProject project);
}
