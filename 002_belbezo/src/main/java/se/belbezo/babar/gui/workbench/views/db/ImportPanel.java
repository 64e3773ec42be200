/*
 * Lets the user search the parameter database and copy checked result rows into data sheets. The
 * control row starts or stops a search on the shared AbstractDatabase, whose background worker
 * fills the cache that ImportTableModelAdapter shows in a DBTable. Check changes in the table and
 * changes in the workbench's selected data both lead to updateActions, which enables importing
 * into the selected sheet. An import goes either into the single selected sheet or into a newly
 * created sheet whose column format comes from the table model.
 */
package se.belbezo.babar.gui.workbench.views.db;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;

import org.jdesktop.swingx.JXTable;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.CellCastException;
import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babarlib.domain.data.CannotModifyDataException;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.gui.util.AbstractDocumentListener;
import se.belbezo.facilialib.gui.component.BoundedIntegerTextField;
import se.belbezo.facilialib.gui.component.textfield.SearchTextField;
import se.belbezo.facilialib.resources.Resources;

/**
 *
 * Imports database parameters into data sheets
 *
 */
public class ImportPanel extends JPanel {

  /**
   * The database passed in; searches, stops and the table model all use it.
   */
  public AbstractDatabase db;

  AbstractDatabase database;
  private SearchTextField tfSearch;
  /**
   * Card keys for the two bottom panels built in createColumnsP.
   */
  private final String IMPORTTOEXISTINGSHEET = "ImportToExisting";
  private final String IMPORTTONEWSHEET = "ImportToNew";
  private ImportTableModelAdapter dbModel;
  private importIntoSelectedAction importIntoSelectedAction;
  private ImportIntoNewAction importIntoNewAction;
  private BoundedIntegerTextField tfMax;

  public ImportPanel(AbstractDatabase db) {
    this.db = db;
    // Components are built before the selection listener is registered, and the call after it
    // aligns the import action with whatever data is already selected.
    initComponents();
    BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-data-objects", new DataChangedHandler());
    notifySelectedDataChanged(null, BabarWorkbench.getSelectionManager().getSelectedData());

  }

  private void initComponents() {
    setLayout(new BorderLayout(4, 4));
    JPanel cp = createControlP();
    JPanel tp = createTableP();
    JPanel np = createColumnsP();
    add(cp, BorderLayout.NORTH);
    add(tp, BorderLayout.CENTER);
    add(np, BorderLayout.SOUTH);
    // Runs last because it needs both dbModel from createTableP and the action from
    // createControlP.
    updateActions();
  }

  private void updateActions() {

    // checkSelectedData returns true for any input, so the action is enabled exactly when at least
    // one row is checked.
    boolean dataAvailable = true;
    // Check if data is available
    dataAvailable = (dataAvailable & dbModel.getSelectionCount() > 0);

    // Check if format is correct
    dataAvailable &= checkSelectedData(getSelectedData());

    importIntoSelectedAction.setEnabled(dataAvailable);
  }

  private boolean checkSelectedData(ColumnBasedData selectedData) {
    return true;
  }

  private ColumnBasedData getSelectedData() {
    // Yields a sheet only when exactly one object is selected; none or several give null. That
    // single object is cast to ColumnBasedData.
    ArrayList selectedData = BabarWorkbench.getSelectionManager().getSelectedData();
    if (selectedData != null) {
      if (selectedData.size() == 1) {
        return (ColumnBasedData) selectedData.get(0);


      }
    }
    return null;
  }

  private JPanel createColumnsP() {
    // CardLayout shows the first card added, the import-to-existing panel, until another is
    // chosen.
    JPanel centerp = new JPanel(new CardLayout());
    JPanel existing = createImportToExistingP();
    JPanel newSheet = createImportToNewP();
    centerp.add(existing, IMPORTTOEXISTINGSHEET);
    centerp.add(newSheet, IMPORTTONEWSHEET);
    return centerp;
  }

  private JPanel createImportToNewP() {
    return new JPanel();

  }

  private JPanel createImportToExistingP() {
    return new JPanel();
  }

