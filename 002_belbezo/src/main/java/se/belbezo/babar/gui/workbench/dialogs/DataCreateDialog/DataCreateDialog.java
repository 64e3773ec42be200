/*
 * Asks for the name and column-format template of a new data sheet. The name field starts with a
 * unique name from the selected project's data model. The combo box lists the default formats,
 * then the project's formats, then an empty entry. confirm copies the trimmed name and the chosen
 * format into fields that the getters return; before confirm both getters give null.
 */
package se.belbezo.babar.gui.workbench.dialogs.DataCreateDialog;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.swingx.VerticalLayout;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.ColumnFormatModel;
import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.facilialib.gui.component.AbstractDialog;

public class DataCreateDialog extends AbstractDialog {

	protected ColumnFormat columnFormat = null;
	private String newname = null;
	private JTextField tfName;
	private JComboBox cb;
	private ComboBoxModel cbModel;

	public DataCreateDialog() {
		super();
		getDialog().setTitle("New data sheet");
	}

	@Override
	protected JComponent createView() {
		JPanel content = new JPanel(new VerticalLayout(4));

		cbModel = new ComboBoxModel();
		cb = new JComboBox(cbModel);
		// Starts on the first default format, or on the empty entry when there are no formats at
		// all.
		cb.setSelectedIndex(0);

		content.add(new JLabel("Name"));

		BabarProject project = BabarWorkbench.getSelectionManager()
				.getSelectedProject();
		String newName = project.getDataModel().findUniqueName("New Data");
		tfName = new JTextField(newName);
		content.add(tfName);
		content.add(new JLabel("Column format template"));
		content.add(cb);

		return content;
	}

	public ColumnFormat getColumnFormatTemplate() {
		return columnFormat;
	}

	public String getNewName() {
		return newname;
	}

	public class ComboBoxModel extends DefaultComboBoxModel {
		private String items[];

		public ComboBoxModel() {
			ColumnFormat[] aformats = getAvailableColumnFormats();
			int n = aformats.length;
			// One extra slot holds the empty entry, which always sits last; with 3 default and 2
			// project formats, items has 6 entries and index 5 is the empty one.
			items = new String[n + 1];
			for (int i = 0; i < n; i++) {
				items[i] = aformats[i].getName();
			}
			items[n] = "<Empty>";
		}

		public ColumnFormat getColumnFormat(int index) {
			// The last index yields a new blank ColumnFormat instead of an entry from the format
			// list.
			if (index == (items.length - 1))
				return new ColumnFormat();

			// The index is applied to a freshly rebuilt list, so it matches the item names only
			// while the default and project formats are the same as when this model was built.
			return getAvailableColumnFormats()[index];
		}

		@Override
		public Object getElementAt(int index) {
			return getItems()[index];
		}

		@Override
		public int getSize() {
			return getItems().length;
		}

		public String[] getItems() {
			return items;
		}

		/**
		 * Returns all available column formats: the default formats followed
		 * by the formats of the selected project.
		 * 
		 * @return all available column formats.
		 */
		private ColumnFormat[] getAvailableColumnFormats() {
			BabarProject project = BabarWorkbench.getSelectionManager()
					.getSelectedProject();

			project.getDataModel().getColumnFormatModel();

			// Default formats come first and project formats follow, which is the same order the
			// constructor used for the item names.
			ColumnFormat[] defaultFormat = ColumnFormatModel.getDefaultFormats()
					.toArray(new ColumnFormat[0]);
			ColumnFormat[] projectFormat = project.getDataModel()
					.getColumnFormatModel().toArray(new ColumnFormat[0]);

			ColumnFormat[] dest = new ColumnFormat[defaultFormat.length
					+ projectFormat.length];
			System.arraycopy(defaultFormat, 0, dest, 0, defaultFormat.length);
			System.arraycopy(projectFormat, 0, dest, defaultFormat.length,
					projectFormat.length);

			return dest;
		}
	}

	@Override
	public void confirm() {
		super.confirm();
		// Fetch the data
		newname = tfName.getText().trim();
		int selectedIndex = cb.getSelectedIndex();
		columnFormat = cbModel.getColumnFormat(selectedIndex);
	}
}
