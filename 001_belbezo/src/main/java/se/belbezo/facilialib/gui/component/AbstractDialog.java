/*
 * Base for modal dialogs owned by and centred on the workbench frame, laid out as an optional
 * toolbar above a view, with a confirm panel at the bottom. The constructor runs fixed steps: it
 * makes the action map and calls createActions, makes the confirm panel and calls
 * createComponents, then builds the content pane from getToolBar and createView, packs the dialog
 * and places it. Confirming or cancelling hides the dialog and then calls the release hook.
 */
package se.belbezo.facilialib.gui.component;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import se.belbezo.facilialib.gui.workbench.Workbench;

public class AbstractDialog implements IConfirmable
{
    JDialog dialog;
    ActionMap actionMap;
    ConfirmPanel confirmP;
    
    public AbstractDialog()
    {
        dialog = new JDialog(Workbench.getFrame(), true);
        
        // These hooks are overridable methods called from this constructor, so they run before a
        // subclass's own field initializers and constructor body.
        createActionsImpl();
        createComponentsImpl();
        
        dialog.setContentPane(createContentPane());
        dialog.pack();
        dialog.setLocationRelativeTo(Workbench.getFrame());
    }

    public ActionMap getActionMap()
    {
        return actionMap;
    }
    
    public JDialog getDialog()
    {
        return dialog;
    }
    
    public void setCancelEnabled(boolean enabled)
    {
        confirmP.setCancelEnabled(enabled);
    }
    
    public void setCancelLabel(String label)
    {
        confirmP.setCancelLabel(label);
    }
    
    public void setOkEnabled(boolean enabled)
    {
        confirmP.setOkEnabled(enabled);
    }
    
    public void setOkLabel(String label)
    {
        confirmP.setOkLabel(label);
    }
    
    protected void createActions()
    {
    }
    
    private void createActionsImpl()
    {
        actionMap = new ActionMap();
        createActions();
    }

    protected JToolBar getToolBar()
    {
        return null;
    }
    protected JComponent createView()
    {
        return new JPanel();
    }
    
    protected void createComponents()
    {
    }
    
    private void createComponentsImpl()
    {
        // confirmP exists before createComponents runs, so subclasses may already call
        // setOkEnabled or the label setters there.
        confirmP = ComponentFactory.createConfirmPanel(this);
        createComponents();
    }
    
    private JPanel createContentPane()
    {
        JToolBar toolBar = getToolBar();
        FormLayout layout;
        
        // Without a toolbar the rows are the growing view, a 3dlu gap and the confirm panel. With
        // a toolbar, a toolbar row and a gap come first, so the view moves to row 3 and the
        // confirm panel to row 5.
        if(toolBar == null) {
            layout = new FormLayout("pref:grow", "pref:grow,3dlu,pref");
        }
        else {
            layout = new FormLayout("pref:grow", "pref,3dlu,pref:grow,3dlu,pref");    
        }
        
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        
        CellConstraints cc = new CellConstraints();

        if(toolBar == null) {
            builder.add(createView(), cc.xy(1, 1, "f,f"));            
            builder.add(confirmP, cc.xy(1, 3, "f,b"));            
        }
        else {
            builder.add(toolBar, cc.xy(1, 1, "f,t"));            
            builder.add(createView(), cc.xy(1, 3, "f,f"));            
            builder.add(confirmP, cc.xy(1, 5, "f,b"));            
        }    
        
        return builder.getPanel();
    }

    public void showDialog()
    {
        // The dialog is modal, so this call blocks until confirm, cancel or anything else hides
        // it.
        dialog.setVisible(true);        
    }
    

    public void confirm()
    {
        dialog.setVisible(false);
        release();
    }

    public void cancel()
    {
        dialog.setVisible(false);
        release();
    }
    
    protected void release()
    {        
    }
}
