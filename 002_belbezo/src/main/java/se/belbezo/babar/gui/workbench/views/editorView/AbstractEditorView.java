/*
 * Base class for dockable editor views of one data object. Subclasses supply the editor panel,
 * readValues and the changed-flag hooks. This class wraps the panel with an optional button bar,
 * tracks CREATE or EDIT mode, opens and activates its docking frame, and can attach a validator to
 * the edited object. createContent must run before the button settings take effect, because it
 * builds the buttons that initButtonPanel reveals. editValue and createValue load values with
 * readValues and then bring the view forward.
 */
package se.belbezo.babar.gui.workbench.views.editorView;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.Severity;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.validation.ValidationManager;
import se.belbezo.babar.gui.views.AbstractView;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.settingsView.SettingsUtil;
import se.belbezo.facilialib.domain.IValidationListener;
import se.belbezo.facilialib.domain.common.IDataObject;
import se.belbezo.facilialib.gui.component.IConfirmable;
import se.belbezo.facilialib.gui.workbench.IEditor;

public abstract class AbstractEditorView<P, V extends IDataObject> extends AbstractView implements IConfirmable, IEditor<P, V> {

	public enum Mode {
		CREATE,
		EDIT
	}
	
	private static final long serialVersionUID = -9166073467670067631L;
	/**
	 * New views start in CREATE mode until editValue, edit or setMode changes it.
	 */
	private Mode mode = Mode.CREATE;
	
	private final Validator validator;
	private JPanel content;
	private Component editorContent;
	protected JButton btnApply;
	private JButton btnApplyAndClose;
	private JButton btnCancel;
	private String name;
	
	/**
	 * OK_CANCEL shows Apply, Save and Cancel; CLOSE shows only Cancel, relabelled Close; NONE
	 * builds no button bar at all.
	 */
	public static int BUTTONSETTINGS_OK_CANCEL = 1;
	public static int BUTTONSETTINGS_CLOSE = 2;
	public static int BUTTONSETTINGS_NONE = 3;
	
	private int buttonSettings = BUTTONSETTINGS_OK_CANCEL;
	private V original;
	private VetoableProjectChangeHandler vetoableChangeHandler;
	
	public AbstractEditorView(String key, String name, Icon icon) {
		this(key, name, icon, BUTTONSETTINGS_OK_CANCEL);
	}

	public AbstractEditorView(String key, String name, Icon icon, int buttonSettings)
	{
		super(key, name, icon);
		this.buttonSettings = buttonSettings;

		validator = new Validator();

		if (BabarWorkbench.getSelectionManager() == null)
		{
			return;
		}
	}
	
	private void initButtonPanel() {
		// Relies on the buttons built by creteButtonPanel, which starts them all hidden.
		if (buttonSettings == BUTTONSETTINGS_CLOSE)
		{
			btnCancel.setText("Close");
			btnCancel.setVisible(true);
		}
		if (buttonSettings == BUTTONSETTINGS_OK_CANCEL)
		{
			btnApply.setVisible(true);
			btnApplyAndClose.setVisible(true);
			btnCancel.setVisible(true);
		}
		
	}

	@Override
	public void notifyProjectChanged(BabarProject oldProject, BabarProject selectedProject)
	{
	}

	private DockableFrame getParentFrame()
	{
		// Looks up the frame by view id. setTitle handles a null result when no frame exists.
		return BabarWorkbench.getViewManager().getViewport().getDockingManager().getFrame(getViewId());
	}
	
	public Dimension getInitialSize() {
		return new Dimension(500, 400);
	}

	@Override
	public int getInitSide() {
		// initial dock side
		return 16;
	}

	public void setTitle(String title)
	{
		DockableFrame f = getParentFrame();
		if (f != null)
		{
			f.setTitle(title);
		}
	}

	@Override
	public JPanel createContent() {
		content = new JPanel(new BorderLayout());
		// Kept in a field so openEditorView and closeEditorView can show or hide it.
		editorContent = createEditorContent();
		CellConstraints cc = new CellConstraints();
		content.add(editorContent, BorderLayout.CENTER);
		if (buttonSettings != BUTTONSETTINGS_NONE)
		{
			Component buttonPanel = creteButtonPanel();
			initButtonPanel();
			content.add(buttonPanel, BorderLayout.SOUTH);
		}
		
		SettingsUtil.conf(content);
		
		return content;
	}

	public abstract Component createEditorContent();

	private Component creteButtonPanel() {
		// The growing first column pushes the three buttons, placed in columns 2, 4 and 6 of row
		// 2, to the right edge with 4dlu gaps between them.
		JPanel p = new JPanel(new FormLayout("fill:pref:grow,pref,4dlu,pref,4dlu,pref,4dlu", "4dlu,pref,4dlu"));
		btnApply 		= new JButton(new ApplyAction());
		btnApplyAndClose 		= new JButton(new ApplyAction(true));
		btnCancel 	= new JButton(new CancelAction());
		CellConstraints cc	= new CellConstraints();
		p.add(btnApply, 			cc.xy(2, 2, "r,b"));
		p.add(btnApplyAndClose, 			cc.xy(4, 2));
		p.add(btnCancel, 		cc.xy(6, 2, "r,b"));
		btnApply.setVisible(false);
		btnApplyAndClose.setVisible(false);
		btnCancel.setVisible(false);
		return p; 
	}

