package se.belbezo.babar.gui.component;

/**
 * The data column chosen for a fit, by index and by title. Cloned so that a dialog can edit a copy
 * that is kept only when the dialog is confirmed.
 */
public class FitDataSettings implements Cloneable {

	/**
	 * -1 means no column chosen; the name is then null.
	 */
	private int selectedColumnIndex = -1;
	private String selectedColumnName;

	public int getSelectedColumnIndex() {
		return selectedColumnIndex;
	}

	public String getSelectedColumnName() {
		return selectedColumnName;
	}

	public void setSelectedColumn(int index, String name) {
		selectedColumnIndex = index;
		selectedColumnName = name;
	}

	@Override
	public Object clone() {
		try {
			// A field-by-field copy; an int and a String, so the copy is independent.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
