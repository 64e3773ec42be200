/*
 * Holds the settings panel and Run action for the regression-updating simulation. The user maps
 * value columns of the selected data onto the response and predictor rows of one table, edits
 * prior parameters per coefficient in a second table, and sees the resulting model equation in a
 * label. Selection-manager listeners keep a filtered working copy of the selected data, and a
 * listener on that data rebuilds the copy when the data changes. The variables table model owns
 * the dataValueColumns and selected lists, which the combo box model also reads. Run copies the
 * working copy's GUID, the filter, the column names and the priors into the project's regression
 * settings and queues a RegressionSimulationTask.
 */
package se.belbezo.babar.gui.workbench.views.dataview;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.DataEntityReference;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.domain.data.simulationType.SimulationType;
import se.belbezo.babar.domain.settings.RegressionUpdateSettings;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.actions.OpenSettingsDialogAction;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;
import se.belbezo.babar.simulation.RegressionSimulationTask;
import se.belbezo.babar.simulation.SimulationManager;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.domain.data.EColumnType;
import se.belbezo.math.stat.samp.AbstractDistribution;
import se.belbezo.math.stat.samp.dist.Norm;

public class RegressionPanel extends SimulationPanel {


    /**
     * Titles of value columns not yet assigned to any row; the combo box lists these below its
     * --None-- entry.
     */
    private ArrayList<String> dataValueColumns;
    /**
     * One slot per row label of the variables table, with index 0 as the response; null means
     * unassigned.
     */
    private ArrayList<String> selected;

    private VariablesComboBoxModel cbVariables;
    private TheTableModel variablesTableModel;

    /**
     * The selected data filtered by the review filter, carrying the original GUID; null when
     * nothing is selected.
     */
    private ColumnBasedData workingCopy;
    private ThePriorTableModel priorTableModel;
    private StartAction runAction;
    private final PropertyChangeListener dataChangedHandler;
    private JLabel lblEquation;


