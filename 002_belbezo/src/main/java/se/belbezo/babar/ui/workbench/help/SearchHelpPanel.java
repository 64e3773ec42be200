package se.belbezo.babar.ui.workbench.help;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.component.textfield.SearchTextField;

public class SearchHelpPanel {
    private final JPanel view;
    private SearchTextField searchTF;
    private SearchAction searchAction;

    /**
     * Modifies the search action depending on whether there is a search text
     * or not.
     */
    private void checkAction() {
        // The button is enabled only while the field holds text. It starts enabled until the first
        // edit.
        this.searchAction.setEnabled(this.searchTF.getText().length() > 0);
    }
    /** Creates a panel with a search text box and a button */
    public SearchHelpPanel() {
        createComponents();
        view = createView();
    }

    /** Creates the contents for the panel */
    private JPanel createView() {
        PanelBuilder builder = new PanelBuilder(new FormLayout(
                "0dlu:grow,100dlu,3dlu,pref", "0dlu:grow"));
        CellConstraints cc = new CellConstraints();
        builder.add(searchTF, cc.xy(2, 1, "f,c"));
        builder.add(ComponentFactory.createButton(searchAction), cc.xy(4, 1, "f,c"));
        return builder.getPanel();
    }

    /**
     * Initializes the components for the panel 
     */
    private void createComponents() {
        searchAction = new SearchAction();
        searchTF = new SearchTextField(20);
        searchTF.getDocument().addDocumentListener(new SearchActionHandler());
        searchTF.setAction(searchAction);
        searchTF.setSearchText("Help");
    }

    /** @return The main panel of a search box */
    public JPanel getView() {
        return view;
    }

    /**
     * Searches the help for the text in the search box
     */
    private class SearchAction extends AbstractAction {
        public SearchAction() {
            super("Search");
        }

        public void actionPerformed(ActionEvent e) {
            // HelpSystem.search connects on this thread if no connection has been made yet.
            HelpSystem.getInstance().search(searchTF.getText());
        }
    }

    public class SearchActionHandler implements DocumentListener {
        /**
         * This event reports attribute changes only, not text, so the enabled state cannot change
         * here.
         */
        public void changedUpdate(DocumentEvent e) {}
        public void insertUpdate(DocumentEvent e) {
            checkAction();
        }
        public void removeUpdate(DocumentEvent e) {
            checkAction();
        }
    }
}
