/*
 * Builds a panel for exporting parameters to the database as a new case, with a case-name field, a
 * sortable table of the given parameters with every row preselected, and two buttons. Export Case
 * checks that the name is unused, adds the case, then adds each selected parameter through
 * addParameter and reports the outcome in message dialogs. The other button only hides the parent
 * dialog. Two highlighters blank cells holding a dash or a NaN.
 */
package se.belbezo.db.gui.panels;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.AbstractHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;

import se.belbezo.db.Case;
import se.belbezo.db.Parameter;
import se.belbezo.db.gui.DatabaseExportTableModel;
import se.belbezo.db.sql.SQLDatabase;
import se.belbezo.facilialib.gui.component.ComponentFactory;

public class ParameterExportDatabasePanel extends JPanel {
   
    private final static Object NOT_SELECTED= "Not selected";
	  
    private SQLDatabase db;
    private JTextField nameTF;
    private JXTable parameterTable;
    private DatabaseExportTableModel tableModel;
    List<Parameter> pars;
    /**
     * Set true by every settled selection change and never set false; read through getCanAdd.
     */
    private boolean canAdd;
    private AbstractButton exportButton;
    private JDialog parent;
	private AbstractButton exportCaseButton;
  
    public ParameterExportDatabasePanel(JDialog parent,List<Parameter> pars, SQLDatabase db) {
        super();
        this.pars = pars;
        this.parent = parent;
        try {
        		this.db = db;
        		createContent();
        		buildPanel();
                // Every row starts selected, so Export Case sends all parameters unless the user
                // narrows the selection.
                parameterTable.selectAll();
                //create a meaningful default name
                
                DateFormat df = DateFormat.getDateTimeInstance();
                // Default name built from the current date and time in the default locale's
                // date-time format.
                String defaultCaseName = "Case " + df.format(new Date());
                nameTF.setText(defaultCaseName);
         } catch (Exception e) {
        	// Any exception above rebuilds the components and layout from scratch, without the row
        	// preselection or the default name.
        	createContent();
        	buildPanel();
        }
    }

    private void createContent(){
    	this.nameTF = ComponentFactory.createTextField();
    	
    	tableModel = new DatabaseExportTableModel(pars);
    	parameterTable = new JXTable(tableModel);
    	// Whole-row selection only: cell selection is off and row selection is on.
    	parameterTable.setCellSelectionEnabled(false);
    	//this is when you hit <TAB> and arrow keys
        parameterTable.setRowSelectionAllowed(true);
    	// Each selection change reaches checkCanAdd through this listener.
    	parameterTable.getSelectionModel().addListSelectionListener(new AddEnabler());
    	parameterTable.addHighlighter(new NoDashHighlighter());
    	parameterTable.addHighlighter(new HideNaNHighlighter());
    	
    	// Shows the JXTable column control, which lets the user hide and show columns.
    	parameterTable.setColumnControlVisible(true);
        // The export button carries CloseAction, so it only hides the dialog; writing to the
        // database is done through exportCaseButton.
        exportButton = ComponentFactory.createButton(new CloseAction());
        exportCaseButton = ComponentFactory.createButton(new AddCaseAction());
    }

    public static class NoDashHighlighter extends AbstractHighlighter {
    	  
        protected Component doHighlight(Component renderer,
                ComponentAdapter adapter) {
        	Object value = adapter.getValue();
        	if(value instanceof String){
        		String s = (String) value;
        		// Blanks a cell whose value is exactly "-"; the renderer must be a JLabel or the
        		// cast below throws ClassCastException.
        		if(s.equals("-")){
        			((JLabel) renderer).setText("");
        		}
        	}
            return renderer;
        }
    
    }
    
    public static class HideNaNHighlighter extends AbstractHighlighter {
  	  
        protected Component doHighlight(Component renderer,
                ComponentAdapter adapter) {
        	Object value = adapter.getValue();
        	
        	if(value instanceof Double){
        		Double d = (Double) value;
        		// NaN values render as empty cells instead of the text NaN; the same JLabel cast
        		// rule applies.
        		if(Double.isNaN(d)){
        			((JLabel) renderer).setText("");
        		}
        	}
            return renderer;
        }
    
    }
    
    private class CloseAction extends AbstractAction {
        public CloseAction() {
            super("Close");
        }

        public void actionPerformed(ActionEvent event) {
            parent.setVisible(false);
        }
    }
    
    public void setDatabase(SQLDatabase db){
    	this.db = db;
    }
    
