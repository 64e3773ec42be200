/*
 * Forwards changes of a DistributionModel to a Swing view: one inner listener watches the model's
 * property events and routes them by name to hooks that subclasses override. The panel is built by
 * createView on the first getView call and is then cached. setModel moves the shared listener from
 * the old model to the new one, so only the current model drives the view. Only setDistribution
 * must be implemented; setRange and setAvailableMetadata default to doing nothing.
 */
package se.belbezo.facilialib.gui.component.pdfeditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JPanel;

import se.belbezo.math.common.FunctionMetadata;
import se.belbezo.math.stat.samp.IDistribution;

public abstract class AbstractDistributionView {
  private DistributionModel model;
  private DistributionHandler distributionHandler;
  private JPanel view;
  
  public AbstractDistributionView(DistributionModel model) {
    setModel(model);
  }

  public JPanel getView() {
    if (view == null) {
      view = createView();
    }
    return view;
  }

  protected abstract JPanel createView();

  public void setModel(DistributionModel model) {
    if (this.model != null) {
      this.model.removePropertyChangeListener(distributionHandler);
    }
    this.model = model;
    if (this.model != null) {
      // Created once and reused so that the removal above finds the same instance that was added.
      if (distributionHandler == null) {
        distributionHandler = new DistributionHandler();
      }
      this.model.addPropertyChangeListener(distributionHandler);
    }
  }

  public DistributionModel getModel() {
    return model;
  }

  protected abstract void setDistribution(IDistribution distribution);
  
  private class DistributionHandler implements PropertyChangeListener {
    public void propertyChange(java.beans.PropertyChangeEvent e) {
      if ("current-distribution".equals(e.getPropertyName())) {
        IDistribution dist = (IDistribution) e.getNewValue();
        setDistribution(dist);
      } else if ("range".equals(e.getPropertyName())) {
        DistributionRange range = (DistributionRange) e.getNewValue();
        setRange(range);
      } else if ("available-distributions".equals(e.getPropertyName())) {
    	List<FunctionMetadata> available = (List<FunctionMetadata>)e.getNewValue();
    	setAvailableMetadata(available);
      } 
    };
  }
  
  protected void setRange(DistributionRange range) { }
  
  protected void setAvailableMetadata(List<FunctionMetadata> available) {}
}
