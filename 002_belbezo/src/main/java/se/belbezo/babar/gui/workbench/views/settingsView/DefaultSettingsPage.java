/*
 * Base class for settings pages that edit a Settings object either through a working copy or
 * directly on the original. createContent builds a working copy from getOriginal, lets the
 * subclass add controls and fill them from that copy, then adds a button row. With confirmation
 * on, Apply and Save copy the working copy into the original through confirm. Without it,
 * getWorkingCopy returns the original itself and no buttons are shown.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import se.belbezo.babar.domain.settings.Settings;

public abstract class DefaultSettingsPage<TSettings extends Settings> extends AbstractSettingsPage {
	
	private String title;
	private TSettings workingCopy;
	private boolean needConfirm;

	public DefaultSettingsPage(final String title, boolean confirm){
		this.title = title;
		this.needConfirm = confirm;
	}

	
	private ItemListener getComponentListener() {
		return null;
	}

	public final Component createContent() {
		// A fresh copy is made each time content is built, so edits that were never applied are
		// dropped when the page is rebuilt.
		workingCopy = createWorkingCopy(getOriginal());
		JPanel page = new JPanel(new FormLayout("fill:pref,4dlu,pref:grow	","10dlu,10dlu,fill:pref,20dlu,4dlu,fill:pref:grow"));
		JPanel settingsP = new JPanel();
		settingsP.setOpaque(false);
		
		// Controls are created before readFromSettings so the subclass has components to fill.
		createSettingsContent(settingsP);
		readFromSettings(workingCopy);
		
		CellConstraints cc = new CellConstraints();
		page.add(settingsP,cc.xy(1, 3));
		page.add( creteButtonPanel(),cc.xy(1, 4));
		
		SettingsUtil.conf(page);
		return page;
	}

	protected abstract void readFromSettings(TSettings workingCopy);


	/**
	 * With confirmation, returns the working copy. Otherwise returns the original, so edits
	 * through it take effect at once.
	 */
	public  TSettings getWorkingCopy() {
		if ( needConfirm ){
			return workingCopy;
		}
		else{
			return getOriginal();
		}
	}


	/**
	 * All three buttons are built, but they are added only when confirmation is needed. They go in
	 * columns 3, 5 and 7, after a 150px margin and a growing gap.
	 */
	private Component creteButtonPanel() {
		JPanel buttnP = new JPanel(new FormLayout("150px,fill:pref:grow,pref,4dlu,pref,4dlu,pref,4dlu,pref:grow","4dlu,pref,4dlu"));
		JButton btnApply = new JButton(new ApplyAction());
		JButton btnSave = new JButton(new ApplyAction(true));
		JButton btnCancel = new JButton(new CancelAction());
		
		CellConstraints cc = new CellConstraints();
		if ( needConfirm ){
			buttnP.add(btnApply, cc.xy(3,2));
			buttnP.add(btnSave,cc.xy(5,2));
			buttnP.add(btnCancel, cc.xy(7,2));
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
	 * Copies the working copy into the original through Settings.copy. Without confirmation it
	 * does nothing, since getWorkingCopy already is the original.
	 */
	public void confirm() {
		if ( needConfirm ){
			getOriginal().copy(getWorkingCopy());
		}
	}
	
	public void closePage() {
		super.closePage();
	}
	
	public abstract TSettings createWorkingCopy(TSettings original);
	public abstract TSettings getOriginal();


    public class ApplyAction extends AbstractAction {
    
    	private boolean applyAndClose;

		public ApplyAction(){
    		super("Apply");
    	}
    	public ApplyAction(boolean andClose){
    		super("Save");
    		applyAndClose = true;
    	}
    	/**
    	 * Applies first, then closes the page if this is the Save variant.
    	 */
    	public void actionPerformed(ActionEvent e) {
    		confirm();
    		if ( applyAndClose ){
    			closePage();
    		}
		}
    }

    public class CloseAction extends AbstractAction {
    	public CloseAction(){
    		super("Close");

    	}
    	public void actionPerformed(ActionEvent e) {
    		closePage();
		}
    }
    public class CancelAction extends AbstractAction {
    	public CancelAction(){
    		super("Cancel");
    	}

		/**
		 * Closes without calling confirm, so working-copy edits stay unapplied. The next
		 * createContent builds a new copy.
		 */
		public void actionPerformed(ActionEvent e) {
    		closePage();
		}
    }

	
}