	public abstract void readValues(P context, V od);

	@Override
	public void editValue(P context, V od) {
		// A null object reads empty values without opening the view or changing the mode.
		if (od != null) {
			setMode(Mode.EDIT);
			name = od.getName();
			readValues(context, od);
			openEditorView();
		} else {
			name = "";
			readValues(context, null);
		}
	}
	
	@Override
	public void edit() {
		setMode(Mode.EDIT);
		if (getOriginal() != null)
		{
			name = getOriginal().getName();
		}
		read();
		 	
	}
	private void read() {
	}

	private boolean askCloseOk(V od) {
		int choice = JOptionPane.YES_OPTION;
		// The dialog appears only when an original exists, differs from od and has changes. Yes
		// saves and No clears the changed flag, and both return true. Cancel returns false, and
		// closing the dialog any other way returns true. In every other case the result is false.
		if (getOriginal() != null && getOriginal() != od)
		{
			if (isValueChanged())
			{
				int c = promptConfirm(true);
				if (c == JOptionPane.YES_OPTION)
				{
					confirm();
					return true;
				}
				if (c == JOptionPane.NO_OPTION)
				{
					setValueChanged(false);
					return true;
				}
				if (c == JOptionPane.CANCEL_OPTION)
				{
					choice = JOptionPane.NO_OPTION;
					return false;
				}
				return true;
			}
		}
		return false;
	}

	protected V getOriginal() {
		return original;
	}
	protected void setOriginal(V od)
	{
		this.original = od;
	}

	@Override
	public void createValue(P context, V od) {
		setMode(Mode.CREATE);
		// od must be non-null, because its name is read directly.
		name = od.getName();
		this.readValues(context, od);
		openEditorView();
		
	}

	public int promptConfirm(boolean alloewSave) {
		// Without changes, no dialog appears and NO_OPTION is returned. alloewSave adds a Cancel
		// choice to the dialog.
		if (isValueChanged()) {
			int c = alloewSave ? JOptionPane.YES_NO_CANCEL_OPTION
					: JOptionPane.YES_NO_OPTION;
			return JOptionPane.showConfirmDialog(this, "Save " + name + "?",
					"Contents have changed", c);
		}
		return JOptionPane.NO_OPTION;
	}

	protected abstract boolean isValueChanged();

	protected abstract void setValueChanged(boolean b);

	public void cancel() {
		// Only detaches the validator; it does not hide the editor content.
		disconnect();
	}

	public Mode getMode() {
		return mode;
	}
	
	public void setMode(Mode mode) {
		this.mode = mode;
	}

	// Validator methods 
	
	public void connectValidator(IDataObject od, Object context) {
		validator.connect(od, context);
	}

	public void disconnect() {
		validator.disconnect();
	}

	public void closeEditorView() {
		// Hides the editor panel instead of closing the frame, and resets the title to the view's
		// default.
		if (editorContent != null)
		{
			editorContent.setVisible(false);
			setTitle(getViewTitle());
		}
	}

	public void openEditorView() {
		if (editorContent != null)
		{
			editorContent.setVisible(true);
		}
		String viewId = getViewId();
		// The view is opened before its frame is activated by the same id.
		BabarWorkbench.getViewManager().openView(viewId);
		BabarWorkbench.getViewManager().getViewport().getDockingManager().activateFrame(viewId);
	}
	
	public class ApplyAction extends AbstractAction {
		
		private boolean applyAndClose;

		public ApplyAction() {
			super("Apply");
		}
		
		public ApplyAction(boolean twoButtonVersion)
		{
			super("Save");
			// Any argument value yields the Save-and-close variant.
			this.applyAndClose = true;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			confirm();
			if (applyAndClose) closeEditorView();
		}
	}

	public class CancelAction extends AbstractAction {

		public CancelAction() {
			super("Cancel");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Only hides the panel; unlike cancel, it leaves the validator attached.
			closeEditorView();
		}
	}
	
	public class Validator implements IValidationListener
	{
		public IDataObject target;
		public Object context;
		
		public void connect(IDataObject od, Object context) {
			this.target = od;
			this.context = context;
			// An object that is not yet validated is validated straight away on connect.
			od.setValidationListener(this);
			if (!od.isValidated()) invalidated(od);
		}
		
		public void disconnect() {
			if (target != null)
			{
				target.removeValidationListener(this);
			}
			target = null;
			context = null;
		}
		
		public void invalidated(Object source) {
			// Re-validates the connected target with the context stored by connect, so target must
			// already be set.
			ValidationManager.getInstance().validate(target, context);
			target.getValidationResult();
			boolean validated = target.getValidationState() != Severity.ERROR;
		}
		
	}
	
	public class VetoableProjectChangeHandler implements VetoableChangeListener
	{

		@Override
		public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
			
		}
		
	}

}
