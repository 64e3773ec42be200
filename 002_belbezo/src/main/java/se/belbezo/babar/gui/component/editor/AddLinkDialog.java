/*
 * Modal dialog that lets the user describe a link and choose its target: a web URL, an external
 * file, a document list entry, or an object from the project's workspace tree. showDialog resets
 * every field, fills the tree from the given project and blocks on setVisible(true). confirm or
 * cancel stores the result and hides the dialog, after which the caller reads getSelectedObject
 * and getLinkText. Each edit, selection or radio change runs checkValid, which enables the confirm
 * panel only when link text is present and the chosen target has a value.
 */
package se.belbezo.babar.gui.component.editor;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.JXTree;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.presentation.model.WorkspaceTreeNodeFactory;
import se.belbezo.facilialib.gui.component.BrowsePanel;
import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.component.ConfirmPanel;
import se.belbezo.facilialib.gui.component.IConfirmable;

public class AddLinkDialog extends JDialog implements IConfirmable {

  private JTextField linkTextTF;
  private JRadioButton urlB, fileB, documentB, objectB;
  private BrowsePanel fileP;
  private JTextField urlTF;
  private DefaultListModel documentModel;
  private JList documentL;
  private JXTree objectT;
  private ConfirmPanel confirmP;
  
  /**
   * Builds the workspace tree nodes in showDialog and is cleared in dispose.
   */
  private final WorkspaceTreeNodeFactory factory = new WorkspaceTreeNodeFactory();
    
  /**
   * Holds the result of the last confirm: a URL, the chosen file, a document entry or a tree
   * node's user object. It is null after cancel or before confirming.
   */
  private Object selectedObject;
  private String linkText;

  public AddLinkDialog() {
    // A null owner and modal set to true make showDialog's setVisible(true) block until confirm or
    // cancel hides the dialog.
    super((Frame) null ,  true);
    createComponents();
    setContentPane(createContentPane());
    pack();         
    setLocationRelativeTo(null);
  }

  public Object getSelectedObject() {
    return selectedObject;
  }

  public String getLinkText() {
    return linkText;
  }

