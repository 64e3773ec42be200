/*
 * Defines a base view that follows a DistributionsModel and passes its change events on to
 * subclass hooks. The model is attached through setModel, which moves a single private listener
 * from the old model to the new one. That listener routes indexed "distribution-added" events to
 * addDistribution, "range" events to setRange and "distributions" events to setDistributions.
 * Subclasses build the Swing panel, which getView creates on first use.
 */
package se.belbezo.babar.gui.workbench.views.analysis;

import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import se.belbezo.babar.domain.presentation.PDFStruct;
import se.belbezo.facilialib.gui.component.pdfeditor.DistributionRange;
import se.belbezo.math.common.FunctionMetadata;

public abstract class AbstractDistributionsView {
	/**
	 * Registers with the model at construction, so events may arrive before getView has built the
	 * panel.
	 */
	public AbstractDistributionsView(DistributionsModel mod) { setModel(mod); }

	private DistributionsModel _model;
	private DistributionHandler _distributionHandler;

	private JPanel _view;

	/**
	 * The panel is built once on the first call and the same instance is returned afterwards.
	 */
	public JPanel getView() {
		if (_view == null) _view = createView();

		return _view;
	}

	protected abstract JPanel createView();

	public void setModel(DistributionsModel model) {
		// The listener is detached before the swap so the old model stops calling this view; it is
		// created once and reused, which lets the removal find it.
		if (_model != null) _model.removePropertyChangeListener(_distributionHandler);

		_model = model;

		// A null model leaves the view with no model to listen to.
		if (_model != null) {
			if (_distributionHandler == null) _distributionHandler = new DistributionHandler();
			_model.addPropertyChangeListener(_distributionHandler);
		}
	}

	public DistributionsModel getModel() { return _model; }

	private class DistributionHandler implements PropertyChangeListener {
		public void propertyChange(final PropertyChangeEvent e) {
			// A "distribution-added" event is handled only when it carries an index; its new value
			// must be a PDFStruct.
			if (e instanceof IndexedPropertyChangeEvent) {
				final int idx = ((IndexedPropertyChangeEvent)e).getIndex();
				if ("distribution-added".equals(e.getPropertyName())) {
					PDFStruct dist = (PDFStruct)e.getNewValue();
					addDistribution(dist);
				}
			}
			if ("range".equals(e.getPropertyName())) {
				DistributionRange newRange = (DistributionRange)e.getNewValue();
				setRange(newRange);
			}
			else if ("distributions".equals(e.getPropertyName())) {
				// The new value is cast to ArrayList<PDFStruct> without a check, so a model firing
				// "distributions" must send that type.
				ArrayList<PDFStruct> dists = (ArrayList<PDFStruct>)e.getNewValue();
				setDistributions(dists);
			}
		}	
	}

	protected abstract void setDistributions(ArrayList<PDFStruct> dist);

	protected abstract void addDistribution(final PDFStruct dist);

	/**
	 * The default ignores range changes; subclasses that show a range override it.
	 */
	protected void setRange(DistributionRange range){ }

	protected void setAvailableMetadata(List<FunctionMetadata> list) {}
}
