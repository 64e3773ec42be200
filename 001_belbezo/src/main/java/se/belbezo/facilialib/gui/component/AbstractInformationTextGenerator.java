/*
 * Builds HTML information text. Subclasses append body content in addInfo, and generateInformation
 * wraps that content in an HTML document. The write helpers append links, images, table rows and
 * sorted comma-separated lists of named objects to a StringBuffer. Font sizes are kept in two
 * integer preferences: the static zoom methods scale them by ZOOM_FACTOR, and getStyleSheet reads
 * them each time it builds the CSS for tables and links.
 */
package se.belbezo.facilialib.gui.component;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import se.belbezo.facilialib.domain.common.DomainUtil;
import se.belbezo.facilialib.domain.common.IDataObject;
import se.belbezo.facilialib.domain.common.INamedObject;
import se.belbezo.facilialib.domain.common.IUnit;
import se.belbezo.facilialib.domain.common.UnitFactory;
import se.belbezo.facilialib.resources.Resources;
import se.belbezo.facilialib.util.StringUtil;

/**
 * Abstract base class for information providers that build an HTML string.
 */
public abstract class AbstractInformationTextGenerator
{
    /**
     * Each zoom step multiplies or divides both font sizes by this and truncates to int: normal 12
     * becomes 15 on zoom in, and large 14 becomes 17 because 17.5 is cut.
     */
    public static final double ZOOM_FACTOR = 1.25;    
    
    protected static final int MAX_NUMBER_OF_OBJECTS = 10;
    
    public static int getLargeFontSize()
    {
        return Resources.getIntPreference("information.font-size.large");
    }
    
    public static int getNormalFontSize()
    {
        return Resources.getIntPreference("information.font-size.normal");         
    }
    
    public static void zoomIn()
    {
        int large = getLargeFontSize();
        int normal = getNormalFontSize();
        
        large *= ZOOM_FACTOR;
        normal *= ZOOM_FACTOR;
        // The limit is checked on the scaled normal size, and nothing is stored when it fails, so
        // zooming in from normal 24 to 30 is refused and both sizes stay.
        if(normal < 30) {
            Resources.putIntPreference("information.font-size.large", large);
            Resources.putIntPreference("information.font-size.normal", normal);
        }
    }
    
    public static void zoomOut()
    {
        int large = getLargeFontSize();
        int normal = getNormalFontSize();
        
        large /= ZOOM_FACTOR;
        normal /= ZOOM_FACTOR;
        // A zoom out from normal 6 gives 4 (4.8 truncated), which is not above 5, so both sizes
        // stay.
        if(normal > 5) {
            Resources.putIntPreference("information.font-size.large", large);
            Resources.putIntPreference("information.font-size.normal", normal);
        }
    }
    
    public static void resetZoom()
    {
        // Restores both preferences to the defaults Resources reports for the same keys.
        int large = Resources.getDefaultInt("information.font-size.large");
        int normal = Resources.getDefaultInt("information.font-size.normal");
        
        Resources.putIntPreference("information.font-size.large", large);
        Resources.putIntPreference("information.font-size.normal", normal);
    }

    public String generateInformation(Object o)
    {
        StringBuffer contents = new StringBuffer();
        
        addInfo(o, contents);
        
        // An empty result from addInfo yields null instead of an empty HTML document, so callers
        // can tell there is nothing to show.
        if(contents.length() > 0) {
            StringBuffer tooltip = new StringBuffer("<HTML>");
            tooltip.append("<body>");
            
            tooltip.append(contents);
            
            tooltip.append("</body></HTML>");
            
            return tooltip.toString();
        }
        return null;
    }
    
    /**
     * Add information for the given object to the given contents.
     * 
     * @param o
     * @param contents
     */
    public abstract void addInfo(Object o, StringBuffer contents);
    
    public String getStyleSheet()
    {
        StringBuffer tooltip = new StringBuffer();
        tooltip.append("table.entries\n");
        tooltip.append("{\n");
        tooltip.append("width: 100%;\n");      
        tooltip.append("border-width: 0px;\n");
        tooltip.append("border-color:#c3c3c3;\n");
        tooltip.append("border-style: solid;\n");
        tooltip.append("border-collapse:collapse;\n");
        tooltip.append("}\n");
        
        tooltip.append("table.entries th\n");
        tooltip.append("{\n");   
        tooltip.append("border-width: 0px;\n");
        tooltip.append("background-color:#e5eecc;\n");
        tooltip.append("border-style: solid;\n");
        tooltip.append("border-collapse:collapse;\n");
        tooltip.append("}\n");

        tooltip.append("table.entries td \n");
        tooltip.append("{\n");   
        tooltip.append("border-width:1px;\n");
        tooltip.append("border-color:#c3c3c3;\n");
        tooltip.append("border-collapse:collapse;\n");
        tooltip.append("border-style: solid;\n");
        tooltip.append("}\n");
        
        // Sizes are read from preferences here, so a zoom change shows only in style sheets built
        // afterwards; plain cells use the normal size and td.basic cells the large one.
        tooltip.append("td {font-family: Arial; font-size: " + getNormalFontSize() + "pt;}\n");
        
        tooltip.append("td.basic {");
        tooltip.append("font-family: Arial; font-size: " + getLargeFontSize() + "pt;\n"); 
        tooltip.append("border-width: 0px;\n");
        tooltip.append("border-collapse:collapse;\n");
        tooltip.append("border-style: solid;\n");
        tooltip.append("}\n");
        
        tooltip.append("A {text-decoration: none; color.blue}\n");
        tooltip.append("A:link {text-decoration: none}\n");
        tooltip.append("A:visited {text-decoration: none}\n");
        tooltip.append("A:active {text-decoration: none, color:blue}\n");
        tooltip.append("A:hover {text-decoration: underline; color:red}\n");
        
        return tooltip.toString();
    }
    
