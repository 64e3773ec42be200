/*
 * Asks the simulation manager to abort its tasks. No constructor is declared, so, unlike most
 * actions here, it is not decorated from the action repository.
 */
package se.belbezo.babar.gui.workbench.actions;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import se.belbezo.babar.simulation.SimulationManager;
import se.belbezo.facilialib.gui.component.AnimationAction;
import se.belbezo.facilialib.resources.Resources;

public class StopAction extends AnimationAction {
    @Override
    public void actionPerformed(ActionEvent e) {

        try{
            SimulationManager.getInstance().abortTasks();
        }
        catch(Exception ex){
            // The failure is logged, printed and shown in a message dialog. The null parent lets
            // JOptionPane choose its default frame.
            Resources.log("Failed to stop simulation",ex);
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null,ex.getMessage());
        }

    }

}
