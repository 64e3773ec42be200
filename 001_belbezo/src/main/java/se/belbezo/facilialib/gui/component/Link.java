package se.belbezo.facilialib.gui.component;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A label that opens its URL or local file in an external browser when pressed.
 */
public class Link extends JLabel {

	private String url;
	/**
	 * Launch command prefixed to the target; the platform must be able to resolve it.
	 */
	private String browserExec = "Explorer.exe";

	public Link(String s, Icon icon, String url)
	{
		super(s, icon, JLabel.LEFT);
		this.url = url;
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public Link(String label, String url)
	{
		this(label, null, url);
	}

	public void setURL(String url) {
		if(this.url == null || !this.url.equals(url)) {
			String old = this.url;
			this.url = url;
			firePropertyChange("url", old, url);
		}
	}

	@Override
	public void processMouseEvent(MouseEvent me) {
		try
		{
			if(me.getID() == MouseEvent.MOUSE_PRESSED)
			{
				setForeground(Color.blue);
				String file = null;
				// Only targets starting with "http:" or "https:" are passed as is; everything else
				// is resolved against the working directory.
				if(url.indexOf("http:") == 0 || url.indexOf("https:") == 0) {
				    file = url;
				} else {
				    file = new File(System.getProperty("user.dir")+"/"+url).getAbsolutePath();
				}
				// Runs on press, not click, so every press launches the browser; launch failure is
				// rethrown unchecked.
				Runtime.getRuntime().exec(new String[] { browserExec, file });
			}
			else if(me.getID() == MouseEvent.MOUSE_RELEASED)
			{
				setForeground(Color.black);
			}
		} catch(IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static void main(String args[]) {
		JFrame frame = ComponentFactory.createFrame();
		frame.setSize(100, 100);
		frame.getContentPane().add(new Link("Press Me!", "doc\\api\\index.html"));
		frame.setVisible(true);
	}

}
