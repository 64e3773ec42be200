/*
 * A subclass of FunctionDataset that declares no members of its own.
 */
package se.belbezo.babarlib.gui.components.plotView;

public class BabarFunctionDataset extends FunctionDataset {
}
