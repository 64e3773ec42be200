/*
 * Shows the model's distribution as mean, standard deviation and percentile fields, and turns
 * edits to them back into a normal distribution on the model. Editing mean or std derives the
 * percentile as 1/mean. Editing the percentile derives mean = 1/percentile and std = mean/5.
 * Either edit then stores a new Norm with those parameters. The silent flag stops the handlers and
 * setDistribution from running while one of them is already writing fields, so their updates do
 * not start further conversions.
 */
package se.belbezo.facilialib.gui.component.pdfeditor;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import se.belbezo.facilialib.gui.component.BoundedDoubleTextField;
import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.util.DocumentAdapter;
import se.belbezo.math.common.FunctionMetadata;
import se.belbezo.math.stat.samp.IDistribution;
import se.belbezo.math.stat.samp.dist.Logn;
import se.belbezo.math.stat.samp.dist.Logn2;
import se.belbezo.math.stat.samp.dist.Logn4;
import se.belbezo.math.stat.samp.dist.Norm;
import se.belbezo.math.stat.samp.dist.Norm2;
import se.belbezo.math.stat.samp.dist.T;

public class DistributionConvertView extends AbstractDistributionView {
	/**
	 * Only the mean, std and percentile fields get listeners; fluffTF is laid out but has none.
	 */
	BoundedDoubleTextField meanTF, stdTF, percTF, fluffTF;
	/**
	 * True while this view writes its own fields or converts; handlers and setDistribution do
	 * nothing while it is set.
	 */
	boolean silent;

	public DistributionConvertView(final DistributionModel model) {
		super(model);
	}

	/**
	 * Shows the first two parameters as mean and std, which requires them to be Double, and sets
	 * the percentile to 0; a null distribution blanks all three fields.
	 */
	protected void setDistribution(IDistribution distribution) {
		if (!silent) {
			silent = true;
			if (distribution != null) {
				FunctionMetadata dm = distribution.getMetadata();
				int n = dm.getNumberOfParameters();
				Double loc = (Double) distribution.getPar(0);
				Double sc = (Double) distribution.getPar(1);
				Double[] percAt = new Double[]{
						0.025, 0.0975
				};
				meanTF.setValue(loc);
				stdTF.setValue(sc);
				percTF.setValue(0.0);
			}
			else {
				meanTF.setValue(null);
				stdTF.setValue(null);
				percTF.setValue(null);
			}
			silent = false;
		}
	}

	private Double calculateFluff(IDistribution distribution) {
		return null;
	}

	private Double[] calculatePerc(final IDistribution d,
			final double percLower, final double percUpper, final int n) {
		Double loc = (Double) d.getPar(0);
		Double sc = (Double) d.getPar(1);
		Double[] perc = new Double[2];
		// Assuming Norm
		if (d instanceof Norm) {
			double z0 = new T(n).inv(percLower);
			double z1 = new T(n).inv(percUpper);
			
		}
		else if (d instanceof Norm2) {
			
		}
		else if (d instanceof Logn) {
			
		}
		else if (d instanceof Logn2) {
			
		}
		else if (d instanceof Logn4) {
			
		}
		return null;
	}

	@Override
	protected JPanel createView() {
		// Mean, std and fluff are unbounded; the percentile field is limited to 0 through 100.
		meanTF = ComponentFactory.createBoundedDoubleTextField(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		stdTF = ComponentFactory.createBoundedDoubleTextField(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		percTF = ComponentFactory.createBoundedDoubleTextField(0d, 100d);
		fluffTF = ComponentFactory.createBoundedDoubleTextField(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		
		// Mean and std share one handler, so editing either one rebuilds the distribution from
		// both.
		DocumentListener meanChangeHandler = new ConvertFromMeanHandler();
		DocumentListener percChangeHandler = new ConvertFromPercHandler();
		
		meanTF.getDocument().addDocumentListener(meanChangeHandler);
		stdTF.getDocument().addDocumentListener(meanChangeHandler);
		percTF.getDocument().addDocumentListener(percChangeHandler);
		
        FormLayout layout = new FormLayout("right:max(30dlu;pref),1dlu,50dlu,1dlu,3dlu");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        
        builder.appendSeparator("Standard");
        builder.append("Mean", meanTF); builder.nextLine();
        builder.append("Std dev", stdTF); builder.nextLine();
        builder.appendSeparator("Percentile");
        builder.append("Percentile", percTF); builder.nextLine();
        builder.appendSeparator("Fluff");
        builder.append("Fluff", fluffTF); builder.nextLine();
        return builder.getPanel();
	}
	
	/**
	 * Works only while the model already holds a distribution. A missing field becomes a NaN
	 * parameter; mean 4 gives percentile 0.25, and mean 0 gives an infinite percentile.
	 */
	public void convertFromMeanValues() {
		IDistribution dist = getModel().getDistribution();
		Norm norm = null;
		if (dist != null) {
			Double mean = meanTF.getValue();
			Double std = stdTF.getValue();
			Double perc = null;
			if (mean != null) perc = 1/mean;
			percTF.setValue(perc);
			norm = new Norm();
			norm.setPar(mean != null ? mean : Double.NaN,0);
			norm.setPar(std != null ? std : Double.NaN,1);
		}
		if (norm != null) getModel().setDistribution(norm);
	}	

	/**
	 * Percentile 0.25 gives mean 4 and std 0.8; an empty percentile blanks both fields and stores
	 * a Norm with NaN parameters.
	 */
	public void convertFromPercValues() {
		IDistribution dist = getModel().getDistribution();
		Norm norm = null;
		if (dist != null) {
			Double perc = percTF.getValue();
			Double mean = null;
			Double std = null;
			if (perc != null) {
				mean = 1/perc;
				std = mean/5;
			}
			meanTF.setValue(mean);
			stdTF.setValue(std);
			norm = new Norm();
			norm.setPar(mean != null ? mean : Double.NaN,0);
			norm.setPar(std != null ? std : Double.NaN,1);
		}
		if (norm != null) getModel().setDistribution(norm);
	}
	
	private class ConvertFromMeanHandler extends DocumentAdapter {
		public void handleChange(DocumentEvent e) {
			if (!silent) {
				silent = true;
				convertFromMeanValues();
				silent = false;
			}
		}
	}

	private class ConvertFromPercHandler extends DocumentAdapter {
		public void handleChange(DocumentEvent e) {
			if (!silent) {
				silent = true;
				convertFromPercValues();
				silent = false;
			}
		}
	}
	
	public static void main(String[] args) {
	}

	
}
