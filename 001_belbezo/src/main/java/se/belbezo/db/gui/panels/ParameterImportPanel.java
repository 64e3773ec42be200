/*
 * Lets the user pick parameters from a database-backed project tree and collect them in a table,
 * then hands them to the list owned by a ParameterImportDialog. Parameters reach the table three
 * ways: double-clicking a ParameterForTree leaf, the Select >> button on the current tree
 * selection, and, when posivaStyle is set, Make Timeseries, which swaps the selected rows for one
 * Timeseries built from them. Each path loads full data from SQLDatabase, by id or through a
 * timeseries query, and a failed query only prints its stack trace. The name filter "*" and the
 * dependencies list are shared by the initial build, the Collapse tree rebuild and the will-expand
 * listener. Import appends the table's data to the caller's list and hides the dialog; Cancel only
 * hides it.
 */
package se.belbezo.db.gui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTable;

import se.belbezo.db.AbstractCase;
import se.belbezo.db.Dependency;
import se.belbezo.db.Parameter;
import se.belbezo.db.ParameterForTree;
import se.belbezo.db.Timeseries;
import se.belbezo.db.gui.dialogs.ParameterImportDialog;
import se.belbezo.db.sql.SQLDatabase;
import se.belbezo.db.table.FullParameterTableModel;
import se.belbezo.db.tree.ParameterBucket;
import se.belbezo.db.tree.ProjectTreeSelectionListener;
import se.belbezo.db.tree.ProjectTreeWillExpandListener;
import se.belbezo.db.tree.TreeBuilder;

public class ParameterImportPanel extends JPanel {
    /**
     * Passed by reference to every tree build and to the will-expand listener; it is cleared
     * before the first build and nothing in this class adds to it.
     */
    private List<Dependency> dependencies = new ArrayList<Dependency>();
    /**
     * Name filter passed alongside dependencies to tree builds and the expand listener; it is not
     * changed after construction.
     */
    private String name = "*";
    private ProjectTreeWillExpandListener projectTreeWillExpandListener;
    /**
     * The caller's list; the Import button appends the table contents to it, and nothing here
     * removes from it.
     */
    private List<Parameter> pars;
    private ParameterImportDialog parent;
    private SQLDatabase db;
    /**
     * When false the Make Timeseries button is hidden; it has no other effect here.
     */
    boolean posivaStyle = false;
    public ParameterImportPanel(ParameterImportDialog parent, List<Parameter> pars, SQLDatabase db)

    {
        this(parent, pars, db, false);
    }

    /**
     * Field assignments come first because myPostInit reads db and posivaStyle, and initComponents
     * must run before myPostInit since the latter uses the widgets it creates.
     */
    public ParameterImportPanel(ParameterImportDialog parent, List<Parameter> pars, SQLDatabase db, boolean posivaStyle)

    {
        this.parent = parent;
        this.pars = pars;
        this.db = db;
        this.posivaStyle = posivaStyle;
        myPreInit();
        initComponents();
        myPostInit();
    }

    private void myPreInit() {


    }

    private void collapseProjectTree() {
    }

    /**
     * Finds entries of the list's DefaultListModel by name and copies selectedDep.value into every
     * match, then repaints so the list shows the new value. The model must be a DefaultListModel
     * holding Dependency objects or the casts fail; with no match nothing changes.
     */
    private void changeSelectedDep(JList selectedDepsList, Dependency selectedDep) {
        int i;

        DefaultListModel lm = (DefaultListModel) selectedDepsList.getModel();
        for (i = 0; i < lm.size(); i++) {
            if (((Dependency) lm.get(i)).name.equals(selectedDep.name)) {
                (((Dependency) lm.get(i))).value = selectedDep.value;
            }
        }

        selectedDepsList.repaint();
    }

    /**
     * Linear scan comparing names only, so two Dependency objects with equal names but different
     * values count as the same selection; an empty model returns false.
     */
    private boolean checkIfDepSelected(JList selectedDepsList, Dependency selectedDep) {

        int i;

        DefaultListModel lm = (DefaultListModel) selectedDepsList.getModel();
        for (i = 0; i < lm.size(); i++) {
            if (((Dependency) lm.get(i)).name.equals(selectedDep.name))
                return true;
        }
        return false;
    }

