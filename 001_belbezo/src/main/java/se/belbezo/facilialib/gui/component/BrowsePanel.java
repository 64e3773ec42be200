/*
 * Lets the user pick a file through a button and shows the choice as an absolute path in a text
 * field that cannot be edited; that text is the only record of the selection. Every constructor
 * chains into the (File, String, FileFilter...) one, which builds the BrowseAction and its button.
 * When the chooser returns a file, the path is written and a "file" property change carries the
 * old and new File, while setFile and setFilter change the text without any event.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import se.belbezo.facilialib.gui.util.FileChooserUtil;
import se.belbezo.facilialib.gui.util.GenericFileFilter;
import se.belbezo.facilialib.io.util.IOUtil;

/**
 * File browse component.
 */
@SuppressWarnings("serial")
public class BrowsePanel extends JPanel
{
    public static final String PROPERTY_FILE = "file";
    public static final String ACTION_BROWSE = "browse";
    
    private final JTextField textField = ComponentFactory.createTextField(30);
    private final BrowseAction action;
    private File defaultDir;
    private boolean acceptDirectoriesOnly;

    public BrowsePanel()
    {
        this(FileChooserUtil.ANY_FILE_FILTER);        
    }
    
    public BrowsePanel(FileFilter... filter)
    {
        this(null, null, filter);        
    }    
    
    public BrowsePanel(FileFilter filter, File defaultDir)
    {
        // The null here selects the three-argument constructor with no name, which then wraps
        // filter into a one-element array.
        this(filter, defaultDir, null);        
    }    
    
    public BrowsePanel(FileFilter filter, File defaultDir, String name)
    {
        this(defaultDir, name, filter);
    }
    
    public BrowsePanel(File defaultDir, String name, FileFilter... filters)
    {
        // The text field is read-only and disabled; files are chosen through the browse button.
        
        textField.setEditable(false);
        textField.setEnabled(false);  
        
        this.defaultDir = defaultDir;
        
        // A null name gives the button the label "...".
        if(name == null) {
            name = "...";
        }
        action = new BrowseAction(name, filters);
        // Stored in the panel's action map under ACTION_BROWSE so outside code can reach the
        // action.
        getActionMap().put(ACTION_BROWSE, action);
        
        AbstractButton browseButton = ComponentFactory.createButton(action);
        
        setLayout(new BorderLayout());
        add(textField);
        add(browseButton, BorderLayout.EAST);
    }
    
    /**
     * Replaces all filters with this single one. When asked, a current file the filter rejects is
     * renamed to the filter's first extension through IOUtil.changeExtension, without a property
     * change.
     */
    public void setFilter(GenericFileFilter imageFilter, boolean updateSelectedFile)
    {
        action.filter = new FileFilter [] {imageFilter};
        
        if(updateSelectedFile) {            
            File file = getFile();
            if(file != null && !imageFilter.accept(file)) {
                
                File newFile = IOUtil.changeExtension(file, imageFilter.getExtensions().get(0));
                setFile(newFile);
            }
        }
    }

    public class BrowseAction extends AbstractAction
    {
        private FileFilter [] filter;
        
        public BrowseAction(FileFilter filter, String name)
        {
            this(name, filter);
        }
        
        public BrowseAction(String name, FileFilter... filters)
        {
            super(name);
            this.filter = filters;
            
        }
        public void actionPerformed(ActionEvent event)
        {
            // The chooser starts at the current path, which may be a file, or at defaultDir when
            // nothing is chosen yet; defaultDir may be null.
            File dir = textField.getText().length() > 0 ? new File(textField.getText()) : defaultDir ;            
            File file = FileChooserUtil.showOpenFileChooserDialog(
                textField, 
                dir, 
                acceptDirectoriesOnly,
                filter);
            if(file != null) {
                // The old value is read before the text changes. Component.firePropertyChange
                // sends no event when old and new are equal, so picking the same file again
                // notifies nobody.
                File old = getFile();
                textField.setText(file.getAbsoluteFile().toString());
                File newFile = getFile();
                BrowsePanel.this.firePropertyChange(PROPERTY_FILE, old, newFile);
            }
        }
    }
    
    public File getFile()
    {
        String fileName = textField.getText();
        return fileName.length() > 0 ? new File(fileName) : null;
    }
    
    public void setFile(File file)
    {
        if(file == null) {
            textField.setText("");
        }
        else {
            textField.setText(file.getAbsoluteFile().toString());            
        }
    }
    
    /**
     * Switches only the text field and the browse action.
     */
    public void setEnabled(boolean enabled)
    {
        // Enabling the text field does not make it editable; setEditable(false) from the
        // constructor still holds.
        textField.setEnabled(enabled);
        action.setEnabled(enabled);
    }
    
    public File getDefaultDir()
    {
        return defaultDir;
    }

    public void setDefaultDir(File defaultDir)
    {
        this.defaultDir = defaultDir;
    }
    
    public void setAcceptDirectoriesOnly(boolean acceptDirectoriesOnly)
    {
        this.acceptDirectoriesOnly = acceptDirectoriesOnly;        
    }
}
