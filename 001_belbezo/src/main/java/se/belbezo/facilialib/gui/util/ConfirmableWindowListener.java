/*
 * Window listener that treats an attempt to close the window as cancelling, by calling cancel on
 * the given IConfirmable.
 */
package se.belbezo.facilialib.gui.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import se.belbezo.facilialib.gui.component.IConfirmable;

public class ConfirmableWindowListener extends WindowAdapter{

	IConfirmable confirmable;
	
	public ConfirmableWindowListener(IConfirmable confirmable) {
		this.confirmable = confirmable;
	}
	
	@Override
	public void windowClosing(WindowEvent e) {
		confirmable.cancel();
		
	}
}
