/*
 * Shows two item views side by side in a split pane, with four buttons between them that move the
 * selected objects or all objects from one side to the other. Each side pairs a component with an
 * ISelectionController. The component is only displayed and watched for selection changes, while
 * every read and change of the objects goes through the controllers. Selection events on a JTree,
 * JTable or JList found inside either component call validateActions, which enables the
 * single-move actions only when the source side has a selection. The four actions live in the
 * panel's action map under the public ACTION_ keys, and the buttons are built from them.
 */
package se.belbezo.facilialib.gui.component;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * A generic panel that provides selection between two GUI representations,
 * with operations to move objects between them.
 */
public class SelectPanel extends JPanel {

    /**
     * Keys under which createActions stores the actions in the panel's action map and
     * createButtonPanel looks them up.
     */
    public static final String ACTION_MOVE_RIGHT = "move-right";
    public static final String ACTION_MOVE_LEFT = "move-left";
    public static final String ACTION_MOVE_ALL_LEFT = "move-all-left";
    public static final String ACTION_MOVE_ALL_RIGHT = "move-all-right";

    private JComponent leftComponent;
    private JComponent rightComponent;

    private ISelectionController leftController;
    private ISelectionController rightController;

    /**
     * Holder panels for the two components; they stay in place when components are swapped, so the
     * setters only replace their content.
     */
    private JPanel leftPanel;
    private JPanel rightPanel;
    private JSplitPane splitPane;

    /**
     * Creates a new instance of SelectPanel
     */
    public SelectPanel(JComponent leftComponent, ISelectionController leftController,
        JComponent rightComponent, ISelectionController rightController){
        // Order matters: buildPanel needs the holder panels from createContent and the actions
        // from createActions, and the setters need the holder panels.
        createContent();
        createActions();
        buildPanel();
        setLeftComponent(leftComponent, leftController);
        setRightComponent(rightComponent, rightController);
    }

    private void createContent(){
        leftPanel = new JPanel(new BorderLayout());
        rightPanel = new JPanel(new BorderLayout());
    }

    private void buildPanel(){
        JPanel left = new JPanel(new BorderLayout());
        left.add(leftPanel, BorderLayout.CENTER);
        // The buttons sit at the right edge of the left half, so they move with the divider.
        left.add(createButtonPanel(), BorderLayout.EAST);
        // A zero minimum size lets the divider be dragged all the way to either edge.
        leftPanel.setMinimumSize(new Dimension(0,0));
        rightPanel.setMinimumSize(new Dimension(0,0));
        JPanel right = new JPanel(new BorderLayout());
        right.add(rightPanel, BorderLayout.CENTER);
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
        splitPane.setBorder(BorderFactory.createEmptyBorder());
        setLayout(new BorderLayout());
        add(splitPane);
        //add a hierarchy listener that centers the split pane
        //divider when the panel's showing state changes
        addHierarchyListener(new HierarchyListener(){
            public void hierarchyChanged(HierarchyEvent e) {
                if (HierarchyEvent.SHOWING_CHANGED == (e.getChangeFlags()
                & HierarchyEvent.SHOWING_CHANGED)){
                    splitPane.setDividerLocation(0.5d);
                }
            }
        });
    }

    protected JPanel createButtonPanel(){
        // One column at preferred width, with buttons in rows 2, 4, 6 and 8 and 1dlu gaps between
        // them; the growing first and last rows centre the stack vertically.
        PanelBuilder builder = new PanelBuilder(new FormLayout("pref",
            //glue, buttons with 1dlu space, glue
            "0dlu:grow,pref,1dlu,pref,1dlu,pref,1dlu,pref,0dlu:grow"));
        CellConstraints cc = new CellConstraints();
        // Fetches the actions from the action map, so createActions must already have run.
        builder.add(ComponentFactory.createButton(
            getActionMap().get(ACTION_MOVE_ALL_RIGHT)),cc.xy(1,2));
        builder.add(ComponentFactory.createButton(
            getActionMap().get(ACTION_MOVE_RIGHT)),cc.xy(1,4));
        builder.add(ComponentFactory.createButton(
            getActionMap().get(ACTION_MOVE_LEFT)),cc.xy(1,6));
        builder.add(ComponentFactory.createButton(
            getActionMap().get(ACTION_MOVE_ALL_LEFT)),cc.xy(1,8));
        return builder.getPanel();
    }

    private void createActions(){
        // All four start disabled in their constructors until validateActions runs.
        getActionMap().put(ACTION_MOVE_RIGHT, new MoveRightAction());
        getActionMap().put(ACTION_MOVE_ALL_RIGHT, new MoveAllRightAction());
        getActionMap().put(ACTION_MOVE_LEFT, new MoveLeftAction());
        getActionMap().put(ACTION_MOVE_ALL_LEFT, new MoveAllLeftAction());
    }

    /**
     * A null component is allowed and leaves the left side empty; the controller is stored either
     * way.
     */
    public void setLeftComponent(JComponent leftComponent, ISelectionController leftController){
        this.leftComponent = leftComponent;
        this.leftController = leftController;
        // Listeners are added to the new component only; any listeners on a previously set
        // component stay where they are.
        addActionValidatorHandler(leftComponent);
        leftPanel.removeAll();
        if(leftComponent != null){
            leftPanel.add(leftComponent);
        }
        // revalidate is needed because the holder's content changes after it may already be
        // showing.
        leftPanel.revalidate();
    }

    public void setRightComponent(JComponent rightComponent, ISelectionController rightController){
        this.rightComponent = rightComponent;
        this.rightController = rightController;
        addActionValidatorHandler(rightComponent);
        rightPanel.removeAll();
        if(rightComponent != null){
            rightPanel.add(rightComponent);
        }
        rightPanel.revalidate();
    }

