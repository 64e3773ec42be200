package se.belbezo.babar.simulation.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.babar.simulation.SimulationManager;
import se.belbezo.facilialib.gui.workbench.ActionRepository;

public class StopCurrentTaskAction extends AbstractAction
{

	public StopCurrentTaskAction()
	{
		ActionRepository.decorate(this, "StopAction");
	}

	public void actionPerformed(ActionEvent e)
	{
		// Runs the abort on the calling thread, so the event dispatch thread is blocked until
		// abortTasks returns.
		try {
			// TODO: spawn off another thread to do the actual abortion in and use a progress meter...
			SimulationManager.getInstance().abortTasks();
		} catch (Exception ex) {
			LogManager.write("Failed to stop simulation");
			ex.printStackTrace();
			// Shows the exception message in a dialog with no parent frame after logging the
			// failure and printing the stack trace.
			JOptionPane.showMessageDialog(null, ex.getMessage());
		}
	}
}