  private JPanel createTableP() {
    JPanel tableP = new JPanel(new BorderLayout(4, 4));
    JXTable table = createDBTable();
    JScrollPane scrollPane = new JScrollPane(table);
    tableP.add(scrollPane, BorderLayout.CENTER);
    // With auto-resize off, columns keep their widths and the scroll pane scrolls horizontally
    // instead of squeezing them.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    return tableP;
  }

  private JXTable createDBTable() {

    dbModel = new ImportTableModelAdapter(db);
    // Check changes in the model arrive as "parameter" events and re-evaluate the import action.
    dbModel.addPropertyChangeListener("parameter", new ParameterSelectionListener());
    JXTable table = new DBTable(dbModel);
    table.setColumnControlVisible(true);
    return table;
  }

  private JPanel createControlP() {
    // Fifteen columns: the odd ones hold components, 4dlu gaps separate most of them, and the
    // growing column 10 pushes settings and the import buttons to the right edge.
    JPanel cp = new JPanel(new FormLayout("100dlu,4dlu,pref,4dlu,pref,4dlu,pref,4dlu,pref,pref:grow,pref,4dlu,pref,4dlu,pref", "pref,4dlu,pref"));
    tfSearch = new SearchTextField();

    importIntoSelectedAction = new importIntoSelectedAction();
    importIntoNewAction = new ImportIntoNewAction();
    JButton selected = new JButton(importIntoSelectedAction);
    JButton newSheet = new JButton(importIntoNewAction);
    CellConstraints c = new CellConstraints();
    tfMax = new BoundedIntegerTextField();
    JLabel maxResults = new JLabel("Max results: ");
    cp.add(maxResults, c.xy(7, 1));
    cp.add(tfMax, c.xy(9, 1));


    // The field is filled before the listener is added, so loading the stored limit doesn't write
    // it straight back.
    tfMax.setValue(Resources.getIntPreference("parameter_db.maxresults"));
    tfMax.getDocument().addDocumentListener(new AbstractDocumentListener() {

      public void changedOccured(DocumentEvent e) {
        // Each edit that yields a number is saved; text that doesn't leaves the stored preference
        // unchanged.
        if (tfMax.getValue() != null) {
          Resources.putIntPreference("parameter_db.maxresults", tfMax.getValue());
        }
      }
    });
    JButton settings = DataseSettingsButton.getButton();
    cp.add(settings, c.xy(11, 1));
    cp.add(tfSearch, c.xy(1, 1));
    JButton search = new JButton(new SearchAction());
    JButton stop = new JButton(new StopAction());
    cp.add(search, c.xy(3, 1));

    cp.add(stop, c.xy(5, 1));
    cp.add(selected, c.xy(13, 1, "r,t"));
    cp.add(newSheet, c.xy(15, 1, "r,t"));
    return cp;
  }

  private void notifySelectedDataChanged(Object oldValue, Object newValue) {
    updateActions();
  }

  /**
   * Imports the checked rows of the db model into the selected data sheet
   *
   */
  public void performImport(ColumnBasedData data) throws CellCastException {
    if (!checkSelectedData(data)) {
      JOptionPane.showMessageDialog(null, "The selected data is not of the correct format. It must have columns matching the database in type and names.", "Failed", JOptionPane.ERROR_MESSAGE);
    } else {
      System.out.println("Importing...");
      // One map is reused for every row; each checked row overwrites all column keys before it is
      // added, so no values carry over between rows.
      HashMap<String, Object> rowMap = new HashMap<String, Object>();
      int count = 0;
      for (int i = 0; i < dbModel.getRowCount(); i++) {
        // Rows are matched by model index to their checked flags.
        if (dbModel.getSelectedIndices().get(i)) {
          for (int j = 0; j < dbModel.getColumnCount(); j++) {
            rowMap.put(dbModel.getColumnName(j), dbModel.getValueAt(i, j));
          }

          try {
            // On CannotModifyDataException the loop stops: with three checked rows and the second
            // failing, one row stays added and no success count is shown.
            DataUtil.addRow(getSelectedData(), rowMap);
          } catch (CannotModifyDataException e) {
            JOptionPane.showMessageDialog(null, "Could not import! The selected data is writeprotected.", "Failed", JOptionPane.ERROR_MESSAGE);
            return;
          }
          count++;
        }
      }
      JOptionPane.showMessageDialog(null, "" + count + " parameters were imported.", "Sucess!", JOptionPane.INFORMATION_MESSAGE);

    }

  }