    /**
     * Searches the component tree depth first and hooks the selection of the first JTree, JTable
     * or JList on each branch into validateActions. Other containers are searched through their
     * children, so a list inside a scroll pane is still found.
     */
    private void addActionValidatorHandler(JComponent component){
        if(component == null){
            return;
        }
        if(component instanceof JTree){
            ((JTree)component).addTreeSelectionListener(new TreeSelectionListener(){
                public void valueChanged(TreeSelectionEvent e) {
                    validateActions();
                }
            });
        } else if(component instanceof JTable){
            ((JTable)component).getSelectionModel().addListSelectionListener(new ListSelectionListener(){
                public void valueChanged(ListSelectionEvent e) {
                    validateActions();
                }
            });
        } else if(component instanceof JList){
            ((JList)component).getSelectionModel().addListSelectionListener(new ListSelectionListener(){
                public void valueChanged(ListSelectionEvent e) {
                    validateActions();
                }
            });
        } else {
            for(int i=0; i < component.getComponentCount(); i++){
                JComponent child = (JComponent)component.getComponent(i);
                addActionValidatorHandler(child);
            }
        }
    }

    public JComponent getLeftComponent() {
        return leftComponent;
    }

    public JComponent getRightComponent() {
        return rightComponent;
    }

    public ISelectionController getLeftController() {
        return leftController;
    }

    public ISelectionController getRightController() {
        return rightController;
    }

    public void clearLeftObjects(){
        // Passes a zero-length varargs array, not null, to the controller.
        setLeftObjects();
    }

    public void clearRightObjects(){
        setRightObjects();
    }

    public void moveLeft(){
        Object[] rightSelected = getRightSelectedObjects();
        if(rightSelected != null && rightSelected.length > 0){
            // Copies to the left first and then removes from the right, whereas moveRight removes
            // before it adds.
            leftController.addObjects(rightSelected);
            rightController.removeObjects(rightSelected);
        }
        validateActions();
    }

    public void moveRight(){
        Object[] leftSelected = getLeftSelectedObjects();
        if(leftSelected != null && leftSelected.length > 0){
            leftController.removeObjects(leftSelected);
            rightController.addObjects(leftSelected);
        }
        validateActions();
    }

    public void moveAllLeft(){
        Object[] right = getRightObjects();
        // Unlike the selected-only moves, an empty array still goes to both controllers; only a
        // null result, meaning no right controller, skips the move.
        if(right != null){
            leftController.addObjects(right);
            rightController.removeObjects(right);
        }
        validateActions();
    }

    public void moveAllRight(){
        Object[] left = getLeftObjects();
        if(left != null){
            rightController.addObjects(left);
            leftController.removeObjects(left);
        }
        validateActions();
    }

    public void setLeftObjects(Object ... objects){
        // Silently ignored while no left controller is set.
        if(leftController != null){
            leftController.setObjects(objects);
        }
    }

    public void setRightObjects(Object ... objects){
        if(rightController != null){
            rightController.setObjects(objects);
        }
    }

    public Object[] getLeftObjects(){
        // Null here means no left controller is set.
        return leftController != null ? leftController.getObjects() : null;
    }

    public Object[] getRightObjects(){
        return rightController != null ? rightController.getObjects() : null;
    }

    public Object[] getLeftSelectedObjects(){
        return leftController != null ? leftController.getSelectedObjects() : null;
    }

    public Object[] getRightSelectedObjects(){
        return rightController != null ? rightController.getSelectedObjects() : null;
    }

    public boolean hasLeftSelectedObjects(){
        // True only for a non-null, non-empty selection; the getter runs twice, so the controller
        // is asked twice.
        return getLeftSelectedObjects() != null && getLeftSelectedObjects().length > 0 ? true : false;
    }

    public boolean hasRightSelectedObjects(){
        return getRightSelectedObjects() != null && getRightSelectedObjects().length > 0 ? true : false;
    }

    public void validateActions(){
        // The single moves follow the source side's selection, while the move-all actions are
        // enabled on the first call and stay enabled even when a side is empty.
        getActionMap().get(ACTION_MOVE_RIGHT).setEnabled(hasLeftSelectedObjects());
        getActionMap().get(ACTION_MOVE_LEFT).setEnabled(hasRightSelectedObjects());
        getActionMap().get(ACTION_MOVE_ALL_RIGHT).setEnabled(true);
        getActionMap().get(ACTION_MOVE_ALL_LEFT).setEnabled(true);
    }

    /**
     * Each action only delegates to its move method; the name string becomes the button label, and
     * the action stays disabled until validateActions enables it.
     */
    private class MoveRightAction extends AbstractAction{
        public MoveRightAction(){
            super(">");
            setEnabled(false);
        }
        public void actionPerformed(ActionEvent ae) {
            moveRight();
        }
    }

    private class MoveLeftAction extends AbstractAction{
        public MoveLeftAction(){
            super("<");
            setEnabled(false);
        }
        public void actionPerformed(ActionEvent ae) {
            moveLeft();
        }
    }

    /**
     * Runs moveAllRight, which moves every left object regardless of selection.
     */
    private class MoveAllRightAction extends AbstractAction{
        public MoveAllRightAction(){
            super(">>");
            setEnabled(false);
        }
        public void actionPerformed(ActionEvent ae) {
            moveAllRight();
        }
    }

    private class MoveAllLeftAction extends AbstractAction{
        public MoveAllLeftAction(){
            super("<<");
            setEnabled(false);
        }
        public void actionPerformed(ActionEvent ae) {
            moveAllLeft();
        }
    }
}
