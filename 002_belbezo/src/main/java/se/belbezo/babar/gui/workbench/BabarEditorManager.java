package se.belbezo.babar.gui.workbench;

import se.belbezo.facilialib.gui.workbench.IEditor;
import se.belbezo.facilialib.gui.workbench.IEditorManager;

/**
 * Babar editor manager. This edior manager is used to get access to the editors
 * used in the workbench and to control the editing of properties.
 * 
 */
public class BabarEditorManager implements IEditorManager

{

    /**
     * Property for starting to edit.
     */
    public static final String PROPERTY_EDITING_STARTED = "editing_started";

    /**
     * Used to open an editor for the values represented by the selected
     * property.
     * 
     * @param edited the object to interact with.
     * @param editorObject the GUI representation.
     */
    public void createValue(Object edited, Object editorObject)
    {
        // getEditor always returns null in this class, so createValue does nothing unless a
        // subclass overrides getEditor.
        final IEditor editor = getEditor(editorObject);
        if (editor != null)
        {
            editor.createValue(edited, editorObject);
        }
    }

    /**
     * Open editor for editing the values represented by the selected property.
     * 
     * @param edited the object to interact with.
     * @param editorObject the editorObject that triggered this action.
     */
    public void editValue(Object edited, Object editorObject)
    {
        // Like createValue, this is a no-op unless getEditor is overridden.
        final IEditor editor = getEditor(editorObject);
        if (editor != null)
        {
            editor.editValue(edited, editorObject);
        }
    }

    /**
     * Gets the current IEditor.
     * 
     * @return the current IEditor. This implementation always returns <code>null</code>.
     */
    public IEditor getCurrentEditor()
    {
        // Callers must handle null, since no editor is ever tracked here.
        return null;
    }

    /**
     * Gets an IEditor for the Object supplied <code>editorObject</code>.
     * This implementation always return <code>null</code>. 
     * 
     * @param editorObject the object used to find the correct Editor. 
     * @return the IEditor for the supplied <code>editorObject</code>.
     */
    public IEditor getEditor(Object editorObject)
    {
        return null;
    }
}