  public class SearchAction extends AbstractAction {

    public SearchAction() {
      super("Search");

    }

    public void actionPerformed(ActionEvent arg0) {
      Integer max = tfMax.getValue();
      // A null from the field is rejected before anything is cleared, so the previous results stay
      // visible.
      if (max == null) {
        JOptionPane.showMessageDialog(null, "Max results must be a number.", "Failed", JOptionPane.ERROR_MESSAGE);
        return;
      }
      try {
        // The cache and the table model are both emptied before the new search, so old rows don't
        // mix with new ones.
        db.clearCache();
        dbModel.clear();
        db.setSearchString(tfSearch.getText());
        // The max field was checked above to hold a number before it is unboxed.
        db.setMaxResults(max);
        // Returns at once; the results arrive later from the background worker.
        db.search(100, BabarWorkbench.getWorkbench().getProgressMonitor());
      } catch (ClassNotFoundException ex) {
        ex.printStackTrace();
      } catch (SQLException ex) {
        ex.printStackTrace();
      }


    }
  }

  /**
   * Listens to changes of which parameters are selected
   *
   */
  public class ParameterSelectionListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      // Only indexed change events update the actions; plain property changes are ignored.
      if (evt instanceof IndexedPropertyChangeEvent) {
        IndexedPropertyChangeEvent ievent = (IndexedPropertyChangeEvent) evt;
        updateActions();
      }
    }
  }

  /**
   * Listens to changes in the selected data
   *
   */
  public class DataChangedHandler implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      notifySelectedDataChanged(evt.getOldValue(), evt.getNewValue());
    }
  }

  public class importIntoSelectedAction extends AbstractAction {

    public importIntoSelectedAction() {
      super("Import into selected data sheet", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/Import16.png"));
    }

    public void actionPerformed(ActionEvent e) {
      ColumnBasedData selectedData = getSelectedData();
      try {
        // Cell conversion failures are passed to DataUtil.castCellError for reporting.
        DataUtil.importParameters(selectedData, dbModel.getParametersToImport());
      } catch (CellCastException ex) {
        DataUtil.castCellError(ex);
      }
    }
  }

  public class ImportIntoNewAction extends AbstractAction {

    public ImportIntoNewAction() {
      super("Import into new data sheet...", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/Import16.png"));
    }

    public void actionPerformed(ActionEvent e) {
      BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
      ColumnFormat format = dbModel.getColumnFormat();
      // indexOf finds an existing equal format; it is removed and this instance put back at the
      // same index, so the list order is kept while the project holds the model's instance.
      int index = project.getDataModel().getColumnFormatModel().indexOf(format);
      if (index > -1) {
        project.getDataModel().getColumnFormatModel().remove(index);
        project.getDataModel().getColumnFormatModel().add(index, format);
      } else {
        project.getDataModel().getColumnFormatModel().add(format);
      }

      ColumnBasedData data = new ColumnBasedData(format);
      String name = project.getDataModel().findUniqueName("Imported data");
      try {
        // The sheet is named and added to the project before the parameters are copied into it; if
        // naming is vetoed, nothing is added or imported.
        data.setName(name);
        project.getDataModel().getUserDataModel().add(data);
        DataUtil.importParameters(data, dbModel.getParametersToImport());
      } catch (PropertyVetoException ex) {
        ex.printStackTrace();
      } catch (CellCastException ex) {
        DataUtil.castCellError(ex);
      }
    }
  }

  public class StopAction extends AbstractAction {

    public StopAction() {
      super("Stop");

    }

    public void actionPerformed(ActionEvent arg0) {
      // Cancels the running worker; the fetch ends at its next progress call and the results
      // fetched so far are still published.
      db.stop();
    }
  }
}
