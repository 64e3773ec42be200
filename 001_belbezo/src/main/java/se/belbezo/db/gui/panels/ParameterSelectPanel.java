/*
 * Swing panel for choosing a parameter from a database-backed project tree shown inside a dialog.
 * The constructor builds the widgets, then attaches a will-expand listener and a selection
 * listener to the tree and asks TreeBuilder to fill it from the database. The selection listener
 * is given a scratch Parameter together with the info area, the label and the Select button, and
 * works on that scratch object rather than the caller's one. Only when Select is pressed is the
 * scratch object copied into the caller's Parameter. Both buttons end by hiding the owning dialog.
 */
package se.belbezo.db.gui.panels;

import static javax.swing.GroupLayout.DEFAULT_SIZE;
import static javax.swing.GroupLayout.PREFERRED_SIZE;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingConstants;

import se.belbezo.db.Dependency;
import se.belbezo.db.Parameter;
import se.belbezo.db.gui.dialogs.ParameterSelectDialog;
import se.belbezo.db.sql.SQLDatabase;
import se.belbezo.db.tree.ProjectTreeSelectionListener;
import se.belbezo.db.tree.ProjectTreeWillExpandListener;
import se.belbezo.db.tree.TreeBuilder;

public class ParameterSelectPanel extends javax.swing.JPanel {

    private ParameterSelectDialog parentDialog = null;

    /**
     * Changed in place by Select through copy, so the caller reads the result through its own
     * reference once the dialog is hidden.
     */
    private Parameter parameter = null; // This is the main variable holding the parameter

    /**
     * Scratch object shared with the selection listener; because the listener never gets the
     * caller's parameter, a Cancel leaves that object exactly as it was passed in.
     */
    private Parameter newParameter = new Parameter(); // This is a help parameter

    private SQLDatabase db = null; // database connection

    private String parameterName = null;

    private List<Dependency> dependencies = null;

    private ProjectTreeWillExpandListener projTreeWillExpListener;
    private ProjectTreeSelectionListener projTreeSelectionListener;

    public ParameterSelectPanel(ParameterSelectDialog parameterSelectDialog, 
                                Parameter param, SQLDatabase db) {
        super();
        this.parentDialog = parameterSelectDialog;
        this.parameter = param;
        this.db = db;
        // Must run before myPostInit, since initProjectTree uses projectTree, infoTextArea,
        // infoLabel and selectButton, which are still null until initComponents creates them.
        initComponents();

        myPostInit();
    }

    private void myPostInit() {
        initProjectTree();
    }

    private void initProjectTree() {
        // Setup the will expand listener
        projTreeWillExpListener = new ProjectTreeWillExpandListener(projectTree);
        projTreeWillExpListener.setDb(db);
        projectTree.addTreeWillExpandListener(projTreeWillExpListener);

        // Setup the selection listener
        projTreeSelectionListener = new ProjectTreeSelectionListener(
                            projectTree, infoTextArea, infoLabel, 
                            db, newParameter, selectButton, true);
        // Both listeners are attached before buildProjectTree runs, so they are already in place
        // for whatever the builder does to the tree.
        projectTree.addTreeSelectionListener(projTreeSelectionListener);

        // Finally build and process the tree
        try {            
            // A database failure is only printed; construction still completes, and the panel
            // shows the tree in whatever state the builder left it.
            TreeBuilder.buildProjectTree(parameterName, projectTree, db, dependencies);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cancel and Select sit at the bottom (PAGE_END), and a split pane fills the centre, with the
     * tree on the left and, on the right, a white label strip above a scrolling text area.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
        jPanel1 = new JPanel();
        cancelButton = new JButton();
        selectButton = new JButton();
        jPanel2 = new JPanel();
        jSplitPane1 = new JSplitPane();
        jLabel1 = new JLabel();
        jPanel4 = new JPanel();
        jScrollPane1 = new JScrollPane();
        projectTree = new JTree();
        jPanel5 = new JPanel();
        jScrollPane2 = new JScrollPane();
        infoTextArea = new JTextArea();
        jPanel6 = new JPanel();
        infoLabel = new JLabel();

        setLayout(new BorderLayout());

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        jPanel1.add(cancelButton);

        selectButton.setText("Select");
        selectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectButtonActionPerformed(evt);
            }
        });

        jPanel1.add(selectButton);

        add(jPanel1, BorderLayout.PAGE_END);

        jPanel2.setLayout(new BorderLayout());

        // 200 pixels from the left, roughly the tree scroll pane's preferred width of 177 plus the
        // two container gaps.
        jSplitPane1.setDividerLocation(200);
        jLabel1.setText("Parameter name:");

        jScrollPane1.setViewportView(projectTree);

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, DEFAULT_SIZE, 177, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, DEFAULT_SIZE, 255, Short.MAX_VALUE)
                .addContainerGap())
        );

        jSplitPane1.setLeftComponent(jPanel4);

        infoTextArea.setColumns(20);
        infoTextArea.setRows(5);
        jScrollPane2.setViewportView(infoTextArea);

        jPanel6.setBackground(new Color(255, 255, 255));
        infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Two spaces rather than empty text give the label a line's height, so the white strip
        // keeps its size before any text is set.
        infoLabel.setText("  ");
        jPanel6.add(infoLabel);

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jPanel6, Alignment.LEADING, DEFAULT_SIZE, 401, Short.MAX_VALUE)
                    .addComponent(jScrollPane2, Alignment.LEADING, DEFAULT_SIZE, 401, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel6, PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE)
                .addGap(7, 7, 7)
                .addComponent(jScrollPane2, DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addContainerGap())
        );

        jSplitPane1.setRightComponent(jPanel5);

        jPanel2.add(jSplitPane1, BorderLayout.CENTER);

        add(jPanel2, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void selectButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_selectButtonActionPerformed
        // Copies whatever the selection listener last left in newParameter; if nothing has been
        // written there, the caller gets the values of a freshly constructed Parameter.
        parameter.copy(newParameter);
        // The dialog is only hidden here, not disposed.
        parentDialog.setVisible(false);
    }//GEN-LAST:event_selectButtonActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // No copy is made, so the caller's parameter keeps the values it had when the panel was
        // built.
        parentDialog.setVisible(false);
    }//GEN-LAST:event_cancelButtonActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cancelButton;
    private JLabel infoLabel;
    private JTextArea infoTextArea;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSplitPane jSplitPane1;
    private JTree projectTree;
    private JButton selectButton;
    // End of variables declaration//GEN-END:variables
}
