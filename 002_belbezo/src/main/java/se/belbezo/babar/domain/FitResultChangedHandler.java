/*
 * Callbacks that FitContext queues on the Swing event thread when the results for an output
 * reference are cleared or added.
 */
package se.belbezo.babar.domain;

import javax.swing.event.ChangeListener;

public interface FitResultChangedHandler extends ChangeListener {
    void resultCleared(OutputReference ref);

    void resultAdded(OutputReference ref, Object struct);
}
