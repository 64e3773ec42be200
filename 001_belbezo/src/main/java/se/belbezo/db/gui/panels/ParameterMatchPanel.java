/*
 * Builds a Swing panel for matching parameters from the database against a given list of
 * parameters, which are shown in a table backed by MatchParameterTableModel. The left side holds a
 * filter area (a name combo box and a dependency tree), the project tree of cases and parameters,
 * and an info area. The right side holds the table of parameters to match. The panel's name and
 * dependencies fields hold the current filter, and each change to them rebuilds the project tree
 * through TreeBuilder. initComponents must run before myPostInit, because myPostInit attaches
 * listeners to the components it creates and replaces their placeholder models.
 */
package se.belbezo.db.gui.panels;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import se.belbezo.db.AbstractCase;
import se.belbezo.db.Dependency;
import se.belbezo.db.Parameter;
import se.belbezo.db.ParameterForTree;
import se.belbezo.db.gui.dialogs.ParameterMatchDialog;
import se.belbezo.db.sql.SQLDatabase;
import se.belbezo.db.table.MatchParameterTableModel;
import se.belbezo.db.tree.FilterTreeWillExpandListener;
import se.belbezo.db.tree.ParameterBucket;
import se.belbezo.db.tree.ProjectTreeSelectionListener;
import se.belbezo.db.tree.ProjectTreeWillExpandListener;
import se.belbezo.db.tree.TreeBuilder;

/**
 * Each match action takes parameters selected in the project tree, loads them from the database by
 * id and hands them to the table model, which matches them against the parameters given to the
 * constructor.
 */
public class ParameterMatchPanel extends JPanel {
    /**
     * Holds the current dependency filter that is passed to every project tree rebuild. Entries
     * added through selectDependency are the same objects that appear in selectedDepsList, so
     * editing an entry's value changes both.
     */
    private List<Dependency> dependencies = new ArrayList<Dependency>();
    /**
     * The name filter for the project tree. It starts as "*", which is also the first entry put
     * into the name combo box.
     */
    private String name = "*";
    /**
     * Created in myPostInit before the name combo box listener is added, because that listener
     * calls setName on it.
     */
    private ProjectTreeWillExpandListener projectTreeWillExpandListener;
    private FilterTreeWillExpandListener filterTreeWillExpandListener = new FilterTreeWillExpandListener();
    private List<Parameter> pars;
    private ParameterMatchDialog parent;
    private SQLDatabase db;
    /**
     * Passed unchanged to the tree selection and tree expand listeners. This panel never reads it
     * otherwise.
     */
    private boolean scalar;
    
    public ParameterMatchPanel(ParameterMatchDialog parent, List<Parameter> pars, SQLDatabase db, boolean scalar){
        this.parent = parent;
        this.pars = pars;
        this.db = db;
        this.scalar = scalar;
        // The components must exist before myPostInit attaches listeners and models to them.
        initComponents();
        myPostInit();
    }
    
