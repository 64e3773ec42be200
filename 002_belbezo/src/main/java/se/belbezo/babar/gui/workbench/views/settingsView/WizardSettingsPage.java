/*
 * Generic base for settings pages that edit a working copy of type TSettings. createContent first
 * asks the subclass for the working copy, then lays out the subclass's settings content above a
 * separator and a row of Apply, Save and Cancel buttons. Apply calls confirm, Save calls confirm
 * and then closePage, and Cancel only closes. confirm is empty here, so any subclass that
 * overrides it decides what applying does.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public abstract class WizardSettingsPage<TSettings> extends AbstractSettingsPage {

	private String title;
	/**
	 * Assigned only in createContent, so getWorkingCopy returns null until the content has been
	 * built.
	 */
	private TSettings workingCopy;

	public class ApplyAction extends AbstractAction {

		public ApplyAction() {
			super("Apply");
		}

		/**
		 * Used for the Save button. applyAndClose is set to true here, so this action closes the
		 * page after confirm.
		 */
		public ApplyAction(boolean close) {
			super("Save");
			this.applyAndClose = true;
		}

		private boolean applyAndClose;

		public void actionPerformed(ActionEvent e) {
			confirm();
			if (applyAndClose) {
				closePage();
			}
		}

	}

	public class CancelAction extends AbstractAction {
		public CancelAction() {
			super("Cancel");
		}

		public void actionPerformed(ActionEvent e) {
			closePage();
		}
	};

	/**
	 * The working copy is created before createSettingsContent runs, so subclass content can read
	 * it through getWorkingCopy.
	 */
	public final Component createContent() {
		workingCopy = createWorkingCopy();
		JPanel panel = new JPanel(new FormLayout(
				"4dlu,fill:pref,4dlu,pref:grow\t",
				"4dlu,fill:pref,20dlu,4dlu,fill:pref:grow"));
		JPanel page = new JPanel();
		page.setOpaque(false);
		createSettingsContent(page);
		CellConstraints cc = new CellConstraints();
		panel.add(page, cc.xy(2, 2));
		Component commandPanel = creteButtonPanel();;
		panel.add(new JPopupMenu.Separator(), cc.xy(2, 4));
		panel.add(commandPanel, cc.xy(2, 5));
		SettingsUtil.conf(panel);
		
		

		return panel;
	}

	public WizardSettingsPage(String title) {
		this.title = title;
	}

	public TSettings getWorkingCopy() {
		return workingCopy;
	}

	/**
	 * The three buttons sit in columns 3, 5 and 7, between two growing columns after a fixed 150px
	 * lead column.
	 */
	private Component creteButtonPanel() {
		JPanel panel = new JPanel(new FormLayout(
				"150px,fill:pref:grow,pref,4dlu,pref,4dlu,pref,4dlu,pref:grow",
				"4dlu,pref,4dlu"));
		JButton applyButton = new JButton(new ApplyAction());
		JButton applyExitButton = new JButton(new ApplyAction(true));
		JButton cancelButton = new JButton(new CancelAction());
		CellConstraints cc = new CellConstraints();
		panel.add(applyButton, cc.xy(3, 2));
		panel.add(applyExitButton, cc.xy(5, 2));
		panel.add(cancelButton, cc.xy(7, 2));
		return panel;

	}

	protected abstract void createSettingsContent(JPanel page);

	public Icon getIcon() {
		return new ImageIcon();
	}

	public String getTitle() {
		return title;
	}

	public void confirm() {

	}

	public void closePage() {
	
		super.closePage();
	}

	public abstract TSettings createWorkingCopy();

	public abstract TSettings getOriginal();

}
