/*
 * Shows the open projects and their data as a tree, and keeps the tree selection and the workbench
 * selection manager in step in both directions. SelectedObjectsHandler turns tree selections into
 * selected projects and data objects, and turns selection-manager events back into tree paths
 * through setSelectedObjects. Both directions share the view's selection-changing flag, so a
 * change made on one side is not echoed back. Actions that work on selected rows, and popup menus
 * chosen by the type of the clicked node, run against the same WorkspacePanel. A listener on the
 * current project's user data model selects each newly added element.
 */
package se.belbezo.babar.gui.workbench.views;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.action.BoundAction;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.PresentationModel;
import se.belbezo.babar.domain.UserDataModel;
import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.gui.component.DialogHelper;
import se.belbezo.babar.gui.component.tree.BabarProjectTreeNode;
import se.belbezo.babar.gui.views.AbstractView;
import se.belbezo.babar.gui.workbench.BabarSelectionManager;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.actions.AddDataAction;
import se.belbezo.babar.presentation.model.BabarWorkspaceTreeModel;
import se.belbezo.babar.presentation.model.WorkspaceTreeNodeFactory;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.domain.common.DomainUtil;
import se.belbezo.facilialib.domain.common.IDataObject;
import se.belbezo.facilialib.domain.common.IModelNode;
import se.belbezo.facilialib.domain.common.ISubSystem;
import se.belbezo.facilialib.domain.model.DataObjectModel;
import se.belbezo.facilialib.domain.workspace.IProject;
import se.belbezo.facilialib.gui.component.AbstractPopupMenuFactory;
import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.component.IEditorFactory;
import se.belbezo.facilialib.gui.component.IObjectEditor;
import se.belbezo.facilialib.gui.component.IPopupMenuFactory;
import se.belbezo.facilialib.gui.component.WorkspacePanel;
import se.belbezo.facilialib.gui.component.tree.ITreeNodeFactory;
import se.belbezo.facilialib.gui.component.tree.SingleParentSelectionModel;
import se.belbezo.facilialib.gui.util.FileChooserUtil;
import se.belbezo.facilialib.gui.util.GUIUtil;
import se.belbezo.facilialib.gui.workbench.ActionRepository;
import se.belbezo.facilialib.gui.workbench.IEditor;
import se.belbezo.facilialib.gui.workbench.Workbench;
import se.belbezo.facilialib.resources.Resources;
import se.belbezo.facilialib.util.CollectionUtil;

import se.belbezo.babar.domain.funcions.Function;

/**
 * Tree view of projects; workspaceP is built in createContent and is used by almost every method,
 * so the panel must exist before listeners or actions touch it.
 */
public class ProjectsView extends AbstractView {
	
	/**
	 * Action-map keys; the same strings are used to look actions up in this view, the workbench
	 * and ActionRepository.
	 */
	public static final String ACTION_ADD_DOCUMENT = "add-document";

	public static final String ACTION_ADD_DATA = "add-data";

	public static final String ACTION_COPY_DATA = "copy-data";
	
	public static final String ACTION_EDIT_PROJECT = "edit-project";

	public static final String ACTION_ADD_CASE = "add-case";

	public static final String ACTION_ADD_FUNCTION = "add-function";
	
	public static final String ACTION_ADD_RANDOM_DATA = "add-random-data";

	/**
	 * Passed to the superclass constructor as the view identifier and its display title.
	 */
	public static String ID = "Projects";
	
	public static String TITLE = "Projects";

	protected WorkspacePanel workspaceP;
	
	private SelectedObjectsHandler selectedObjectsHandler; 
	
	/**
	 * One handler instance is kept so that the exact object added to a project's user data model
	 * can later be removed from it.
	 */
	private final PropertyChangeListener dataChangedHandler = new ElementsChangedHandler();
	private final PropertyChangeListener functionsChangedHandler = new ElementsChangedHandler();