    private void myPostInit(){
        // Drops the sample model that a default JTree shows, so the tree is empty until the first
        // TreeBuilder build later in this method.
        projectTree.setModel(null);
        // Swaps in a new table in place of the one created in initComponents, which carries a
        // four-column placeholder model.
        selectedTable = new JTable();
        jScrollPane4.setViewportView(selectedTable);
        // The table model owns the list of parameters to match. Every later match call goes
        // through a cast of selectedTable's model to this type.
        MatchParameterTableModel tm = new MatchParameterTableModel(pars);
        selectedTable.setModel(tm);
        
        // Reacts to selection in the project tree by filling infoLabel and infoTextArea with
        // details from the database.
        ProjectTreeSelectionListener pts = new ProjectTreeSelectionListener(projectTree, infoTextArea, infoLabel, db, null, null, scalar);
        projectTree.addTreeSelectionListener(pts);
        projectTreeWillExpandListener = new ProjectTreeWillExpandListener(projectTree, scalar);
        projectTree.addTreeWillExpandListener(projectTreeWillExpandListener);
        
        // A left double click selects the row nearest the pointer. A parameter node is matched on
        // nuclide at once, while any other node only clears the selection.
        projectTree.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1){
                    if (e.getClickCount() == 2) {
                        // Selects the closest row rather than the exact hit, so a double click
                        // beside a row's label still picks that row.
                        projectTree.setSelectionPath(projectTree.getClosestPathForLocation(e.getX(), e.getY()));
                        DefaultMutableTreeNode d = (DefaultMutableTreeNode)projectTree.getSelectionPath().getLastPathComponent();
                        if (d.getUserObject() instanceof ParameterForTree){
                            Parameter p = null;
                            try {
                                // If the lookup throws, nothing is matched.
                                p = db.getParameterById(((ParameterForTree)d.getUserObject()).getPid());
                                ((MatchParameterTableModel)selectedTable.getModel()).matchParameterOnNuclide(p);
                            } catch (SQLException e1) {
                                // The failure is only printed, so the table stays as it was and
                                // the user sees no message.
                                e1.printStackTrace();
                            }
  
                        } else {
                            projectTree.clearSelection();
                        }
                    }
                } 
            }
            
        });
        
        // Rebuilds the tree with the current name and dependencies through the four-argument
        // buildProjectTree, then resets the info area to its initial text.
        collapseProjectTreeButton.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                try {
                    TreeBuilder.buildProjectTree(name, projectTree, db, dependencies);
                    infoLabel.setText("Nothing selected");
                    infoTextArea.setText("");
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
        });
       
        // The combo box stays disabled while it is refilled. Its listener checks isEnabled and
        // skips the tree rebuild, so loading names does not trigger a rebuild for each item.
        nameComboBox.setEnabled(false);
        nameComboBox.removeAllItems();
        // "*" is added before the listener exists, so this first selection fires no handler. The
        // name field already holds "*".
        nameComboBox.addItem("*");
        nameComboBox.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                // Both the panel's field and the expand listener get the new name. Tree nodes
                // expanded later are then filtered the same way as the rebuilt tree.
                String name = (String)nameComboBox.getSelectedItem();
                ParameterMatchPanel.this.name = name;
                projectTreeWillExpandListener.setName(name);
                // Skip rebuilding while the combo box is being filled
                if (nameComboBox.isEnabled()){
                    collapseProjectTree();
                }
            }
        });

        // A raw list is used and each entry is added as an Object. When the lookup fails, names
        // stays null and the combo box holds only "*".
        List names = null;
        try {
            names = db.getAllScalarNames();
        } catch (SQLException e2) {
            e2.printStackTrace();
        }
        if (names != null){
            for (Object name : names) {
                nameComboBox.addItem(name);
            }
        }
        // Enabled only after filling, so from now on every selection change rebuilds the tree.
        nameComboBox.setEnabled(true);
        
        /*
         * 
         * Dependencies part
         * 
         * 
         */
        
        selectDependencyButton.addActionListener(new ActionListener(){

            // With nothing selected in the dependency tree, a click does nothing. selectDependency
            // reads the selection path without a null check.
            public void actionPerformed(ActionEvent e) {
                if (depsTree.getSelectionCount() > 0) {
                    selectDependency();
                }
            }
        });
       // Removes every selected dependency, from both the visible list and the filter list, and
       // rebuilds the tree without filters. The name filter stays as it is.
       clearSelectedDepsButton.addActionListener(new ActionListener(){

           public void actionPerformed(ActionEvent e) {
               ((DefaultListModel)selectedDepsList.getModel()).clear();
               dependencies.clear();
               try {
                   TreeBuilder.buildProjectTree(name, projectTree, db, dependencies, false);
               } catch (SQLException e1) {
                   e1.printStackTrace();
               }
           }
           
       });
        
        try {
            // Fills depsTree from the database. selectedDepsList is passed along to the builder.
            TreeBuilder.buildFilterTree(selectedDepsList, depsTree, db);
        } catch (SQLException e2) {
            e2.printStackTrace();
        }
      
        // The filter tree's expand listener gets the database before it is attached, so it can
        // load children when a node is first expanded.
        filterTreeWillExpandListener.setDb(db);
        depsTree.addTreeWillExpandListener(filterTreeWillExpandListener);
        
        dependencies.clear();
        try {
            // First build of the project tree, with name "*" and an empty dependency list.
            TreeBuilder.buildProjectTree(name, projectTree, db, dependencies);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        
        // The expand listener receives the same database, dependency list and name that the
        // initial build used, so children loaded on expand follow the same filter as the rebuilt
        // tree.
        projectTreeWillExpandListener.setDb(db);
        projectTreeWillExpandListener.setDependencies(dependencies);
        projectTreeWillExpandListener.setName(name);
    }
    
    /**
     * Only leaf nodes (getAllowsChildren false) are used. A leaf at depth 3 gets the dependency
     * name "Nuclide", and any other leaf gets its parent's text. The leaf's user object, cast to
     * String, is the value. For example, if "X=A" is already selected and the user picks leaf "B"
     * under parent "X", no new entry is added. The existing entry's value becomes "B", and the
     * tree is rebuilt with that filter.
     */
    private void selectDependency(){
        DefaultMutableTreeNode d = (DefaultMutableTreeNode)depsTree.getSelectionPath().getLastPathComponent();
        if (!d.getAllowsChildren()){
            String name;
            // getLevel counts from the root at 0, so this test applies to leaves three steps below
            // the root.
            if (d.getLevel() == 3){
                name = "Nuclide";
            } else {
                name = d.getParent().toString();
            }
            String value = (String)d.getUserObject();
            Dependency selectedDeps = new Dependency(name, value);
            // Names are compared without their values, so each dependency name appears at most
            // once in the list when entries are added here.
            if (!checkIfDepSelected(selectedDepsList, selectedDeps)){
                ((DefaultListModel)selectedDepsList.getModel()).addElement(selectedDeps);
                dependencies.add(selectedDeps);
            } else {
                changeSelectedDep(selectedDepsList, selectedDeps); 
            }
            // The tree is rebuilt even when an existing entry was only updated, because its value
            // has changed.
            try {
                TreeBuilder.buildProjectTree(this.name, projectTree, db, dependencies, false);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            
        }
    }
    
    /**
     * Writes the new value into every list entry with the same name. The entries are changed in
     * place, so the list model fires no change event, and repaint is needed for the list to show
     * the new value.
     */
    private void changeSelectedDep(JList selectedDepsList, Dependency selectedDep){
        DefaultListModel lm = ((DefaultListModel)selectedDepsList.getModel());
        for (int i = 0; i < lm.size(); i++){
            if (((Dependency)lm.get(i)).name.equals(selectedDep.name)){
                ((Dependency)lm.get(i)).value = selectedDep.value;
            }
        }
        selectedDepsList.repaint();
        
    }
    
    /**
     * Returns true as soon as an entry's name equals the given one, using case-sensitive
     * String.equals. The values are ignored.
     */
    private boolean checkIfDepSelected(JList selectedDepsList, Dependency selectedDep){
        DefaultListModel lm = ((DefaultListModel)selectedDepsList.getModel());
        for (int i = 0; i < lm.size(); i++){
            if (((Dependency)lm.get(i)).name.equals(selectedDep.name)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Rebuilds the project tree from the current name and dependency filter using the
     * five-argument buildProjectTree with false. The name combo box listener uses it, and it is
     * public so other code can trigger the same rebuild.
     */
    public void collapseProjectTree(){
        try {
            TreeBuilder.buildProjectTree(name, projectTree, db, dependencies, false);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }
    
    /**
     * Creates and lays out all components. The combo box, list and table get placeholder models
     * here, and myPostInit replaces the combo box items and the table. The collapse,
     * select-dependency and clear buttons get their listeners only in myPostInit.
     */
    private void initComponents() {
        jSplitPane1 = new JSplitPane();
        leftPanel = new JPanel();
        jSplitPane2 = new JSplitPane();
        jSplitPane3 = new JSplitPane();
        projectPanel = new JPanel();
        jScrollPane3 = new JScrollPane();
        projectTree = new JTree();
        matchOnNuclideButton = new JButton();
        jLabel3 = new JLabel();
        collapseProjectTreeButton = new JButton();
        forceMatchButton = new JButton();
        infoPanel = new JPanel();
        infoLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        infoTextArea = new JTextArea();
        filterPanel = new JPanel();
        jLabel2 = new JLabel();
        nameComboBox = new JComboBox<Object>();
        jLabel4 = new JLabel();
        jScrollPane2 = new JScrollPane();
        depsTree = new JTree();
        selectDependencyButton = new JButton();
        clearSelectedDepsButton = new JButton();
        jScrollPane5 = new JScrollPane();
        selectedDepsList = new JList<String>();
        jLabel5 = new JLabel();
        rightPanel = new JPanel();
        jScrollPane4 = new JScrollPane();
        selectedTable = new JTable();
        closeButton = new JButton();
        jLabel1 = new JLabel();

        setLayout(new BorderLayout());

        // The horizontal split puts the filter, tree and info area on the left (340 px to start)
        // and the match table on the right.
        jSplitPane1.setDividerLocation(340);

        leftPanel.setLayout(new BorderLayout());

        // On a vertical split, the "left" component is the top one and the "right" component is
        // the bottom one. Here the filter panel is on top and jSplitPane3 is below it.
        jSplitPane2.setDividerLocation(200);
        jSplitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);

        // Inside the lower part, the project tree panel is on top and the info panel is below it.
        jSplitPane3.setDividerLocation(250);
        jSplitPane3.setOrientation(JSplitPane.VERTICAL_SPLIT);

        jScrollPane3.setViewportView(projectTree);

        matchOnNuclideButton.setText("Match On Nuclide");
        matchOnNuclideButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                matchOnNuclideButtonActionPerformed(evt);
            }
        });

        jLabel3.setText("Available parameters");

        collapseProjectTreeButton.setText("Collapse tree");

        forceMatchButton.setText("Force Match");
        forceMatchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                forceMatchButtonActionPerformed(evt);
            }
        });

        GroupLayout projectPanelLayout = new GroupLayout(projectPanel);
        projectPanel.setLayout(projectPanelLayout);
        projectPanelLayout.setHorizontalGroup(
            projectPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, projectPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(projectPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, projectPanelLayout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 119, Short.MAX_VALUE)
                        .addComponent(collapseProjectTreeButton))
                    .addGroup(projectPanelLayout.createSequentialGroup()
                        .addComponent(forceMatchButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(matchOnNuclideButton, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        projectPanelLayout.setVerticalGroup(
            projectPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, projectPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(projectPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel3)
                    .addComponent(collapseProjectTreeButton, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(projectPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(matchOnNuclideButton)
                    .addComponent(forceMatchButton))
                .addContainerGap())
        );

        jSplitPane3.setTopComponent(projectPanel);

        infoPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        infoPanel.setLayout(new BorderLayout());

        // Style value 1 is Font.BOLD.
        infoLabel.setFont(new Font("Tahoma", 1, 12));
        infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        infoLabel.setText("Nothing selected");
        infoPanel.add(infoLabel, BorderLayout.PAGE_START);

        infoTextArea.setColumns(20);
        infoTextArea.setRows(5);
        jScrollPane1.setViewportView(infoTextArea);

        infoPanel.add(jScrollPane1, BorderLayout.CENTER);

        jSplitPane3.setRightComponent(infoPanel);

        jSplitPane2.setRightComponent(jSplitPane3);

        jLabel2.setText("Name");

        // Placeholder items only. myPostInit removes them before adding "*" and the database
        // names.
        nameComboBox.setModel(new DefaultComboBoxModel<Object>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabel4.setText("Dependencies");

        jScrollPane2.setViewportView(depsTree);

        selectDependencyButton.setText(">>");

        clearSelectedDepsButton.setText("<<");

        selectedDepsList.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane5.setViewportView(selectedDepsList);

        jLabel5.setText("Selected dependencies");

        GroupLayout filterPanelLayout = new GroupLayout(filterPanel);
        filterPanel.setLayout(filterPanelLayout);
        filterPanelLayout.setHorizontalGroup(
            filterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(filterPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(filterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(filterPanelLayout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nameComboBox, 0, 286, Short.MAX_VALUE))
                    .addGroup(filterPanelLayout.createSequentialGroup()
                        .addGroup(filterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, filterPanelLayout.createSequentialGroup()
                                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(filterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(selectDependencyButton)
                                    .addComponent(clearSelectedDepsButton))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
                            .addComponent(jLabel4))
                        .addGap(6, 6, 6)
                        .addGroup(filterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                            .addComponent(jLabel5))))
                .addContainerGap())
        );
        filterPanelLayout.setVerticalGroup(
            filterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(filterPanelLayout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addGroup(filterPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(filterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(filterPanelLayout.createSequentialGroup()
                        .addComponent(selectDependencyButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(clearSelectedDepsButton))
                    .addGroup(filterPanelLayout.createSequentialGroup()
                        .addGroup(filterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                            .addComponent(jScrollPane5, GroupLayout.Alignment.TRAILING, 0, 0, Short.MAX_VALUE))
                        .addGap(18, 18, 18)
                        .addGroup(filterPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel2)
                            .addComponent(nameComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addGap(4, 4, 4))
        );

        jSplitPane2.setLeftComponent(filterPanel);

        leftPanel.add(jSplitPane2, BorderLayout.CENTER);

        jSplitPane1.setLeftComponent(leftPanel);

        // Placeholder table model. myPostInit puts a new JTable holding MatchParameterTableModel
        // into jScrollPane4.
        selectedTable.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null }, { null, null, null, null } },
            new String [] { "Title 1", "Title 2", "Title 3", "Title 4" }));
        jScrollPane4.setViewportView(selectedTable);

        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        jLabel1.setText("Parameters to match");

        GroupLayout rightPanelLayout = new GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 602, Short.MAX_VALUE)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 443, Short.MAX_VALUE)
                        .addComponent(closeButton)))
                .addContainerGap())
        );
        rightPanelLayout.setVerticalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(closeButton)
                .addContainerGap())
        );

        jSplitPane1.setRightComponent(rightPanel);

        add(jSplitPane1, BorderLayout.CENTER);

    }

    /**
     * Matches each selected parameter on element. In this file, no button or listener calls this
     * method.
     */
    private void matchOnElementButtonActionPerformed(ActionEvent evt) {
        List<Parameter> parList = findSelectedParameters();
        for (Parameter par : parList) {
            ((MatchParameterTableModel)selectedTable.getModel()).matchParameterOnElement(par);
        }
    }

    /**
     * Force match needs exactly one parameter after cases and buckets are expanded into their
     * direct children. A case with two parameter children counts as two and is refused. With no
     * selection at all, findSelectedParameters shows its own message first, so the user sees two
     * dialogs.
     */
    private void forceMatchButtonActionPerformed(ActionEvent evt) {
        List<Parameter> parList = findSelectedParameters();
        if (parList.size() == 1){
            ((MatchParameterTableModel)selectedTable.getModel()).forceMatch(parList.get(0));        
        } else {
            JOptionPane.showMessageDialog(null, "You must select ONE parameter each in model and database to apply ForceMatch");
        }
    }

    /**
     * Matches each selected parameter on nuclide, in selection order. A parameter that appears
     * twice in the list is passed to the table model twice.
     */
    private void matchOnNuclideButtonActionPerformed(ActionEvent evt) {
        List<Parameter> parList = findSelectedParameters();
        for (Parameter par : parList) {
            ((MatchParameterTableModel)selectedTable.getModel()).matchParameterOnNuclide(par);
        }
    }
    
    /**
     * Gathers the parameters behind the selected nodes. A selected case or bucket adds only its
     * direct parameter children, not deeper ones. A parameter whose lookup fails is left out, and
     * the list has duplicates when a parameter and its parent are both selected. With no selection
     * a message is shown and an empty list is returned.
     */
    private List<Parameter> findSelectedParameters(){
        List<Parameter> parList = new ArrayList<Parameter>();
        // JTree returns null here when nothing is selected. That case is handled by the else
        // branch, not by an empty loop.
        TreePath[] paths = projectTree.getSelectionPaths();
        // p is reused for every lookup. Only values returned without an exception are added.
        Parameter p = null;
        if (paths != null){
            for  (TreePath path : paths){
                DefaultMutableTreeNode d = (DefaultMutableTreeNode)path.getLastPathComponent();
                if (d.getUserObject() instanceof ParameterForTree){
                    try {
                        p = db.getParameterById(((ParameterForTree)d.getUserObject()).getPid());
                        parList.add(p);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else if (d.getUserObject() instanceof AbstractCase || d.getUserObject() instanceof ParameterBucket){
                    // Only the node's current children are read, so they are whatever is in the
                    // tree model when this runs. TreeBuilder and the expand listener build those
                    // nodes.
                    int n = d.getChildCount();
                    for (int i = 0; i < n; i++){
                        DefaultMutableTreeNode c = (DefaultMutableTreeNode)d.getChildAt(i);
                        if (c.getUserObject() instanceof ParameterForTree){
                            try {
                                p = db.getParameterById(((ParameterForTree)c.getUserObject()).getPid());
                                parList.add(p);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        } 
                    }
                }
            }
        } else {
            // This message appears for every caller, including force match.
            JOptionPane.showMessageDialog(null, "You must select parameters in database to apply match on nuclide");
        }
        
        
        return parList;
    }

    /**
     * Hides the owning dialog instead of disposing it, so the dialog and this panel keep their
     * state and can be shown again.
     */
    private void closeButtonActionPerformed(ActionEvent evt) {
        parent.setVisible(false);
    }
    private JButton clearSelectedDepsButton;
    private JButton closeButton;
    private JButton collapseProjectTreeButton;
    private JTree depsTree;
    private JPanel filterPanel;
    private JButton forceMatchButton;
    private JLabel infoLabel;
    private JPanel infoPanel;
    private JTextArea infoTextArea;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane5;
    private JSplitPane jSplitPane1;
    private JSplitPane jSplitPane2;
    private JSplitPane jSplitPane3;
    private JPanel leftPanel;
    private JButton matchOnNuclideButton;

    /**
     * Declared as a raw JComboBox, while initComponents assigns a JComboBox<Object>. Items are
     * added as Object and read back with a cast to String.
     */
    private JComboBox nameComboBox;
    private JPanel projectPanel;
    private JTree projectTree;
    private JPanel rightPanel;
    private JButton selectDependencyButton;
    /**
     * Raw JList. The clear handler and the dependency helpers cast its model to DefaultListModel
     * and its entries to Dependency.
     */
    private JList selectedDepsList;
    private JTable selectedTable;
    // End of variables declaration

}
