/*
 * Converts between values of the model's current distribution and their probabilities, in both
 * directions. Value fields X1 and X2 pair with percentiles on a 0 to 100 scale, from which the
 * read-only interval probabilities follow; x pairs with F(x) on a 0 to 1 scale, alongside
 * read-only density, survival and hazard values. Each pair is linked by two document listeners
 * that share the silent flag, so a programmatic write in one field does not convert back into its
 * partner. After every edit the handlers send the current x, X1 and X2 to the model as a range.
 */
package se.belbezo.facilialib.gui.component.pdfeditor;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import se.belbezo.facilialib.gui.component.BoundedDoubleTextField;
import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.util.DocumentAdapter;
import se.belbezo.math.stat.samp.IDistribution;

public class DistributionCalculationView extends AbstractDistributionView {
  /**
   * The six bounded fields take input and map values to probabilities; the seven plain fields only
   * show results and are made read-only in createView.
   */
  BoundedDoubleTextField xMinPercTF; //percentile of X1
  
  BoundedDoubleTextField xMinValueTF; //X1
  BoundedDoubleTextField xMaxPercTF; //percentile of X2
  BoundedDoubleTextField xMaxValueTF; //X2
  BoundedDoubleTextField xQuantTF; //F(x)
  BoundedDoubleTextField xValueTF; //X
  JTextField xPDFTF; //f(x)
  JTextField xSurvivalTF; //S(x)
  JTextField xHazardTF; //h(x)
  JTextField xCumHazardTF; //H(x)
  JTextField xProbUnderX1; //P(X<X1)
  JTextField xProbBetweenX1andX2; //P(X1<X<X2)
  JTextField xProbOverX2; //P(X>X2)
  
  /**
   * True while code writes into the paired fields; every conversion handler checks it so its own
   * setValue call does not fire the reverse conversion and loop.
   */
  boolean silent; 
  

  public DistributionCalculationView(DistributionModel model) {
    super(model);
  }
  public Double getMinX(){
	  return xMinValueTF.getValue();
  }
  public Double getMaxX(){
	  return xMaxValueTF.getValue();
  }
  public Double getX(){
	  return xValueTF.getValue();
  }
  
  @Override
  protected void setDistribution(IDistribution distribution) {
    // Silenced so the writes below only move the values and do not convert back into the
    // probability fields; the anonymous overrides still refresh the read-only results, since that
    // work runs outside the silent check.
    this.silent = true;
    double max = Double.POSITIVE_INFINITY;
    double min = Double.NEGATIVE_INFINITY;
    
    if (distribution != null) {
      max = distribution.max();
      min = distribution.min();
      
      // Bounds the value fields to the distribution's support as reported by min and max.
      xValueTF.setMinValue(min);
      xValueTF.setMaxValue(max);
      xMinValueTF.setMinValue(min);
      xMinValueTF.setMaxValue(max);
      xMaxValueTF.setMinValue(min);
      xMaxValueTF.setMaxValue(max);
      
      // Probabilities are kept and values recomputed from them: if the X1 percentile holds 25, X1
      // becomes inv(0.25) of the new distribution.
      updateQuantValue(xQuantTF,xValueTF);
      updateValue(xMinPercTF,xMinValueTF);
      updateValue(xMaxPercTF,xMaxValueTF);
      
      xValueTF.setEnabled(true);
      xMinValueTF.setEnabled(true);
      xMaxValueTF.setEnabled(true);
    } else {
      // handle the case when no distribution exists
      xValueTF.setValue(null);
      xMinValueTF.setValue(null);
      xMaxValueTF.setValue(null);
      xPDFTF.setText("");
      xSurvivalTF.setText("");
      xHazardTF.setText("");
      xCumHazardTF.setText("");
      xProbUnderX1.setText("");
      xProbBetweenX1andX2.setText("");
      xProbOverX2.setText("");
      
      // Inputs are disabled so nothing can be entered until a distribution arrives.
      xValueTF.setEnabled(false);
      xMinValueTF.setEnabled(false);
      xMaxValueTF.setEnabled(false);
    }
    
    this.silent = false;
  }
  
