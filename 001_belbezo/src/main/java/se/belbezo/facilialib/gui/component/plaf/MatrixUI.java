/*
 * Abstract Swing look-and-feel delegate type for a matrix component; it declares no members.
 */
package se.belbezo.facilialib.gui.component.plaf;

import javax.swing.plaf.ComponentUI;

public abstract class MatrixUI extends ComponentUI {

}
