package se.belbezo.babar.gui.component;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.gui.dialog.ValidatablePanel;
import se.belbezo.babarlib.gui.dialog.ValidatorEvent;

/**
 * Lets the user pick the column of a data sheet to fit; the choice is written into the given
 * settings at once (the caller hands in a copy and keeps it only on OK). The column the settings
 * name is preselected, else the first one.
 */
public class DataSettingsView extends ValidatablePanel {

	private final JComboBox cbColumn;

	public DataSettingsView(final ColumnBasedData data, final FitDataSettings settings) {
		setLayout(new FormLayout("pref,4dlu,fill:120dlu:grow", "pref"));
		String[] titles = new String[data.getColumnCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = data.getColumnTitle(i);
		}
		cbColumn = new JComboBox(titles);
		cbColumn.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				int index = cbColumn.getSelectedIndex();
				// With nothing selected the name is null, so the settings never keep a stale
				// title.
				settings.setSelectedColumn(index, index < 0 ? null : titles[index]);
				fireValidityChanged(new ValidatorEvent(contentValid()));
			}
		});
		// Found by title, so a title no longer in the data falls back to the first column.
		int selected = settings.getSelectedColumnName() == null ? -1 : data.getColumnIndex(settings.getSelectedColumnName());
		// With no columns the selection stays at -1 and the content is invalid.
		if (selected < 0 && titles.length > 0) {
			selected = 0;
		}
		// The combo box starts on its first item, so reselecting it would fire nothing; going
		// through -1 forces an event that writes the choice to the settings and reports validity.
		cbColumn.setSelectedIndex(-1);
		cbColumn.setSelectedIndex(selected);

		CellConstraints cc = new CellConstraints();
		add(new JLabel("Column:"), cc.xy(1, 1));
		add(cbColumn, cc.xy(3, 1));
	}

	@Override
	public boolean contentValid() {
		return cbColumn.getSelectedIndex() >= 0;
	}
}