  private void createComponents() {

    linkTextTF = ComponentFactory.createTextField();
    linkTextTF.getDocument().addDocumentListener(new DocumentListener() {
      
      public void removeUpdate(DocumentEvent e) {
        checkValid();
      }
      
      public void insertUpdate(DocumentEvent e) {
        checkValid();
      }
      
      // Attribute changes don't alter the text, so they need no recheck.
      public void changedUpdate(DocumentEvent e) {
      }
    });
    
    ButtonHandler buttonHandler = new ButtonHandler();
    
    documentB = new JRadioButton();
    documentB.addItemListener(buttonHandler);
    fileB = new JRadioButton();
    fileB.addItemListener(buttonHandler);
    urlB = new JRadioButton();
    urlB.addItemListener(buttonHandler);
    objectB = new JRadioButton();
    objectB.setSelected(false);
    objectB.addItemListener(buttonHandler);

    // The group keeps at most one target kind selected, which the if-chains in checkValid and
    // confirm rely on.
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(documentB);
    buttonGroup.add(fileB);
    buttonGroup.add(urlB);
    buttonGroup.add(objectB);

    // Nothing in this class adds entries; showDialog and dispose only clear it, so the document
    // choice starts empty.
    documentModel = new DefaultListModel();
    documentL = ComponentFactory.createList(documentModel); // For displaying document
    documentL.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    documentL.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        checkValid();
      }
    });    

    urlTF = ComponentFactory.createTextField(); // For urls
    urlTF.getDocument().addDocumentListener(new DocumentListener() {
      
      public void removeUpdate(DocumentEvent e) {
        checkValid();
      }
      
      public void insertUpdate(DocumentEvent e) {
        checkValid();
      }
      
      public void changedUpdate(DocumentEvent e) {
      }
    });

    fileP = new BrowsePanel(null);
    fileP.addPropertyChangeListener("file", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        checkValid();
      }
    });
    // Starts with an empty placeholder root; showDialog replaces the model with one built from the
    // project.
    objectT = ComponentFactory.createTree(new DefaultTreeModel(new DefaultMutableTreeNode())); // For displaying allowed objects
    objectT.setRootVisible(false);
    objectT.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    objectT.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        checkValid();
      }
    });    
    // Receives this dialog as its IConfirmable; checkValid drives its valid state.
    confirmP = new ConfirmPanel(this);
    
  }

  private void checkValid() {
    boolean valid = linkTextTF.getText().length() > 0;

    if (valid) {
      if (urlB.isSelected()) {
        valid = urlTF.getText().length() > 0;
      } else if (fileB.isSelected()) {
        valid = fileP.getFile() != null;
      } else if (documentB.isSelected()) {
        valid = documentL.getSelectedIndex() != -1;
      } else if (objectB.isSelected()) {
        valid = objectT.getSelectionCount() > 0;
      }
    }
    
    // If no radio button is selected, valid rests on the link text alone.
    confirmP.setValid(valid);
     
  }

  private Container createContentPane() {
    // Five columns hold the label, a gap, the radio button, a gap and the field. The rows hold the
    // separators, each target and the confirm panel, and the document and object rows grow with
    // the dialog.
    FormLayout layout = new FormLayout("right:pref,3dlu,pref,3dlu,pref",
        "pref,3dlu,pref, 3dlu, pref, 3dlu, pref,3dlu,pref,3dlu,pref:grow,3dlu,pref:grow, 3dlu, pref");
    
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
     
    CellConstraints cc = new CellConstraints();
    builder.addSeparator("Description", cc.xyw(1, 1, 5));
    builder.addLabel("Link", cc.xy(1, 3, "r,t"));    
    builder.add(linkTextTF, cc.xyw(3, 3, 3));
  
    builder.addSeparator("Target", cc.xyw(1, 5, 5));

    builder.addLabel("Web page", cc.xy(1, 7, "r,t"));
    builder.add(urlB, cc.xy(3, 7, "r,t"));    
    builder.add(urlTF, cc.xy(5, 7));

    builder.addLabel("External file", cc.xy(1, 9, "r,t"));
    builder.add(fileB, cc.xy(3, 9, "r,t"));
    builder.add(fileP, cc.xy(5, 9));    

    builder.addLabel("Document", cc.xy(1, 11, "r,t"));
    builder.add(documentB, cc.xy(3, 11, "r,t"));
    JScrollPane spane = ComponentFactory.createScrollPane(documentL);
    builder.add(spane, cc.xy(5, 11));

    builder.addLabel("Object", cc.xy(1, 13, "r,t"));
    builder.add(objectB, cc.xy(3, 13, "r,t"));
    spane = ComponentFactory.createScrollPane(objectT);
    builder.add(spane, cc.xy(5, 13));

    builder.add(confirmP, cc.xyw(1, 15, 5));
    
    return builder.getPanel();
    
  }

  /*
   * Cancel
   */
  public void cancel() {
    selectedObject = null;
    linkText = null;
    setVisible(false);
  }

  /*
   * Confirm
   */
  public void confirm() {
    // The branch taken follows the selected radio button; the else case assumes the object button
    // and a selected tree node.
    if(urlB.isSelected()){
      try {
      // A malformed URL prints a stack trace and keeps the dialog open for correction.
      selectedObject = new URL(urlTF.getText());
      } catch (MalformedURLException e) {
        e.printStackTrace();
        return;
      }
    }
    else if(fileB.isSelected()){
      selectedObject = fileP.getFile();
      
    }
    else if(documentB.isSelected()){
      selectedObject = documentL.getSelectedValue();
      
    }
    else{
      selectedObject = ((DefaultMutableTreeNode)
          objectT.getLastSelectedPathComponent()).getUserObject(); 
    }
    // Reached only when a target was stored, so a failed URL leaves linkText unchanged.
    linkText = linkTextTF.getText();
    setVisible(false);        
  }

  /**
   * Show the dialog to select a link
   * @param project the project whose objects can be linked
   */
  public void showDialog(BabarProject project) {
    selectedObject = null;
    linkText = null;
    linkTextTF.setText("");
    // Selecting urlB fires ButtonHandler when the selection changes, which enables only the URL
    // field.
    urlB.setSelected(true);
    // The prefilled URL counts as non-empty, so at the start only the link text gates
    // confirmation.
    urlTF.setText("http://");
    fileP.setFile(null);
    documentModel.removeAllElements();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root",true);
    // The hidden root holds one subtree that the factory builds for the project.
    root.add(factory.createTreeNode(root, project));

    objectT.setModel(new DefaultTreeModel(root));
    // Expanded so every linkable object is visible without manual expansion.
    objectT.expandAll();

    setVisible(true);
  }

  @Override
  public void dispose() {
    // Releases the factory's nodes and drops references to the tree, the file and the result
    // before the window is disposed.
    factory.removeAll();
    documentModel.removeAllElements();
    objectT.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("root")));
    fileP.setFile(null);
    selectedObject = null;
    super.dispose();
  }

  private class ButtonHandler implements ItemListener {

    /**
     * Enables only the widget that matches the selected radio button, then revalidates because the
     * target kind changed.
     */
    public void itemStateChanged(ItemEvent e) {
      urlTF.setEnabled(urlB.isSelected());
      fileP.setEnabled(fileB.isSelected());
      documentL.setEnabled(documentB.isSelected());
      objectT.setEnabled(objectB.isSelected());
      checkValid();
    }
    
  }

}
