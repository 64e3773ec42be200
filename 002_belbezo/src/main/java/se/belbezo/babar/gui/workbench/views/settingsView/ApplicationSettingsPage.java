/*
 * Builds a settings page whose controls write straight into application preferences held by
 * Resources, with no separate apply step. createSettingsContent stacks a header, an update-check
 * box, a decimals field and a database connection form in a vertical layout. Each control gets its
 * listener before its starting value is loaded from preferences, so loading may write the same
 * value back under the same key. The connection test reads the stored preferences, not the field
 * texts. It runs on a SwingWorker thread and reports the outcome in a dialog.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.DriverManager;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.jdesktop.swingx.VerticalLayout;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.facilialib.gui.component.BoundedIntegerTextField;
import se.belbezo.facilialib.gui.util.DocumentAdapter;
import se.belbezo.facilialib.resources.Resources;

public class ApplicationSettingsPage extends PropertySettingsPage {

	JCheckBox cbUpdates;
	private JButton btnTest;
	private BoundedIntegerTextField tfNoDigits;
	
    public ApplicationSettingsPage(){
    	super("Application settings");
	}


    /**
     * The listener reads the box itself rather than the event, so it always stores the current
     * selection. It is attached before setSelected, so a loaded value that changes the box is
     * stored again unchanged.
     */
    private Component createCheckForUpdatesControl() {
    	cbUpdates = new JCheckBox("Check for updates on startup");
    	cbUpdates.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Resources.putBooleanPreference("launch.scan-for-updates", cbUpdates.isSelected());
			}
		});
    	cbUpdates.setSelected(Resources.getBooleanPreference("launch.scan-for-updates"));
    	
		return cbUpdates;
	}

    /**
     * Puts a label and a bounded integer field in a two-column form whose second column grows.
     */
    private Component createNoDigitsInTablesControl() {
    	JPanel p = new JPanel(new FormLayout("fill:pref,4dlu,fill:pref:grow","fill:pref:grow"));
    	JLabel lbNoOfDigits = new JLabel("Number of decimals in tables");
    	CellConstraints cc = new CellConstraints();
    	p.add(lbNoOfDigits,cc.xy(1,1));
    	
    	tfNoDigits = new BoundedIntegerTextField();
    	p.add(tfNoDigits, cc.xy(3,1));
    	
    	// Every document change tries to save the field's value.
    	tfNoDigits.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent arg0) {
				change();
			}
			public void insertUpdate(DocumentEvent arg0) {
				change();
			}
			public void removeUpdate(DocumentEvent arg0) {
				change();
			}
			public void change() {
				Integer val = tfNoDigits.getValue();
				// A value is saved only when getValue is non-null. An entry that yields null
				// leaves the previously stored count in place.
				if ( val != null){
					Resources.putIntPreference("table.no-digits", val);
				}
			}
		});
    	
    	// Set after the listener is attached, so the loaded count passes through change() and is
    	// stored again.
    	tfNoDigits.setValue(Resources.getIntPreference("table.no-digits"));
    	
    	return p;
	}


	/**
	 * Labels go in column 1 and fields in column 3 on odd rows 1 to 7, with the test button on row
	 * 9. The even rows are 4dlu gaps.
	 */
	private Component createDatabseP() {
		JPanel p  = new JPanel(new FormLayout("pref,4dlu,pref","pref,4dlu,pref,4dlu,pref,4dlu,pref,4dlu,pref,4dlu,pref,4dlu,pref,4dlu,pref"));
    	
    	CellConstraints cc = new CellConstraints();
    	
    	JTextField tfDriver = new JTextField();
    	JTextField tfUrl = new JTextField();
    	JTextField tfUser = new JTextField();
    	JPasswordField tfPassword = new JPasswordField();
    	
    	p.add(new JLabel("Driver:"), cc.xy(1, 1));
    	p.add(new JLabel("Url:"), cc.xy(1, 3));
    	p.add(new JLabel("Login name:"), cc.xy(1, 5));
    	p.add(new JLabel("Login password:"), cc.xy(1, 7));
    	p.add(tfDriver, cc.xy(3,1));
    	p.add(tfUrl, cc.xy(3,3));
    	p.add(tfUser, cc.xy(3,5));
    	p.add(tfPassword, cc.xy(3,7));
    	
    	// On every edit each field stores its whole text under its own parameter_db key, so the
    	// preference tracks exactly what is typed. A BadLocationException from reading 0 to the
    	// document length is ignored.
    	tfDriver.getDocument().addDocumentListener(new DocumentAdapter(){
    		public void handleChange(DocumentEvent e) {
    			try {
					Resources.putStringPreference("parameter_db.driver", e.getDocument().getText(0, e.getDocument().getLength()));
				} catch (BadLocationException e1) {
				}
			}
    	});
    	tfUrl.getDocument().addDocumentListener(new DocumentAdapter(){
    		public void handleChange(DocumentEvent e) {
    			try {
					Resources.putStringPreference("parameter_db.url", e.getDocument().getText(0, e.getDocument().getLength()));
				} catch (BadLocationException e1) {
				}
			}
		});
    	tfUser.getDocument().addDocumentListener(new DocumentAdapter(){
    		public void handleChange(DocumentEvent e) {
    			try {
					Resources.putStringPreference("parameter_db.user", e.getDocument().getText(0, e.getDocument().getLength()));
				} catch (BadLocationException e1) {
				}
			}
		});
    	tfPassword.getDocument().addDocumentListener(new DocumentAdapter(){
    		public void handleChange(DocumentEvent e) {
    			try {
					Resources.putStringPreference("parameter_db.password", e.getDocument().getText(0, e.getDocument().getLength()));
				} catch (BadLocationException e1) {
				}
    		}
		});
    	
    	// Set after the listeners so each loaded value passes through them. setText replaces
    	// content with remove and insert events, and each event writes the current text.
    	tfUrl.setText(Resources.getStringPreference("parameter_db.url"));
    	tfDriver.setText(Resources.getStringPreference("parameter_db.driver"));
    	tfUser.setText(Resources.getStringPreference("parameter_db.user"));
    	tfPassword.setText(Resources.getStringPreference("parameter_db.password"));
    	
    	btnTest = new JButton("Test connection");
    	p.add(btnTest, cc.xy(3,9));
    	btnTest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The button is disabled so a second test cannot start while one runs. done
				// re-enables it.
				btnTest.setEnabled(false);
				new SwingWorker<Boolean, Void>(){
					
					@Override
					protected Boolean doInBackground() throws Exception {
						boolean ok = false;
						try{
							Class.forName(Resources.getStringPreference("parameter_db.driver"));
							DriverManager.getConnection(Resources.getStringPreference("parameter_db.url"), Resources.getStringPreference("parameter_db.user"),Resources.getStringPreference("parameter_db.password")).close();
							ok = true;
						}catch (Exception e){
							e.printStackTrace();
						}
						return ok;
					}
					// Runs on the event dispatch thread. If get throws, a "could not test" message
					// is shown and ok stays false, so the "failed" dialog follows it.
					public void done() {
						Boolean ok = false;
						try{
							ok = get();
						}catch (Exception e) {
							JOptionPane.showMessageDialog(null, "Could not test connection", "Test connection", JOptionPane.INFORMATION_MESSAGE);
						}
						if (ok){
							JOptionPane.showMessageDialog(null, "Connection ok!", "Test connection", JOptionPane.INFORMATION_MESSAGE);
						}
						else{
							JOptionPane.showMessageDialog(null, "Connection failed!", "Test connection", JOptionPane.INFORMATION_MESSAGE);
						}
						btnTest.setEnabled(true);
					};
					
				}.execute();
			}

		});

		return p;
	}


	private Object JTextField() {
		return null;
	}


	protected void createSettingsContent(JPanel content) {
		// The order of the adds sets the top-to-bottom order on the page, with 4px spacing between
		// items.
		content.setLayout(new VerticalLayout(4));
		content.add(SettingsUtil.createHeader("Application Settings"));
		
		content.add(createCheckForUpdatesControl());
		content.add(createNoDigitsInTablesControl());
		content.add(new JSeparator(JSeparator.HORIZONTAL));

		content.add(new JLabel("Database"));
		content.add(createDatabseP());

	}


	public void readValues(BabarProject project) {
		
	}

}