  /**
   * Writes cdf(value) as a percentage into percTF, e.g. a cdf of 0.3 gives 30. Any failure, such
   * as an empty value field or no distribution, leaves perc null and clears percTF.
   */
  private void updatePercentile(BoundedDoubleTextField percTF, BoundedDoubleTextField valueTF) {
    Double value = valueTF.getValue();
    Double perc = null;
    try {
      perc = this.getModel().getDistribution().cdf(value.doubleValue()) * 100d;
    } catch (Exception ex) {
      // ignore
    }
    percTF.setValue(perc);
  }
  /**
   * Reverse of updatePercentile: divides the percentage by 100 and writes inv of it into valueTF;
   * an empty percentile fails on unboxing and clears valueTF.
   */
  private void updateValue(BoundedDoubleTextField percTF, BoundedDoubleTextField valueTF){
	  Double perc = percTF.getValue();
	    Double value = null;
	    try {
	      value = this.getModel().getDistribution().inv(perc/100.0);
	    } catch (Exception ex) {
	      // ignore
	    }
	    valueTF.setValue(value);
  }
  /**
   * Same as updatePercentile but on the 0 to 1 scale of F(x), with no factor of 100.
   */
  private void updateQuantile(BoundedDoubleTextField percTF, BoundedDoubleTextField valueTF) {
    Double value = valueTF.getValue();
    Double perc = null;
    try {
      perc = this.getModel().getDistribution().cdf(value.doubleValue());
    } catch (Exception ex) {
      // ignore
    }
    percTF.setValue(perc);
  }
  /**
   * Writes inv(F) into valueTF, e.g. an F of 0.5 gives the median; any failure clears valueTF.
   */
  private void updateQuantValue(BoundedDoubleTextField percTF, BoundedDoubleTextField valueTF){
	  Double perc=percTF.getValue();
	    Double value = null;
	    try {
	      value = this.getModel().getDistribution().inv(perc);
	    } catch (Exception ex) {
	      // ignore
	    }
	    valueTF.setValue(value);
  }
  @Override
  protected JPanel createView() {
	  // Percentile fields accept 0 to 100 and the F(x) field 0 to 1; value fields start unbounded
	  // until setDistribution narrows them.
	  xMinPercTF = ComponentFactory.createBoundedDoubleTextField(0d, 100d);
	  xMinValueTF = ComponentFactory.createBoundedDoubleTextField(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
	  xMaxPercTF = ComponentFactory.createBoundedDoubleTextField(0d, 100d);
	  xMaxValueTF = ComponentFactory.createBoundedDoubleTextField(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
	  xQuantTF = ComponentFactory.createBoundedDoubleTextField(0d, 1d);
	  xValueTF = ComponentFactory.createBoundedDoubleTextField(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
	      
	      xMinPercTF.getDocument().addDocumentListener(new PercentileToValueHandler(xMinPercTF, xMinValueTF));
	      // Besides updating the X1 percentile, an X1 edit refreshes all three interval
	      // probabilities, since each depends on the X1 or X2 percentile.
	      xMinValueTF.getDocument().addDocumentListener(new ValueToPercentileHandler(xMinPercTF, xMinValueTF){
	    	@Override
			public void handleChange(DocumentEvent e){
				super.handleChange(e);
				try{
					// Each probability has its own try so one missing percentile only blanks the
					// results that need it; the caret moves to the start so long numbers show
					// their leading digits.
					xProbUnderX1.setText(""+Math.max(0d,xMinPercTF.getValue().doubleValue()/100));
			  		xProbUnderX1.setCaretPosition(0);
			  		}catch(Exception ex){
				  xProbUnderX1.setText("");
			  	}
		  		try{
			  		// Clamped at zero: with percentiles 25 and 75 this gives 0.5, and if X1 lies
			  		// above X2 the negative difference shows 0.
			  		xProbBetweenX1andX2.setText(""+Math.max(0d,
			  				(xMaxPercTF.getValue().doubleValue()-xMinPercTF.getValue().doubleValue())/100));
					xProbBetweenX1andX2.setCaretPosition(0);
			  		}catch(Exception ex){
				  		xProbBetweenX1andX2.setText("");
			  		}
		  		try{
			  		xProbOverX2.setText(""+Math.max(0d,(100d-xMaxPercTF.getValue().doubleValue())/100));
					xProbOverX2.setCaretPosition(0);
			  		}catch(Exception ex){
				  		xProbOverX2.setText("");
			  		}
			  }
	      });
	      xMaxPercTF.getDocument().addDocumentListener(new PercentileToValueHandler(xMaxPercTF, xMaxValueTF));
	      // An X2 edit refreshes the same three probabilities from the current percentiles.
	      xMaxValueTF.getDocument().addDocumentListener(new ValueToPercentileHandler(xMaxPercTF, xMaxValueTF){
	    	@Override
			public void handleChange(DocumentEvent e){
				super.handleChange(e);
				try{
		  			xProbUnderX1.setText(""+xMinPercTF.getValue().doubleValue()/100);
			  		xProbUnderX1.setCaretPosition(0);
		  			}catch(Exception ex){
			  		xProbUnderX1.setText("");
		  		}
				try{
		  			xProbBetweenX1andX2.setText(""+Math.max(0d,
		  					(xMaxPercTF.getValue().doubleValue()-xMinPercTF.getValue().doubleValue())/100));
					xProbBetweenX1andX2.setCaretPosition(0);
		  			}catch(Exception ex){
			  			xProbBetweenX1andX2.setText("");
		  			}
				try{
		  			xProbOverX2.setText(""+(100-xMaxPercTF.getValue().doubleValue())/100);
					xProbOverX2.setCaretPosition(0);
		  			}catch(Exception ex){
			  			xProbOverX2.setText("");
		  			}
			  	}
	      });
	      xQuantTF.getDocument().addDocumentListener(new QuantileToValueHandler(xQuantTF, xValueTF));
	      // An x edit also evaluates density, survival, hazard and cumulative hazard at x; any
	      // exception, including an empty x, shows N/A.
	      xValueTF.getDocument().addDocumentListener(new ValueToQuantileHandler(xQuantTF, xValueTF){
	    	@Override
			public void handleChange(DocumentEvent e){
				super.handleChange(e);
		  		Double value = xValueTF.getValue();
		  		try{
					xPDFTF.setText(""+getModel().getDistribution().pdf(value.doubleValue()));
		    		xPDFTF.setCaretPosition(0);
		  		}catch(Exception ex){
			  		xPDFTF.setText("N/A");
		  		}
		  		try{
		  			xSurvivalTF.setText(""+getModel().getDistribution().survival(value.doubleValue()));
		  			xSurvivalTF.setCaretPosition(0);
		  		}catch(Exception ex){
		  			xSurvivalTF.setText("N/A");
		  		}
		  		try{
		  			xHazardTF.setText(""+getModel().getDistribution().hazard(value.doubleValue()));
		  			xHazardTF.setCaretPosition(0);
		  		}catch(Exception ex){
		  			xHazardTF.setText("N/A");
		  		}
		  		try{
		  			xCumHazardTF.setText(""+getModel().getDistribution().chazard(value.doubleValue()));
		  			xCumHazardTF.setCaretPosition(0);
		  		}catch(Exception ex){
		  			xCumHazardTF.setText("N/A");
		  		}
			  }
	      });
	      
	      // The read-only results are created after the listeners are registered; the listeners
	      // reach them only when an input changes.
	      xPDFTF = ComponentFactory.createTextField();
	      xSurvivalTF = ComponentFactory.createTextField();
	      xHazardTF = ComponentFactory.createTextField();
	      xCumHazardTF = ComponentFactory.createTextField();
	      xProbUnderX1 = ComponentFactory.createTextField();
	      xProbBetweenX1andX2 = ComponentFactory.createTextField();
	      xProbOverX2 = ComponentFactory.createTextField();
	      
	      xPDFTF.setEditable(false);
	      xSurvivalTF.setEditable(false);
	      xHazardTF.setEditable(false);
	      xCumHazardTF.setEditable(false);
	      xProbUnderX1.setEditable(false);
	      xProbBetweenX1andX2.setEditable(false);
	      xProbOverX2.setEditable(false);

	// build the delimiter panel
	FormLayout layout = new FormLayout("right:max(30dlu;pref),1dlu,50dlu,1dlu,3dlu");
	// Five columns: label, gap, 50dlu field, gap and a narrow trailing column filled by the empty
	// appends after the percentile rows.
	DefaultFormBuilder builder = new DefaultFormBuilder(layout);
	builder.appendSeparator("Delimiters");
	builder.append("X1", xMinValueTF);
	builder.nextLine();
	builder.append("X2", xMaxValueTF);
	builder.nextLine();
	builder.append("percentile of X1", xMinPercTF);
	builder.append("");
	builder.nextLine();
	builder.append("percentile of X2",xMaxPercTF);
	builder.append("");
	builder.nextLine();
	builder.append("P(X<X1)",xProbUnderX1);
	builder.nextLine();
	builder.append("P(X1<X<X2)",xProbBetweenX1andX2);
	builder.nextLine();
	builder.append("P(X>X2)",xProbOverX2);
	builder.nextLine();
	JPanel delimP = builder.getPanel();
	

	// build the calculation panel
	layout = new FormLayout("right:max(30dlu;pref), 3dlu, 50dlu");
	builder = new DefaultFormBuilder(layout); 
	builder.appendSeparator("Calculator");
	builder.append("Value   x ", xValueTF);
	builder.nextLine();
	builder.append("Density f(x)",xPDFTF);
	builder.nextLine();
	builder.append("Cum. Density F(x)",xQuantTF);
	builder.nextLine();
	builder.append("Survival S(x)",xSurvivalTF);
	builder.nextLine();
	builder.append("Hazard h(x)",xHazardTF);
	builder.nextLine();
	builder.append("Cum. hazard H(x)",xCumHazardTF);
	builder.nextLine();
	JPanel calcP = builder.getPanel();
	
	// place the two panels side by side
	layout = new FormLayout("pref, 10dlu, pref", "pref"); 
	PanelBuilder panelBuilder = new PanelBuilder(layout);
	CellConstraints cc = new CellConstraints();
	panelBuilder.add(delimP, cc.xy(1,1, "l,t"));
	panelBuilder.add(calcP, cc.xy(3,1,"l,t"));
	JPanel calculationP = panelBuilder.getPanel();
	calculationP.setBorder(
	                BorderFactory.createEmptyBorder(5, 5, 5, 5));
	
	return calculationP;
}

  
  // **************** INNER CLASSES ****************
  
  private class PercentileToValueHandler extends DocumentAdapter {
    private final BoundedDoubleTextField percTF;
    private final BoundedDoubleTextField valueTF;
    
    public PercentileToValueHandler(BoundedDoubleTextField percTF, BoundedDoubleTextField valueTF) {
      this.percTF = percTF;
      this.valueTF = valueTF;
    }
    
    
    /**
     * Converts a percentile edit to a value with inv(perc / 100), e.g. 50 gives the median.
     * setRange runs even when silent, so programmatic writes also reach the model.
     */
    public void handleChange(DocumentEvent e) {
      if (!silent) {
        silent = true;
        
        Double perc = percTF.getValue();
        Double value = null;
        try {
          value = getModel().getDistribution().inv(perc / 100);
        } catch (Exception ex) {
          // ignore
        }
        valueTF.setValue(value);
        
        silent = false;
      }
      setRange();
    }
    
  }
  private class QuantileToValueHandler extends DocumentAdapter {
	    private final BoundedDoubleTextField percTF;
	    private final BoundedDoubleTextField valueTF;
	    
	    public QuantileToValueHandler(BoundedDoubleTextField percTF, BoundedDoubleTextField valueTF) {
	      this.percTF = percTF;
	      this.valueTF = valueTF;
	    }
	    
	    /**
	     * As the percentile handler, but the F(x) field is already on the 0 to 1 scale and is
	     * passed to inv unscaled.
	     */
	    public void handleChange(DocumentEvent e) {
	      if (!silent) {
	        silent = true;
	        
	        Double perc = percTF.getValue();
	        Double value = null;
	        try {
	          value = getModel().getDistribution().inv(perc);
	        } catch (Exception ex) {
	          // ignore
	        }
	        valueTF.setValue(value);
	        
	        silent = false;
	        
	      }
	      setRange();
	    }
	    
	  }
  
  private class ValueToPercentileHandler extends DocumentAdapter {
    private final BoundedDoubleTextField percTF;
    private final BoundedDoubleTextField valueTF;
    
    public ValueToPercentileHandler(BoundedDoubleTextField percTF, BoundedDoubleTextField valueTF) {
      this.percTF = percTF;
      this.valueTF = valueTF;
    }
    
    
    /**
     * Only the percentile is recomputed here; the anonymous subclasses in createView add the
     * probability results.
     */
    public void handleChange(DocumentEvent e) {
      if (!silent) {
        silent = true;
        
        updatePercentile(percTF, valueTF);
        
        silent = false;
      }
      setRange();
    }
    
  }
  
  private class ValueToQuantileHandler extends DocumentAdapter {
	    private final BoundedDoubleTextField percTF;
	    private final BoundedDoubleTextField valueTF;
	    
	    public ValueToQuantileHandler(BoundedDoubleTextField percTF, BoundedDoubleTextField valueTF) {
	      this.percTF = percTF;
	      this.valueTF = valueTF;
	    }
	    
	    
	    /**
	     * Runs updateQuantile unless silenced, then always pushes the range.
	     */
	    public void handleChange(DocumentEvent e) {
	      if (!silent) {
	        silent = true;
	        updateQuantile(percTF, valueTF);
	        silent = false;
	      }
	      setRange();
	    }
	    
	  }

  /**
   * Sends x, X1 and X2, any of which may be null, to the model as a new DistributionRange. This
   * no-argument form is separate from the inherited setRange(DistributionRange) hook, which this
   * class leaves empty.
   */
  private void setRange(){
	  DistributionModel model = this.getModel();
	  DistributionRange range = new DistributionRange(getX(),getMinX(),getMaxX());
	  model.setRange(range);
  }
  public static void main(String[] args) {
    
  }
}
