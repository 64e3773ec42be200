/*
 * Builds a settings page with one panel for the project's units and one for unit conversions. Each
 * panel pairs a JList over a list model with editable combo boxes. Selecting an entry copies it
 * into the editors through readUnit or readConversion. The Add and Delete actions read the editors
 * back and change the list models or the selected project's conversion model. The silent and
 * silentConversionChange flags are raised while editors are filled from code, so the selection
 * handlers that check them skip re-reading.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.HorizontalLayout;
import org.jdesktop.swingx.VerticalLayout;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.UnitConversionModel;
import se.belbezo.babar.domain.UserDataModel;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.unit.NonParsedUnit;
import se.belbezo.babar.domain.data.unit.Unit;
import se.belbezo.babar.domain.data.unit.UnitAggregate;
import se.belbezo.babar.domain.data.unit.UnitConversion;
import se.belbezo.babar.domain.settings.UnitModel;
import se.belbezo.babar.gui.component.data.UnitConversionListModel;
import se.belbezo.babar.gui.component.data.UnitListModel;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.gui.component.BoundedDoubleTextField;
import se.belbezo.facilialib.gui.component.VerifiedTextField;

public class UnitSettingsPage extends DefaultTaskPage {

	private JComboBox tfNom;
	private JComboBox tfDen;
	private AbstractAction deleteUnitAction = new DeleteUnitAction();
	private AbstractAction deleteConversionAction = new DeleteConversionAction();
	private AbstractAction newUnitAction = new AddUnitAction();
	private AbstractAction newConversionAction = new AddConversionAction();
	private PropertyChangeListener unitModelChangeHandler = new UnitModelChangeHandler();
	private PropertyChangeListener conversionModelChangeHandler = new ConversionModelChangeHandler();
	private UnitListModel listModel;
	private ActionListener unitSelectionChangeHandler = new UnitSeletedChangeHandler();
	/**
	 * True only while readUnit fills the numerator and denominator boxes, so
	 * UnitSeletedChangeHandler does not call readUnit again during that fill.
	 */
	private boolean silent;;
	private JList listConversions;
	private UnitConversionListModel listConversionModel;
	private JComboBox tfFromUnit;
	private JComboBox tfToUnit;
	private ActionListener conversionSelectionChangeHandler = new ConversionSeletedChangeHandler();
	private BoundedDoubleTextField tfFactor;
	/**
	 * Raised around the unit and factor updates in readConversion so
	 * ConversionSeletedChangeHandler skips re-reading. It is public and may be read or set from
	 * outside the page.
	 */
	public boolean silentConversionChange;
	private ConversionNameTextField tfConvName;

	/**
	 * Marks the typed name invalid only when the project's conversion model already holds a
	 * different conversion with that name.
	 */
	public class ConversionNameTextField extends VerifiedTextField {
		
		
		protected void validateContent() {
			String text = getText();
			UnitConversion uc = getUnitConversionModel().getByName(text);
			// Compares by identity against the selected list entry. Keeping the selected
			// conversion's own name is valid, a name used by another conversion is invalid, and an
			// unknown name is valid because getByName returns null.
			if(uc != null && uc != listConversions.getSelectedValue() ){
				setContentValid(false);
			}else{
				setContentValid(true);
			}
		}
		
	}
	

	/**
	 * Looked up on every call from the currently selected project, so it always follows the
	 * selection manager and needs a project to be selected.
	 */
	private UnitConversionModel getUnitConversionModel() {
		return BabarWorkbench.getSelectionManager().getSelectedProject().getDataModel().getUnitConversionModel();
	}

	@Override
	public void readValues(BabarProject selectedProject) {
		// Ignores the passed project and clears every editor. Index -1 leaves a combo box with no
		// selection.
		tfConvName.setText("");
		tfDen.setSelectedIndex(-1);
		tfFactor.setText("");
		tfFromUnit.setSelectedIndex(-1);
		tfToUnit.setSelectedIndex(-1);

		tfNom.setSelectedIndex(-1);

	}
	
	public class ConversionSeletedChangeHandler implements ActionListener {

		/**
		 * Copies the selected conversion into the editors unless a programmatic fill is in
		 * progress or nothing is selected.
		 */
		public void actionPerformed(ActionEvent e) {
			Object obj = listConversions.getSelectedValue();
			if (obj != null && !silentConversionChange) {
				UnitConversion conversion = (UnitConversion) obj;
				readConversion(conversion);
			}

		}

	}

	

	public class UnitSeletedChangeHandler implements ActionListener {

		/**
		 * Re-reads the selected unit unless silent is set. When there is a selection it also
		 * refreshes whether Delete is enabled.
		 */
		public void actionPerformed(ActionEvent e) {
			Object obj = listUnits.getSelectedValue();
			if (obj != null) {
				if (!silent) {
					UnitAggregate unit = (UnitAggregate) obj;
					readUnit(unit);
				}
				deleteUnitAction.setEnabled(listUnits.getSelectedIndex() != -1);
			}

		}

	}

	public class UnitModelChangeHandler implements PropertyChangeListener {

		/**
		 * Forwards any change of the observed model to the list model so the unit JList redraws.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			listModel.notifyModelChange();
		}

	}
	
	public class ConversionModelChangeHandler implements PropertyChangeListener {

		/**
		 * Same forwarding for the conversion list.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			listConversionModel.notifyModelChange();
		}

	}

	
	
	public class DeleteUnitAction extends AbstractAction {

		public DeleteUnitAction() {
			super("Delete");
		}

		/**
		 * Removes the selected unit from the list model. Enabled is then recomputed from the new
		 * selection index, so the button greys out when no row stays selected.
		 */
		public void actionPerformed(ActionEvent e) {
			Object selectedValue = listUnits.getSelectedValue();
			if (selectedValue != null) {
				listModel.remove(selectedValue);
			}
			setEnabled(listUnits.getSelectedIndex() != -1);
		}
	}

	public class DeleteConversionAction extends AbstractAction {

		public DeleteConversionAction() {
			super("Delete");
		}

		/**
		 * Removes the selected conversion from its list model and updates enabled the same way as
		 * the unit delete.
		 */
		public void actionPerformed(ActionEvent e) {
			Object selectedValue = listConversions.getSelectedValue();
			if (selectedValue != null) {
				listConversionModel.remove(selectedValue);
			}
			setEnabled(listConversions.getSelectedIndex() != -1);
		}
	}

	public class AddUnitAction extends AbstractAction {

		public AddUnitAction() {
			super("Add");
		}

		/**
		 * Editable combo boxes give a String when text is typed and a Unit when an entry is
		 * picked, so both cases are turned into a Unit.
		 */
		public void actionPerformed(ActionEvent e) {
			Object objnom = tfNom.getSelectedItem();
			Object objden = tfDen.getSelectedItem();
			Unit u1 = null;
			Unit u2 = null;

			if (objnom != null && objnom instanceof String) {
				u1 = new Unit((String) objnom);
			} else if (objnom != null && objnom instanceof Unit) {
				u1 = (Unit) objnom;
			}

			if (objden != null && objden instanceof String) {
				u2 = new Unit((String) objden);
			} else if (objden != null && objden instanceof Unit) {
				u2 = (Unit) objden;
			}

			// With no denominator the numerator is added as is. Otherwise the pair becomes a
			// UnitAggregate, so Bq over kg gives an aggregate of Bq and kg.
			Unit unittoadd = null;
			if (u2 == null) {
				unittoadd = u1;
			} else {
				unittoadd = new UnitAggregate(u1, u2);
			}
			// Duplicates are skipped as judged by the list model's contains.
			if (!listModel.contains(unittoadd)) {
				listModel.add(unittoadd);
			}
		}
	}

	public class AddConversionAction extends AbstractAction {

		public AddConversionAction() {
			super("Add");
		}

		/**
		 * A conversion is built only when the from unit, the to unit and the factor are all
		 * present. Otherwise the press does nothing.
		 */
		public void actionPerformed(ActionEvent e) {
			Object objTo = tfToUnit.getSelectedItem();
			Object objFrom = tfFromUnit.getSelectedItem();
			Double factor = tfFactor.getValue();

			Unit fromUnit = null;
			Unit toUnit = null;

			// editable combo boxes return the typed text as a String
			if (objTo instanceof String) {
				toUnit = new Unit((String) objTo);
			} else if (objTo != null) {
				toUnit = ((Unit) objTo);
			}

			if (objFrom instanceof String) {
				fromUnit = new Unit((String) objFrom);
			} else if (objFrom != null) {
				fromUnit = ((Unit) objFrom);
			}

			// For example, from Bq/g with factor 1000 to Bq/kg gives the conversion Bq/g * 1000 =
			// Bq/kg.
			if (factor != null && fromUnit != null && toUnit != null) {
				String text;
				UnitConversion conversion = new UnitConversion(fromUnit,
						toUnit, factor);

				 text = tfConvName.getText();
				// A blank or whitespace-only name falls back to "Conversion" before it is made
				// unique.
				if (text == null || text.trim().isEmpty()) {
					text = "Conversion";
				}

				try {
					// findUniqueName checks against the project's current conversions. If setName
					// vetoes, the stack trace is printed and the conversion is still added.
					conversion.setName(BabarWorkbench.findUniqueName(getUnitConversionModel(), text));
				} catch (PropertyVetoException e1) {
					e1.printStackTrace();
				}

				// The conversion is added straight to the project's conversion model, and the list
				// is then refreshed from it.
				if (!getUnitConversionModel().contains(conversion)) {
					getUnitConversionModel().add(conversion);
				}
				listConversionModel.notifyModelChange();
			}
		}
	}

	public UnitSettingsPage() {
		// Built with BUTTONSETTINGS_NONE, so the page's own editors and actions take the place of
		// a standard button row.
		super("Unit settings", BUTTONSETTINGS_NONE);
	}

	protected void createSettingsContent(JPanel container) {
		container.setLayout(new VerticalLayout(4));
		// getUnitView must run first: it creates listModel, which getConversionView calls
		// notifyModelChange on.
		JPanel panel = getUnitView();
		JPanel unitPanel = getConversionView();

		container.add(SettingsUtil.createHeader("Units"));
		container.add(panel);
		container.add(SettingsUtil.createHeader("Unit conversions"));
		container.add(unitPanel);
		SettingsUtil.conf(container);

	}

	private JPanel getConversionView() {
		JPanel pa = new JPanel();
		pa.setLayout(new FormLayout(
				"4dlu,fill:75dlu,4dlu,fill:pref:grow,4dlu",

				"4dlu,fill:pref,4dlu,fill:pref:grow,4dlu,fill:pref,4dlu"
						+ ",fill:pref"));
		CellConstraints cc = new CellConstraints();
		// This listener fills the editors through readConversion without checking
		// silentConversionChange, and keeps Delete enabled only while a row is selected.
		listConversionModel = new UnitConversionListModel();
		listConversions = new JList(listConversionModel);
		listConversions.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					public void valueChanged(ListSelectionEvent e) {
						Object obj = listConversions.getSelectedValue();
						if (obj != null) {
							UnitConversion conversion = (UnitConversion) obj;
							readConversion(conversion);
						}
						deleteConversionAction.setEnabled(listConversions
								.getSelectedIndex() != -1);

					}

				});

		pa.add(new JLabel("Available conversions"), cc.xy(2, 2));
		pa.add(new JScrollPane(listConversions), cc.xy(2, 4));

		 tfFromUnit = new JComboBox(new UnitListModel());
		tfFromUnit.setEditable(true);
		 tfToUnit = new JComboBox(new UnitListModel());
		tfToUnit.setEditable(true);
		tfFactor = new BoundedDoubleTextField();
		// A new conversion starts with a factor of 1.0.
		tfFactor.setValue(1.0);

		JComboBox tfFactorUnit = new JComboBox();
		tfFactorUnit.setEditable(true);
		JSeparator separator = new JSeparator();
		tfConvName = new ConversionNameTextField();
		// Editors read as a formula: from unit, " * ", factor, " = ", to unit. The name field sits
		// below, and the Add and Delete buttons are on the last row.
		JPanel pa2 = new JPanel(new FormLayout(
				"fill:50dlu,4dlu,fill:pref,4dlu,fill:50dlu,4dlu,fill:pref,4dlu"
						+ ",fill:50dlu,4dlu,fill:50dlu",
				"fill:pref,4dlu,pref,4dlu,fill:pref"));
		pa2.add(tfFromUnit, cc.xy(1, 1));
		pa2.add(new JLabel(" * "), cc.xy(3, 1));
		pa2.add(tfFactor, cc.xy(5, 1));
		pa2.add(new JLabel(" = "), cc.xy(7, 1));
		pa2.add(tfToUnit, cc.xy(9, 1));

		pa2.add(new JLabel("Name:"), cc.xy(1, 3));
		pa2.add(tfConvName, cc.xywh(3, 3,3,1));
		
		JPanel actionPanel = new JPanel(new HorizontalLayout(4));
		actionPanel.add(new JButton(newConversionAction));
		actionPanel.add(new JButton(deleteConversionAction));
		
		pa2.add(actionPanel,cc.xywh(1, 5, 5, 1, "l,b"));
		
		pa.add(new JLabel(
				"Edit conversion (e.g. Bq/g  * 1000 = Bq/kg)"), cc
				.xywh(4, 2, 2, 1));
		pa.add(pa2, cc.xy(4, 4));

		// Refreshes the unit list model created in getUnitView, not the conversion list.
		listModel.notifyModelChange();
		return pa;

	}

	private JPanel getUnitView() {
		JPanel pa = new JPanel();
		pa.setLayout(new FormLayout(
				"4dlu,fill:75dlu,4dlu,fill:pref:grow,4dlu",

				"4dlu,fill:pref,4dlu,fill:pref,4dlu,fill:pref:grow,4dlu,fill:pref"));
		CellConstraints cc = new CellConstraints();
		listModel = new UnitListModel();
		listUnits = new JList(listModel);
		// Casts the selection to Unit, fills the numerator and denominator boxes, and keeps Delete
		// enabled only while a row is selected.
		listUnits.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					public void valueChanged(ListSelectionEvent e) {
						Object obj = listUnits.getSelectedValue();
						if (obj != null) {
							Unit unit = (Unit) obj;
							readUnit(unit);
						}
						deleteUnitAction.setEnabled(listUnits
								.getSelectedIndex() != -1);

					}

				});
		pa.add(new JLabel("Available units"), cc.xy(2, 2));
		pa.add(new JScrollPane(listUnits), cc.xy(2, 4));

		tfNom = new JComboBox(new UnitListModel());
		tfNom.setEditable(true);
		tfDen = new JComboBox(new UnitListModel());
		tfDen.setEditable(true);

		JComboBox tfFactor = new JComboBox();
		tfFactor.setEditable(true);

		JSeparator separator = new JSeparator();

		// The numerator and denominator are shown as "nom / den", with a row for Add and Delete
		// and one for extracting units from the project.
		JPanel pa2 = new JPanel(new FormLayout(
				"fill:50dlu,4dlu,10dlu,4dlu,fill:50dlu,4dlu,pref",
				"fill:pref,4dlu,pref,4dlu,fill:pref,4dlu,fill:pref"));
		pa2.add(tfNom, cc.xy(1, 1));
		pa2.add(new JLabel(" / "), cc.xy(3, 1));
		pa2.add(tfDen, cc.xy(5, 1));
		
		
		
		JPanel actionPanel = new JPanel(new HorizontalLayout(4));
		actionPanel.add(new JButton(newUnitAction));
		actionPanel.add(new JButton(deleteUnitAction));
		
		pa2.add(actionPanel,cc.xywh(1, 5, 5, 1, "l,b"));

		pa.add(new JLabel("Edit unit (e.g. Bq/Kg)"), cc.xy(4, 2));
		pa2.add(new JButton(new ExtractUnitsFromProjectAction()),cc.xywh(1, 7, 5, 1, "l,b"));
		pa.add(pa2, cc.xy(4, 4));

		listModel.notifyModelChange();
		return pa;

	}

	private JList listUnits;

	/**
	 * An aggregate is split into its numerator and denominator. A plain unit goes into the
	 * numerator and the denominator is cleared, matching how AddUnitAction builds units back.
	 */
	protected void readUnit(Unit unit) {
		silent = true;
		if (unit instanceof UnitAggregate) {
			tfNom.setSelectedItem(((UnitAggregate) unit).getNom());
			tfDen.setSelectedItem(((UnitAggregate) unit).getDen());
		} else {
			tfNom.setSelectedItem(unit);
			tfDen.setSelectedItem(null);
		}
		silent = false;
	}

	public void readConversion(UnitConversion conversion) {
		silentConversionChange  = true;
		tfFromUnit.setSelectedItem(conversion.getFrom());
		tfToUnit.setSelectedItem(conversion.getTo());
		tfFactor.setValue(conversion.getFactor());
		silentConversionChange = false;
		// The name is set after the flag is lowered, so it is not covered by
		// silentConversionChange.
		tfConvName.setText(conversion.getName());

	}

	public void closePage() {

	
		super.closePage();
	}
	
	/**
	 * Scans every data set in the project's user data model, parses each row of its unit column
	 * with Unit.valueOf, and adds units not yet present to the project's UnitModel. The unit JList
	 * is then refreshed.
	 */
	public class ExtractUnitsFromProjectAction extends AbstractAction{
		
		public ExtractUnitsFromProjectAction(){
			super("Add all units used in project");
		}

		public void actionPerformed(ActionEvent e) {
			BabarProject currentselectedproject = BabarWorkbench.getSelectionManager().getSelectedProject();
			UserDataModel model = currentselectedproject.getDataModel().getUserDataModel();
			UnitModel um = currentselectedproject.getDataModel().getUnitModel();
			new ArrayList<Unit>();
			for (Iterator iterator = model.iterator(); iterator.hasNext();) {
				ColumnBasedData data = (ColumnBasedData) iterator.next();
				Integer[] columnsByDef = data.getColumnsByDef(ColumnDefinition.UNIT);
				// Data sets with no unit column are skipped. Only the first unit column,
				// columnsByDef[0], is read.
				if(columnsByDef != null && columnsByDef.length > 0){
				for (int row = 0; row < data.getRowCount(); row++) {
					String value = (String) data.getValueAt(row, columnsByDef[0]);
					Unit un = Unit.valueOf(value);
					if(un != null  && !um.contains(un)){
					// An aggregate is added together with each unit from getUsedUnits that is not
					// yet in the model.
					if(un instanceof UnitAggregate){
						
						
							if (!um.contains(un))
								um.add(un);
						
						for (Unit unit:((UnitAggregate)un).getUsedUnits()) {
							if (!um.contains(unit))
								um.add(unit);
						}
					}else{
						// Plain units that are NonParsedUnit instances are left out. The aggregate
						// branch has no such check.
						if(! (un instanceof NonParsedUnit ) ){
							um.add(un);
						}
					}
				}
				
				}
				}
			}
			
			// The unit list is refreshed here from the model so it shows the additions.
			listModel.notifyModelChange();
			listUnits.revalidate();
		}
		
	}

}