	private WorkspaceEditorFactory workspaceEditorFactory;

	/**
	 * Registers the data listener for whatever project is already selected, then puts the create,
	 * add-data and delete actions on the view; these keys must already be in the action map filled
	 * by createActions.
	 */
	public ProjectsView() {
		super(ID, TITLE, Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/ProjectView16.png"));
		
		// Null as the old project, because no listener has been registered yet.
		notifyProjectChanged(null, BabarWorkbench.getSelectionManager().getSelectedProject());

		addAction(getActionMap().get("create"));
		addAction(getActionMap().get(ACTION_ADD_DATA));
		addAction(getActionMap().get("delete"));

		// Uses workspaceP, so the panel has to be created before this point.
		installListeners();
	}
	
	public int getInitSide() {
		return 8;
	}

	/**
	 * Moves the "elements" listener from the old project's user data model to the new one; either
	 * argument may be null, such as when the first project opens or the last one closes.
	 */
	@Override
	public void notifyProjectChanged(BabarProject oldP, BabarProject newP) {
		if(oldP!=null){
			oldP.getDataModel().getUserDataModel().removePropertyChangeListener("elements", dataChangedHandler);
		}
		
		if(newP!=null){
			UserDataModel dataModel = newP.getDataModel().getUserDataModel();
			dataModel.addPropertyChangeListener("elements", dataChangedHandler);
		}
	}

	/**
	 * SelectedObjectsHandler listens on both sides (selection manager to tree, tree to selection
	 * manager); the extra SelectionHandler only refreshes action states on each tree selection.
	 */
	protected void installListeners(){
		selectedObjectsHandler = createSelectedObjectsHandler();
		BabarWorkbench.getSelectionManager().addPropertyChangeListener(selectedObjectsHandler);
		workspaceP.addSelectionListener(selectedObjectsHandler);
		workspaceP.addSelectionListener(new SelectionHandler());
	}

	/**
	 * Hook so a subclass can supply its own handler before it is registered.
	 */
	protected SelectedObjectsHandler createSelectedObjectsHandler(){
		return new SelectedObjectsHandler();
	}
	
	/**
	 * Enables edit and delete only for a selected row; a data object must also be editable and not
	 * a project. Selecting an editable ColumnBasedData enables edit, delete and copy-data;
	 * selecting a project disables edit and delete; a selected object that is not an IDataObject
	 * keeps isEditable true.
	 */
	public void validateActions(){
		Object object = workspaceP.getSelectedUserObject();
		boolean isEditable = object!=null;

		if(object instanceof IDataObject){
			IDataObject dataObject = (IDataObject)object;

			isEditable &= dataObject.isEditable() & !(object instanceof IProject);
		}

		// The copy action works only on column-based data sets.
		boolean isColumnBased = object!=null && object instanceof ColumnBasedData;

		getActionMap().get("edit").setEnabled(isEditable);
		getActionMap().get("delete").setEnabled(isEditable);

		getActionMap().get(ACTION_COPY_DATA).setEnabled(isColumnBased);
	}


	/**
	 * Root object of the project's data model; transfers into a project land there.
	 */
	protected Object getRootSubSystem(BabarProject babarProject) {
		DataModel dataModel = babarProject.getDataModel();
		return dataModel.getRootObject();
	}

	/**
	 * Builds the tree model, the panel, the popup and editor factories, and drag and drop where a
	 * drop goes onto a node (DropMode.ON) rather than between rows.
	 */
	@Override
	public JComponent createContent() {
		JPanel panel = ComponentFactory.createPanel(new BorderLayout());
		
		BabarWorkspaceTreeModel treeModel = new BabarWorkspaceTreeModel(new WorkspaceTreeNodeFactory());
		workspaceP = new BabarWorkspacePanel(treeModel);
		
		workspaceP.setPopupMenuFactory(getPopupMenuFactory());
		
		workspaceEditorFactory = new WorkspaceEditorFactory();
		workspaceP.setEditorFactory(workspaceEditorFactory);

		workspaceP.getTree().setDragEnabled(true);
		workspaceP.getTree().setDropMode(DropMode.ON);
		
		//Restrict the selection of rows in the tree to one root only (sub-system or data model):
		workspaceP.getTree().setSelectionModel(new SingleParentSelectionModel());
		
		
		panel.add(workspaceP, BorderLayout.CENTER);

		// Links the view's own "find" BoundAction to the tree's built-in find action, so
		// triggering find on the view runs the tree search.
		Action findAction = workspaceP.getTree().getActionMap().get("find");
		BoundAction action = (BoundAction) getActionMap().get("find");
		action.addActionListener(findAction);
		return workspaceP; 
	}
	
	/**
	 * Fills the view's action map; most entries are shared actions from ActionRepository, while
	 * edit and delete are inner classes bound to this view's panel.
	 */
	public void createActions ()	{
		super.createActions();
		final ActionMap actions = getActionMap();
		actions.put("edit", this.new EditAction());
		actions.put(ACTION_COPY_DATA, ActionRepository.get(ACTION_COPY_DATA));
		actions.put("fit-data", ActionRepository.get("fit-data"));
		actions.put("export-data-to-ascii", ActionRepository.get("export-data-to-ascii"));
		actions.put("export-project-excel", ActionRepository.get("export-project-excel"));
		actions.put("export-data-excel", ActionRepository.get("export-data-excel"));
		actions.put("create", ActionRepository.get("new-project"));
		actions.put("find", new BoundAction("Find..."));
		actions.put("add-data", new AddDataAction());
		actions.put("delete", this.new DeleteAction());
	}

	/**
	 * Cast assumes the panel's selected project is always a BabarProject.
	 */
	public	BabarProject	getProject () {
		return (BabarProject) workspaceP.getSelectedProject();
	}

	/**
	 * A path of three or more nodes (tree root, project, then something inside it) is needed for a
	 * drop target; dropping on the root or on a project row gives null.
	 */
	@Override
	public Object getTargetObject(TransferHandler.DropLocation dropLocation) {
		TreePath treePath = ((JTree.DropLocation)dropLocation).getPath();

		Object object = null;
		if(treePath!=null && treePath.getPathCount()>2){
			object = GUIUtil.getUserObject(treePath);
		}

		return object;
	}

	/**
	 * Resolves the current selection to a container for transferred data: a subsystem stays
	 * itself, a project maps to its data model root, and a data object maps to its subsystem or to
	 * null if it has none. Any other selected object falls back to the root of the selected
	 * project; with nothing selected the result is null.
	 */
	@Override
	public Object getTransferTarget() {
		Object selectedUserObject = workspaceP.getSelectedUserObject();
		Object target = null;

		if(selectedUserObject!=null){
			if(selectedUserObject instanceof ISubSystem){
				target = selectedUserObject;
			}
			else if(selectedUserObject instanceof IProject){
				target = getRootSubSystem((BabarProject)selectedUserObject);
			}
			else if(selectedUserObject instanceof IDataObject){
				IDataObject dataObject = (IDataObject) selectedUserObject;			
				if(dataObject.getSubSystem()!=null){
					target = dataObject.getSubSystem();
				}
			}
			else if(selectedUserObject instanceof ColumnBasedData){					
				target = selectedUserObject;			
			}
			else {
				BabarProject project = (BabarProject) workspaceP.getSelectedProject();
				if(project!=null){					
					Object rootSubSystem = getRootSubSystem(project);
					target = rootSubSystem;
				}
			}
		}
		return target;
	}

	/**
	 * Index 1 of a drop path is the project row, with index 0 as the tree root, so at least two
	 * nodes are needed.
	 */
	@Override
	public BabarProject getTargetProject(TransferHandler.DropLocation dropLocation) {
		TreePath treePath = ((JTree.DropLocation)dropLocation).getPath();

		BabarProject project = null;
		if(treePath!=null && treePath.getPathCount()>1){
			project = (BabarProject) GUIUtil.getUserObject(treePath, 1);
		}

		return project;
	}

	public List<IDataObject> getSelectedObjects(){
		return workspaceP.getSelectedUserObjects();
	}

	protected IPopupMenuFactory createPopupMenuFactory() {
		return new WorkspacePopupMenuFactory();
	}

	/**
	 * Asks for files with the any-file filter; a null result, as from a cancelled dialog, is
	 * skipped.
	 */
	public static class AddDocumentAction extends AbstractAction {

		public AddDocumentAction() {
			super("Add document");
		}

		public void actionPerformed(ActionEvent e) {
			final File[] fileNames = FileChooserUtil.showOpenFileChooserDialog(Workbench.getFrame(), null, FileChooserUtil.ANY_FILE_FILTER, false, true);

			if(fileNames!=null){
				for (File file : fileNames) {

				}
			}
		}
	}

	/**
	 * Carries selection in both directions: propertyChange brings selection-manager events into
	 * the tree, and valueChanged publishes tree selections to the selection manager.
	 */
	protected class SelectedObjectsHandler implements PropertyChangeListener, TreeSelectionListener {

		@SuppressWarnings("unchecked")
		public void propertyChange(PropertyChangeEvent evt) {
			// Selected data objects and selected functions take the same route, and
			// setSelectedObjects guards against re-entry.
			if("selected-data-objects".equals(evt.getPropertyName())){
				List<? extends IDataObject> selectedObjects = (List<? extends IDataObject>) evt.getNewValue();

				setSelectedObjects(selectedObjects);
			}
			else if("selected-functions".equals(evt.getPropertyName())){
				List<? extends IDataObject> selectedObjects = (List<? extends IDataObject>) evt.getNewValue();
				setSelectedObjects(selectedObjects);
			}
			else if("selected-project".equals(evt.getPropertyName())){
				BabarProject newValue = (BabarProject)evt.getNewValue();
				BabarProject oldValue = (BabarProject)evt.getOldValue();

				// Only the new project is used; the panel switches to it.
				workspaceP.setSelectedProject(newValue);
			}
		}
		/** 
		 * Invoked when the tree selection is used to update the global selection
		 */
		@SuppressWarnings({ "unchecked", "unused" })
		public void valueChanged(TreeSelectionEvent e) {
			// When setSelectedObjects caused this tree event, the flag is already set and the
			// event is ignored, which stops an endless loop between tree and selection manager.
			if(!isSelectionChanging()){
				setSelectionChanging(true);

				try{
					TreePath[] treePaths = workspaceP.getSelectedPaths();
					if(treePaths !=null && treePaths.length>0){
						// Only the first selected path decides the project, read from index 1.
						// Data objects are published only for rows at least four nodes deep: root,
						// project, grouping node, item. For example, root→project→user data→data
						// set gives length 4, so data objects come from every selected path, while
						// a three-deep row sets the project with null data objects.
						TreePath firstPath = treePaths[0];
						Object[] pathArray =  firstPath.getPath();
						BabarProject babarProject = null;
						Object dataModelO = null;
						List<IDataObject> dataObjects = null;
						if(pathArray.length>1){
							babarProject =(BabarProject) ((DefaultMutableTreeNode)pathArray[1]).getUserObject(); 
							/** Rows below the project level are passed on as selected data objects */
							if(pathArray.length>3){		
								dataObjects = DomainUtil.getDataObjects(GUIUtil.getUserObjects(treePaths));
								if(!CollectionUtil.isEmpty(dataObjects)){
									IDataObject dataObject = dataObjects.get(0);
									dataModelO = dataObject.getSubSystem();
								}
							}
						}
						BabarWorkbench.getSelectionManager().setSelectedDataObjects(dataObjects);
						BabarWorkbench.getSelectionManager().setSelectedProject(babarProject);
					}
					else{
						// An empty selection clears the data objects but leaves the selected
						// project as it was.
						BabarWorkbench.getSelectionManager().setSelectedDataObjects(null);
					}

				}
				finally{
					// Resets the flag even when a cast or the selection manager throws.
					setSelectionChanging(false);			
				}
			}
		}
	}

	/**
	 * Keeps edit, delete and copy-data in step with every tree selection change.
	 */
	public class SelectionHandler implements TreeSelectionListener {

		public void valueChanged(TreeSelectionEvent e) {
			validateActions();
		}

	}


	/**
	 * Starts disabled; validateActions enables it once an editable row is selected.
	 */
	private class DeleteAction extends SelectionAction {

		public DeleteAction() {
			super("Delete");
			ActionRepository.decorate(this, "DeleteAction");
			setEnabled(false);
		}

		/**
		 * A DataObjectModel is a container: after one confirmation all its elements are cleared. A
		 * single IDataObject is removed through deleteObject. Both paths switch validation off
		 * during the change and restore the earlier setting afterwards, so a model that already
		 * had validation off stays off.
		 */
		public void process(Object userObject){
			if(userObject instanceof DataObjectModel<?>){
				DataObjectModel<?> model = (DataObjectModel<?>) userObject;
				if(DialogHelper.showConfirmRemove(Workbench.getFrame(), "all selected objects")){
					try {
						DataModel dataModel = DataModel.getDataModel((IModelNode)userObject);
						boolean validation = dataModel.isValidationEnabled();
						try{
							dataModel.setValidationEnabled(false);
							model.clear();
						}
						catch(Exception ex){
							throw ex;
						}
						finally{
							dataModel.setValidationEnabled(validation);
						}
					} catch (Exception e1) {
						JOptionPane.showMessageDialog(Workbench.getFrame(), "Failed to remove objects from." +
								" Make sure that it is not opened in another program.");
						e1.printStackTrace();
					}
				}
			}
			else if(userObject instanceof IDataObject){
				IDataObject dataObject = (IDataObject) userObject;
				if(DialogHelper.showConfirmRemove(Workbench.getFrame(), dataObject.getName())){
					try {
						deleteObject(dataObject);
					} catch (Exception e1) {
						JOptionPane.showMessageDialog(Workbench.getFrame(), "Failed to remove " +dataObject+
								". Make sure that it is not opened in another program.");
					}
				}
			}
		}

		/**
		 * Only ColumnBasedData is removed; it leaves the user data model together with the
		 * ColumnFormat stored under the same name, so no format entry remains for the removed data
		 * set. Other data objects pass through unchanged.
		 */
		private void deleteObject(IDataObject dataObject) throws Exception {
			DataModel dataModel = DataModel.getDataModel(dataObject);
			boolean validation = dataModel.isValidationEnabled();
			try{
				dataModel.setValidationEnabled(false);
				
				if(dataObject instanceof ColumnBasedData){
					dataModel.getUserDataModel().remove(dataObject);

					ColumnFormat columnFormat = dataModel.getColumnFormatModel().getByName(dataObject.getName());
					if(columnFormat!=null){
						dataModel.getColumnFormatModel().remove(columnFormat);
					}
				}
			}
			catch(Exception e1){
				throw e1;
			}
			finally{
				dataModel.setValidationEnabled(validation);
			}
		}

		
	}

	/**
	 * Base for actions that act on each selected row in turn. Each process call runs on its own,
	 * so deleting three selected data sets shows three confirmation dialogs.
	 */
	private abstract class SelectionAction extends AbstractAction {

		public SelectionAction(String name) {
			super(name);

		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public void actionPerformed(ActionEvent e) {
			for (IDataObject userObject : (List<IDataObject>) workspaceP.getSelectedUserObjects()) {
				process(userObject);
			}
		}

		/**
		 * Receives one selected user object per call; implementations check its type themselves.
		 */
		public abstract void process(Object userObject);
	}

	/**
	 * Only non-project ColumnBasedData is handled: the data perspective and data view are opened
	 * and the data information is shown. Other objects are ignored.
	 */
	private class EditAction extends SelectionAction {

		public EditAction() {
			super("Edit");
			setEnabled(false);
		}

		public void process(Object userObject){

			if(userObject instanceof IDataObject){

				IDataObject dataObject = (IDataObject) userObject;

				if(!(dataObject instanceof IProject)){
					if(dataObject instanceof ColumnBasedData){
						BabarWorkbench.getViewManager().openDataPerspective();
						BabarWorkbench.getViewManager().openView(DataView.ID);
						DataView.getInstance().showDataInfo();
					}
				}
			}
		}
	}

	/**
	 * For anything but a project the parent passed to the editor is the node's grandparent, which
	 * assumes at least two levels above the object; a project is edited with a null parent.
	 * Afterwards the edited object becomes the only selected data object.
	 */
	public class AddRandomDataAction extends SelectionAction {

		public AddRandomDataAction() {
			super("Add random data");
			setEnabled(false);
		}

		public void process(Object userObject){
			IDataObject dataObject = (IDataObject) userObject;
			IModelNode parent = null;

			if(!(dataObject instanceof IProject)){
				parent = dataObject.getParent().getParent();
			}

			BabarWorkbench.getEditorManager().editValue(parent, dataObject);

			if(!(dataObject instanceof IProject)){
				BabarSelectionManager sm = (BabarSelectionManager) Workbench.getSelectionManager();
				sm.setSelectedDataObjects(Arrays.asList(dataObject));
			}
		}
	}

	/**
	 * Chooses menu contents from the type of the clicked user object. Null is returned when there
	 * is no user object or no selected tree node; a type not listed gives an empty menu.
	 */
	public class WorkspacePopupMenuFactory extends AbstractPopupMenuFactory {


		public JPopupMenu createMenuImpl(Object userObject) {
			JPopupMenu pop = ComponentFactory.createPopupMenu("");

			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) workspaceP.getSelectedTreeNode();

			if(userObject!=null && treeNode!=null){

				if(userObject instanceof BabarProject){

					buildProjectMenu(pop, treeNode);

				}
				else if(userObject instanceof ColumnBasedData){
					buildDataMenu(pop, treeNode);
				}
				else if(userObject instanceof UserDataModel){
					buildUserDataMenu(pop, treeNode);
				}
				else if(userObject instanceof Function){
					buildFunctionMenu(pop, treeNode);
				}

				return pop;
			}

			return null;
		}



		/**
		 * Mixes actions from the workbench action map with edit-project from ActionRepository.
		 */
		protected void buildProjectMenu(JPopupMenu pop, DefaultMutableTreeNode rowTn) {

			pop.add(ComponentFactory.createMenuItem(Workbench.getWorkbench().getActionMap().get(ACTION_ADD_DATA)));
			pop.add(ComponentFactory.createMenuItem(Workbench.getWorkbench().getActionMap().get("export-project-excel")));
			pop.add(ComponentFactory.createMenuItem(Workbench.getWorkbench().getActionMap().get("import-data-from-excel")));
			pop.addSeparator();
			pop.add(ComponentFactory.createMenuItem(ActionRepository.get(ACTION_EDIT_PROJECT)));
			pop.add(ComponentFactory.createMenuItem(Workbench.getWorkbench().getActionMap().get("close-project")));
		}

		protected void buildUserDataMenu(JPopupMenu pop, DefaultMutableTreeNode rowTn) {
			pop.add(ComponentFactory.createMenuItem(ActionRepository.get(ACTION_ADD_DATA)));
			pop.add(ComponentFactory.createMenuItem(Workbench.getWorkbench().getActionMap().get("import-data-from-excel")));
		}
		
		protected void buildCasesMenu(JPopupMenu pop, DefaultMutableTreeNode rowTn) {
			pop.add(ComponentFactory.createMenuItem(Workbench.getWorkbench().getActionMap().get(ACTION_ADD_CASE)));
		}

		protected void buildCaseMenu(JPopupMenu pop, DefaultMutableTreeNode pn) {
			pop.add(ComponentFactory.createMenuItem(ActionRepository.get("run-case")));
		}

		protected void buildFunctionMenu(JPopupMenu pop, DefaultMutableTreeNode rowTn) {
			pop.add(ComponentFactory.createMenuItem(Workbench.getWorkbench().getActionMap().get(ACTION_ADD_FUNCTION)));
		}

		protected void buildDataMenu(JPopupMenu pop, DefaultMutableTreeNode cn) {
			pop.add(ComponentFactory.createMenuItem(ActionRepository.get(ACTION_ADD_DATA)));
			pop.add(ComponentFactory.createMenuItem(Workbench.getWorkbench().getActionMap().get("import-data-from-excel")));
			
			pop.addSeparator();

			pop.add(ComponentFactory.createMenuItem(ActionRepository.get("global-edit")));
			pop.add(ComponentFactory.createMenuItem(ActionRepository.get("editcolumns")));
			pop.add(ComponentFactory.createMenuItem(ActionRepository.get(ACTION_COPY_DATA)));
			pop.add(pop.add(ComponentFactory.createMenuItem(ActionRepository.get("export-data-excel"))));
			pop.add(ComponentFactory.createMenuItem(ActionRepository.get("global-delete")));
			
			JMenu exportMenu = new JMenu("Export");
			exportMenu.add(pop.add(ComponentFactory.createMenuItem(ActionRepository.get("export-data-excel"))));			
		}

		/**
		 * Edit and delete are added only when the row's parent is not a project node, so direct
		 * children of a project row get neither.
		 */
		protected void addCommonActions(JPopupMenu pop, DefaultMutableTreeNode rn) {
			if(!(rn.getParent() instanceof BabarProjectTreeNode)){
				pop.add(ComponentFactory.createMenuItem(getActionMap().get("edit")));
				pop.addSeparator();
				pop.add(ComponentFactory.createMenuItem(getActionMap().get("delete")));
			}
		}

		/**
		 * Puts a "New" submenu first, then the common edit and delete entries.
		 */
		protected void buildMaterialModelMenu(JPopupMenu pop, DefaultMutableTreeNode rn) {
			JMenu newMenu = ComponentFactory.createMenu("New");
			newMenu.add(ComponentFactory.createMenuItem(getActionMap().get("create-nuclide")));
			newMenu.add(ComponentFactory.createMenuItem(getActionMap().get("create-material")));
			pop.add(newMenu);
			addCommonActions(pop, rn);
		}


		protected void buildDocumentMenu(JPopupMenu pop, DefaultMutableTreeNode rn) {
			pop.add(ComponentFactory.createMenuItem(getActionMap().get("edit")));
		}

		protected void buildDocumentRepositoryMenu(JPopupMenu pop) {
			pop.add(ComponentFactory.createMenuItem(getActionMap().get(ACTION_ADD_DOCUMENT)));
		}

		protected void buildFunctionModelMenu(JPopupMenu pop) {
			pop.add(ComponentFactory.createMenuItem(getActionMap().get("create-function")));
		}

		protected void buildScriptModelMenu(JPopupMenu pop) {
			pop.add(ComponentFactory.createMenuItem(getActionMap().get("add-script")));
		}

		protected void addScriptActions(JPopupMenu pop) {
			pop.add(ComponentFactory.createMenuItem(ActionRepository.get("run-project-script")));
		}
	}

	/**
	 * Maps domain objects to tree paths with the panel's node factory and selects them all. An
	 * object shown in several places contributes every path, and objects with no path are skipped;
	 * two data sets, one of them shown twice, select three paths. The flag keeps the resulting
	 * tree event from being sent back through valueChanged.
	 */
	public void setSelectedObjects(List<? extends IDataObject> objects) {
		if(!isSelectionChanging()){
			/** Avoid recursive changes to the selection initialized from here: */
			setSelectionChanging(true);

			try{
				BabarSelectionManager selectionManager = BabarWorkbench.getSelectionManager();
				ITreeNodeFactory treeNodeFactory = workspaceP.getTreeNodeFactory();

				List<TreePath> treePaths = new ArrayList<TreePath>();
				
				// A null list stands for "no data selected", and the selected project is shown
				// instead.
				if(objects == null){
					objects = Arrays.asList(selectionManager.getSelectedProject());
				}

				for (IDataObject dataObject : objects) {
					TreePath[] pathsTo = treeNodeFactory.getPathsTo(dataObject);

					if(pathsTo!=null){
						for (TreePath treePath : pathsTo) {
							treePaths.add(treePath);
						}
					}
				}

				workspaceP.setSelectedPaths(treePaths.toArray(new TreePath[treePaths.size()]));
			}
			finally{
				setSelectionChanging(false);
			}
		}
	}

	/**
	 * The view supports neither select-all nor edit through these generic hooks; selection-based
	 * work goes through the actions registered under "edit" and "delete".
	 */
	@Override
	public void selectAll() { }

	public boolean canSelectAll() {
		return false;
	}

	@Override
	public void delete() { }

	@Override
	public void edit() { }

	public boolean canEdit() {
		return false;
	}

	/**
	 * One instance serves as both factory and editor for every object the panel asks about.
	 */
	public class WorkspaceEditorFactory implements IEditorFactory, IObjectEditor {

		public IObjectEditor getEditor(Object userObject) {
			return this;
		}

		/**
		 * Root subsystems are returned without opening an editor. For other objects, the editor
		 * from the editor manager gets the object's data model as parent, or its presentation
		 * model when there is no data model. The same object is returned in every case.
		 */
		public Object edit(Object userObject) {
			Object parent = null;
			IEditor mainEditor = null;

			if(userObject instanceof ISubSystem && ((ISubSystem)userObject).isRoot()){
				return userObject;
			}
			else {
				mainEditor = BabarWorkbench.getEditorManager().getEditor(userObject);
			}

			if(mainEditor!=null){
				parent = DataModel.getDataModel((IModelNode)userObject);
				if(parent==null){
					parent = PresentationModel.getPresentationModel((IModelNode)userObject);
				}
				mainEditor.editValue(parent, userObject);
			}
			return userObject;
		}

	}

	/**
	 * A null old value means an element was added, and that element becomes the only selected data
	 * object. When old and new are the same project and that project is the current selection, it
	 * is set again on the selection manager. Removals, with a null new value, are ignored.
	 */
	public class ElementsChangedHandler implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {
			Object oldV = evt.getOldValue();
			Object newV = evt.getNewValue();
			if(oldV==null){
				ArrayList<IDataObject> selectedObjects = new ArrayList<IDataObject>();
				selectedObjects.add((IDataObject) newV);
				BabarWorkbench.getSelectionManager().setSelectedDataObjects(selectedObjects);
			}
			else if(newV!=null){
				if(newV instanceof IProject && newV==oldV && BabarWorkbench.getSelectionManager().getSelectedProject()==oldV){
					BabarWorkbench.getSelectionManager().setSelectedProject((IProject) newV);
				}
			}
		}

	}
	
	/**
	 * Null until createContent has run.
	 */
	public WorkspacePanel getWorkspacePanel(){
		return workspaceP;
	}
}
