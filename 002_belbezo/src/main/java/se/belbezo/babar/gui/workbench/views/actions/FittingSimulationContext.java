/*
 * SimulationContext subtype that adds nothing; its constructor only calls the superclass
 * constructor.
 */
package se.belbezo.babar.gui.workbench.views.actions;

import se.belbezo.babar.simulation.model.SimulationContext;

public class FittingSimulationContext extends SimulationContext
{
  public FittingSimulationContext()
  {
    super();
  }
}
