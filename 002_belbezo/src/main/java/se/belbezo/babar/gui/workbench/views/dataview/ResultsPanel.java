/*
 * Builds a "Results" panel that copies a project's result data into a user data sheet, either an
 * existing sheet whose columns match the result or a newly named one. The combo box model shows a
 * fixed "<New data sheet>" entry at index 0, followed by the names of the selected project's user
 * data objects whose column format equals that of the result data. It re-queries the project on
 * every size or element request and refreshes when the project's user data "elements" property
 * changes. Export resolves the chosen name, validates a new name when needed, and runs a
 * SwingWorker that exports in the background and reports rows that were not added. getPanel must
 * run before the action or combo listener is used, because it creates the components they read.
 */
package se.belbezo.babar.gui.workbench.views.dataview;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.UserDataModel;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.babar.gui.component.JDefaultTextField;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.domain.data.EDataProcessStep;

public class ResultsPanel extends JPanel
{

	/**
	 * Its actionPerformed reads cbExportDataObjects and tfExportNewData, which exist only after
	 * getPanel has been called.
	 */
	private final ExportColumnBasedAction exportAction = new ExportColumnBasedAction();
	private JComboBox cbExportDataObjects;
	protected JTextField tfExportNewData;
	
	/**
	 * Each call builds new components and reassigns the shared fields, so the export action works
	 * against the most recently built combo box and text field.
	 */
	public JPanel getPanel()
	{
		
		JButton exportButton = new JButton(exportAction);
		
		DataObjectChooserListModel chooserListModel = new DataObjectChooserListModel();
		cbExportDataObjects = new JComboBox(chooserListModel);
		cbExportDataObjects.addItem("<New data sheet>");
		cbExportDataObjects.addActionListener(new ActionListener() 
		{				
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// the text field is only enabled when "<New data sheet>" is selected
				if(cbExportDataObjects.getSelectedIndex() > 0){
					tfExportNewData.setEnabled(false);
					BabarProject selectedProject = BabarWorkbench.getSelectionManager().getSelectedProject();
					
					ColumnBasedData curData = BabarWorkbench.findUserDataByName((String)cbExportDataObjects.getSelectedItem());
					if(curData != null){
						tfExportNewData.setText(curData != null ? curData.getId() : "");
						tfExportNewData.setEditable(false);
					}
				}
				else{
					tfExportNewData.setEnabled(true);
				}
				
				tfExportNewData.setEditable(true);
			}
		});
		// The model yields name strings, so most values take the pass-through branch; each call
		// creates a throwaway JComboBox only to borrow its default renderer.
		cbExportDataObjects.setRenderer(new ListCellRenderer() 
		{	
			@Override
			public Component getListCellRendererComponent(JList list, Object value,
					int index, boolean isSelected, boolean cellHasFocus) 
			{
				if(value instanceof ColumnBasedData){
					return new JComboBox().getRenderer().getListCellRendererComponent(
							list, (value != null) ? ""+((ColumnBasedData)value).getId() : "", index, isSelected, cellHasFocus);
				}
				else{
					return new JComboBox().getRenderer().getListCellRendererComponent(
							list, value, index, isSelected, cellHasFocus);	
				}
			}
		});
		
		CellConstraints cc = new CellConstraints();

		// Seven columns: label, combo box, name field and Export button, separated by 4dlu gaps.
		JPanel exportPanel = new JPanel(new FormLayout("fill:pref,4dlu,100dlu,4dlu,100dlu,4dlu,pref", "fill:pref,4dlu,pref"));
		exportPanel.add(new JLabel("Export to data sheet:"), cc.xy(1,1));
		exportPanel.add(cbExportDataObjects, cc.xy(3,1));
		tfExportNewData = new JDefaultTextField("<New sheet name>");
		exportPanel.add(tfExportNewData, cc.xy(5,1));
		exportPanel.add(exportButton, cc.xy(7,1));
		
