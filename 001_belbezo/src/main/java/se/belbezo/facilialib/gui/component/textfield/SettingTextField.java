/*
 * A text field that parses its text as a number of the parameter type given by its metadata and
 * checks it against that metadata on every insert or removal. The outcome is kept as an error
 * message, null when the content passed, which drives the error icon, the tooltip and isValid.
 * When the metadata allows auto, the text "auto" stands for the type's auto constant when reading
 * and writing values.
 */
package se.belbezo.facilialib.gui.component.textfield;

import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import se.belbezo.facilialib.domain.common.IMetadataConstants;
import se.belbezo.facilialib.domain.validation.NumberValidator;
import se.belbezo.math.common.FunctionParameterMetadata;

/**
 * Settings text fields can be bound to a FunctionParameterMetadata via the {@link SettingTextField#setParameterMetadata(FunctionParameterMetadata)}
 * method. Then the value will be verified for the text field.
 * 
 * 
 */
public class SettingTextField extends BelbezoTextField
{
	FunctionParameterMetadata<?> metadata;
	NumberValidator validator;
	/**
	 * Latest validation message; null means the content passed.
	 */
	String result;
	boolean autoAllowed;
	
	public SettingTextField( FunctionParameterMetadata<?> info )
	{
		super();
		// Read only here; a later setParameterMetadata does not change it.
		autoAllowed = info.isAutoAllowed();
		this.getDocument().addDocumentListener( new DocumentListener()
		{
			
			@Override
			public void removeUpdate(DocumentEvent documentEvent)
			{
				validateContent();					
			}
			
			@Override
			public void insertUpdate(DocumentEvent documentEvent)
			{
				validateContent();					
			}
			
			@Override
			public void changedUpdate(DocumentEvent documentEvent)
			{
			}
		});
		
		// Metadata is assigned after the listener is added; no document event fires in between
		// because the field starts empty, and validation needs metadata to be set.
		this.setParameterMetadata( info );
	}

	public String getErrorMessage()
	{
		return this.result;
	}
	
	@Override
	public boolean isValid()
	{
		// This returns true only when the layout is valid and no error message is present.
		return super.isValid() && this.result == null;
	}
	
	/**
	 * Assigns the metadata for this text field. A change to the text will
	 * validate the value against this metadata.
	 * @param metadata the parameter metadata
	 */
	public void setParameterMetadata( FunctionParameterMetadata<?> metadata )
	{
		this.metadata = metadata;
	}
	
	public void setValue(Number i)
	{
		if ( i != null )
		{
			// Number.equals needs the same boxed type, so a Double argument can only match D_AUTO
			// and an Integer only I_AUTO; e.g. setValue(5) writes "5" and null writes an empty
			// string.
			if ( autoAllowed && ( IMetadataConstants.D_AUTO.equals( i ) || IMetadataConstants.I_AUTO.equals( i ) ) )
				this.setText( "auto" );
			else
				this.setText( i.toString() );
		}
		else
			this.setText( "" );			
	}

	public Number getValue()
	{
		String text = this.getText();
		if ( autoAllowed && text.equals( "auto" ) )
		{			
			if ( metadata.getParameterType() == Integer.class )
				return IMetadataConstants.I_AUTO;
			else if ( metadata.getParameterType() == Long.class )
				return IMetadataConstants.L_AUTO;
			else
				return IMetadataConstants.D_AUTO;
		}
		
		// Parse failures, including empty text, give null; e.g. with an Integer type "12" gives 12
		// but "1.5" gives null, while a Double type gives 1.5.
		try 
		{
			if ( metadata.getParameterType() == Integer.class )
			{
				return Integer.parseInt( text );
			}
			else if ( metadata.getParameterType() == Long.class )
			{
				return Long.parseLong( text );				
			}
			else
			{
				return Double.parseDouble( text );				
			}
				
		}
		catch ( Exception ex )
		{			        
			return null;           
		}			
	}
	
	public Integer getInteger()
	{
		Number n = this.getValue();
		if ( n != null )
		{
			// intValue truncates, so a Double parameter holding 1.9 gives 1.
			return n.intValue();
		}
		return null;
	}
	
	public Double getDouble()
	{
		Number n = this.getValue();
		if ( n != null )
		{
			return n.doubleValue();
		}
		return null;		
	}

	private void validateContent()
	{

		Number value = getValue();
		String result = null;
		// getValue returns the auto constants themselves, so identity comparison matches the text
		// "auto".
		if ( autoAllowed && value == IMetadataConstants.I_AUTO || value == IMetadataConstants.L_AUTO || value == IMetadataConstants.D_AUTO )
		{
			result = null;
		}
		else if ( value == null )
		{
		    result = "Field is empty";
		}
		else
		{
			try
			{
				metadata.test( value );
			}
			catch (Exception e) 
			{
				result = e.getMessage();
			} 			
		}
	    // Compared by reference, so a repeated literal message such as "Field is empty" causes no
	    // repaint; the repaint shows or hides the error icon.
	    if ( result != this.result )
	    {
	    	this.result = result;
	    	repaint();
	    }
	}
	
	@Override
	public String getToolTipText( MouseEvent me )
	{
		if ( result != null && !result.isEmpty() )
			return result;
		
		return super.getToolTipText();
	}

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		Icon icon = null;
		if ( result != null )
			icon = ValidationResultViewFactory.getSmallErrorIcon();
		
		if ( icon != null )
		{
			icon.paintIcon( this, g, this.getWidth()-icon.getIconWidth(), this.getHeight()-icon.getIconHeight() );
		}
	}

	public static void main(String[] args)
	{
				
	}
	

}
