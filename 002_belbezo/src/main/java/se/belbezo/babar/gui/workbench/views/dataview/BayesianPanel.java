/*
 * Configures and launches a direct Bayesian updating run on the data set selected in the
 * workbench. Listeners on the selection manager keep workingCopy, a filtered copy of that data
 * set, current, and three combo boxes backed by CategoryListModel read their columns and
 * categories from it. The user picks a class column, a prior category and a data category, plus a
 * method: subpopulation, or population with a variance estimation choice. readSettings turns these
 * choices into DirectSimulationSettings stored on the project's data model. The Run and Test prior
 * actions call it before building their tasks from the project, so the stored settings are always
 * current when a task is queued.
 */
package se.belbezo.babar.gui.workbench.views.dataview;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.DirectSimulationSettings;
import se.belbezo.babar.domain.EBayesianSimulationType;
import se.belbezo.babar.domain.data.DataEntityReference;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.domain.data.simulationType.SimulationType;
import se.belbezo.babar.gui.component.FilterChangedListener;
import se.belbezo.babar.gui.component.data.CategorialCellEditor;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.actions.OpenSettingsDialogAction;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;
import se.belbezo.babar.gui.workbench.views.analysis.PriorTableModel;
import se.belbezo.babar.main.ApplicationInfo;
import se.belbezo.babar.simulation.DirectUpdateTask;
import se.belbezo.babar.simulation.SimulationManager;
import se.belbezo.babar.simulation.TestPriorTask;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.gui.component.BoundedIntegerTextField;

public class BayesianPanel extends SimulationPanel
{
    private JRadioButton rbAnalogue;
    private JRadioButton rbPopulation;
    private JRadioButton cbKnownVariance;
    private JRadioButton cbWeakVariance;
    private JRadioButton cbNonInfoVariance;
    private BoundedIntegerTextField tfWeakDf;

    /**
     * cbCol lists the titles of categorical columns, while cbPrior and cbData list the categories
     * of whichever column cbCol shows; createPriorPanel builds all three.
     */
    private JComboBox cbCol;
    private JComboBox cbPrior;
    private JComboBox cbData;

    /**
     * 
     * @return all filtered data
     */
    public ColumnBasedData getFilteredData(ColumnBasedData currentData)
    {
        // getFilteredRows yields the indices of the rows that pass this panel's filter, and
        // getFilteredData copies only those rows.
        Integer[] filteredRows = DataUtil.getFilteredRows(currentData, getFilter());
        ColumnBasedData filteredData = DataUtil.getFilteredData(currentData, filteredRows);
        try
        {
            // The copy takes the source data set's GUID, so the DataEntityReference built in
            // readSettings points at the selected data set rather than at the copy.
            filteredData.setGUID(currentData.getGUID());
        } catch (PropertyVetoException e)
        {
            // A vetoed GUID change only prints the stack trace; the copy is still returned.
            e.printStackTrace();
        }
        return filteredData;
    }

    /**
     * Set only by MethodChangedHandler; createSettingsPanel selects rbAnalogue after adding that
     * listener, so it starts as the subpopulation type.
     */
    private SimulationType selectedSimulationType;
    /**
     * Filtered copy of the selected data set, or null when nothing is selected; read by the combo
     * models, the table editors and readSettings.
     */
    private ColumnBasedData workingCopy;
    private final FilterChangedListener filterChangedHandler = new FilterChangedHandler();
    private DirectUpdateAction runAction;