    public RegressionPanel() {
        super(SimulationType.RegressionUpdatingSimulationType);
        // Registers for later selection changes; the old and new values are taken straight from
        // the event.
        BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-data-object", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                notifySelectedDataChanged((ColumnBasedData)evt.getOldValue(),(ColumnBasedData)evt.getNewValue());
            }
        });
        BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-project", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                notifyProjectChanged(null,(BabarProject)evt.getNewValue());
            }
        });
        // Assigned before the initial notify calls below, because notifySelectedDataChanged
        // attaches this handler to the selected data.
        dataChangedHandler = new DataChangedHandler();
        // Syncs with whatever is already selected; this needs variablesTableModel to exist
        // already, which createSettingsPanel provides.
        notifyProjectChanged(null, BabarWorkbench.getSelectionManager().getSelectedProject());
        notifySelectedDataChanged(null,BabarWorkbench.getSelectionManager().getSelectedDataObject());
    }


    /**
     * Moves the data-change listener from the previous data to the new data, so only edits to the
     * current selection rebuild the working copy, then refreshes the list of assignable columns.
     */
    private void notifySelectedDataChanged(final ColumnBasedData prev, final ColumnBasedData newData) {

        if (prev != null) {
           prev.removePropertyChangeListener(dataChangedHandler);
        }
        if (newData!=null) {

            workingCopy = getFilteredData(newData);

            newData.addPropertyChangeListener(dataChangedHandler);


        } else {
            workingCopy = null;
        }
        // With null data, updateColumns only clears the column list and fires no table event.
        variablesTableModel.updateColumns(workingCopy);

    }

    /**
     * Recomputes only the working copy; the list of offered columns is not refreshed here.
     */
    protected void notifyFilterChanged(ColumnBasedData data) {
            workingCopy = getFilteredData(data);
    }

    /**
     * Keeps only the rows that pass the current filter, then gives the copy the source's GUID, so
     * the data reference that Run stores points at the original data entity.
     */
    public ColumnBasedData getFilteredData(final ColumnBasedData newData) {
        ColumnBasedData data = DataUtil.getFilteredData(newData, DataUtil.getFilteredRows(newData,getFilter()));
        try {
            data.setGUID(newData.getGUID());
        } catch (PropertyVetoException e) {
            // If the GUID change is vetoed, the stack trace is printed and the copy is returned
            // with whatever GUID it already had.
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public DataReviewFilterModel getFilter() {
        final BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
        if (project != null)
            return project.getSimulationModel().getReviewFilter();
        else
            return null;

    }


    private Component createPriorTable() {
        priorTableModel = new ThePriorTableModel();

        // A plain JTable, so the Double-typed mean and SD columns get Swing's numeric editor.
        JTable table = new JTable(priorTableModel);
        return new JScrollPane(table);
    }


    private Component createVariablesTable() {



        variablesTableModel = new TheTableModel();

        JXTable table = new JXTable(variablesTableModel);
        // Every String column gets the combo editor backed by cbVariables, which must already
        // exist; only the Data column is editable, so the combo is used only there.
        table.setDefaultEditor(String.class,new DefaultCellEditor(new JComboBox(cbVariables)));
        
        return new JScrollPane(table);
    }

    @Override
    protected Action[] getActions() {
        runAction = new StartAction();
        return new Action[] {
            runAction,
            new OpenSettingsDialogAction(0)};
    }

    @Override
    protected JPanel createSettingsPanel() {
        // Created first, because createVariablesTable builds its combo editor from this model.
        cbVariables = new VariablesComboBoxModel();
        final JPanel result = new JPanel();
        // Two growing columns separated by a 4dlu gap. The rows hold the equation, then the two
        // headings, then the tables, which span the last pref row, a gap and a 100px row.
        result.setLayout(new FormLayout("fill:pref:grow,4dlu,fill:pref:grow", "fill:pref,4dlu,fill:pref,4dlu,fill:pref,4dlu,100px"));
        final CellConstraints c = new CellConstraints();
        lblEquation = new JLabel();
        result.add(lblEquation, c.xywh(1,1,3,1));
        result.add(new JLabel("Observed variables"),c.xywh(1,3,1,1));
        result.add(new JLabel("Prior distributions"),c.xywh(3,3,1,1));
        result.add(createVariablesTable(),c.xywh(1,5,1,3));
        result.add(createPriorTable(),c.xywh(3,5,1,3));
        // Any change to the variable assignments rebuilds the equation text.
        variablesTableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                updateEquation();    
            }
        });
        return result;
    }

    /**
     * Writes the model formula using getK as the highest predictor index, with placeholders for
     * unassigned slots up to it. Example: response height, X1 age and X3 weight give k = 3 and
     * "height = intercept + b1 * age + b2 * <X2> + b3 * weight + error(sigma)".
     */
    private void updateEquation() {
        int k = variablesTableModel.getK();
        String var = variablesTableModel.getDataVariableName(0);
        if (var==null) var = "<Response>";

        StringBuffer sb = new StringBuffer(var + " = intercept");
        for (int i = 0; i < k; i++) {
            var = variablesTableModel.getDataVariableName(i+1);
            if (var==null) var = "<X"+(i+1) + ">";
            sb.append(" + b"+(i+1)+" * " + var);
        }

        sb.append(" + error(sigma)");

        lblEquation.setText("Model: " + sb.toString());
        lblEquation.repaint();

    }

    @Override
    public void updateActions() {
        // Run is always enabled; StartAction itself returns early when there is no project or
        // working copy.
        boolean bic = true;
        runAction.setEnabled(bic);
    }

    @Override
    public void onFilterChange(DataReviewFilterModel filter) {
        // Refilters the currently selected data, or clears the working copy when nothing is
        // selected.
        final ColumnBasedData selectedData = BabarWorkbench.getSelectionManager().getSelectedDataObject();
        workingCopy = selectedData != null ? getFilteredData(selectedData) : null;
    }


    /**
     * Model for the Variable/Data table; its constructor creates the outer panel's shared lists,
     * so those lists exist only once this model is built.
     */
    public class TheTableModel extends AbstractTableModel {

        private final String[] variables;

        public TheTableModel() {
            dataValueColumns = new ArrayList<String>();
            selected = new ArrayList<String>();

            variables = new String[] {
                    "Y (Response)", "X1","X2","X3","X4","X5","X6","X7","X8","X9","X10"
            };
            // Every slot starts as null, meaning nothing is assigned.
            for (int i=0;i<variables.length;i++) {
                selected.add(null);
            }
        }


        /**
         * Rebuilds dataValueColumns from the titles of value-type columns, leaving out any already
         * assigned, so a column is offered to only one row at a time. Example: columns a, b and c
         * with b assigned to X1 give [a, c].
         */
        public void updateColumns(final ColumnBasedData data) {
            if (data!=null) {
                final Integer[] cols = data.getColumnsByType(EColumnType.TYPE_VALUE);
                dataValueColumns.clear();
                for (Integer col : cols) {
                    final String name = data.getColumnTitle(col);
                    if (!selected.contains(name))
                        dataValueColumns.add(name);
                }

                cbVariables.dataChanged();
                fireTableDataChanged();
            } else {
                dataValueColumns.clear();
            }
        }

        /**
         * Both columns report String, which is what makes the String-class combo editor apply to
         * the Data column.
         */
        public Class getColumnClass(int columnIndex) {
            if (columnIndex==0)
                return String.class;
            else
                return String.class;
        }

        public String getColumnName(int column) {
            switch (column) {
                case 0: return "Variable";
                case 1: return "Data";
            }
            return null;

        }

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return 10;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex){
                    case 0: return variables[rowIndex];
                    case 1: return selected.get(rowIndex);
                }
                return null;
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (columnIndex==1) {
                // The combo's --None-- entry, or a null value, clears the row's assignment.
                if (aValue==null || aValue.equals("--None--")) {
                    selected.set(rowIndex, null);
                } else {
                    selected.set(rowIndex, (String)aValue);
                    // Refreshes the offered columns so the newly assigned title drops out of the
                    // combo.
                    updateColumns(workingCopy);
                }
                fireTableCellUpdated(rowIndex,columnIndex);
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex==1;
        }

        /**
         * Scans from the bottom and returns the index of the last row that has a column assigned;
         * returns 0 when only the response is set or nothing is set. Example: assignments in rows
         * 0, 1 and 3 give 3.
         */
        public int getK() {
            int k = 0;
            for (int i = getRowCount()-1; i >=0; i--) {
                String var = (String) getValueAt(i,1);
                if (var!=null) {
                    k = i;
                    break;
                }
            }
            return k;

        }

        public String getDataVariableName(int i) {
            return (String) getValueAt(i,1);
        }
    }

    /**
     * Model for the prior table: one distribution per label, shown through its first and second
     * parameters under the Mean and SD headings.
     */
    public class ThePriorTableModel extends AbstractTableModel {

        private final String[] variables;
        public ArrayList<AbstractDistribution> priors = new ArrayList<AbstractDistribution>();

        public ThePriorTableModel() {
            variables = new String[] {
                    "Intercept", "X1","X2","X3","X4","X5","X6","X7","X8","X9","X10"
            };
            for (int i=0;i<variables.length;i++) {
                // Each prior starts as Norm(0, 1000000).
                priors.add(new Norm(0,1000000));
            }
        }

        public ArrayList<AbstractDistribution> getPriors() {
            return priors;
        }

        public Class getColumnClass(int columnIndex) {
            if (columnIndex==0)
                return String.class;
            else
                return Double.class;
        }

        public String getColumnName(int column) {
            switch (column) {
                case 0: return "Parameter";
                case 1: return "Mean";
                case 2: return "SD";
            }
            return null;

        }

        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            return 10;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex){
                    case 0: return variables[rowIndex];
                    case 1: {
                        AbstractDistribution ad = priors.get(rowIndex);
                        return ad!=null ? ad.getPar(0) : null;
                     }
                    case 2: {
                          AbstractDistribution ad = priors.get(rowIndex);
                        return ad!=null ? ad.getPar(1) : null;
                        }
                }
                return null;
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            switch (columnIndex) {
                // The edited Double is passed to the distribution's setPar by parameter index:
                // column 1 edits parameter 0 and column 2 edits parameter 1.
                case 1: priors.get(rowIndex).setPar(aValue,0); break;
                case 2: priors.get(rowIndex).setPar(aValue,1); break;
            }
            fireTableCellUpdated(rowIndex,columnIndex);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // The Parameter label column stays read-only.
            return columnIndex>0;
        }
    }


    public class StartAction extends AbstractAction {

        public StartAction() {
            super("Run");
        }

        /**
         * Copies the panel state into the project's regression settings: the working copy's GUID
         * (the original data's, see getFilteredData), the filter, the selected titles in row order
         * with null for unassigned rows, and the priors. Then it queues the task.
         */
        public void actionPerformed(ActionEvent e) {
            BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
            if (project == null || RegressionPanel.this.workingCopy == null) {
                return;
            }
            RegressionUpdateSettings settings = project.getDataModel().getRegresionUpdateSettings();
            settings.setDataRef(new DataEntityReference(RegressionPanel.this.workingCopy.getGUID()));
            settings.setFilterModel(getFilter());
            settings.setColumnNames(RegressionPanel.this.selected.toArray(new String[0]));
            settings.setPriors(RegressionPanel.this.priorTableModel.getPriors().toArray(new AbstractDistribution[0]));

            RegressionSimulationTask task = new RegressionSimulationTask(project);
            if (task != null) {
                SimulationManager.getInstance().addTask(project, project.getSimulationModel().getBayesianContext(), task);
            }
        }
    }

    public class DataChangedHandler implements PropertyChangeListener {
        /**
         * Fires on any property change of the selected data and rebuilds both the working copy and
         * the offered columns.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            if (RegressionPanel.this.getSelectedData() !=null) {
                workingCopy = getFilteredData(getSelectedData());
                variablesTableModel.updateColumns(workingCopy);
                cbVariables.dataChanged();
            }
        }
    }

    /**
     * Combo model that reads dataValueColumns live instead of storing its own items, so it must be
     * told of changes through dataChanged.
     */
    public class VariablesComboBoxModel extends DefaultComboBoxModel {

        public Object getElementAt(int index) {
            // Index 0 is the --None-- entry, and index i maps to column i - 1. Example: columns
            // [a, c] give --None--, a, c, with a size of 3.
            return index==0 ? "--None--" : dataValueColumns.get(index - 1);
        }

        public int getSize() {
            return dataValueColumns.size()+1;

        }

        public void dataChanged() {
            // Tells listeners that the whole list may have changed.
            fireContentsChanged(this,0,getSize());
        }
    }
}
