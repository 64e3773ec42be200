/*
 * Base Swing panel for views. The constructor builds its parts in a fixed order: a compact,
 * non-floating toolbar that starts with a spacer label, then a popup menu factory, the view's
 * actions and their keyboard shortcuts, and the content component the subclass supplies. It then
 * adds a help button and subscribes to the selection manager's "selected-project" property.
 * Project switches reach subclasses through notifyProjectChanged, and dispose unsubscribes and
 * reports a switch to null. Toolbar and popup actions route to overridable hooks (create, edit,
 * delete, selectAll), which do nothing by default. The exception is enable, which toggles the
 * selected data objects while validation is paused.
 */
package se.belbezo.babar.gui.views;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.JXTree;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.facilialib.domain.common.IDataObject;
import se.belbezo.facilialib.domain.parser.InventoryReference;
import se.belbezo.facilialib.gui.component.AbstractPopupMenuFactory;
import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.component.IPopupMenuFactory;
import se.belbezo.facilialib.gui.workbench.ActionRepository;
import se.belbezo.facilialib.gui.workbench.SelectionManager;
import se.belbezo.facilialib.gui.workbench.Workbench;

/**
 * The base class for all views in Babar.
 * <p>
 * The layout looks like this:
 * 
 * <pre>
 * AbstractView (this)
 *   Content     (abstract)
 * </pre>
 */
public abstract class AbstractView extends JPanel {

  private final boolean useLargeIcons = false;
  public static final String ACTION_HELP = "help";
  public static final String ACTION_CREATE = "create";
  public static final String ACTION_ENABLE = "enable";
  public static final String ACTION_DISABLE = "disable";
  public static final String ACTION_EDIT = "edit";
  public static final String ACTION_DELETE = "delete";
  public static final String ACTION_SELECT_ALL = "select-all";
  public static final String ACTION_CUT = "cut";
  public static final String ACTION_COPY = "copy";
  public static final String ACTION_PASTE = "paste";
  public static final String ACTION_FIND = "find";
  public static final String ACTION_PRINT = "print";
  public static final String ACTION_CONVERT = "convert";
  public static final String ACTION_FILLVALUE = "fillvalue";
  public static final String ACTION_UNDO = "undo";
  public static final String ACTION_REDO = "redo";
  /**
   * Used by PopupMenuTrigger to build the right-click menu; set in the constructor from
   * createPopupMenuFactory, so subclasses can replace it by overriding that method or by calling
   * the setter afterwards.
   */
  private IPopupMenuFactory popupMenuFactory;
  private JToolBar toolBar;
  private String viewTitle;
  private Icon viewIcon;
  private String viewId;
  /**
   * Kept so dispose can unregister the same listener instance; stays null when no selection
   * manager existed at construction.
   */
  private PropertyChangeListener currentProjectHandler;
  /**
   * Only stored and returned through setSelectionChanging and isSelectionChanging; nothing in this
   * class reads it.
   */
  private boolean selectionChanging;
  /**
   * The component returned by createContent, added to the centre of the BorderLayout and exposed
   * through getViewComponent.
   */
  private JComponent contentP;

  public AbstractView(final String id, final String title, final Icon icon) {

    setViewId(id);
    setViewIcon(icon);
    setViewTitle(title);
    // createPopupMenuFactory is overridable and runs before subclass field initialisers, so an
    // override must not depend on subclass fields.
    setPopupMenuFactory(createPopupMenuFactory());
    // The toolbar must exist before the addAction call below, which inserts into it.
    createToolBar();
    // The subclass hooks createActions and createContent are also called from here, under the same
    // constructor caveat.
    createContentPane();
    addAction(new HelpAction(getClass()));

    // listen for changes of the selected project
    final SelectionManager selectionManager = Workbench.getSelectionManager();
    // Without a selection manager the view never hears of project changes, and dispose has nothing
    // to unregister.
    if (selectionManager != null) {
      currentProjectHandler = new CurrentProjectHandler();
      selectionManager.addPropertyChangeListener("selected-project", currentProjectHandler);
    }
  }

  public IPopupMenuFactory getPopupMenuFactory() {
    return popupMenuFactory;
  }

  public void setPopupMenuFactory(final IPopupMenuFactory popupMenuFactory) {
    this.popupMenuFactory = popupMenuFactory;
  }

  public abstract int getInitSide();

