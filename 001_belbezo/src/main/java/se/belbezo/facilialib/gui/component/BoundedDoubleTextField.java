/*
 * Text field whose value is valid only when its trimmed text parses as a double within the
 * inclusive range [min, max], by default 0 to positive infinity; validateContent reports this
 * through setContentValid.
 */
package se.belbezo.facilialib.gui.component;

/**
 * Text field component for double precision values.
 */
public class BoundedDoubleTextField extends VerifiedTextField
{
    private double min, max;

    public BoundedDoubleTextField()
    {
        this(0, Double.POSITIVE_INFINITY);
    }

    public BoundedDoubleTextField(double min, double max)
    {
        this.min = min;
        this.max = max;        
    }

    public void setMinValue(double min)
    {
        this.min = min;     
    }
    
    public void setMaxValue(double max)
    {
        this.max = max;     
    }
    
    public void setValue(Double d)
    {
        if(d == null) {
            setText("");
        }
        else {
            setText(Double.toString(d.doubleValue()));
        }        
        setCaretPosition(0);
    }

    @Override
    public void validateContent()
    {
        setContentValid(getValue() != null); 
    }

    public Double getValue()
    {
        String s = getText().trim();
        Double d = null;
        try {
            d = Double.valueOf(s);
            if(d < min || d > max) {
                d = null;
            } 
        }
        catch(NumberFormatException e) {
            // Double.valueOf rejects the words inf and infinite (any case, with an optional
            // leading minus), so they are caught here and returned without the range check.
            // "Infinity" is parsed above and checked, and it passes the default max because
            // infinity is not greater than infinity.
            if(s.equalsIgnoreCase("inf") || s.equalsIgnoreCase("infinite")) {
                d = new Double(Double.POSITIVE_INFINITY);
            }
            else if(s.equalsIgnoreCase("-inf") || s.equalsIgnoreCase("-infinite")) {
                d = new Double(Double.NEGATIVE_INFINITY);                    
            }            
        }    
        return d;
    }
}
