/*
 * Mouse listener base that calls doubleClicked on a press whose click count is exactly 2, so
 * subclasses write only that method.
 */
package se.belbezo.facilialib.gui.event;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public abstract class DoubleClickAdapter extends MouseAdapter {

	public abstract void doubleClicked(MouseEvent me);
	
	@Override
	public void mousePressed(MouseEvent me) {
		if(me.getClickCount() == 2){
			doubleClicked(me);
		}
	}
	
}