  /**
   * The 1x16 label at index 0 keeps the toolbar one row high even with no buttons; the index
   * arithmetic in addAction relies on this spacer being first.
   */
  private void createToolBar() {
    toolBar = new JToolBar();
    toolBar.setBorder(BorderFactory.createEmptyBorder());
    toolBar.setOpaque(false);
    toolBar.setFloatable(false);
    final int rowHeight = 16;
    final JLabel l = new JLabel();
    l.setPreferredSize(new Dimension(1, rowHeight));
    toolBar.add(l);
  }

  public JToolBar getToolBar() {
    return toolBar;
  }

  /**
   * Add an action to the toolbar
   */
  protected AbstractButton addAction(final Action action) {
    // Index count-1 becomes count after the +1 in the overload, so the button is appended: with
    // the spacer and two buttons the count is 3, index 2 is passed, and the button goes to
    // position 3.
    return addAction(getToolBar().getComponentCount() - 1, action);
  }

  /**
   * Add an action at the given index
   */
  protected AbstractButton addAction(final int index, final Action action) {
    AbstractButton button;
    button = ComponentFactory.createTinyToolBarButton(action, getToolBar());
    button.setMargin(new Insets(0, 0, 0, 3));
    button.setContentAreaFilled(false);
    button.setBorderPainted(false);
    button.setOpaque(false);

    // Flat, transparent button with 3 pixels of right margin, so its preferred width is 19 for a
    // 16-pixel row.
    final int size = 16;
    button.setPreferredSize(new Dimension(3+size, size));
    // Indexes are offset by one so that index 0 lands right after the spacer label.
    getToolBar().add(button, index + 1);
    return button;
  }

  protected IPopupMenuFactory createPopupMenuFactory() {
    return new ViewPopupMenuFactory();
  }

  private void createContentPane() {
    // Actions are created before shortcuts are installed because installKeyboardShortcuts only
    // binds actions already in the action map.
    createActions();
    installKeyboardShortcuts();

    setLayout(new BorderLayout());
    contentP = createContent();
    add(contentP);

  }

  /**
   * Finds all registered actions and installs keyboard shortcuts for them in
   * the view
   */
  public final void installKeyboardShortcuts() {
    // Bindings go into the ancestor-of-focused-component map, so shortcuts fire while any child of
    // the view has focus.
    final InputMap
        inMap =
        getInputMap(1); // JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
    final ActionMap actionMap = getActionMap();
    // size counts only this map's own entries, so nothing is bound when none were registered
    // locally.
    if (actionMap.size() <= 0) {
      return;
    }
    // Each action's accelerator is mapped to that action's key; actions without an accelerator get
    // no shortcut, and a keystroke shared by two actions stays bound to whichever is visited last.
    for (final Object o : actionMap.allKeys()) {
      final Action a = actionMap.get(o);
      final KeyStroke k = (KeyStroke) a.getValue(Action.ACCELERATOR_KEY);
      if (k != null) {
        inMap.put(k, o);
      }
    }
  }

  /**
   * This method must be overridden by implementing views.
   * 
   * @return the main content of the view
   */
  public abstract JComponent createContent();

  /**
   * This method is called when the view is about to be removed by its creator,
   * for example when closing the project the view belongs to.
   * <p>
   * It should do any cleanup of internal stuff like listeners etc in order to
   * avoid memory leaks.
   */
  public void dispose() {
    final SelectionManager selectionManager = Workbench.getSelectionManager();
    if (selectionManager != null) {
      // The listener is removed first; then notifyProjectChanged runs with the current project as
      // old and null as new, so the subclass can release project-bound state.
      selectionManager.removePropertyChangeListener("selected-project",
                                                    currentProjectHandler);
      notifyProjectChanged((BabarProject) Workbench.getSelectionManager()
          .getSelectedProject(), null);
    }
  }

  public void create() {
  }

  public void edit() {
  }

  public void delete() {
  }

  /**
   * True only while setEnabled runs; it tells enable(boolean) that the call comes from Swing's own
   * enabling chain rather than from EnableAction or DisableAction.
   */
  private boolean settingEnabled;

  @Override
  public void setEnabled(final boolean enabled) {
    settingEnabled = true;
    try {
      // Component.setEnabled delegates to enable(boolean), which this class overrides, hence the
      // flag around the call.
      super.setEnabled(enabled);
    } finally {
      settingEnabled = false;
    }
  }