    /**
     * Replaces the plain JTable from initComponents with a JXTable backed by a
     * FullParameterTableModel, then wires the tree listeners and buttons and builds the tree once.
     */
    private void myPostInit()
    {
        projectTree.setModel(null);

        // The new table must be set as the scroll pane's view again, otherwise the JTable created
        // in initComponents would still be the one on screen.
        selectedTable = new JXTable();
        jScrollPane4.setViewportView(selectedTable);
        selectedTable.setModel(new FullParameterTableModel());

        // The selection listener receives infoLabel and infoTextArea; the collapse action below
        // resets both to their starting "Nothing selected" state.
        ProjectTreeSelectionListener pts = new ProjectTreeSelectionListener(
                projectTree, infoTextArea, infoLabel, db, null, null, true);
        projectTree.addTreeSelectionListener(pts);

        projectTreeWillExpandListener = new ProjectTreeWillExpandListener(
                projectTree);


        projectTree.addTreeWillExpandListener(projectTreeWillExpandListener);

        projectTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    if (e.getClickCount() == 2) {

                        // A double-click first moves the selection to the row nearest the pointer,
                        // so the node acted on is the one clicked even if another row was selected
                        // before.
                        projectTree.setSelectionPath(projectTree.getClosestPathForLocation(e.getX(), e.getY()));
                        DefaultMutableTreeNode d = (DefaultMutableTreeNode) projectTree.getSelectionPath().getLastPathComponent();
                        // Only ParameterForTree leaves are added; double-clicking any other node
                        // clears the selection instead.
                        if (d.getUserObject() instanceof ParameterForTree) {
                            Parameter p = null;

                            try {
                                // If the query fails, nothing is added to the table.
                                p = db.getParameterById(((ParameterForTree) d.getUserObject()).getPid());
                                ((FullParameterTableModel) selectedTable.getModel()).addParameter(p);
                            }
                            catch (SQLException e1) {
                                e1.printStackTrace();
                            }
                        }
                        else {
                            projectTree.clearSelection();
                        }

                    }
                }
            }
        });

        // Rebuilds the tree with the same name and dependency list as the first build and resets
        // the info area to its initial text.
        collapseProjectTreeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    TreeBuilder.buildProjectTree(name, projectTree, db, dependencies);
                    infoLabel.setText("Nothing selected");
                    infoTextArea.setText("");
                }
                catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
        });

        // Emptied before the first build; the same list object is then handed to the expand
        // listener below, so builds and listener see one shared list.
        dependencies.clear();

        try
        {
            TreeBuilder.buildProjectTree(name, projectTree, db, dependencies);
        }
        catch (SQLException e1)
        {
            e1.printStackTrace();
        }
        List names = null;
        try
        {
            names = db.getAllScalarNames();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        // The listener gets db, dependencies and name only after the first build; they are still
        // in place before any user expansion, since the panel is being constructed.
        projectTreeWillExpandListener.setDb(db);
        projectTreeWillExpandListener.setDependencies(dependencies);
        projectTreeWillExpandListener.setName(name);

        // Make Timeseries is always created in initComponents and only hidden here; GroupLayout
        // skips invisible components by default, so the button row closes up.
        if (!posivaStyle)
            makeTSButton.setVisible(false);

    }

    private void initComponents() { //GEN-BEGIN:initComponents

        jSplitPane1 = new javax.swing.JSplitPane();
        leftPanel = new javax.swing.JPanel();
        jSplitPane2 = new javax.swing.JSplitPane();
        infoPanel = new javax.swing.JPanel();
        infoLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        infoTextArea = new javax.swing.JTextArea();
        projectPanel = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        projectTree = new javax.swing.JTree();
        selectParametersButton = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        collapseProjectTreeButton = new javax.swing.JButton();
        rightPanel = new javax.swing.JPanel();
        jScrollPane4 = new javax.swing.JScrollPane();
        selectedTable = new javax.swing.JTable();
        jButton5 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        exportToExcelButton = new javax.swing.JButton();
        clearAllButton = new javax.swing.JButton();
        clearSelectedButton = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        // Tree and info go left of a 350-pixel divider, the selected table and action buttons
        // right; the left side is split again at 250 pixels, info on top and tree below.
        jSplitPane1.setDividerLocation(350);
        leftPanel.setLayout(new java.awt.BorderLayout());

        jSplitPane2.setDividerLocation(250);
        jSplitPane2.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        infoPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        infoPanel.setLayout(new java.awt.BorderLayout());

        infoLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
        infoLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        infoLabel.setText("Nothing selected");
        infoPanel.add(infoLabel, java.awt.BorderLayout.PAGE_START);

        infoTextArea.setColumns(20);
        infoTextArea.setRows(5);
        jScrollPane1.setViewportView(infoTextArea);

        infoPanel.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jSplitPane2.setTopComponent(infoPanel);

        jScrollPane3.setViewportView(projectTree);

        selectParametersButton.setText("Select >>");
        selectParametersButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectParametersButtonActionPerformed(evt);
            }
        });

        jLabel3.setText("Available parameters");

        collapseProjectTreeButton.setText("Collapse tree");

        GroupLayout gl_projectPanel = new GroupLayout(projectPanel);
        projectPanel.setLayout(gl_projectPanel);
        gl_projectPanel.setHorizontalGroup(
                gl_projectPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(gl_projectPanel.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(gl_projectPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)
                                        .addComponent(selectParametersButton, GroupLayout.Alignment.TRAILING)
                                        .addGroup(gl_projectPanel.createSequentialGroup()
                                                .addComponent(jLabel3)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 131, Short.MAX_VALUE)
                                                .addComponent(collapseProjectTreeButton)))
                                .addContainerGap())
        );
        gl_projectPanel.setVerticalGroup(
                gl_projectPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, gl_projectPanel.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(gl_projectPanel.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabel3)
                                        .addComponent(collapseProjectTreeButton, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 163, Short.MAX_VALUE)
                                .addGap(24, 24, 24)
                                .addComponent(selectParametersButton)
                                .addGap(13, 13, 13))
        );
        jSplitPane2.setRightComponent(projectPanel);

        leftPanel.add(jSplitPane2, java.awt.BorderLayout.CENTER);

        jSplitPane1.setLeftComponent(leftPanel);

        // Placeholder model with four empty rows; myPostInit replaces this table and its model
        // before the panel is shown.
        selectedTable.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null}
                },
                new String[]{
                        "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        jScrollPane4.setViewportView(selectedTable);

        jButton5.setText("Cancel");
        jButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        jLabel1.setText("Selected parameters");

        // Labelled Import: its handler copies the table rows into the caller's list.
        exportToExcelButton.setText("Import");
        exportToExcelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportToExcelButtonActionPerformed(evt);
            }
        });

        clearAllButton.setText("Clear All");
        clearAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearAllButtonActionPerformed(evt);
            }
        });

        clearSelectedButton.setText("Clear Selected");
        clearSelectedButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearSelectedButtonActionPerformed(evt);
            }
        });

        // Created here rather than with the other widgets at the top, and placed left of Clear
        // Selected in the button row.
        makeTSButton = new JButton("Make Timeseries");
        makeTSButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                makeTSButtonActionPerformed();
            }
        });
        GroupLayout gl_rightPanel = new GroupLayout(rightPanel);
        gl_rightPanel.setHorizontalGroup(
                gl_rightPanel.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addGroup(gl_rightPanel.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(gl_rightPanel.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jScrollPane4, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                                        .addGroup(gl_rightPanel.createSequentialGroup()
                                                .addGroup(gl_rightPanel.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                        .addGroup(gl_rightPanel.createSequentialGroup()
                                                                .addComponent(jLabel1)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 8, Short.MAX_VALUE))
                                                        .addGroup(gl_rightPanel.createSequentialGroup()
                                                                .addComponent(makeTSButton)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(clearSelectedButton)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                                                .addComponent(clearAllButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(exportToExcelButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jButton5)))
                                .addContainerGap())
        );
        gl_rightPanel.setVerticalGroup(
                gl_rightPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(gl_rightPanel.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel1)
                                .addGap(8)
                                .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 225, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(gl_rightPanel.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jButton5)
                                        .addComponent(exportToExcelButton)
                                        .addComponent(clearAllButton)
                                        .addComponent(clearSelectedButton)
                                        .addComponent(makeTSButton))
                                .addContainerGap())
        );
        rightPanel.setLayout(gl_rightPanel);

        jSplitPane1.setRightComponent(rightPanel);

        add(jSplitPane1, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    private void selectParametersButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectParametersButtonActionPerformed
    {
        List<Parameter> parList = new ArrayList<Parameter>();

        // Holds every selected path, so one press of Select >> can add several parameters at once.
        TreePath[] paths = projectTree.getSelectionPaths();

        // nothing selected in the tree
        if (paths == null)
            return;

        DefaultMutableTreeNode d;

        Parameter p = null;
        for (TreePath path : paths) {
            d = (DefaultMutableTreeNode) path.getLastPathComponent();

            // A leaf adds its own parameter; a case or bucket node adds only its direct
            // ParameterForTree children, not deeper descendants, and only the children the tree
            // currently holds.
            if (d.getUserObject() instanceof ParameterForTree) {
                try {
                    p = db.getParameterById(((ParameterForTree) d.getUserObject()).getPid());
                    parList.add(p);
                }
                catch (SQLException e) {
                    // A failed lookup skips just this parameter; the loop goes on with the
                    // remaining paths.
                    e.printStackTrace();
                }
            }
            else if (d.getUserObject() instanceof AbstractCase || d.getUserObject() instanceof ParameterBucket) {
                int n = d.getChildCount();
                DefaultMutableTreeNode c;
                for (int i = 0; i < n; i++) {
                    c = (DefaultMutableTreeNode) d.getChildAt(i);
                    if (c.getUserObject() instanceof ParameterForTree) {
                        try {
                            p = db.getParameterById(((ParameterForTree) c.getUserObject()).getPid());
                            parList.add(p);
                        }
                        catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
        // Rows are added only after all lookups; parList keeps duplicates, so selecting a case
        // together with one of its children passes that parameter to addParameter twice.
        for (Parameter par : parList)
            ((FullParameterTableModel) selectedTable.getModel()).addParameter(par);
    }
    }//GEN-LAST:event_selectParametersButtonActionPerformed

    private void makeTSButtonActionPerformed() {
        List<Parameter> parsToConvert = new ArrayList<Parameter>();
        // getSelectedRows gives view indices, which differ from model indices once the JXTable is
        // sorted or filtered, so each is converted before reading the model.
        int[] rows = selectedTable.getSelectedRows();
        int[] modelRows = new int[rows.length];

        for (int i = 0; i < rows.length; i++) {
            modelRows[i] = selectedTable.convertRowIndexToModel(rows[i]);
        }

        Parameter p;

        // Walked from last selected row to first, so parsToConvert holds parameters in reverse of
        // selection order: view rows 0 and 2 mapping to model rows 1 and 4 give model 4, then
        // model 1.
        for (int j = modelRows.length - 1; j >= 0; j--) {
            // Each row is wrapped in a new Parameter built from the table's instance rather than
            // passing the table's object itself.
            p = new Parameter(((FullParameterTableModel) selectedTable.getModel()).getParameter(modelRows[j]));
            parsToConvert.add(p);
        }

        Timeseries ts;

        try {
            ts = db.getTimeseriesFromParameterRange(parsToConvert);
            // Dependencies are removed from the combined timeseries before it enters the table.
            ts.removeDeps();
            // Removes the rows just converted, read from the still unchanged table selection, and
            // only once the query succeeded; if it throws, the table keeps its rows and no
            // timeseries is added.
            clearSelectedButtonActionPerformed(null);
            ((FullParameterTableModel) selectedTable.getModel()).addParameter(ts);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void clearSelectedButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearSelectedButtonActionPerformed
        // Converted to model indices because the table may be sorted or filtered.
        int[] rows = selectedTable.getSelectedRows();
        int[] modelRows = new int[rows.length];

        for (int i = 0; i < rows.length; i++) {
            modelRows[i] = selectedTable.convertRowIndexToModel(rows[i]);
        }

        // Sorted ascending and removed from the highest index down, so each removal leaves lower
        // indices pointing at the intended rows: for model rows 2 and 5, 5 goes first; removing 2
        // first would shift the old row 5 to 4.
        java.util.Arrays.sort(modelRows);

        for (int j = modelRows.length - 1; j >= 0; j--) {
            ((FullParameterTableModel) selectedTable.getModel()).removeParameter(modelRows[j]);
        }

    }//GEN-LAST:event_clearSelectedButtonActionPerformed

    private void clearAllButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearAllButtonActionPerformed
        ((FullParameterTableModel) selectedTable.getModel()).removeAllParameters();

    }//GEN-LAST:event_clearAllButtonActionPerformed

    private void exportToExcelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exportToExcelButtonActionPerformed

        // Appends every table row to the caller's list and then hides the dialog; entries already
        // in that list are kept, and the table is not emptied.
        pars.addAll(((FullParameterTableModel) selectedTable.getModel()).getData());
        parent.setVisible(false);

    }//GEN-LAST:event_exportToExcelButtonActionPerformed

    private void jButton5ActionPerformed(ActionEvent evt) {
        // Hides the dialog without touching the caller's list, so nothing is imported.
        parent.setVisible(false);

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton clearAllButton;
    private javax.swing.JButton clearSelectedButton;
    private javax.swing.JButton collapseProjectTreeButton;
    private javax.swing.JButton exportToExcelButton;
    private javax.swing.JLabel infoLabel;
    private javax.swing.JPanel infoPanel;
    private javax.swing.JTextArea infoTextArea;
    private javax.swing.JButton jButton5;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JSplitPane jSplitPane2;
    private javax.swing.JPanel leftPanel;
    private javax.swing.JPanel projectPanel;
    private javax.swing.JTree projectTree;
    private javax.swing.JPanel rightPanel;
    private javax.swing.JButton selectParametersButton;
    private javax.swing.JTable selectedTable;
    private JButton makeTSButton;
    // End of variables declaration//GEN-END:variables
}
