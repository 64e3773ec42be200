/*
 * A text area that starts at 2 rows by 10 columns and wraps long lines at word boundaries.
 * setComment and getComment are plain aliases for setText and getText.
 */
package se.belbezo.facilialib.gui.component;

import javax.swing.JTextArea;

public class CommentTextArea extends JTextArea {

	public CommentTextArea() {
		super(2, 10);
		setLineWrap(true);
		setWrapStyleWord(true);
	}

	public void setComment(String comment) {
		setText(comment);
	}

	public String getComment() {
		return getText();
	}

}
