/*
 * Builds a dialog panel for picking nuclides, with a project tree loaded from the database by
 * TreeBuilder on the left and a table of chosen nuclides on the right. The list passed to the
 * constructor works both ways. Its entries are copied into the table and the list is then cleared,
 * and Import refills that same list with the table's rows before hiding the parent dialog. Cancel
 * sets the parent's isCancelled flag instead. Construction must run initComponents before
 * myPostInit, which replaces the placeholder table and tree model and wires the listeners. The
 * table must hold a NuclideTableModel before any nuclide is added to it.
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
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTable;

import se.belbezo.db.AbstractCase;
import se.belbezo.db.Dependency;
import se.belbezo.db.Nuclide;
import se.belbezo.db.Parameter;
import se.belbezo.db.ParameterForTree;
import se.belbezo.db.gui.dialogs.NuclideImportDialog;
import se.belbezo.db.sql.SQLDatabase;
import se.belbezo.db.table.FullParameterTableModel;
import se.belbezo.db.table.NuclideTableModel;
import se.belbezo.db.tree.NuclideBucket;
import se.belbezo.db.tree.ProjectNuclideTreeWillExpandListener;
import se.belbezo.db.tree.ProjectTreeNuclideSelectionListener;
import se.belbezo.db.tree.TreeBuilder;

public class NuclideCaseImportPanel extends JPanel {
	
	/**
	 * Passed to every buildProjectTree call and to the will-expand listener, so the builds and the
	 * listener work with the same list reference.
	 */
	private List<Dependency> dependencies = new ArrayList<Dependency>();
	/**
	 * Passed unchanged to every tree build and to the will-expand listener.
	 */
	private String name = "*";
	private ProjectNuclideTreeWillExpandListener projectTreeWillExpandListener;

	
	/**
	 * The caller's own list, not a copy: emptied once construction ends and refilled by Import, so
	 * the caller reads the result through its own reference after the dialog is hidden.
	 */
	private List<Nuclide> nuclides;
	/**
	 * Dialog hosting the panel; Import and Cancel both hide it, and Cancel also sets its
	 * isCancelled flag.
	 */
	private NuclideImportDialog parent;
	
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton clearAllButton;
    private javax.swing.JButton clearSelectedButton;
    private javax.swing.JButton collapseProjectTreeButton;
    private javax.swing.JButton importButton;
    private javax.swing.JLabel infoLabel;
    private javax.swing.JPanel infoPanel;
    private javax.swing.JTextArea infoTextArea;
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
    private javax.swing.JButton selectNuclidesButton;
    private javax.swing.JLabel selectedLabel;
    /**
     * Replaced in myPostInit by a JXTable holding a NuclideTableModel; the constructor and the
     * four table buttons cast the model to NuclideTableModel, so that replacement must happen
     * before any of them runs.
     */
    private javax.swing.JTable selectedTable;
    private SQLDatabase db;
    
    /** Creates new form NuclideCaseImportPanel */
    public NuclideCaseImportPanel(NuclideImportDialog parent,List<Nuclide> nucs,SQLDatabase db) {
    	super();
    	
    	this.parent = parent;
        this.nuclides = nucs;
        this.db = db;
        myPreInit();
        // Must come first, because myPostInit reads projectTree, jScrollPane4 and the buttons that
        // this creates.
        initComponents();
        myPostInit();
        // Runs after myPostInit because only then does the table hold a NuclideTableModel.
        for (Nuclide n : nucs) {
			((NuclideTableModel)this.selectedTable.getModel()).addNuclide(n);
		}
        // Empties the caller's list so that after Import it holds just the table's final rows, not
        // the starting nuclides followed by the same ones again.
        this.nuclides.clear();
    }
    
    private void myPreInit(){
    }
    
    private void myPostInit(){
    	// Drops the sample model a new JTree comes with, so only the built project tree is ever
    	// shown.
    	projectTree.setModel(null);
    	
    	// Discards the JTable made by initComponents; the new JXTable has to be set into
    	// jScrollPane4 again, or the old table would stay on screen.
    	selectedTable = new JXTable();
        jScrollPane4.setViewportView(selectedTable);
       
        selectedTable.setModel(new NuclideTableModel());
    	
        //link trees with input panel
        ProjectTreeNuclideSelectionListener pts = new ProjectTreeNuclideSelectionListener(projectTree,infoTextArea,infoLabel,db,null,null);
        projectTree.addTreeSelectionListener(pts);
        // Kept in a field so that db, dependencies and name can be given to it at the end of this
        // method, after the first tree build.
        projectTreeWillExpandListener = new ProjectNuclideTreeWillExpandListener(projectTree);
        projectTree.addTreeWillExpandListener(projectTreeWillExpandListener);
        
        projectTree.addMouseListener(new MouseAdapter() {
            @Override
			public void mouseClicked(MouseEvent e){
                // Only a left-button double-click acts here; single clicks are left to the tree's
                // own selection handling.
                if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2){
                    // Selects the row nearest the click point, so a double-click beside or below a
                    // row still picks that row.
                    projectTree.setSelectionPath(projectTree.getClosestPathForLocation (e.getX(),e.getY()));
                    DefaultMutableTreeNode d = (DefaultMutableTreeNode)projectTree.getSelectionPath().getLastPathComponent();
                    // Only parameter nodes are handled; a double-click on any other node clears
                    // the selection.
                    if(d.getUserObject() instanceof ParameterForTree){
                    	Parameter p = null;
						try {
							// If the lookup throws, nothing is added to the table.
							p = db.getParameterById(((ParameterForTree) d.getUserObject()).getPid());
							((FullParameterTableModel)selectedTable.getModel()).addParameter(p);
						} catch (SQLException e1) {
							e1.printStackTrace();
						}
                    } else{
                    	projectTree.clearSelection();
                    }
                }
            }
        });
        
        // Collapsing works by rebuilding the whole tree from the database with the same name and
        // dependencies, which also resets the info label and text to their starting state.
        this.collapseProjectTreeButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				try {
					TreeBuilder.buildProjectTree(NuclideCaseImportPanel.this.name,projectTree, NuclideCaseImportPanel.this.db,NuclideCaseImportPanel.this.dependencies);
					NuclideCaseImportPanel.this.infoLabel.setText("Nothing selected");
            		NuclideCaseImportPanel.this.infoTextArea.setText("");
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
        });
        
        // The first build starts from an empty dependencies list.
        this.dependencies.clear();
    	try {
			TreeBuilder.buildProjectTree(this.name,this.projectTree, this.db,this.dependencies);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
        List names = null;
		try {
			names = this.db.getAllScalarNames();
		} catch (SQLException e) {
			e.printStackTrace();
		}    	
    	//for now all willexpandlistener needs can be extracted from this panel
    	this.projectTreeWillExpandListener.setDb(this.db);
    	// Hands over the panel's own dependencies list reference, the one each buildProjectTree
    	// call is given.
    	projectTreeWillExpandListener.setDependencies(this.dependencies);
    	projectTreeWillExpandListener.setName(this.name);
    	
    }

    /**
     * Lays out a horizontal split. On the left, a vertical split puts the info label and text
     * above the project tree. On the right, the selected-nuclides table sits above a row of Clear
     * Selected, Clear All, Import and Cancel buttons. The tree model and the table created here
     * are placeholders that myPostInit replaces.
     */
    private void initComponents() {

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
        selectNuclidesButton = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        collapseProjectTreeButton = new javax.swing.JButton();
        rightPanel = new javax.swing.JPanel();
        jScrollPane4 = new javax.swing.JScrollPane();
        selectedTable = new javax.swing.JTable();
        cancelButton = new javax.swing.JButton();
        selectedLabel = new javax.swing.JLabel();
        importButton = new javax.swing.JButton();
        clearAllButton = new javax.swing.JButton();
        clearSelectedButton = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        // Pixel offsets: the left side starts 350 wide, and inside it the info panel starts 250
        // high.
        jSplitPane1.setDividerLocation(350);
        leftPanel.setLayout(new java.awt.BorderLayout());

        jSplitPane2.setDividerLocation(250);
        jSplitPane2.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

        infoPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        infoPanel.setLayout(new java.awt.BorderLayout());

        // Style value 1 is Font.BOLD.
        infoLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
        infoLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        infoLabel.setText("Nothing selected");
        infoPanel.add(infoLabel, java.awt.BorderLayout.PAGE_START);

        infoTextArea.setColumns(20);
        infoTextArea.setLineWrap(true);
        infoTextArea.setRows(5);
        jScrollPane1.setViewportView(infoTextArea);

        infoPanel.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jSplitPane2.setTopComponent(infoPanel);

        jScrollPane3.setViewportView(projectTree);

        selectNuclidesButton.setText("Select nuclides >>");
        selectNuclidesButton.setToolTipText("Select nuclides used in project");
        selectNuclidesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectNuclidesButtonActionPerformed(evt);
            }
        });

        jLabel3.setText("Available nuclides");

        // Its listener is attached in myPostInit, not here.
        collapseProjectTreeButton.setText("Collapse tree");

        javax.swing.GroupLayout projectPanelLayout = new javax.swing.GroupLayout(projectPanel);
        projectPanel.setLayout(projectPanelLayout);
        projectPanelLayout.setHorizontalGroup(
            projectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(projectPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(projectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)
                    .addComponent(selectNuclidesButton, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(projectPanelLayout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 148, Short.MAX_VALUE)
                        .addComponent(collapseProjectTreeButton)))
                .addContainerGap())
        );
        projectPanelLayout.setVerticalGroup(
            projectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, projectPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(projectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel3)
                    .addComponent(collapseProjectTreeButton, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 163, Short.MAX_VALUE)
                .addGap(24, 24, 24)
                .addComponent(selectNuclidesButton)
                .addGap(13, 13, 13))
        );

        jSplitPane2.setRightComponent(projectPanel);

        leftPanel.add(jSplitPane2, java.awt.BorderLayout.CENTER);

        jSplitPane1.setLeftComponent(leftPanel);

        // Placeholder 4x4 model; myPostInit replaces the whole table, so these rows never reach
        // the user.
        selectedTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane4.setViewportView(selectedTable);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        selectedLabel.setText("Selected Nuclides");

        importButton.setText("Import");
        importButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importButtonActionPerformed(evt);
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

        javax.swing.GroupLayout rightPanelLayout = new javax.swing.GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane4, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addComponent(selectedLabel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 139, Short.MAX_VALUE))
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addComponent(clearSelectedButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)))
                        .addComponent(clearAllButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(importButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );
        rightPanelLayout.setVerticalGroup(
            rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(selectedLabel)
                .addGap(8, 8, 8)
                .addComponent(jScrollPane4, javax.swing.GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(importButton)
                    .addComponent(clearAllButton)
                    .addComponent(clearSelectedButton))
                .addContainerGap())
        );

        jSplitPane1.setRightComponent(rightPanel);

        add(jSplitPane1, java.awt.BorderLayout.CENTER);
    }

    /**
     * Collects nuclides from every selected node. A Nuclide node adds itself, a case or bucket
     * node adds only its direct children that are Nuclides and no deeper descendants, and other
     * nodes add nothing. Selecting a nuclide together with its parent puts it in nucList twice,
     * and what the table then keeps depends on addNuclide.
     */
    private void selectNuclidesButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                     
    	 List<Nuclide> nucList = new ArrayList<Nuclide>();
    	 TreePath[] paths = this.projectTree.getSelectionPaths();
    	 // getSelectionPaths returns null, not an empty array, when nothing is selected.
    	 if(paths == null){
    		 return;
    	 }
         Parameter p = null;
         for (TreePath path : paths) {
             DefaultMutableTreeNode d = (DefaultMutableTreeNode)path.getLastPathComponent();
             if(d.getUserObject() instanceof Nuclide){
             	nucList.add((Nuclide) d.getUserObject());
             }
             else if (d.getUserObject() instanceof AbstractCase || d.getUserObject() instanceof NuclideBucket) {
            	 /*** Loop through child nodes and pick out nuclides */
            	 int n = d.getChildCount();
            	 for(int i = 0; i < n; i++){
            		 DefaultMutableTreeNode c = (DefaultMutableTreeNode) d.getChildAt(i);            		 
            		 if(c.getUserObject() instanceof Nuclide){
            			 nucList.add((Nuclide) c.getUserObject());
	             	}
            	 }
             }
         }
         for(Nuclide n : nucList){
        	 ((NuclideTableModel)this.selectedTable.getModel()).addNuclide(n);
         }
    }                                                    

    /**
     * Removes the selected rows. View indexes are mapped to model indexes first because the
     * JXTable can be sorted, so on-screen row 0 may be some other model row.
     */
    private void clearSelectedButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                    
        int [] rows = this.selectedTable.getSelectedRows();
        int [] modelRows = new int[rows.length];
        for(int i = 0; i < rows.length;i++){
            modelRows[i] = this.selectedTable.convertRowIndexToModel(rows[i]);
        }
        // Descending removal keeps the remaining indexes valid. For model rows 2 and 5, deleting 5
        // then 2 works, while deleting 2 first would shift old row 5 to 4 and remove the wrong
        // nuclide.
        Arrays.sort(modelRows);
        //remove from the end
        for(int j = modelRows.length - 1; j >= 0;j--){
        	((NuclideTableModel)this.selectedTable.getModel()).removeNuclide(modelRows[j]);
        }
    }                                                   

    private void clearAllButtonActionPerformed(java.awt.event.ActionEvent evt) {                                               
    	((NuclideTableModel)this.selectedTable.getModel()).removeAllNuclides();
    }                                              

    /**
     * Appends the table's rows to the caller's list, which the constructor emptied, then hides the
     * dialog; isCancelled is left untouched here.
     */
    private void importButtonActionPerformed(java.awt.event.ActionEvent evt) {                                             
    	this.nuclides.addAll(((NuclideTableModel)this.selectedTable.getModel()).getData());
        this.parent.setVisible(false);
    }                                            

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {                                             
    	// The caller's list stays empty, as the constructor left it, and the dialog is marked
    	// cancelled.
    	this.parent.isCancelled = true;
        this.parent.setVisible(false);
    }


    
}
