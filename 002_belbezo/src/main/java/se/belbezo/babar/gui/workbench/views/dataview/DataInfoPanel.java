/*
 * Panel that shows a ColumnBasedData's GUID, name and process stage, and lets the user rename it,
 * change its stage or save an interim copy. A name is valid when the workbench has no other data
 * whose id is the name followed by the selected stage in brackets. Both text fields and the stage
 * handler use this check. setData fills the fields, and edits are written straight into the
 * current data.
 */
package se.belbezo.babar.gui.workbench.views.dataview;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.domain.data.EDataProcessStep;
import se.belbezo.facilialib.gui.component.VerifiedTextField;

/**
 * Panel showing and handling basic properties of the data, such as name, GUID,
 * process stage
 * 
 */
public class DataInfoPanel extends JPanel {

	/**
	 * isNameValid reads the combo box's current selection to build the id it looks up.
	 */
	private JComboBox cbProcessStages;

	private VerifiedTextField tfName;

	private ColumnBasedData data;
	private VerifiedTextField tfInterimName;
	private JLabel lblGUID;

	/**
	 * Creates a new {@link DataInfoPanel}.
	 */
	public DataInfoPanel() {
		setLayout(new FormLayout("fill:pref:grow", "fill:pref:grow"));
		final JPanel p = new JPanel();
		p.setLayout(new FormLayout("fill:pref,4dlu,fill:pref",
				"pref,4dlu,pref,4dlu,pref"));
		p.setBorder(new EmptyBorder(4, 4, 4, 4));

		final CellConstraints cc = new CellConstraints();
		p.add(createNamePanel(), cc.xy(1, 1));

		// Row 3 of the inner layout is left empty, which separates the name block from the interim
		// block.
		p.add(createInteirmPanel(), cc.xy(1, 5));
		add(p, cc.xy(1, 1));
	}

	public void setProcessStep(final EDataProcessStep value) {
		// Does nothing when no data is set.
		if (getData() != null) {
			getData().setProcessStep(value);
		}
	}

	private JPanel createInteirmPanel() {
		final JPanel p = new JPanel(new FormLayout(
				"fill:100dlu,4dlu,fill:pref,pref:grow", "fill:pref,4dlu,fill:pref"));

		final JButton bSaveInterim = new JButton(new SaveInterimAction());
		final CellConstraints cc = new CellConstraints();
		p.add(bSaveInterim, cc.xy(3, 3));

		tfInterimName = new VerifiedTextField() {
			@Override
			protected void validateContent() {
				// Uses the same rule as the name field, so the copy name must not collide with
				// existing data under the current stage.
				setContentValid(isNameValid(tfInterimName.getText()));
			}
		};

		p.add(new JLabel("Interim version name:"), cc.xy(1, 1));

		p.add(tfInterimName, cc.xy(1, 3));
		return p;
	}

	/**
	 * Looks up the id name[stage]: for example, name "Soil" with the stage shown as "Raw" becomes
	 * "Soil[Raw]". It is valid when nothing is found or the match is this same data, and it always
	 * passes when no workbench exists or no project is selected.
	 */
	protected boolean isNameValid(final String name) {
		if (BabarWorkbench.isCreated()
				&& BabarWorkbench.getSelectionManager().getSelectedProject() != null) {
			final Object procStepObj = cbProcessStages.getSelectedItem();
			final ColumnBasedData existing = BabarWorkbench
					.findUserDataById(name + "[" + procStepObj + "]");
			if (existing == null || existing == getData()) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	private JPanel createNamePanel() {
		final JPanel p = new JPanel(new FormLayout(
				"fill:100dlu,4dlu,fill:pref", "pref,4dlu,pref,4dlu,pref"));
		tfName = new VerifiedTextField() {
			@Override
			protected void validateContent() {
				setContentValid(isNameValid(tfName.getText()));
			}
		};
		lblGUID = new JLabel();

		final CellConstraints cc = new CellConstraints();
		p.add(new JLabel("GUID:"), cc.xy(1, 1));
		p.add(lblGUID, cc.xy(3, 1));
		p.add(new JLabel("Name:"), cc.xy(1, 3));
		p.add(tfName, cc.xy(1, 5));
		tfName.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(final KeyEvent e) {

			}

			@Override
			public void keyReleased(final KeyEvent e) {

			}

			@Override
			public void keyPressed(final KeyEvent e) {
				// Only Enter triggers a rename; the other key callbacks do nothing.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					final String text = tfName.getText();
					if (isNameValid(text)) {
						final String newName = tfName.getText();
						// Empty names and a missing data object are ignored, and a name equal to
						// the current one after trimming changes nothing.
						if (newName != null && !newName.isEmpty() && getData() != null)
							try {
								if (!newName.trim().equals(
										getData().getName())) {

									final String curName = getData()
											.getName();
									// The data and its column format are renamed together; if
									// either step throws, both go back to the old name. A veto
									// raised while restoring is caught by the outer catch and
									// ignored.
									try {
										getData()
												.setName(newName.trim());
										getData().getColumnFormat().setName(
												newName.trim());
									} catch (final Exception exc) {
										getData().setName(curName);
										getData().getColumnFormat().setName(
												curName);
									}

								}
							} catch (final PropertyVetoException e1) {
							}

					}
				}
			}
		});