  @Override
  public void enable(final boolean doEnable) {
    // Swing enabling path: keep the standard behaviour and skip the data-object toggling below.
    if (settingEnabled) {
      super.enable(doEnable);
      return;
    }
    final List selectedObjects = getSelectedObjects();
    final BabarProject
        selectedProject =
        (BabarProject) Workbench.getSelectionManager().getSelectedProject();
    // With no selected project nothing changes, not even the panel's enabled state.
    if (selectedProject == null) {
      return;
    }
    final boolean
        validationEnabled =
        selectedProject.getDataModel().isValidationEnabled();
    // Validation is switched off while the objects are toggled; the previous setting is restored
    // in finally, even when a setEnabled call throws.
    try {
      selectedProject.getDataModel().setValidationEnabled(false);
      for (int i = 0; i < selectedObjects.size(); i++) {
        final Object o = selectedObjects.get(i);
        // IDataObjects are toggled directly, inventory references toggle the inventory they point
        // to, and any other selected object is skipped.
        if (o instanceof IDataObject) {
          ((IDataObject) o).setEnabled(doEnable);
        } else if (o instanceof InventoryReference) {
          final InventoryReference r = (se.belbezo.facilialib.domain.parser.InventoryReference)o;
          r.getInventory().setEnabled(doEnable);
        }
      }
    } finally {
      selectedProject.getDataModel().setValidationEnabled(validationEnabled);
    }
  }

  public void selectAll() {
  }

  public void scrollTo(final Object o) {
  }

  /**
   * List the objects (items, eobjects, folders,...) that are selected in the
   * view
   */
  public List<? extends IDataObject> getSelectedObjects() {
    // The default is an immutable empty list, so enable and canExport see no selection unless a
    // subclass overrides this.
    return Collections.emptyList();
  }

  public void setSelectedObjects(final List<? extends IDataObject> items) {
  }

  protected void setSelectionChanging(final boolean changing) {
    selectionChanging = changing;
  }

  protected boolean isSelectionChanging() {
    return selectionChanging;
  }

  public boolean canExport() {
    // True for the default empty list; only a null result makes it false.
    return getSelectedObjects() != null;
  }

  /**
   * Creates the actions of the view. This method is called once per instance,
   * from the constructor.
   */
  protected void createActions() {
    // The default only obtains the action map, which Swing creates on first request; subclasses
    // put their actions into it.
    getActionMap();
  }

  protected Object getTargetObject(final TransferHandler.DropLocation dropLocation) {
    return null;
  }

  protected BabarProject getTargetProject(final TransferHandler.DropLocation dropLocation) {
    // Returns the globally selected project whatever the drop location.
    return BabarWorkbench.getSelectionManager().getSelectedProject();
  }

  /**
   * Notified by the selection manager
   */
  public void notifyProjectChanged(final BabarProject oldProject,
      final BabarProject project) {
  }

  public void storeState() {
  }

  public void initState() {
  }

  /**
   * ActionRepository.decorate fills in this action's presentation under the given key;
   * actionPerformed just forwards to the overridable hook.
   */
  public class SelectAllAction extends AbstractAction {

    public SelectAllAction() {
      ActionRepository.decorate(this, "SelectAllAction");
    }

    public void actionPerformed(final ActionEvent ev) {
      selectAll();
    }
  }

  public class DisableAction extends AbstractAction {

    public DisableAction() {
      ActionRepository.decorate(this, "DisableAction");
    }

    public void actionPerformed(final ActionEvent ev) {
      // Calls enable(false) directly, so settingEnabled is false and the selected objects, not the
      // panel, are disabled.
      enable(false);
    }
  }

  public class EnableAction extends AbstractAction {

    public EnableAction() {
      ActionRepository.decorate(this, "EnableAction");
    }

    public void actionPerformed(final ActionEvent ev) {
      // Calls enable(true) directly, so the selected objects are enabled rather than the panel.
      enable(true);
    }
  }

  public class DeleteAction extends AbstractAction {

    public DeleteAction() {
      ActionRepository.decorate(this, "DeleteAction");
    }

    public void actionPerformed(final ActionEvent ev) {
      delete();
    }
  }

  public class EditAction extends AbstractAction {

    public EditAction() {
      ActionRepository.decorate(this, "EditAction");
    }

    public void actionPerformed(final ActionEvent ev) {
      edit();
    }
  }

  private class CreateAction extends AbstractAction {

