/*
 * Holds text at five fixed positions of a symbol (four corners and centre) and renders it as HTML,
 * with or without surrounding tags.
 */
package se.belbezo.facilialib.domain.common;

public interface ISymbol {
    public enum ELocation {
        UPPER_RIGHT,
        UPPER_LEFT,
        CENTER,
        LOWER_RIGHT,
        LOWER_LEFT
    };
    void set(ELocation location, String text);
    String get(ELocation location);
    ELocation[] getLocations();
    String toHTML(boolean addHTMLTags);
}
