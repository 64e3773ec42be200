/*
 * Base class for task pages whose content is built once and cached, with a button row chosen by
 * buttonSettings. The first createContent calls createSettingsContent and places a button panel
 * from creteButtonPanel both above and below the content. Ok runs confirm, which is empty here for
 * subclasses to override, then closes the page. Cancel or Close just closes it.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class DefaultTaskPage extends AbstractSettingsPage {
	
	private String title;
    private ISettingsViewController controlPanel;
	/**
	 * OK_CANCEL shows Ok and Cancel, and CLOSE shows a single button relabelled Close. NONE or any
	 * other value shows no buttons.
	 */
	protected static int BUTTONSETTINGS_OK_CANCEL = 1;
	protected static int BUTTONSETTINGS_CLOSE = 2;
	protected static int BUTTONSETTINGS_NONE = 3;

	
    private int buttonSettings = BUTTONSETTINGS_OK_CANCEL;
	private JPanel page;
    
	public DefaultTaskPage(String title, int buttonSettings){
		this.title = title;
		this.buttonSettings = buttonSettings;
	}
	
	/**
	 * With only a title, the page gets no buttons.
	 */
	public DefaultTaskPage(String title){
		this(title,BUTTONSETTINGS_NONE);
	}

	
	private ItemListener getComponentListener() {
		return null;
	}
	
	public ISettingsViewController getControlPanel() {
		return controlPanel;
	}

	public final Component createContent() {
		// Cached in page, so later calls return the same panel and createSettingsContent runs only
		// once. The local variable shadows the field until it is stored.
		if ( page == null ){
			JPanel page = new JPanel(new BorderLayout());
			JPanel settingsP = new JPanel();
			settingsP.setOpaque(false);
			
			createSettingsContent(settingsP);
			
			CellConstraints cc = new CellConstraints();
		
			page.add(settingsP,BorderLayout.CENTER);
			// creteButtonPanel is called twice so each edge gets its own panel and action
			// instances, because a Swing component can have only one parent.
			page.add( creteButtonPanel(),BorderLayout.NORTH);
			page.add( creteButtonPanel(),BorderLayout.SOUTH);
			this.page = page;
		}
	
		return page;
	}

	
	protected Component creteButtonPanel() {
		JPanel buttnP = new JPanel(new FormLayout("150px,fill:pref:grow,pref,4dlu,pref,4dlu,pref,4dlu,pref:grow","4dlu,pref,4dlu"));
		JButton btnOk = new JButton(new ConfirmAction(true));
		JButton btnCancel = new JButton(new CancelAction());
		
		CellConstraints cc = new CellConstraints();

		// The cancel button sits right-bottom in column 9 and takes the Close label.
		if ( buttonSettings == BUTTONSETTINGS_CLOSE ){
			buttnP.add(btnCancel, cc.xy(9,2, "r,b"));
			btnCancel.setText("Close");
		}
	
		if ( buttonSettings == BUTTONSETTINGS_OK_CANCEL ){
			buttnP.add(btnOk, cc.xy(7,2, "r,b"));
			buttnP.add(btnCancel, cc.xy(9,2, "r,b"));
		}

		return buttnP;
	}

	protected abstract void createSettingsContent(JPanel content);

	
	public Icon getIcon() {
		return new ImageIcon();
	}

	
	public String getTitle() {
		return title;
	}

	/**
	 * Does nothing here. Subclasses override it to act on Ok before the page closes.
	 */
	public void confirm() {

	}
	
	public void closePage() {
		super.closePage();
	}
	
	public class ConfirmAction extends AbstractAction {
		private boolean confirmAndClose;
		
		public ConfirmAction(boolean andClose){
			super("Ok");
			this.confirmAndClose = true;
		}
	    	
    	/**
    	 * Runs confirm before closePage, so subclass work finishes while the page is still open.
    	 */
    	public void actionPerformed(ActionEvent e) {
    		confirm();
    		if ( confirmAndClose ){
    			closePage();
    		}
    		
		}

    }

    public class CancelAction extends AbstractAction {
    	public CancelAction(){
    		super("Cancel");
    	}

		public void actionPerformed(ActionEvent e) {
    		closePage();
		}
    }

	
}
