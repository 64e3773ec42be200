package se.belbezo.facilialib.gui.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.Timer;

import se.belbezo.facilialib.gui.util.GUIUtil;

/**
 * Animation manager for animated action buttons.
 */
@SuppressWarnings("boxing")
public class AnimationManager implements PropertyChangeListener, ActionListener
{    
    /**
     * Eager singleton shared by all animated buttons.
     */
    private static AnimationManager instance = new AnimationManager();

    /**
     * Singleton accessor.
     * 
     * @return The AnimationManager instance.
     */
    public static AnimationManager getInstance()
    {
        return instance;
    }

    Timer timer;
    boolean blink;

    /**
     * Maps actions to their component buttons.
     */
    Map<Action, List<AbstractButton>> actionToButtonMap = new HashMap<Action, List<AbstractButton>>();

    /**
     * Maps buttons to their original icon.
     */
    Map<AbstractButton, Icon> originalIcons = new WeakHashMap<AbstractButton, Icon>();
    /**
     * Brightened and dimmed icon variants per button, alternated while blinking; weak keys let
     * discarded buttons be collected.
     */
    Map<AbstractButton, Icon> brightenedIcons = new WeakHashMap<AbstractButton, Icon>();
    Map<AbstractButton, Icon> dimmedIcons = new WeakHashMap<AbstractButton, Icon>();
    /**
     * List of currently animated (blinking) buttons.
     */
    Set<AbstractButton> animatedButtons = Collections.synchronizedSet(new HashSet<AbstractButton>());
    /**
     * Actions whose animation is currently enabled; weak so discarded actions can be collected.
     */
    private final Set<Action> animatedActions = Collections.newSetFromMap(new WeakHashMap<Action, Boolean>());

    /**
     * Add a button to this animation controller.
     * Buttons without an icon are ignored; otherwise this manager listens to the button's action.
     * 
     * @param b The button to add.
     */
    public synchronized void addButton(final AbstractButton b)
    {
        // Buttons without an icon are never registered, so their action changes are ignored.
        Icon icon = b.getIcon();
        if(icon != null) {
            final Action action = b.getAction();
            List<AbstractButton> buttons = actionToButtonMap.get(action);
            if(buttons == null) {
                buttons = new ArrayList<AbstractButton>();
                actionToButtonMap.put(action, buttons);
            }
            buttons.add(b);
            b.addHierarchyListener(new HierarchyListener() {
                public void hierarchyChanged(HierarchyEvent e)
                {
                    if((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
                        updateRegistration(action, b);
                    }
                }
            });
            // A listener is added once per button, so an action shared by several buttons notifies
            // this manager several times.
            action.addPropertyChangeListener(this);
    
            originalIcons.put(b, icon);
            // The icon must be an ImageIcon; other Icon types throw ClassCastException here.
            brightenedIcons.put(b, GUIUtil.createIcon((ImageIcon) icon, 120));
            dimmedIcons.put(b, GUIUtil.createIcon((ImageIcon) icon, 80));
    
        }
    }

    /**
     * Callback from animated actions when their animation has been enabled.
     * 
     * @param action The now animated action.
     */
    public synchronized void startAnimation(Action action)
    {
        animatedActions.add(action);
        List<AbstractButton> buttons = actionToButtonMap.get(action);
        if(buttons != null) {
            
            animatedButtons.addAll(buttons);
        }
        // The timer is started once and never stopped; it keeps ticking even with no animated
        // buttons.
        startTimer();
    }
    
    /**
     * Callback from animated actions when their animation has been disabled.
     * 
     * @param action The non-animated action.
     */
    public synchronized void stopAnimation(Action action)
    {
        animatedActions.remove(action);
        List<AbstractButton> buttons = actionToButtonMap.get(action);
        if(buttons != null) {
            // Reset every animated button's icon to their original.
            
            for(AbstractButton but: buttons) {
                Icon original = originalIcons.get(but);
                // Restores the original icon so a button is not left in a dimmed or brightened
                // state.
                but.setIcon(original);
                animatedButtons.remove(but);
            }
        }
    }

    /**
     * Unregisters a button when it stops being displayable and registers it again when it returns.
     */
    private synchronized void updateRegistration(Action action, AbstractButton b)
    {
        List<AbstractButton> buttons = actionToButtonMap.get(action);
        if(b.isDisplayable()) {
            if(buttons == null) {
                buttons = new ArrayList<AbstractButton>();
                actionToButtonMap.put(action, buttons);
            }
            if(!buttons.contains(b)) {
                buttons.add(b);
            }
            if(animatedActions.contains(action)) {
                animatedButtons.add(b);
            }
        }
        else if(buttons != null && buttons.remove(b)) {
            if(animatedButtons.remove(b)) {
                b.setIcon(originalIcons.get(b));
            }
            if(buttons.isEmpty()) {
                actionToButtonMap.remove(action);
            }
        }
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        if("___Animated___".equals(evt.getPropertyName())) {
            // An action has changed its animation status.
            
            Action source = (Action) evt.getSource();
            // Any value other than Boolean.TRUE, including null, counts as stopping.
            if(Boolean.TRUE.equals(evt.getNewValue())) {
                // Animation has been enabled.
                
                startAnimation(source);
            }
            else {
                // Animation has been disabled.
                
                stopAnimation(source);
            }
        }
    }

    /**
     * Starts the animation timer if it is not running.
     */
    public synchronized void startTimer()
    {
        if(timer == null) {
            // Toggles every 500 ms, so a full blink cycle takes one second.
            timer = new Timer(500, this);
            timer.start();
        }
    }

    public synchronized void actionPerformed(ActionEvent e)
    {
        // All animated buttons share one phase, so they blink in step.
        blink = !blink;
        for(AbstractButton button: animatedButtons) {            
            if(blink) {
                button.setIcon(brightenedIcons.get(button));
            }
            else {
                button.setIcon(dimmedIcons.get(button));
            }
        }
    }
}
