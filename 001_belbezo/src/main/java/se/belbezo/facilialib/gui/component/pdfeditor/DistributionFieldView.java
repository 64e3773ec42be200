/*
 * Lets the user pick a distribution type from a combo box and edit its parameters on a setting
 * page built for that type. The combo box lists the available metadata after a "not selected"
 * entry at index 0. Picking an entry puts a newly created distribution on the model, and each
 * parameter edit stores the page's values into a fresh distribution. setDistribution goes the
 * other way: it selects the matching metadata, rebuilds the page and reads the parameter values
 * into it. The silent flag, saved and restored through setSilent's return value, keeps these
 * writes from setting off the handlers.
 */
package se.belbezo.facilialib.gui.component.pdfeditor;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.component.settings.SettingListener;
import se.belbezo.facilialib.gui.component.settings.SettingPagePanel;
import se.belbezo.facilialib.gui.util.GUIUtil;
import se.belbezo.math.common.DistributionParser;
import se.belbezo.math.common.FunctionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.samp.IDistribution;

public class DistributionFieldView extends AbstractDistributionView {
	/**
	 * Placeholder kept at index 0 of the combo box; its test always throws, so it never passes as
	 * a valid parameter set.
	 */
	static final FunctionMetadata NONE_SELECTED = new FunctionMetadata("", "- Not Selected -", new FunctionParameterMetadata[0]) {
			@Override
			public void test(Object... parameterValues)
					throws IllegalArgumentException {
				throw new IllegalArgumentException();
			}        		
			};
	
	DistributionParser parser = new DistributionParser();
	JComboBox pdfCB;
	SettingPagePanel settingPageP;
	DistributionSettingPagePanelBuilder pageBuilder;
	
	/**
	 * Set while the view updates its own components; handlers check it so those updates do not
	 * reach the model.
	 */
	boolean silent; 
	private JPanel fieldP;

	public DistributionFieldView(final DistributionModel model) {
		super(model);
	}
	
	@Override
	protected JPanel createView() {
		pdfCB = ComponentFactory.createComboBox(new DefaultComboBoxModel());
		// The list is filled before the listener is added, so filling it fires no handler.
		initializeAvailableDistributions();
		pdfCB.addItemListener(new ComboBoxHandler());		
		fieldP = new JPanel(new BorderLayout());
		pageBuilder = new DistributionSettingPagePanelBuilder();
		
        // Label and combo box stack in column 1, and the parameter page fills the growing column 3
        // across both rows.
        FormLayout layout = new FormLayout("pref,3dlu,0dlu:grow","pref,pref");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        builder.addLabel("Distributions", cc.xy(1,1));
        builder.add(pdfCB, cc.xy(1,2));
        builder.add(fieldP, cc.xywh(3,1,1,2));
        return builder.getPanel();
	}

	private void initializeAvailableDistributions() {
		DefaultComboBoxModel comboModel = new DefaultComboBoxModel<>();
		comboModel.addElement(NONE_SELECTED);			
		GUIUtil.copyInto(comboModel, getModel().getAvailableDistributions());
		pdfCB.setModel(comboModel);
	}
	
	/**
	 * Only an index above 0 is a real type; silent is set while the page is built so that building
	 * it does not start a parse.
	 */
	void init() {
		boolean wasSilent = setSilent(true);
		fieldP.removeAll();
		if (pdfCB.getSelectedIndex() > 0) {
			FunctionMetadata def = (FunctionMetadata) pdfCB.getSelectedItem();
            pdfCB.setToolTipText(def.getDescription());
			settingPageP = pageBuilder.buildPanel(new DistributionMetadataWrapper(def), new SettingHandler());
			fieldP.add(settingPageP, BorderLayout.CENTER);
		}
		else 
			settingPageP = null;
		setSilent(wasSilent);
		// Needed so that the replaced page is laid out and shown.
		getView().revalidate();
	}	
	
	@Override
	protected void setDistribution(IDistribution distribution) {
		if (!isSilent()) {
			boolean wasSilent = setSilent(true);
			if (distribution == null) {
				pdfCB.setSelectedItem(NONE_SELECTED);
				init();
			}
			else {
				FunctionMetadata def = distribution.getMetadata();
				pdfCB.setSelectedItem(def);
				init();
				// Runs after init, because init builds the page that receives the values.
				settingPageP.readValues(new DistributionSettingsWrapper(distribution));
			}
			setSilent(wasSilent);
		}
	}

	@Override
	protected void setAvailableMetadata(
			List<FunctionMetadata> available) {
		// The selection is put back after the list is rebuilt, silently, so no new distribution is
		// created.
		Object selected = pdfCB.getSelectedItem();
		boolean wasSilent = setSilent(true);
		initializeAvailableDistributions();
		pdfCB.setSelectedItem(selected);
		setSilent(wasSilent);
	}

	/**
	 * Compares by identity with the placeholder. The parser supplies a new distribution, and the
	 * page then stores its current values into it; with no selection, the model gets null.
	 */
	private void parseCurrentDistribution() {
		IDistribution distribution = null;
		if (pdfCB.getSelectedItem() != NONE_SELECTED) {
			FunctionMetadata metadata = (FunctionMetadata) pdfCB.getSelectedItem();
			distribution = parser.createDistribution(metadata);
			if (distribution != null)
				settingPageP.storeValues(new DistributionSettingsWrapper(distribution));
		}
		getModel().setDistribution(distribution);
	}
	
	class ComboBoxHandler implements ItemListener  {
		@Override
		public void itemStateChanged(ItemEvent e) {
			// Only SELECTED events are handled, so a change of entry acts once and not also on the
			// DESELECTED event.
			if (!isSilent() && e.getStateChange() == ItemEvent.SELECTED) {
				FunctionMetadata metadata = (FunctionMetadata) pdfCB.getSelectedItem();
				IDistribution distribution = parser.createDistribution(metadata);
				getModel().setDistribution(distribution);
			}
		}
	}
	
	class SettingHandler extends SettingListener {
		@Override
		public void handleChange(Object source) {
			if (!isSilent()) {
				boolean wasSilent = setSilent(true);
				parseCurrentDistribution();
				setSilent(wasSilent);
			}
		}
	}
	
	public boolean isSilent() {
		return silent;
	}

	/**
	 * Returns the previous value, so a caller can restore it and nested silent sections keep the
	 * outer state.
	 */
	public boolean setSilent(boolean silent) {
		boolean wasSilent = this.silent;
		this.silent = silent;
		return wasSilent;
	}

	public static void main(String[] args) {
		// Shows the view on its own with an empty model.
		DistributionModel model = new DistributionModel();
		DistributionFieldView view = new DistributionFieldView(model);
		GUIUtil.showPanel(view.getView());
	}

	
}
