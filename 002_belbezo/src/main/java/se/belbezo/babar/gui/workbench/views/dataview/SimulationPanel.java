/*
 * Abstract base for data-view panels that launch simulation tasks. The constructor lays out a
 * column of buttons from getActions and, when createSettingsPanel returns non-null, a titled
 * "Settings" panel to the right; both subclass hooks therefore run inside this constructor, before
 * subclass field initializers. When the selected data object changes, it moves a filter listener
 * from the old data's project review filter to the new one and calls updateActions. Filter changes
 * call onFilterChange, but only while a data object is selected, and then updateActions; buttons
 * passed to registerButton also trigger updateActions on item changes.
 */
package se.belbezo.babar.gui.workbench.views.dataview;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.BabarHelpInfo;
import se.belbezo.babar.gui.component.FilterChangedListener;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;
import se.belbezo.babarlib.domain.data.ColumnBasedData;

public abstract class SimulationPanel extends HelpPanel
{

	/**
	 * Single handler instances, so the same object that was added can later be removed.
	 */
	private final ItemListener buttonHandler = new ButtonHandler();
	private final FilterChangedHandler filterChangedHandler = new FilterChangedHandler();
	
	public SimulationPanel(BabarHelpInfo id)
	{
		super(id);
		
		// Column 1 holds the actions; column 3 holds the settings panel, which spans both rows.
		setLayout(new FormLayout("fill:pref,10dlu,fill:pref:grow,20dlu", "fill:pref,fill:pref:grow"));
		CellConstraints cc = new CellConstraints(); 
		add(createActionPanel(), cc.xy(1, 1));
		JPanel settingsPnl = createSettingsPanel();
		if (settingsPnl != null)
		{
			settingsPnl.setBorder(new TitledBorder("Settings"));
			add(settingsPnl, cc.xywh(3, 1, 1, 2));
		}

		BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-data-object", new PropertyChangeListener()
		{	
			public void propertyChange(PropertyChangeEvent evt) 
			{
				notifyDataChanged((ColumnBasedData)evt.getOldValue(), (ColumnBasedData)evt.getNewValue());
			}
		});

		BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-project", new PropertyChangeListener()
		{	
			public void propertyChange(PropertyChangeEvent evt) 
			{
			   // The old project is passed as null; the base notifyProjectChanged does nothing, so
			   // the effect depends on subclass overrides.
			   notifyProjectChanged(null, (BabarProject)evt.getNewValue());
			}
		});
		notifyProjectChanged(null, BabarWorkbench.getSelectionManager().getSelectedProject());
	}	
	
	protected JPanel createActionPanel()
	{
		JPanel p = new JPanel();
		// The row spec has room for six buttons; button i goes in row 2i+1, giving rows 1, 3, …,
		// 11, with a 4dlu gap between them.
		p.setLayout(new FormLayout("pref", "fill:pref,4dlu,fill:pref,4dlu,fill:pref,4dlu,fill:pref,4dlu,fill:pref,4dlu,fill:pref,4dlu"));
		
		Action[] actions = getActions();
		CellConstraints cc = new CellConstraints();
		
		for (int row = 0; row < actions.length; row++)
		{
			p.add(new JButton(actions[row]), cc.xy(1, row * 2 + 1));
		}
		
		return p;
	}		
	
	public abstract void onFilterChange(DataReviewFilterModel filter);
	
	protected void notifyProjectChanged(BabarProject project, BabarProject newProject)
	{
		
	}
	
	protected void notifyDataChanged(ColumnBasedData oldData, ColumnBasedData newData)
	{
		// The same object, or null to null, means there is nothing to move and updateActions is
		// not called.
		if (oldData == newData) return;
		BabarProject p = null;

		// The assignment inside the condition records each data object's project; data without a
		// project is skipped.
		if (oldData != null && (p = oldData.getProject()) != null)
		{
			p.getSimulationModel().getReviewFilter().removeFilterListener(filterChangedHandler);
		}
		
		if (newData != null && (p = newData.getProject()) != null)
		{
			p.getSimulationModel().getReviewFilter().addFilterListener(filterChangedHandler);
		}
		
		updateActions();
	}
	
	protected void registerButton(AbstractButton button)
	{
		button.addItemListener(buttonHandler);
	}
	
	protected abstract Action[] getActions();
	
	public abstract void updateActions();
	
	protected abstract JPanel createSettingsPanel();
	
	protected DataReviewFilterModel getFilter()
	{
		// Returns null when no project is selected.
		BabarProject p = getProject();
		if (p != null) return p.getSimulationModel().getReviewFilter();
		return null;
	}
	
	public ColumnBasedData getSelectedData()
	{		
		return BabarWorkbench.getSelectionManager().getSelectedDataObject();
	}
	
	public BabarProject getProject()
	{
		return BabarWorkbench.getSelectionManager().getSelectedProject();
	}	
	
	public class FilterChangedHandler implements FilterChangedListener
	{
		public void filterChanged(DataReviewFilterModel filter)
		{
			if (BabarWorkbench.getSelectionManager().getSelectedDataObject() != null)
			{
				onFilterChange(filter);
			}

			updateActions();
		}
	}
	
	public class ButtonHandler implements ItemListener
	{

		public void itemStateChanged(ItemEvent e)
		{
			updateActions();
		}
	}	
}
