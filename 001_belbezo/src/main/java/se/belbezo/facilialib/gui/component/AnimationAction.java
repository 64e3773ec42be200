/*
 * Action base class whose animation flag is stored as the "___Animated___" value, which every
 * constructor sets to false. AnimationManager listens for changes to that value and starts or
 * stops blinking the action's buttons.
 */
package se.belbezo.facilialib.gui.component;

import javax.swing.Icon;

import org.jdesktop.swingx.action.AbstractActionExt;

/**
 * Put this action in an action map to enable animation of any buttons using the action.
 * 
 * @see AnimationManager
 */
public abstract class AnimationAction extends AbstractActionExt
{
    public AnimationAction()
    {
        setAnimated(false);
    }
    
    public AnimationAction(AbstractActionExt action)
    {
        super(action);
        setAnimated(false);
    }
    
    public AnimationAction(String name, Icon icon)
    {
        super(name, icon);
        setAnimated(false);
    }
    
    public AnimationAction(String name, String command, Icon icon)
    {
        super(name, command, icon);
        setAnimated(false);
    }
    
    public AnimationAction(String name, String command)
    {
        super(name, command);
        setAnimated(false);
    }
    
    public AnimationAction(String name)
    {
        super(name);
        setAnimated(false);
    }
    
    public void setAnimated(boolean animated)
    {
        // The flag is autoboxed to Boolean; AnimationManager's listener starts animation for
        // Boolean.TRUE and stops it for any other value.
        putValue("___Animated___", animated);
    }
}