    public void writeImage(StringBuffer buffer, File file)
    {
        writeImage(buffer, file, -1, -1);
    }

    public void writeImage(StringBuffer buffer, File file, int width, int height)
    {
        try {
            // getCanonicalPath is evaluated before append, so when it throws, the buffer stays
            // unchanged and only the stack trace is printed; backslashes are turned into forward
            // slashes for the file: URL.
            buffer.append("<img src=\"file:" + file.getCanonicalPath().replace('\\', '/') + "\"");
            // A width or height of -1 means that attribute is left out of the tag.
            if(width != -1) {             
                buffer.append(" width=\"" + width + "\"");
            }
            if(height != -1) {
                buffer.append(" height=\"" + height + "\"");                
            }
            buffer.append("></img>");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public void writeLink(StringBuffer buffer, String protocol, String path, String name)
    {
        buffer.append("<a href=\"").append(protocol).append("://").append(path).append("\">").append(name).append("</a>"); 
    }
    
    public void writeTableRow(StringBuffer tooltip, String header, Collection<? extends INamedObject> refs)
    {
        writeTableRow(tooltip, header, refs, false);
    }
    
    public void writeTableRow(StringBuffer tooltip, String header, Collection<? extends INamedObject> refs, boolean includeDescription)
    {
        // Renders the collection into a separate buffer first so it can be passed as one value to
        // the Object overload, which writes the row.
        StringBuffer buffer = new StringBuffer();        
        writeCollection(buffer, refs, includeDescription);
        writeTableRow(tooltip, header, buffer);
    }
    
    public <T extends INamedObject> void writeCollection(StringBuffer buffer, Collection<T> refs)
    {
        writeCollection(buffer, refs, false);    
    }
    
    public <T extends INamedObject> void writeCollection(StringBuffer buffer, 
        Collection<T> refs,
        boolean includeDescription)
    {
        // Sorting works on a copy, so the caller's collection is left unchanged.
        List<T> sorted = new ArrayList<T>(refs);
        Collections.sort(sorted, DomainUtil.DATA_OBJECT_NAME_COMPARATOR);
        
        Iterator<?> i = sorted.iterator();
        while(i.hasNext()) {
            Object d = i.next(); 
                        
            // IUnit is tested before IDataObject, so an object that is both is written as a unit.
            // Data objects that are not visible write nothing, and anything else is appended
            // through its string form unless StringUtil.isEmpty says it is empty.
            if(d instanceof IUnit) {
                writeUnit(buffer, (IUnit) d);
            }
            else if(d instanceof IDataObject) {
                if(((IDataObject) d).isVisible()) {
                    writeReference(buffer, (IDataObject) d);
                    if(includeDescription && !StringUtil.isEmpty(((IDataObject) d).getComment())) {
                        buffer.append(": ").append(((IDataObject) d).getComment());
                    }
                }
            }
            else if(!StringUtil.isEmpty(d)) {
                buffer.append(d);
            }            
            
            // The separator depends only on whether another element follows, not on whether this
            // one wrote text, so skipped elements still leave a separator.
            if(i.hasNext()) {
                buffer.append(",<br/>");
            }
        }
    }
    
    public void writeUnit(StringBuffer buffer, IUnit d)
    {
        if(!StringUtil.isEmpty(d)) {        
            buffer.append(UnitFactory.createHTML(d.getName(), false));
        }
    }

    public void writeTableRow(StringBuffer tooltip, String header, IDataObject ref)
    {
        StringBuffer buffer = new StringBuffer();        
        writeReference(buffer, ref);
        writeTableRow(tooltip, header, buffer);
    }
    
    public void writeTableRow(StringBuffer tooltip, String header, IUnit unit)
    {
        if(!StringUtil.isEmpty(unit)) {
            // The unit's name goes through UnitFactory.createHTML, and the resulting String goes
            // to the Object overload, which skips the row when StringUtil.isEmpty holds.
            writeTableRow(tooltip, header, UnitFactory.createHTML(unit.getName(), false));
        }
    }
    
    public void writeTableRow(StringBuffer tooltip, String header, Object o)
    {
        if(!StringUtil.isEmpty(o)) {
            String text = o.toString();
            // Each row has a 100-wide, top-aligned header cell ending in a colon and the value's
            // toString in the second cell; the StringBuffer-building overloads arrive here too.
            tooltip.append("<tr><td width=\"100\" valign=\"top\">")
                .append(header)
                .append(":</td><td>")
                .append(text)
                .append("</td></tr>");
        }
    }
    
    protected void writeReference(StringBuffer buffer, IDataObject ref)
    {
        if(ref != null) {
            // The link text is the object's toString.
            writeReference(buffer, ref, ref.toString());        
        }
    }
    
    public void writeReference(StringBuffer buffer, IDataObject ref, String text)
    {
        if(ref == null) {
            return;
        }
        writeLink(buffer, "ref", "ecolego/" + ref.getId(), text);    
    }
    
    public String replaceLineBreaks(String text)
    {
        // Only \n is replaced; any \r characters stay in the text.
        return text.replace("\n", "<br>");
    }
}