    public JPanel buildPanel() {
       
    		setLayout(new BorderLayout());
    		JPanel center = new JPanel();
    		// Ten columns hold label and field pairs, a growing spacer and a filled last column.
    		// The rows are a separator, the name row, a separator and a growing row of at least
    		// 20dlu for the table.
    		FormLayout layout = new FormLayout(
                "right:max(40dlu;pref), 3dlu, max(60dlu;pref), 3dlu, right:max(40dlu;pref), 3dlu, max(40dlu;pref), 3dlu, pref:grow, fill:max(40dlu;pref)"
                ,"pref, 3dlu,pref,3dlu, pref, 3dlu, 20dlu:grow");
        PanelBuilder builder = new PanelBuilder(layout,center);
        CellConstraints cc = new CellConstraints();
        builder.setDefaultDialogBorder();
        builder.addSeparator("Case ", cc.xyw(1, 1, 10));
        builder.addLabel("Case Name", cc.xy(1, 3));
        // The name field spans columns 3 to 9.
        builder.add(this.nameTF,cc.xyw(3, 3, 7));
        builder.addSeparator("Parameters to export", cc.xyw(1, 5, 10));
        JScrollPane sp =  new JScrollPane(parameterTable);
        // The table spans all ten columns and fills its cell in both directions, so it grows with
        // the dialog.
        builder.add(sp,cc.xyw(1, 7, 10,"f,f"));
        add(center,BorderLayout.CENTER);
        add(buildCommandPanel(),BorderLayout.SOUTH);
        return this;
    }

    private JPanel buildCommandPanel() {
        // Column 6 (pref:grow) takes the spare width, pushing the buttons in columns 7 and 9 to
        // the right edge.
        FormLayout layout = new FormLayout(
                "right:max(40dlu;pref), 3dlu, max(60dlu;pref), 3dlu, right:max(40dlu;pref),  pref:grow, max(40dlu;pref), 3dlu, fill:max(40dlu;pref)"
                ,"pref");
	      PanelBuilder builder = new PanelBuilder(layout);
	      CellConstraints cc = new CellConstraints();
	      builder.setDefaultDialogBorder();
	      builder.add(this.exportCaseButton,cc.xy(7, 1));
	      builder.add(this.exportButton,cc.xy(9, 1));
	     return builder.getPanel();
    }
    
    public boolean getCanAdd(){
    	return canAdd;
    }

    private void setCanAdd(boolean canAdd){
    	boolean old = this.canAdd;
    	this.canAdd = canAdd;
    }
    
    /**
     * Does nothing when asCase is false. Otherwise the case is added only if its name is new. A
     * duplicate name, or any failure while checking or adding, shows a message and stops before
     * any parameter is written.
     */
    public void addToDatabase(boolean asCase){
    	Case cs = null;
    	// These are view indexes read before the case is added; each is converted to a model index
    	// below because the table can be sorted.
    	int indexes[] = parameterTable.getSelectedRows();
        DatabaseExportTableModel tableModel =((DatabaseExportTableModel)parameterTable.getModel());
        if(asCase){
        	try {
        		String caseName = this.nameTF.getText();
        		if(caseName == null){
        			return;
        		}
        		cs  = new Case(caseName);
        		if(this.db.checkIfCaseNameExists(cs.name)){
        			JOptionPane.showMessageDialog(this,"Case "+cs.name+ " alredy exists \n please choose another name");
        			return;
        		}
        		else{
        			this.db.addCase(cs);
        		}
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, "Error adding case to database. \n Do you have write permission \n to this database ?");
				return;
			}
	        try{
	        	// A failure partway leaves the parameters added before it in the database, and one
	        	// error message covers the rest.
	        	for(int i = 0; i < indexes.length;i++){
	        		int actualIndex = parameterTable.convertRowIndexToModel(indexes[i]);
	        		Parameter par = tableModel.getParameter(actualIndex);
	        		this.db.addParameter(par);
	        		// cs is always non-null here, so this does not throw and every selected
	        		// parameter is added.
	        		if(cs == null){
	        			throw new Exception("Should not happen");
	        		}
	        	}
	        	// No confirmation appears when no row was selected, although the case itself was
	        	// still added.
	        	if(indexes.length > 0){
	        		JOptionPane.showMessageDialog(this,"Done exporting parameters");
	        	}
	        }
	        catch(Exception e){
	            e.printStackTrace();
	            JOptionPane.showMessageDialog(this, "Error adding parameters to database.");
	        }
        }
    }
    
    private void checkCanAdd(){
    	// Sets canAdd to true without examining the selection.
    	this.setCanAdd(true);
    }
    private class AddCaseAction extends AbstractAction {
        public AddCaseAction() {
            super("Export Case");
        }
        public void actionPerformed(ActionEvent event) {
        	ParameterExportDatabasePanel.this.addToDatabase(true);
        }
    }
    
    private class AddEnabler implements ListSelectionListener{
		public void valueChanged(ListSelectionEvent e) {
			// Skips the intermediate events of a drag, so the check runs once per finished change.
			if(e.getValueIsAdjusting()) return;    
			ParameterExportDatabasePanel.this.checkCanAdd();
		}
    }
}