		p.add(new JLabel("Process stage:"), cc.xy(3, 3));
		// The item listener is added after the combo box is filled, so loading the stage values
		// fires no handler.
		cbProcessStages = new JComboBox(EDataProcessStep.getAllTypes());
		p.add(cbProcessStages, cc.xy(3, 5));

		cbProcessStages.addItemListener(new ProcessChangedHandler());
		return p;
	}

	/**
	 * Set the {@link ColumnBasedData} that this panel represents
	 * 
	 * @param data
	 *            the data to set
	 */
	public void setData(final ColumnBasedData data) {
		// The field is assigned before the widgets are updated, so the stage handler fired by
		// setSelectedItem acts on the new data; null resets every field and selects the first
		// stage.
		this.data = data;
		if (data != null) {
			tfName.setText("" + data.getName());
			lblGUID.setText("" + data.getGUID());
			cbProcessStages.setSelectedItem(data.getProcessStep());
			// The default interim name is the current name with " copy" appended.
			tfInterimName.setText(data.getName() + " copy");
		} else {
			lblGUID.setText("");
			tfName.setText("");
			cbProcessStages.setSelectedIndex(0);
			tfInterimName.setText("");
		}

	}

	/**
	 * @return the data
	 */
	public ColumnBasedData getData() {
		return data;
	}

	/**
	 * Handler to react to process stage changes
	 */
	public class ProcessChangedHandler implements ItemListener {

		/**
		 * True only while the handler itself reverts the combo box, so the SELECTED event that
		 * revert causes is ignored.
		 */
		private boolean silentProcessChange;

		@Override
		public void itemStateChanged(final ItemEvent e) {
			// The combo box also fires DESELECTED events, and these are skipped.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				final EDataProcessStep selected = (EDataProcessStep) cbProcessStages
						.getSelectedItem();
				if (selected != null && !silentProcessChange) {
					// The current name is checked against the newly chosen stage; if that pair
					// already exists as other data, an error is shown and the combo box returns to
					// the data's stage.
					if (isNameValid(tfName.getText())) {
						setProcessStep(selected);
					} else {

						if (selected != getData().getProcessStep()) {
							JOptionPane.showMessageDialog(
									null,
									"Dataset "
											+ getData().getName()
											+ " of type "
											+ selected
											+ " already exists.\n"
											+ "Please use the existing data or change the name.",
									"Could not change process stage",
									JOptionPane.ERROR_MESSAGE);
							silentProcessChange = true;
							cbProcessStages.setSelectedItem(getData()
									.getProcessStep());
							silentProcessChange = false;

						}

					}
				}
			}
		}

	}

	public class SaveInterimAction extends AbstractAction {
		public SaveInterimAction() {
			super("Save interim copy");

		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			try {
				// The trimmed interim name is used; a vetoed name is reported as an existing one.
				BabarWorkbench.saveInterimData(getData(),
						tfInterimName.getText().trim());
			} catch (final PropertyVetoException e1) {
				JOptionPane
						.showMessageDialog(
								null,
								"The name already exists - could not create copy!",
								"Saved failed", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

}