    public BayesianPanel()
    {
        // Registers this panel as the direct-updating kind of simulation panel.
        super(SimulationType.DirectUpdatingSimulationType);

        BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-data-object", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Both values are cast to ColumnBasedData, so this event must carry only that type
                // or null.
                notifySelectedDataChanged((ColumnBasedData) evt.getOldValue(), (ColumnBasedData) evt.getNewValue());
            }
        });
        BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-project", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                // The previous project is never passed along; the old value is always null here.
                notifyProjectChanged(null, (BabarProject) evt.getNewValue());
            }
        });
        // Applies the current project and data once at construction, so the panel reflects the
        // selection without waiting for a change event; the project goes first.
        notifyProjectChanged(null, BabarWorkbench.getSelectionManager().getSelectedProject());
        notifySelectedDataChanged((ColumnBasedData) null, BabarWorkbench.getSelectionManager().getSelectedDataObject());
    }

    /**
     * @param model
     * @return
     */
    private JTable createPriorTable(PriorTableModel model)
    {
        // The cell editor is chosen per column each time editing starts, so it always reflects the
        // current working copy.
        JTable table = new JTable(model)
        {
            @Override
            public TableCellEditor getCellEditor(int row, int col)
            {
                switch (col)
                {
                    case 0: //Column

                        // Column 0 offers the titles of the working copy's categorical columns.
                        Integer[] catCols = DataUtil.getCatCols(workingCopy);
                        ArrayList columns = new ArrayList();
                        for (Integer i : catCols)
                        {
                            columns.add(workingCopy.getColumnTitle(i));
                        }
                        return new CategorialCellEditor(columns);
                    case 1: //PriorCat
                        // Columns 1 and 2 both take the class column from row 0 of the table,
                        // whatever row is being edited, and offer that column's categories.
                        String column = (String) getValueAt(0, 0);
                        Collection priorCats = DataUtil.getCategories(workingCopy, column);
                        return new CategorialCellEditor(priorCats);
                    case 2: //DataCat
                        column = (String) getValueAt(0, 0);
                        Collection dataCats = DataUtil.getCategories(workingCopy, column);
                        return new CategorialCellEditor(dataCats);

                }
                return null;
            }

        };
        return table;
    }

    /**
     * 
     * @param oldData
     * @param newData
     */
    private void notifySelectedDataChanged(ColumnBasedData oldData, ColumnBasedData newData)
    {
        // The superclass is told first, then the working copy is rebuilt through the current
        // filter.
        notifyDataChanged(oldData, newData);
        if (newData != null)
        {
            workingCopy = getFilteredData(newData);
        } else
        {
            workingCopy = null;
        }
    }

    public void readSettings()
    {
        String col = (String) cbCol.getSelectedItem();
        String priorCat = (String) cbPrior.getSelectedItem();
        String dataCat = (String) cbData.getSelectedItem();
        // Row indices whose class column holds each chosen category; they are used only to check
        // that both categories occur in the working copy.
        Integer[] priorRows = DataUtil.getRowsByValue(workingCopy, col, priorCat);
        Integer[] dataRows = DataUtil.getRowsByValue(workingCopy, col, dataCat);

        DirectSimulationSettings bayesianSettings = new DirectSimulationSettings();

        BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
        // Only when both categories match at least one row are the project's settings copied and
        // overwritten; otherwise the fresh, unfilled settings object replaces the stored one at
        // the end.
        if (priorRows.length > 0 && dataRows.length > 0)
        {
            // Copying first keeps the fields this panel does not set at the project's stored
            // values.
            bayesianSettings.copy(project.getDataModel().getDirectUpdateSettings());
            bayesianSettings.setDataRef(new DataEntityReference(workingCopy.getGUID()));
            bayesianSettings.setFilterModel(getFilter());
            bayesianSettings.setPriorCatName(priorCat);
            bayesianSettings.setDataCatName(dataCat);
            bayesianSettings.setClassCat(col);
            bayesianSettings.setMethod(selectedSimulationType);

            // Variance estimation applies only to the population method. Since the three variance
            // buttons share a group and the non-informative one is selected by default, one branch
            // always matches.
            if (bayesianSettings.getMethod() == SimulationType.PopulationUpdatingSimulationType)
            {
                if (cbKnownVariance.isSelected())
                {
                    bayesianSettings.setVarianceEstimationType("variance_known_from_data");
                } else if (cbWeakVariance.isSelected())
                {
                    bayesianSettings.setVarianceEstimationType("variance_weak");
                } else if (cbNonInfoVariance.isSelected())
                {
                    bayesianSettings.setVarianceEstimationType("variance_uncertain");
                }
            }
        }
        project.getDataModel().setDirectUpdateSettings(bayesianSettings);
    }

    protected Action[] getActions()
    {
        // A new Run action is created on each call and kept in runAction.
        runAction = new DirectUpdateAction();
        Action[] superActions = { 
            runAction, 
            new AbstractAction("Test prior")
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Settings are stored before the task is built, because TestPriorTask receives
                    // only the project.
                    readSettings();
                    BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
                    SimulationManager.getInstance().addTask(project, project.getSimulationModel().getAnalysisContext(), new TestPriorTask(project));
                }
            },
            new OpenSettingsDialogAction(0) };
        return superActions;
    }

    /**
     * Combo model that stores no items of its own and computes its size and elements from
     * workingCopy on demand. col 0 yields column titles; col 1 and col 2 yield the categories of
     * the column selected in cbCol.
     */
    public class CategoryListModel extends DefaultComboBoxModel
    {
        private int col;
        private Object selCat;
        private Object selPrior;
        private Object selData;

        public CategoryListModel(int col)
        {
            this.col = col;
            // Each model subscribes to data selection changes itself, so its combo box refreshes
            // whenever the selected data changes.
            BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-data-object", new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    notifyDataChanged(evt.getOldValue(), evt.getNewValue());
                }
            });
        }

        public int getSize()
        {
            if (workingCopy == null)
            {
                // With no data selected, every list is empty.
                return 0;
            }

            switch (col)
            {
                case 0: //return columns of working copy
                    Integer[] catCols = DataUtil.getCatCols(workingCopy);
                    return catCols.length;
                // Case 1 falls through to case 2, so the prior and data lists share the same
                // category count.
                case 1: //return cat list for selected column

                case 2:
                    Object cSelCatCol = cbCol.getSelectedItem();
                    int cSelCatColIndex = workingCopy.getColumnIndex((String) cSelCatCol);
                    // A column must be selected and must exist in the working copy; a column with
                    // categories A, B and C gives size 3.
                    if (cSelCatCol != null && cSelCatColIndex >= 0)
                    {
                        Collection<String> categoriesCache = workingCopy.getCategoriesCache((String) cSelCatCol);
                        return categoriesCache.size();
                    }
            }
            return 0;
        }

        @Override
        public Object getElementAt(int index)
        {
            switch (col)
            {
                case 0: //return columns of working copy
                    Integer[] catCols = DataUtil.getCatCols(workingCopy);
                    // Indices map through the categorical column list: for catCols {2, 5}, index 1
                    // returns the title of column 5.
                    int colIndex = catCols[index];
                    return workingCopy.getColumnTitle(colIndex);
                case 1: //return cat list for selected column
                case 2: //return cat list for selected column
                    Object cSelCatCol = cbCol.getSelectedItem();
                    if (cSelCatCol != null)
                    {
                        // Categories come from the working copy's per-column cache, in that
                        // cache's order.
                        return workingCopy.getCategoriesCache((String) cSelCatCol).get(index);
                    }
            }
            return null;
        }

        @Override
        public void setSelectedItem(Object anObject)
        {
            super.setSelectedItem(anObject);
        }

        private void notifyDataChanged(Object oldValue, Object newValue)
        {
            // The change range is computed against the current working copy, so the combo box
            // re-reads every element.
            this.fireContentsChanged(this, 0, getSize());
        }
    }

    @Override
    protected JPanel createSettingsPanel()
    {

        JPanel settingsPanel = new JPanel();
        // Twelve columns and five rows: the method panel sits at (1,1), the prior panel at (3,1)
        // and the variance panel at (1,3).
        FormLayout rootLayout = new FormLayout("fill:pref," + "4dlu," + "pref," + "4dlu," + "pref," + "4dlu," + "pref," + "4dlu," + "pref," + "4dlu," + "fill:pref," + "fill:pref", "fill:pref,4dlu,fill:40dlu,4dlu, fill:pref:grow");
        settingsPanel.setLayout(rootLayout);

        JPanel dataPanel = createPriorPanel();

        CellConstraints cc = new CellConstraints();

        JPanel methodPanel = new JPanel(new FormLayout("pref,4dlu,pref,4dlu,pref,4dlu,pref,4dlu,pref,4dlu,pref",
                "pref,4dlu,pref"));
        rbAnalogue = new JRadioButton(EBayesianSimulationType.SUBPOPULATION.getName());
        rbPopulation = new JRadioButton(EBayesianSimulationType.POPULATION.getName());
        cbKnownVariance = new JRadioButton("Point estimate from data");
        cbWeakVariance = new JRadioButton("Weak prior (df=2)");
        cbNonInfoVariance = new JRadioButton("Non informative prior");

        // Grouping ensures exactly one variance choice is active once the default is set below.
        ButtonGroup varGroup = new ButtonGroup();
        varGroup.add(cbKnownVariance);
        varGroup.add(cbNonInfoVariance);
        varGroup.add(cbWeakVariance);

        tfWeakDf = new BoundedIntegerTextField();

        ButtonGroup bg = new ButtonGroup();
        bg.add(rbAnalogue);
        bg.add(rbPopulation);
        methodPanel.add(rbAnalogue, cc.xy(1, 1));
        methodPanel.add(rbPopulation, cc.xy(1, 3));

        JPanel variancePanel = new JPanel(new FormLayout("pref,4dlu,pref,4dlu,pref", "pref,4dlu,pref"));
        lbVariance = new JLabel("Variance estimation:");
        variancePanel.add(lbVariance, cc.xywh(1, 1, 5, 1));
        variancePanel.add(cbNonInfoVariance, cc.xy(1, 3));
        variancePanel.add(cbWeakVariance, cc.xy(3, 3));
        variancePanel.add(cbKnownVariance, cc.xy(5, 3));
        settingsPanel.add(variancePanel, cc.xy(1, 3));
        // The weak-prior option and its df field are shown only when
        // ApplicationInfo.isBelbezoTest() returns true.
        if (!ApplicationInfo.isBelbezoTest())
        {
            cbWeakVariance.setVisible(false);
            tfWeakDf.setVisible(false);
        }
        tfWeakDf.setEnabled(false);

        settingsPanel.add(methodPanel, cc.xy(1, 1));
        // The listener is attached before rbAnalogue.setSelected(true), so that call fires it and
        // sets selectedSimulationType.
        MethodChangedHandler mc = new MethodChangedHandler();
        rbAnalogue.addItemListener(mc);
        rbPopulation.addItemListener(mc);

        settingsPanel.add(dataPanel, cc.xy(3, 1));

        rbAnalogue.setSelected(true);
        // rbPopulation is unselected at this point, so the variance controls start disabled.
        cbKnownVariance.setEnabled(rbPopulation.isSelected());
        cbWeakVariance.setEnabled(rbPopulation.isSelected());
        cbNonInfoVariance.setEnabled(rbPopulation.isSelected());
        lbVariance.setEnabled(rbPopulation.isSelected());
        // The non-informative choice is the default, so readSettings always finds one variance
        // option selected.
        cbNonInfoVariance.setSelected(true);
        return settingsPanel;
    }

    private JPanel createPriorPanel()
    {
        JPanel dataPanel = new JPanel(new FormLayout("pref,4dlu,100dlu", "pref,4dlu,pref,4dlu,pref"));

        // The constructor argument sets each model's role: 0 for columns, 1 for prior categories,
        // 2 for data categories.
        cbCol = new JComboBox(new CategoryListModel(0));
        cbPrior = new JComboBox(new CategoryListModel(1));
        cbData = new JComboBox(new CategoryListModel(2));

        cbCol.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // The prior and data categories belong to the previous class column, so both
                // selections are cleared on any class column change.
                cbPrior.setSelectedItem(null);
                cbData.setSelectedItem(null);
            }

        });
        CellConstraints cc = new CellConstraints();
        dataPanel.add(new JLabel("Class column"), cc.xy(1, 1));
        dataPanel.add(cbCol, cc.xy(3, 1));
        dataPanel.add(new JLabel("Prior"), cc.xy(1, 3));
        dataPanel.add(cbPrior, cc.xy(3, 3));
        dataPanel.add(new JLabel("Data"), cc.xy(1, 5));
        dataPanel.add(cbData, cc.xy(3, 5));
        return dataPanel;
    }

    private JLabel lbVariance;

    @Override
    public void updateActions()
    {
        boolean run = true;
        run &= getSelectedData() != null;
    }

    /**
     * Reapplies the filter to the selected data; a null selection clears the working copy.
     */
    public void onFilterChange(DataReviewFilterModel filterModel)
    {
        // The selection is read from the selection manager rather than from a cached value, so the
        // filter applies to the data set that is current now.
        Object selectedData = BabarWorkbench.getSelectionManager().getSelectedDataObject();
        if (selectedData == null)
        {
            workingCopy = null;
            return;
        }
        ColumnBasedData filteredData = getFilteredData((ColumnBasedData) selectedData);
        workingCopy = filteredData;
    }

    public class DirectUpdateAction extends AbstractAction
    {

        public DirectUpdateAction()
        {
            super("Run");
        }

        /**
         * Stores the settings first, since the task is built for the project and runs the stored
         * settings. Any exception is reported to the user in an error dialog.
         */
        public void actionPerformed(ActionEvent arg0)
        {
            try
            {
                readSettings();
                BabarProject	project = BabarWorkbench.getSelectionManager().getSelectedProject();
				DirectUpdateTask directUpdateTask = new DirectUpdateTask(project);

				if (directUpdateTask != null)
				{
					SimulationManager.getInstance().addTask(project, project.getSimulationModel().getAnalysisContext(), directUpdateTask);
				}
            } catch (Exception e)
            {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, "Could not start the run: " + e.getMessage(), "Run", JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    /**
     * Keeps selectedSimulationType in step with the method radio buttons and enables the variance
     * controls only for the population method.
     */
    public class MethodChangedHandler implements ItemListener
    {

        public void itemStateChanged(ItemEvent e)
        {
            JRadioButton source = (JRadioButton) e.getItemSelectable();
            // Only SELECTED events change the type; a DESELECTED event keeps the previous type but
            // still refreshes the enabled state below.
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                if (source == rbAnalogue)
                {
                    selectedSimulationType = SimulationType.SubPopulationUpdatingSimulationType;
                } else if (source == rbPopulation)
                {
                    selectedSimulationType = SimulationType.PopulationUpdatingSimulationType;
                } else
                {
                    selectedSimulationType = null;
                }
            }
            cbKnownVariance.setEnabled(selectedSimulationType == SimulationType.PopulationUpdatingSimulationType);
            cbWeakVariance.setEnabled(selectedSimulationType == SimulationType.PopulationUpdatingSimulationType);
            cbNonInfoVariance.setEnabled(selectedSimulationType == SimulationType.PopulationUpdatingSimulationType);
            lbVariance.setEnabled(selectedSimulationType == SimulationType.PopulationUpdatingSimulationType);

        }

    }

}
