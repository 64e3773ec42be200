/*
 * Shows a project tree loaded from an SQLDatabase inside a ParameterExportDialog, where mouse
 * clicks on the tree are handled by a ProjectTreePopup that receives the database, the caller's
 * parameter list and the Excel-rounding flag. The constructor stores its arguments, builds the
 * Swing widgets in initComponents and then wires the tree in myPostInit. That order matters
 * because myPostInit uses projectTree, which only exists after initComponents. Expansion goes
 * through a ProjectTreeWillExpandListener given the same database, the Collapse tree button
 * rebuilds the tree from scratch, and Close only hides the owning dialog.
 */
package se.belbezo.db.gui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.LayoutStyle;

import se.belbezo.db.Parameter;
import se.belbezo.db.gui.dialogs.ParameterExportDialog;
import se.belbezo.db.sql.SQLDatabase;
import se.belbezo.db.tree.ProjectTreePopup;
import se.belbezo.db.tree.ProjectTreeWillExpandListener;
import se.belbezo.db.tree.TreeBuilder;

public class ParameterExportPanel extends JPanel {
    private ProjectTreeWillExpandListener projectTreeWillExpandListener;
    /**
     * The caller's list, held by reference and handed to the tree popup; this panel itself never
     * reads or changes it.
     */
    private List<Parameter> pars;
    private ParameterExportDialog parent;
    private SQLDatabase db;
    /**
     * Only forwarded to the popup at construction; since a boolean is passed by value, changing
     * this field later does not reach the listener already registered.
     */
    private boolean usedataRoundedByExcel = false;

    public ParameterExportPanel(ParameterExportDialog parent, List<Parameter> pars, SQLDatabase db,
                                boolean useDataRoundedByExcel) {
        this.usedataRoundedByExcel = useDataRoundedByExcel;
        this.parent = parent;
        this.pars = pars;
        this.db = db;

        initComponents();
        myPostInit();
    }

    /**
     * Must run after initComponents. Registers the expand and mouse listeners before the first
     * tree build, so the tree is not filled without its handlers in place.
     */
    private void myPostInit()
    {
        // A no-arg JTree comes with a built-in sample model; clearing it keeps that sample data
        // from showing before or instead of the real tree.
        projectTree.setModel(null);

        projectTreeWillExpandListener = new ProjectTreeWillExpandListener(
                projectTree);

        projectTree.addTreeWillExpandListener(projectTreeWillExpandListener);


        projectTree.addMouseListener(new ProjectTreePopup(db, pars, ProjectTreePopup.Type.ECOLEGO, usedataRoundedByExcel));

        // The database is set before the first build in the next step, so it is in place by the
        // time a node can be expanded.
        projectTreeWillExpandListener.setDb(db);

        try
        {
            // Unlike the import panel, which passes a name of "*" and a dependency list, this call
            // passes null for both. A failed query is only printed, so the panel still opens.
            TreeBuilder.buildProjectTree(null, projectTree, db, null);

        }
        catch (SQLException e1)
        {
            e1.printStackTrace();
        }
    }



    /** This method is called from within the constructor to initialize the form. */
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        projectTree = new JTree();
        jButton1 = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jButton2 = new JButton();

        jScrollPane1.setViewportView(projectTree);

        jButton1.setText("Close");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel1.setText("Use left mouse button to navigate in tree.");

        jLabel2.setText("Use right mouse button to operate on tree");

        jButton2.setText("Collapse tree");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // Labels and the Collapse tree button share the top row, the scroll pane under them takes
        // all extra space in both directions, and Close sits at the right after an 18-pixel gap.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                                        .addComponent(jButton1, GroupLayout.Alignment.TRAILING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel1)
                                                        .addComponent(jLabel2))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 81, Short.MAX_VALUE)
                                                .addComponent(jButton2)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jLabel1)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jLabel2))
                                        .addComponent(jButton2))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 201, Short.MAX_VALUE)
                                .addGap(18, 18, 18)
                                .addComponent(jButton1)
                                .addContainerGap())
        );
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        // Hides the owning dialog instead of disposing it; the panel and its tree stay built.
        parent.setVisible(false);
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        try {
            // Collapsing is done by rebuilding the tree from the database with the same arguments
            // as the first build, so it queries again; an SQL error is only printed.
            TreeBuilder.buildProjectTree(null, projectTree, db, null);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }

    }

   
    // Variables declaration - do not modify
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JScrollPane jScrollPane1;
    private JTree projectTree;
    // End of variables declaration
}
