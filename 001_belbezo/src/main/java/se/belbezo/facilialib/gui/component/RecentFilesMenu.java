/*
 * Maintains a most-recently-used file list as a Swing menu and saves it as one preference string.
 * Both constructors load the saved list through read, which parses the preference and hands the
 * result to setFiles. addFile moves a file to the front, caps the list, rebuilds the menu items
 * and writes the list back through store. adjustMenuItems keeps one menu item per list entry in
 * the same order, and actionPerformed maps a clicked item back to its index to re-fire the event
 * with that file's absolute path as the action command.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import se.belbezo.facilialib.resources.Resources;
import se.belbezo.facilialib.util.ArrayUtil;

/**
 *
 * Keeps track of the latest accessed files.
 */
public class RecentFilesMenu extends JMenu implements ActionListener{

    private static final int MAX_CHARS = 50;
    private static final int MAX_FILES = 10;
    /**
     * Newest first, and entry i is shown by menu item i, so any change to this list must be
     * followed by adjustMenuItems.
     */
    private List files = new ArrayList();

    public RecentFilesMenu(Action action){
        super(action);
        setEnabled(false);
        read();
    }

    public RecentFilesMenu(String name){
        super(name);
        setEnabled(false);
        read();
    }

    public void addFile(File file){
        // contains and remove compare with File.equals, so adding the same path twice leaves a
        // single entry that is moved to the front.
        if(files.contains(file)){
            files.remove(file);
        }
        files.add(0, file);
        // Only one entry can be over the limit here, so removing index MAX_FILES drops the oldest
        // one, e.g. the eleventh file.
        if(files.size() > MAX_FILES){
            files.remove(MAX_FILES);
        }
        adjustMenuItems();
        store();
    }

    public void setFiles(List files){
        // Unlike addFile this does not call store, so the new list is shown but not saved.
        this.files = files;
        adjustMenuItems();
    }

    public List getFiles(){
        return files;
    }

    public void read(){
        String recentFiles = Resources.getStringPreference("io.recent-files", "");
        List files = new ArrayList();
        // StringTokenizer skips empty tokens, so an empty preference gives an empty list and
        // therefore a disabled menu.
        StringTokenizer tokenizer = new StringTokenizer(recentFiles, ";");
        while(tokenizer.hasMoreTokens()){
            files.add(new File(tokenizer.nextToken()));
        }
        setFiles(files);
    }

    public void store(){
        StringBuffer buffer = new StringBuffer();
        List files = getFiles();
        for(int i = 0; i < files.size(); i++){
            // Paths are joined with ';', the same delimiter read splits on.
            buffer.append(((File)files.get(i)).getAbsolutePath());
            if(i < files.size() - 1){
                buffer.append(';');
            }
        }
        Resources.putStringPreference("io.recent-files", buffer.toString());
    }

    private void adjustMenuItems(){
        // Existing items are reused: surplus ones are removed from the end and missing ones are
        // appended, so each item gets this listener exactly once.
        while(getMenuComponentCount() > files.size()){
            remove(getMenuComponentCount() - 1);
        }
        //add new items
        for(int i=getMenuComponentCount(); i < files.size(); i++){
            JMenuItem item = ComponentFactory.createMenuItem();
            item.addActionListener(this);
            add(item);
        }
        for(int i=0; i < files.size(); i++){
            JMenuItem item = (JMenuItem)getMenuComponent(i);
            File file = (File)files.get(i);
            String path = file.getAbsolutePath();
            StringBuffer buffer = new StringBuffer();
            buffer.append(i + 1).append(" ").append(file.getName()).append(" [");
            buffer.append(path);
            // Cuts the label so it ends at MAX_CHARS: 46 characters are kept, then "..." and "]"
            // bring it to 50.
            if(buffer.length() > MAX_CHARS - 4){
                //truncate long entries with an ellipsis
                buffer.delete(MAX_CHARS - 4, buffer.length());
                buffer.append("...");
            }
            buffer.append("]");
            item.setText(buffer.toString());
            item.setToolTipText(path);
            int k;
            // Items at indexes 0 to 8 get the keys 1 to 9 and the tenth item gets 0, each with
            // Ctrl plus that key as its accelerator.
            if(i == MAX_FILES - 1){
                k = KeyEvent.VK_0;
            } else {
                k = KeyEvent.VK_1 + i;
            }
            int mnemonic = k;
            KeyStroke accelerator = KeyStroke.getKeyStroke(k, ActionEvent.CTRL_MASK);
            item.setMnemonic(mnemonic);
            item.setAccelerator(accelerator);
        }
        setEnabled(getMenuComponentCount() != 0);
    }

    public void actionPerformed(ActionEvent ae) {
        // The source item's position among the menu components is its index in files, because
        // adjustMenuItems keeps both in the same order.
        int index = ArrayUtil.indexOf(getMenuComponents(), ae.getSource());
        ActionEvent newEvent = new ActionEvent(ae.getSource(), ae.getID(),
            ((File)files.get(index)).getAbsolutePath(), ae.getModifiers());
        fireActionPerformed(newEvent);
    }

}
