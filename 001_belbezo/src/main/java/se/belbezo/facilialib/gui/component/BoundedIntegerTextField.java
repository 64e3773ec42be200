/*
 * Text field whose value is valid only when its trimmed text parses as an int within the inclusive
 * range [min, max], by default 0 to Integer.MAX_VALUE.
 */
package se.belbezo.facilialib.gui.component;

/**
 * Integer value textfield.
 */
public class BoundedIntegerTextField extends VerifiedTextField
{
    private int min, max;

    public BoundedIntegerTextField()
    {
        this(0, Integer.MAX_VALUE);
    }

    public BoundedIntegerTextField(int min, int max)
    {
        this.min = min;
        this.max = max;        
    }

    public void setMinValue(int min)
    {
        this.min = min;     
    }
    
    public void setMaxValue(int max)
    {
        this.max = max;     
    }
    
    public void setValue(Integer i)
    {
        if(i == null) {
            setText("");
        }
        else {
            setText(Integer.toString(i.intValue()));
        }        
        setCaretPosition(0);
    }

    @Override
    public void validateContent()
    {
        setContentValid(getValue() != null); 
    }

    public Integer getValue()
    {
        String s = getText().trim();
        Integer d = null;
        try {
            // Decimals such as "12.5" and numbers outside int range throw NumberFormatException,
            // which leaves null; "-1" parses but is set to null by the default minimum of 0.
            d = Integer.valueOf(s);
            if(d.intValue() < min || d.intValue() > max) {
                d = null;
            } 
        }
        catch(NumberFormatException e) {}    
        return d;
    }
}