    public CreateAction() {
      ActionRepository.decorate(this, "CreateAction");
    }

    public void actionPerformed(final ActionEvent ev) {
      create();
    }
  }

  public class PopupMenuTrigger extends MouseAdapter {

    public PopupMenuTrigger() {
    }

    public void mousePressed(final MouseEvent evt) {
      // No menu at all when no project is selected.
      if (BabarWorkbench.getSelectionManager().getSelectedProject() == null) {
        return;
      }
      
      if (SwingUtilities.isRightMouseButton(evt)) {
        // Selecting first makes a right-clicked unselected row the subject of the menu, while a
        // click inside an existing multi-selection keeps that selection.
        selectIfUnselected(evt);
        // Target is null; the factory builds the menu from the view's actions rather than from the
        // clicked object.
        final JPopupMenu menu = popupMenuFactory.createMenu(null);

        if (menu != null) {
          // The menu is shown at the event coordinates relative to the clicked component.
          menu.show(evt.getComponent(), evt.getX(), evt.getY());
        }
      }
    }

    private void selectIfUnselected(final MouseEvent e) {
      final Component c = e.getComponent();
      if (c instanceof JXList) {
        final JXList list = (JXList) c;
        // locationToIndex gives the nearest row, or -1 for an empty list, so a click below the
        // last row selects that last row.
        final int index = list.locationToIndex(e.getPoint());
        if (index != -1 && !list.isSelectedIndex(index)) {
          list.setSelectedIndex(index);
        }
      } else if (c instanceof JXTree) {
        final JXTree tree = (JXTree) c;
        // getPathForLocation returns null outside any row, and then the tree selection is left as
        // it is.
        final TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path != null && !tree.getSelectionModel().isPathSelected(path)) {
          tree.setSelectionPath(path);
        }
      }
    }
  }

  private class CurrentProjectHandler implements PropertyChangeListener {

    public CurrentProjectHandler() {
    }

    public void propertyChange(final PropertyChangeEvent evt) {
      // Forwards the old and new values of the selected-project event to the subclass hook.
      notifyProjectChanged((BabarProject) evt.getOldValue(),
                           (BabarProject) evt.getNewValue());
    }
  }

  /**
   * The default popupmenu for views is shown when the user right-clicks. Views
   * with a tree or list component associated may override the popup factory to
   * handle any selections.
   */
  class ViewPopupMenuFactory extends AbstractPopupMenuFactory {

    public ViewPopupMenuFactory() {
      super();
    }

    /**
     * Create, edit, select-all and delete entries are always added from the action map; find and
     * print appear only when registered, and the separator after them only when at least one of
     * the two is present.
     */
    public JPopupMenu createMenuImpl(final Object target) {
      final JPopupMenu popup = ComponentFactory.createPopupMenu("");

      popup.add(ComponentFactory.createMenuItem(getActionMap().get(AbstractView.ACTION_CREATE)));
      popup.add(ComponentFactory.createMenuItem(getActionMap().get(AbstractView.ACTION_EDIT)));
      popup.addSeparator();

      final Action findAction = getActionMap().get(AbstractView.ACTION_FIND);
      if (findAction != null) {
        popup.add(findAction);
      }
      final Action printAction = getActionMap().get(AbstractView.ACTION_PRINT);
      if (printAction != null) {
        popup.add(printAction);
      }

      boolean addSep = false;
      if (findAction != null || printAction != null || addSep) {
        popup.addSeparator();
      }

      popup.add(ComponentFactory.createMenuItem(getActionMap().get(AbstractView.ACTION_SELECT_ALL)));

      popup.addSeparator();
      popup.add(ComponentFactory.createMenuItem(getActionMap().get(AbstractView.ACTION_DELETE)));
      return popup;
    }
  }

  public Object getTransferTarget() {
    return null;
  }

  public String getViewTitle() {
    return viewTitle;
  }

  public void setViewTitle(final String title) {
    this.viewTitle = title;
  }

  /**
   * The component is final since the only viewComponent allowed is created by
   * the view itself.
   */
  public final JComponent getViewComponent() {
    // Null until createContent has returned in the constructor.
    return contentP;
  }

  public Icon getViewIcon() {
    return viewIcon;
  }

  public void setViewIcon(final Icon icon) {
    this.viewIcon = icon;
  }

  public String getViewId() {
    return viewId;
  }

  public void setViewId(final String id) {
    this.viewId = id;
  }
}
