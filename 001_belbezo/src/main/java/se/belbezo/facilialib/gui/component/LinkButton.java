/*
 * A button whose action launches the browser executable with the button's target. Targets that
 * begin with "http:" or "https:" are passed unchanged; any other text is made into an absolute
 * path under the working directory. setURL keeps the action's enabled state and the tooltip in
 * step with the target.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * A button that opens its URL or local file in an external browser when clicked.
 */
public class LinkButton extends JButton {

	private String url;
	private String browserExec;

	public LinkButton(String s, Icon icon, String url)
	{
		super();
		setAction(new LinkAction(s, icon));
		browserExec = "Explorer.exe";
		this.url = url;
	}

	public LinkButton(String label, String url)
	{
		this(label, null, url);
	}

	/**
	 * The property change fires only when the value differs, but the enabled state and tooltip are
	 * updated on every call, and a null target disables the action.
	 */
	public void setURL(String url) {
		if(this.url == null || !this.url.equals(url)) {
			String old = this.url;
			this.url = url;
			firePropertyChange("url", old, url);
		}
		if(url == null) {
		    getAction().setEnabled(false);
		} else {
		    getAction().setEnabled(true);
		}
		setToolTipText(url);
	}

    public class LinkAction extends AbstractAction {
        public LinkAction(String s, Icon icon) {
            super(s, icon);
        }
        public void actionPerformed(ActionEvent e) {
            try {
                String file = null;
                // Only "http:" and "https:" targets are used as is; other text is resolved as a path relative
                // to the working directory.
                if(url.indexOf("http:") == 0 || url.indexOf("https:") == 0) {
                    file = url;
                } else {
                    file = new File(System.getProperty("user.dir")+"/"+url).getAbsolutePath();
                }
                // The browser runs as a separate process and is not waited for; a launch failure
                // surfaces as an unchecked exception on the event thread.
                Runtime.getRuntime().exec(new String[] { browserExec, file });
            } catch (IOException ioe) {
                throw new RuntimeException(ioe);
            }
        }
    }

	/**
	 * Opens a small frame with one button pointing at a relative path, for manual trying.
	 */
	public static void main(String args[]) {
		JFrame frame = ComponentFactory.createFrame();
		frame.setSize(100, 100);
		frame.getContentPane().add(new LinkButton("Press Me!", "doc\\api\\index.html"));
		frame.setVisible(true);
	}

}
