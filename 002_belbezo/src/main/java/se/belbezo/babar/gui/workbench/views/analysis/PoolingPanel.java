/*
 * Provides the pooling panel: three exclusive radio buttons pick what to pool, and a checkbox adds
 * between-study variance to the combined choice. One shared item listener writes the matching
 * PoolSimulationType into the project's pool settings whenever a control changes, and skips the
 * write while no project is loaded. The Pool action re-derives the type in readSettings, records
 * the selected data and review filter, then queues a PoolDataTask. getActions must run before
 * updateActions, which uses the action it creates.
 */
package se.belbezo.babar.gui.workbench.views.analysis;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.DataEntityReference;
import se.belbezo.babar.domain.data.simulationType.PoolSimulationType;
import se.belbezo.babar.domain.data.simulationType.SimulationType;
import se.belbezo.babar.domain.settings.PoolSimulationSettings;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.dataview.SimulationPanel;
import se.belbezo.babar.simulation.PoolDataTask;
import se.belbezo.babar.simulation.SimulationManager;

public class PoolingPanel extends SimulationPanel{
	private JRadioButton btnMeans;
	private JRadioButton btnVariances;
	private JRadioButton btnBoth;
	private JCheckBox btnIncludeBtw;
	private PoolDataAction runAction;

	public PoolingPanel(){
		super(SimulationType.PoolSimulationType);
	}

	@Override
	protected Action[] getActions() {
		runAction = new PoolDataAction();
		return new Action[]{runAction};
	}
	
	@Override
	protected JPanel createSettingsPanel() {
		// Rows 1 and 2 stay empty; the buttons fill rows 3 to 5 of the first column and the
		// checkbox sits in column 3 beside the combined option.
		JPanel panel = new JPanel(new FormLayout("fill:pref,4dlu,pref", "fill:pref,pref,pref,pref,pref"));
		btnMeans = new JRadioButton("Pool means");
		btnVariances = new JRadioButton("Pool variances");
		btnBoth = new JRadioButton("Pool means and variances");
		ButtonGroup btnPoolGroup = new ButtonGroup();
		btnPoolGroup.add(btnMeans);
		btnPoolGroup.add(btnVariances);
		btnPoolGroup.add(btnBoth);
		btnIncludeBtw = new JCheckBox("Include between study variance");
		ItemListener poolTypeChangeListener = new ItemListener(){
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (getSettings() != null){
					// The checkbox is enabled only while the combined option is selected, and the
					// combined type then follows the checkbox.
					if (e.getSource() == btnBoth){
						btnIncludeBtw.setEnabled(e.getStateChange() == ItemEvent.SELECTED);					
						if (btnIncludeBtw.isSelected())
							getSettings().setPoolType(PoolSimulationType.PoolMeansAndVariancesBtw);		
						else
							getSettings().setPoolType(PoolSimulationType.PoolMeansAndVariances);		

					} else if (e.getSource() == btnMeans){
						// A button's deselection also reaches this listener, but the button group
						// deselects the old button before selecting the new one, so the new
						// button's write comes last and wins.
						getSettings().setPoolType(PoolSimulationType.PoolMeans);
					} else if (e.getSource() == btnVariances){
						getSettings().setPoolType(PoolSimulationType.PoolVariances);
					} 
					else if (e.getSource() == btnIncludeBtw){
						// The checkbox can only be toggled while the combined option is selected,
						// so it only has to switch between the two combined types.
						if (btnIncludeBtw.isSelected())
							getSettings().setPoolType(PoolSimulationType.PoolMeansAndVariancesBtw);		
						else
							getSettings().setPoolType(PoolSimulationType.PoolMeansAndVariances);		
						
					} 
				}
			}
		};
		btnBoth.addItemListener(poolTypeChangeListener);
		btnMeans.addItemListener(poolTypeChangeListener);
		btnVariances.addItemListener(poolTypeChangeListener);
		btnIncludeBtw.addItemListener(poolTypeChangeListener);
		
		CellConstraints cc = new CellConstraints();
		panel.add(btnMeans, cc.xy(1, 3));
		panel.add(btnVariances, cc.xy(1, 4));
		panel.add(btnBoth, cc.xy(1, 5));
		panel.add(btnIncludeBtw, cc.xy(3, 5));
		// Selected after the listeners are attached so the event runs them; with no project yet
		// they skip the write.
		btnBoth.setSelected(true);

		return panel;
	}
	
	private PoolSimulationSettings getSettings(){
		if (getProject() != null)
			return getProject().getDataModel().getPoolSettings();
		else
			return null;
	}
	
	private void readSettings(){
		PoolSimulationSettings settings = getSettings();
		// Reapplies the type from the current buttons, because listener writes were skipped for
		// any change made while no project was loaded.
		if (btnMeans.isSelected()){
			settings.setPoolType(PoolSimulationType.PoolMeans);
		} else if (btnVariances.isSelected()){
			settings.setPoolType(PoolSimulationType.PoolVariances);
		} 
		if (btnBoth.isSelected()){
			if (btnIncludeBtw.isSelected())
				settings.setPoolType(PoolSimulationType.PoolMeansAndVariancesBtw);		
			else
				settings.setPoolType(PoolSimulationType.PoolMeansAndVariances);		
		} 

		// getSelectedData must be non-null here; updateActions keeps the Pool action disabled
		// otherwise.
		settings.setDataRef(new DataEntityReference(getSelectedData().getGUID()));
		// The filter comes from the workbench's selected project, while the settings come from
		// getProject().
		settings.setFilterModel(BabarWorkbench.getSelectionManager().getSelectedProject().getSimulationModel().getReviewFilter());
	}
	
	@Override
	public void updateActions() {
		runAction.setEnabled(getSelectedData() != null);
	}

	@Override
	public void onFilterChange(DataReviewFilterModel newModel) {
	}
	 public class PoolDataAction extends AbstractAction
	 {			
			public PoolDataAction() {
				super("Pool");
			}
	
			@Override
			public void actionPerformed(ActionEvent e) {
				// Settings are refreshed before the task is built so it sees the current choice,
				// data and filter.
				readSettings();
				BabarProject project = getProject();
				PoolDataTask task = new PoolDataTask(project);
				if (task != null) {
					SimulationManager.getInstance().addTask(project, project.getSimulationModel().getAnalysisContext(), task);
				}
			}
	 }
}