		JPanel xp = new JPanel(new FormLayout("fill:pref,4dlu,pref,4dlu,pref,4dlu,pref:grow", "fill:pref,4dlu,pref"));
		xp.setBorder(BorderFactory.createTitledBorder("Results"));
		xp.add(exportPanel, cc.xywh(1, 1, 7, 1));
		final JButton b = new JButton(new ClearResultsAction());
		xp.add(b, cc.xywh(1, 3, 1, 1));
	
		return xp;
	}
	
	//Actions
	public class ExportColumnBasedAction extends AbstractAction
	{

		public ExportColumnBasedAction()
		{
			super("Export");
		}
		
		public void actionPerformed(ActionEvent e) 
		{
		
			// For index 0 this is the placeholder text, which finds no sheet unless a user sheet
			// has exactly that name, so control goes to the new-sheet branch.
			String selectedItem = (String)cbExportDataObjects.getSelectedItem();

			BabarProject selectedProject = BabarWorkbench.getSelectionManager().getSelectedProject();
			UserDataModel userDataModel = selectedProject.getDataModel().getUserDataModel();
			ColumnBasedData dataObj = userDataModel.getByName(selectedItem);
			ColumnBasedData res = selectedProject.getPresentationModel().getResultData();
			String warningExportedMessage = "";
			ColumnBasedData data = null;
			// Existing sheet: the export keeps that sheet's name and its process step.
			if(dataObj != null && dataObj instanceof ColumnBasedData){
				   String name = dataObj.getName();
				   EDataProcessStep dataProcessStep = dataObj.getProcessStep();
				   ExportComputedDataWorker exportWorker = new ExportComputedDataWorker(selectedProject, res, name, dataProcessStep);

				   exportWorker.execute();
				   // do the export through the worker
			} 
			else{
				// New sheet: the typed name must pass legalname, and the export is tagged with
				// process step COMPUTED.
				String name = tfExportNewData.getText();
				boolean isValueNameAccepted = legalname(selectedProject, name);
				if(isValueNameAccepted){
				   // now create the new data object
					data = new ColumnBasedData();
				   EDataProcessStep dataProcessStep = EDataProcessStep.COMPUTED;
					try {
						data.setName(name);
					    ExportComputedDataWorker exportWorker = new ExportComputedDataWorker(selectedProject, res, name, dataProcessStep);

						exportWorker.execute();
					} catch (PropertyVetoException e1) 
					{
						e1.printStackTrace();
					}
					catch (Exception e1) 
					{
						e1.printStackTrace();
					}
				   
				}
				else{
					// Shown when the name is blank or already taken.
					JOptionPane.showMessageDialog(null, "There specified name is invalid, please choose an existing name or enter the name for a new data sheet");
					LogManager.write("The specified name is invalid, please choose an existing name in the list or enter the name for a new data sheet");
				}
			}
		}
		
		/**
		 * Rejects names that are empty after trimming or that match an existing user sheet; for
		 * example "   " fails, and "Run 2" passes only if no sheet has that name.
		 */
		private boolean legalname(BabarProject p, String name)
		{
			boolean legal = true;
			if(name.trim().isEmpty() || (p.getDataModel().getUserDataModel().getByName(name) != null)){
				legal = false;
			}
			return legal;
		}

	}
	
	public class ExportComputedDataWorker extends SwingWorker<Void, Void>
	{

		private final ColumnBasedData resdata;
		private final String dataname;
		private final BabarProject p;
		private final EDataProcessStep step;
		/**
		 * Written in doInBackground and read in done; it stays 0 when the export throws a
		 * BabarException.
		 */
		private int numberOfAddedRows;
		
		public ExportComputedDataWorker(BabarProject p, ColumnBasedData resdata, String dataname, EDataProcessStep step)
		{
		
			this.resdata = resdata;
			this.dataname = dataname;
			this.p = p;
			this.step = step;
		}
		
		@Override
		protected Void doInBackground() throws Exception 
		{	
			boolean noErrorOccured = true;
			try 
			{
				numberOfAddedRows = DataUtil.exportComputedData(p, resdata, dataname, step);
			} catch (BabarException e1) {
				noErrorOccured = false;
			}
			// Example: a 10-row result with 7 rows added, or a BabarException, shows the warning.
			// The dialog is posted through invokeLater because this method runs off the event
			// thread.
			if(!noErrorOccured|| numberOfAddedRows != resdata.getRowCount()){
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(null, "Some rows were not exported." +" This" +
								" could happen if the result has already exists in the destination file." +
								" Please check the result file: " + dataname);
					}
				});
			}
			return null;
		}
		
		@Override
		protected void done()
		{
			// Logs only when every row was added; with an empty result, 0 added rows also counts
			// as complete.
			if(numberOfAddedRows == resdata.getRowCount()){
				LogManager.write(""+numberOfAddedRows + " were sucessfully added to " + dataname);
			}
		}
		
	}
	
	
	
	public class DataObjectChooserListModel extends DefaultComboBoxModel
	{
		
		/**
		 * Kept as one instance so the exact listener added to a project's user data model can be
		 * removed when the project changes.
		 */
		private final PropertyChangeListener userDataModelChangeHandler;
		
		public DataObjectChooserListModel()
		{
			// On a project switch, the listener moves from the old project's user data model to
			// the new one.
			BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-project", new PropertyChangeListener()
			{		
				public void propertyChange(PropertyChangeEvent evt)
				{
					Object oldProject = evt.getOldValue();
					Object newProject = evt.getNewValue();						
					notifyProjectChange(oldProject, newProject);
				}
			});
			
			userDataModelChangeHandler = new UserDataModelChangeHandler();
			// Attaches to whichever project is already selected when the model is built.
			notifyProjectChange(null, BabarWorkbench.getSelectionManager().getSelectedProject());
		}
		
		private UserDataModel getUserDataModel()
		{
			BabarProject p = BabarWorkbench.getSelectionManager().getSelectedProject();
			return (p != null) ? p.getDataModel().getUserDataModel() : null;
		}
		
		public void notifyModelChange()
		{
			//must refresh the actual UI element as well
			cbExportDataObjects.repaint();
			// The range covers every row, including the placeholder, since getSize is at least 1.
			super.fireContentsChanged(this, 0, Math.max(getSize() - 1, 0));
		}			
		
		private void notifyProjectChange(Object oldProject, Object newProject)
		{
			if(oldProject != null) ((BabarProject)oldProject).getDataModel().getUserDataModel().removePropertyChangeListener("elements", userDataModelChangeHandler);
			if(newProject != null) ((BabarProject)newProject).getDataModel().getUserDataModel().addPropertyChangeListener("elements", userDataModelChangeHandler);
		}
		
		public Object getElementAt(int index)
		{
			// Index 0 is the placeholder, and index n maps to matching sheet n-1; for example,
			// index 2 gives the second matching sheet's name. With no matching sheets, indexes
			// above 0 give null.
			if (index == 0) return "<New data sheet>";
			else if (getItems().size() > 0) return ((ColumnBasedData)getItems().get(index - 1)).getName();
			else return null;
		}		
		
		/**
		 * Rebuilt on every call. A sheet is included only when the project has result data and the
		 * sheet's column format equals the result's, so without result data only the placeholder
		 * is shown.
		 */
		private List getItems()
		{
			ArrayList l = new ArrayList();
			if (getUserDataModel() != null)
			{
				for (Iterator i = getUserDataModel().iterator(); i.hasNext();)
				{
					ColumnBasedData d = (ColumnBasedData)i.next();
					BabarProject p = BabarWorkbench.getSelectionManager().getSelectedProject();
					ColumnBasedData res = p.getPresentationModel().getResultData();
					if( res != null && d.getColumnFormat().equalsColumns(res.getColumnFormat())) l.add(d);
				}
			}
			
			return l;
		}
		
		public int getSize()
		{
			// Adds one for the placeholder; three matching sheets give a size of 4.
			return getItems().size() + 1;
		}		
		
		public class UserDataModelChangeHandler implements PropertyChangeListener
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				notifyModelChange();
			}
		}
	}
	
	

}
