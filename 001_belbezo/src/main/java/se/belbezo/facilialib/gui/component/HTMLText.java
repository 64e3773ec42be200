/*
 * Empty marker interface that declares no methods.
 */
package se.belbezo.facilialib.gui.component;

public interface HTMLText {
}
