/*
 * Text field whose value is the trimmed text parsed as a long within the inclusive range [min,
 * max], by default 0 to Long.MAX_VALUE, and null otherwise.
 */
package se.belbezo.facilialib.gui.component;

@SuppressWarnings("boxing")
public class BoundedLongIntegerTextField extends VerifiedTextField
{
    private long min, max;

    public BoundedLongIntegerTextField()
    {
        this(0, Long.MAX_VALUE);
    }

    public BoundedLongIntegerTextField(long min, long max)
    {
        this.min = min;
        this.max = max;        
    }

    public void setMinValue(long min)
    {
        this.min = min;     
    }
    
    public void setMaxValue(long max)
    {
        this.max = max;     
    }
    
    /**
     * This setter takes a primitive, so it cannot empty the field, and it does not move the caret
     * itself.
     */
    public void setValue(long d)
    {        
        setText(Long.toString(d));
    }

    @Override
    public void validateContent()
    {
        setContentValid(getValue() != null); 
    }

    public Long getValue()
    {
        String s = getText().trim();
        Long d = null;
        try {
            d = Long.parseLong(s);
            if(d < min || d > max) {
                d = null;
            } 
        }
        catch(NumberFormatException e) {}    
        return d;
    }
}
