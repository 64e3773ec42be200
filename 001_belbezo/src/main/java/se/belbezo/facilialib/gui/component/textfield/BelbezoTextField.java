/*
 * A JTextField that prints a line to standard output on each focus change and selects its whole
 * text when it gains focus, so the next keystroke replaces the old content.
 */
package se.belbezo.facilialib.gui.component.textfield;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * 
 * A TextField component that selects all of its text when it gains focus.
 * 
 */
public class BelbezoTextField extends JTextField
{

	public BelbezoTextField()
	{
		super();
		install();
	}

	/**
	 * Each constructor calls this once after super returns, so every instance carries exactly one
	 * such focus listener.
	 */
	private void install()
	{
		addFocusListener(new FocusListener()
		{

			@Override
			public void focusLost(FocusEvent e)
			{
				System.out.println("Focus lost");
			}

			@Override
			public void focusGained(FocusEvent e)
			{
				System.out.println("Focus received");
				selectAll();
			}
		});
	}

	public BelbezoTextField(Document doc, String text, int columns)
	{
		super(doc, text, columns);
		install();
	}

	public BelbezoTextField(int columns)
	{
		super(columns);
		install();
	}

	public BelbezoTextField(String text, int columns)
	{
		super(text, columns);
		install();
	}

	public BelbezoTextField(String text)
	{
		super(text);
		install();
	}

}
