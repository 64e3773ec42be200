/*
 * A JTextField that paints a light grey italic hint text while it is empty and unfocused, and
 * paints an image near its right edge on every paint. The hint and image are drawn in
 * paintComponent over the normal field rather than stored as text, so getText never returns the
 * hint. A focus listener repaints on each focus change because whether the hint shows depends on
 * hasFocus.
 */
package se.belbezo.facilialib.gui.component.textfield;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.text.Document;

import se.belbezo.facilialib.resources.Resources;
import se.belbezo.facilialib.util.StringUtil;

public class SearchTextField extends JTextField
{

	/**
	 * Constructor
	 */
	public SearchTextField()
	{
		super();
	    this.installListeners();
	}

	/**
	 * Constructor
	 */
	public SearchTextField(Document doc, String text, int columns)
	{
		super(doc, text, columns);
	    this.installListeners();
	}

	/**
	 * Constructor
	 */
	public SearchTextField(int columns)
	{
		super(columns);
	    this.installListeners();
	}

	/**
	 * Constructor
	 */
	public SearchTextField(String text, int columns)
	{
		super(text, columns);
	    this.installListeners();
	}

	/**
	 * Constructor
	 */
	public SearchTextField(String text)
	{
		super(text);
	    this.installListeners();
	}

	private void installListeners()
	{
		// The null check keeps a single listener per instance; field initializers run after super
		// returns, so this is still null on the first call.
		if (focusListener == null)
		{
			focusListener = new FocusListener()
			{
				
				@Override
				public void focusLost(FocusEvent e)
				{
					SearchTextField.this.repaint();
				}
				
				@Override
				public void focusGained(FocusEvent e)
				{
					SearchTextField.this.repaint();
				}
			};
			
			this.addFocusListener( focusListener );
		}
	}

	Image image = Resources.getImage("se/belbezo/facilialib/resources/images/textfield/Search12.png");
	private String text = "Search";	
    private FocusListener focusListener;
	
	public void setSearchText( String text )
	{
		this.text = text;
		// The hint is read only at paint time, so the repaint is what makes the new text appear.
		invalidate();
		repaint();
	}
		
	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		int width = this.getWidth()-this.getInsets().right;
		int height = this.getHeight();
		
		// Show the hint text while the field is empty and unfocused
		if ( !this.hasFocus() && StringUtil.isEmpty( this.getText() ) )
		{
			Font font = this.getFont().deriveFont( Font.ITALIC );			
			g.setFont( font );
			g.setColor( Color.LIGHT_GRAY );
			int base = this.getBaseline(width, height);
			g.drawString( this.text, this.getInsets().right, base );
		}
		
		// Right edge minus right inset minus 12, and half the height minus 6, centres a
		// 12-pixel-square image; e.g. width 200, inset 2 and height 20 draw it at (186, 4).
		g.drawImage( this.image, width-12, height/2 - 6, this );
	}

}
