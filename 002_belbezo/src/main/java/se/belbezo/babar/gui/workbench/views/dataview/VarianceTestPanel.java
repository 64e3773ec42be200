/*
 * Simulation panel for statistical tests, with checkboxes for ANOVA and variance tests, an option
 * to exclude rows with missing statistics, and an alpha field bounded to 0–1 that defaults to
 * 0.05. The single "Test" button is enabled only while at least one test is checked and a data
 * object is selected. Checkbox changes reach updateActions through registerButton. A click copies
 * these choices, the selected data reference and the review filter into the project's
 * AnovaSettings. It then queues an AnovaTask with the project's analysis context on the
 * SimulationManager.
 */
package se.belbezo.babar.gui.workbench.views.dataview;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.DataEntityReference;
import se.belbezo.babar.domain.data.simulationType.SimulationType;
import se.belbezo.babar.domain.settings.AnovaSettings;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;
import se.belbezo.babar.simulation.AnovaTask;
import se.belbezo.babar.simulation.SimulationManager;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.gui.component.BoundedDoubleTextField;

public class VarianceTestPanel extends SimulationPanel
{
	/**
	 * These fields are assigned during the superclass constructor, through getActions and
	 * createSettingsPanel, and have no initializers that would reset them afterwards.
	 */
	private JCheckBox cbAnova;
	private JCheckBox cbVariances;
	
	private Action testAction;
	private JCheckBox cbIgnoreMissingStats;
	private BoundedDoubleTextField tfAlpha;
	
	public VarianceTestPanel()
	{
		super(SimulationType.StatTests);
	}
	
	@Override
	protected Action[] getActions() 
	{
		testAction = new TestAction();
		return new Action[]{testAction};
	}

	@Override
	protected JPanel createSettingsPanel() 
	{
		JPanel p = new JPanel(new FormLayout("fill:pref,4dlu,fill:pref,4dlu,20dlu,fill:pref:grow", "fill:pref,4dlu,fill:pref"));
		
		cbAnova = new JCheckBox(SimulationType.ANOVA.getName());
		cbVariances = new JCheckBox(SimulationType.TestVariances.getName());
		
		CellConstraints cc = new CellConstraints();
		p.add(cbAnova, cc.xy(1, 1));
		p.add(cbVariances, cc.xy(1, 3));
		
		// Registered before setSelected, so selecting the boxes fires updateActions; testAction is
		// already set because the action panel is built before the settings panel.
		registerButton(cbAnova);
		registerButton(cbVariances);
		
		cbIgnoreMissingStats = new JCheckBox("Exclude rows with missing statistics");
		p.add(cbIgnoreMissingStats, cc.xywh(3, 1, 4, 1));
		
		p.add(new JLabel("alpha"), cc.xy(3, 3));
		// Values are limited to the range 0.0–1.0.
		tfAlpha = new BoundedDoubleTextField(0.0, 1.0);
		tfAlpha.setValue(0.05);
		p.add(tfAlpha,  cc.xywh(5, 3, 1, 1));
		
		cbAnova.setSelected(true);
		cbVariances.setSelected(true);
		
		return p;
	}	

	public void updateActions()
	{
		boolean enabled = true;
		// Example: ANOVA unchecked and variances checked keeps this true; both unchecked makes the
		// action disabled whatever is selected.
		enabled &= (cbAnova.isSelected() || cbVariances.isSelected());
		enabled &= getSelectedData() != null;
		
		testAction.setEnabled(enabled);
	}
	
	public void onFilterChange(DataReviewFilterModel filter)
	{
		
	}
	
	public class TestAction extends AbstractAction
	{

		public TestAction()
		{
			super("Test");
		}
		
		public void actionPerformed(ActionEvent e)
		{
			BabarProject p = getProject();
			ColumnBasedData selectedData = BabarWorkbench.getSelectionManager().getSelectedDataObject();
			
			if (p != null && selectedData != null)
			{
				// The project's AnovaSettings object is overwritten on every click with the
				// current panel state.
				AnovaSettings settings = p.getDataModel().getAnovaSettings();
				settings.setAnovaTest(cbAnova.isSelected());
				settings.setVarianceTest(cbVariances.isSelected());
				settings.setDataRef(new DataEntityReference(selectedData.getGUID()));
				settings.setFilterModel(getFilter());
				settings.setIgnoreMissingStats(cbIgnoreMissingStats.isSelected());
				settings.setAlpha(tfAlpha.getValue());
				
				AnovaTask t = new AnovaTask(p);
				// This uses the project's analysis context, whereas the resampling panel uses the
				// fit context.
				SimulationManager.getInstance().addTask(p, p.getSimulationModel().getAnalysisContext(), t);
			}	
		}
	}
}
