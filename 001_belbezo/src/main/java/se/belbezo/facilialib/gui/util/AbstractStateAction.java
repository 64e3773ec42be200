/*
 * Toggle-style SwingX action. The constructor decorates it from ActionRepository by key, marks it
 * as a state action and sets its group. Item events then update its selected state and call
 * actionSelected or actionUnselected, which subclasses override.
 */
package se.belbezo.facilialib.gui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import org.jdesktop.swingx.action.AbstractActionExt;

import se.belbezo.facilialib.gui.workbench.ActionRepository;

public abstract class AbstractStateAction extends AbstractActionExt {

	private boolean eventDetector;

	public AbstractStateAction(String key) {
		this(key, null);
	}

	public AbstractStateAction(String key, String group) {
		ActionRepository.decorate(this, key);
		setStateAction();
		setGroup(group);
	}

	@Override
	public void actionPerformed(ActionEvent e) {	
	}
	
	public void actionSelected(ItemEvent e){	
	}
	
	public void actionUnselected(ItemEvent e){	
	}

	@Override
    public void itemStateChanged(ItemEvent e) {
		// Reentry guard: if setSelected or a callback leads to a nested itemStateChanged call,
		// that call is ignored, and finally clears the flag even if a callback throws.
		if(!eventDetector){
			try{
				eventDetector=true;
		        if (ItemEvent.SELECTED == e.getStateChange()) {
					setSelected(true);
		            actionSelected(e);

		        } else if (ItemEvent.DESELECTED == e.getStateChange()) {
					setSelected(false);
		            actionUnselected(e);
		        }
			}finally{
				eventDetector=false;
			}
		}
}
}
