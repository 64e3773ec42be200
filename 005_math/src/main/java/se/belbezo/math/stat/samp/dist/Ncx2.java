/*
 * Evaluates the noncentral chi-square distribution with v degrees of freedom and noncentrality
 * delta as a Poisson mixture of central chi-square laws with v+2k degrees of freedom, where k has
 * mean delta/2. pdf and cdf start the series near its largest term and walk up, then down. They
 * use multiplicative recurrences until terms fall below machine epsilon relative to the running
 * sum. inv runs a safeguarded Newton iteration on cdf and pdf from a lognormal starting guess.
 * Lazily created Chi2, Poiss and Norm helpers are shared by these methods, and setPar keeps the
 * Poisson mean at delta/2, which pdf relies on.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.fit.MLE;
import se.belbezo.math.ode.SolverException;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Non-Central Chi-Square distribution
 *
 * A parameterizable Non-central Chi-square Distribution.
 *
 */
public class Ncx2 extends AbstractContinuousDistribution {
    
    /** The degrees of freedom parameter index. */
    public static final int PARAM_V = 0;

    /** The non-centrality parameter index. */
    public static final int PARAM_DELTA = 1;

    private static final double DEFAULT_V = 2.0;

    private static final double DEFAULT_DELTA = 2.0;

    /**
     * Helpers created on first use and reused; pdf, cdf and inv overwrite their parameters before
     * each use, so they only hold the values of the last evaluation.
     */
    Chi2 chi2;

    Poiss poiss;

    Norm norm;

    private static final FunctionDistributionMetadata metadata = new Ncx2Metadata();
    
    /**
     * Creates a noncentral chi-square distribution.
     * @param v the degrees of freedom.
     * @param delta the noncentrality parameter.
     */
    public Ncx2(double v, double delta) {
        super(new Object[]{v, delta});
        // Routing delta through setPar as well gives the Poisson helper mean delta/2, which pdf
        // reads without setting it itself.
        setPar(delta, PARAM_DELTA);
    }

    public Ncx2() {
        this(DEFAULT_V, DEFAULT_DELTA);
    }

    public Ncx2(double[] par) {
        this(par[PARAM_V], par[PARAM_DELTA]);
    }

    /**
     * Any parameter change re-derives the Poisson mean from the current delta; the null check
     * skips this while delta is not yet stored.
     */
    public void setPar(Object par, int i) {
        super.setPar(par, i);
        Double delta = getDouble(PARAM_DELTA);
        if (delta != null) {
            getPoiss().setPars(new Object[]{delta/2.0});
        }
    }
    
    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    private Chi2 getChi2() {
        if (chi2 == null) {
            // The 2 degrees of freedom are only a placeholder; every caller sets v+2k through
            // setPar before evaluating.
            chi2 = new Chi2(2.0);
        }
        return chi2;
    }

    private Poiss getPoiss() {
        if (poiss == null) {
            poiss = new Poiss(1.0); // Will be set to delta/2 when setPars is called
        }
        return poiss;
    }

    private Norm getNorm() {
        if (norm == null) {
            norm = new Norm();
        }
        return norm;
    }

    /**
     * Sums P(k)*f_{v+2k}(x) over k, with P the Poisson pmf at delta/2 and f the central chi-square
     * density; points with x <= 0 stay 0. Neighbouring terms come from ratios instead of fresh
     * calls: P(k+1) = P(k)*(delta/2)/(k+1) and f_{n+2}(x) = f_n(x)*x/n.
     */
    @Override
    public double[] pdf(double[] x) {
        double delta = getDouble(PARAM_DELTA);
        double v = getDouble(PARAM_V);
        double hdelta = delta / 2.0;
        double[] y = new double[x.length];
        double s =  Math.ulp(1.0); // eps
        for (int i=0; i<y.length; i++) {
        	if (x[i] > 0.0) {
	            // Estimates the index of the largest term, clamped at 0; for v = 2, delta = 2, x =
	            // 3 it is ceil((-4 + sqrt(24))/4) = ceil(0.22) = 1.
	            int peakloc = (int)Math.max(0.0, Math.ceil((-(v+2.0) + Math.sqrt((v-2.0)*(v-2.0) + 4.0*delta*x[i]))/4.0));
	            double counter = peakloc;
	            double P = getPoiss().pdf(counter);
	            getChi2().setPar(v+2*counter, 0);
	            double C = getChi2().pdf(x[i]);
	            // Kept so the downward pass can restart from the peak term, which the upward pass
	            // has already added.
	            double P0 = P;
	            double C0 = C;
	            while (true) {
	            	double yplus = P * C;
		            boolean notnan = !Double.isNaN(yplus);
		            if (notnan) {
	            		y[i] += yplus;
	            		// Upward pass ends once a term is at most eps times (sum + eps); the inner
	            		// eps keeps the test meaningful while the sum is still 0.
	            		if (yplus > s*(y[i] + s)) {
	            			counter += 1.0;
	            			P *= hdelta/counter;
	            			// counter is already incremented, so v+2*counter-2 is the previous
	            			// degrees of freedom n in the ratio x/n.
	            			C *= x[i]/(v+2.0*counter - 2.0);
	            		} else { // Now downwards
	            			counter = peakloc - 1;
	            			if (counter >= 0.0) { // Otherwise done already
	            				P = P0;
	            				C = C0;
	            				while (counter >= 0.0) {
	            					// Inverse recurrences P(k) = P(k+1)*(k+1)/(delta/2) and f_n =
	            					// f_{n+2}*n/x with n = v+2k; the pass ends at k = 0 or on a
	            					// negligible term.
	            					P *= (counter + 1.0)/hdelta;
	            					C *= (v+2.0*counter)/x[i];
	        	            		double yplus1 = P * C;
	        	            		boolean notnan1 = !Double.isNaN(yplus1);
	        	            		if (notnan1) {
		        	            		y[i] += yplus1;
		        	            		if (yplus1 > s*(y[i] + s) & counter > 0.0) {
		        	            			counter -= 1.0;
		        	            		} else {
		        	            			break;
		        	            		}
	        	            		}
	            				}
	            			}
	            			break;
	            		}
	            };
	        }
        }
        }
        return y;
    }

    /**
     * Sums P(k)*F_{v+2k}(x) over k, with F the central chi-square cdf. x = +infinity gives 1, and
     * points matching no branch, such as x < 0, stay 0.
     */
    @Override
    public double[] cdf(double[] x) {
        double delta = getDouble(PARAM_DELTA);
        double v = getDouble(PARAM_V);
        double[] p = new double[x.length];
        double crit = Math.ulp(1.0); // eps
        double hdelta = delta / 2.0;
        getPoiss().setPar(hdelta, 0);
        for (int i=0; i<x.length; i++) {
        	if (x[i] == Double.POSITIVE_INFINITY) {
        		p[i] = 1.0;
        	}
        	else if ((v == 0.0 & x[i] == 0.0 & delta > 0.0)) {
	            p[i] = Math.min(1.0, hdelta*Math.exp(-hdelta));
        	} else if (x[i] > 0.0) {
	            // Both passes start at the Poisson mode floor(delta/2); for delta = 2 that is k =
	            // 1, evaluated with 4 degrees of freedom when v = 2.
	            int counter = (int)Math.floor(hdelta);
	            double P = getPoiss().pdf(counter);
	            getChi2().setPar(v+2*counter, 0);
	            double C = getChi2().cdf(x[i]);
	            // E is (x/2)^(n/2-1) e^(-x/2) / Gamma(n/2) for n = v+2k, computed in logs to avoid
	            // overflow. The relation F_n = F_{n-2} - E lets sumseries move between
	            // neighbouring cdf terms with one multiply and one add.
	            double E = Math.exp((v/2.0 + counter - 1.0)*Math.log(x[i]/2.0) - x[i]/2.0 - DistUtil.lgammafn(v/2.0 + counter));
	            p[i] = sumseries(P, C, E, counter, x[i], v, hdelta, p[i], crit, false);
	            // Decrementing first makes the downward pass begin below the mode, which the
	            // upward pass already counted.
	            if (--counter >= 0) {// check downwards
	            	p[i] = sumseries(P, C, E, counter, x[i], v, hdelta, p[i], crit, true);
	            	// When the recurrences gave exactly 0, the sum is rebuilt from k = 0 with
	            	// direct Poisson and Chi2 calls, stopping past delta/2 or at a relatively
	            	// negligible term.
	            	if(p[i] == 0.0){// underflow to 0
	                	counter = 0;
	                	getChi2().setPar(v, 0);
	                	p[i] = getPoiss().pdf(0.0)*getChi2().cdf(x[i]);
	                	double dp;
	                	while (counter < hdelta) {
	                		counter++;
	                		P = getPoiss().pdf(counter);
	        	            getChi2().setPar(v+2*counter, 0);
	        	            C = getChi2().cdf(x[i]);
	        	            dp = P * C;
	        	            p[i] += dp;
	        	            if (p[i] > 0.0 & dp < crit*p[i]) {
	        	            	break;
	        	            }
	                	}
	            	}
	        	    // Caps rounding overshoot at 1; this cap and the fallback only run when
	        	    // floor(delta/2) >= 1.
	        	    p[i] = Math.min(1.0, p[i]);
	            }
        	}
        }
        return p;
    }
    
    /**
     * Adds terms P*C to p in one direction from the mode and returns the new sum; the doubles are
     * copies, so the downward call restarts from the mode values. Upward, P grows by (delta/2)/k,
     * E by (x/2)/(v/2+k-1), and C drops by the new E. Downward, the first step moves the mode
     * terms to index counter, then each step applies the inverse ratios and adds E to C.
     */
    private double sumseries(double P, double C, double E, int counter, double x, double v, double hdelta, double p, double crit, boolean countdown) {
    	if (countdown && counter >= 0) {// check downwards
    		P *= (counter + 1.0)/hdelta;
    		C += E;
    	}
    		
    	while (counter >= 0) {
        	double pplus = P * C;
            if (Double.isNaN(pplus)) { // Will stop prematurely if Chi2 is NaN at some point
            	break;
            }
        	p += pplus;
            // Stops at the first term no larger than eps times the running sum, or once the
            // downward index falls below 0.
            if (pplus > p*crit & !(countdown && counter < 0)) {
            	if (countdown) {
                	counter--;
                	P *= ((counter+1)/hdelta);
                	E *= ((v/2.0 + counter + 1.0)/(x/2.0));
                	C += E;
            	} else {
            		counter++;
                	P *= hdelta/counter;
                	E *= x/2.0/(v/2.0+counter-1.0);
                	C -= E;
            	}
            } else {
            	break;            	
            }
    	} // End while
    	return p;
    }
 
    /*
     * Newton iteration on the cdf, started from a lognormal approximation.
     */
	@Override
    public double[] inv(double[] p) {
        double delta = getDouble(PARAM_DELTA);
        double v = getDouble(PARAM_V);
        // With zero noncentrality the distribution is the central chi-square, so the Chi2 inverse
        // answers directly.
        if (delta == 0.0) {
        	getChi2().setPar(v, 0);
        	return getChi2().inv(p);
        }
        double[] x = new double[p.length];
        double crit = Math.ulp(1.0); // eps
        for (int i=0; i<x.length; i++) {
        	if (p[i] < 1.0 & p[i] > 0.0) {
        		int count_limit = 100;
        		int count = 0;
            	// Lognormal log-parameters are built from the exact mean v+delta and variance
            	// 2(v+2delta); for v = 2, delta = 2 that is mean 4, variance 12, mu = 2 ln 4 - 0.5
            	// ln 28 ≈ 1.107 and sigma = ln 28 - 2 ln 4 ≈ 0.560.
            	double mn = v + delta;
                double variance = 2.0*(v + 2.0*delta);
                double temp = Math.log(variance + mn*mn);
                double mu = 2.0*Math.log(mn) - 0.5*temp;
                double sigma = -2.0*Math.log(mn) + temp;
                getNorm().setPars(new Object[]{mu, sigma});
                double xnew, xk;
                // Reads the field directly, relying on the getNorm() call above having created it.
                xk = Math.exp(norm.inv(p[i]));
                double h = 1.0;
                double F = cdf(xk);                        
                double newF;
                while (count < count_limit) {
                	count++;
                	double f = pdf(xk);
                	h = (F - p[i])/f; // Newton Step.
                	// The Newton step is clamped to between a fifth and five times xk, which keeps
                	// iterates positive; from xk = 4 a step to 34 is cut to 20.
                	xnew = Math.max(xk/5.0, Math.min(5.0*xk, xk-h));
                	newF = cdf(xnew);
                	// Halve the step until improvement or the step length is negligible relative to xk
                	while (Math.abs(newF - p[i]) > Math.abs(F-p[i])*(1.0+crit) & Math.abs(xk-xnew)>crit*xk) {
                	    xnew = 0.5*(xnew+xk);
                	    newF = cdf(xnew);
                	}
                	// Update xk and F unless converged
                	h = xk - xnew;
                	// Converged once the accepted step is below eps both relative to xk and
                	// absolutely; otherwise at most 100 steps run and the last xk is returned.
                	boolean mask = Math.abs(h) > crit*Math.abs(xk) & Math.abs(h) > crit;
                	if (mask) {
                		xk = xnew;
                		F = newF;
                	} else {
                		break;
                	}
                }
                x[i] = xk;
        	} else if (p[i] == 0.0) {
        		x[i] = 0.0;
        	}
        	else if (p[i] == 1.0) {
        		x[i] = Double.POSITIVE_INFINITY;
        	} else {
        		x[i] = Double.NaN;
        	}
        }   	
        return x;
    }
    
    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double mean() {
        double v = getDouble(PARAM_V);
        double delta = getDouble(PARAM_DELTA);
        return delta + v;
    }

    @Override
    public double var() {
        double v = getDouble(PARAM_V);
        double delta = getDouble(PARAM_DELTA);
        return 2.0*(v + 2.0*delta);
    }

    /**
     * For v = 2, delta = 2 the skewness is 2^1.5*8/12^1.5 ≈ 0.544 and kurt gives 3 + 12*10/36 ≈
     * 6.33, the full rather than excess kurtosis.
     */
    @Override
    public double skew() {
        double v = getDouble(PARAM_V);
        double delta = getDouble(PARAM_DELTA);
        return Math.pow(2.0,1.5)*(v + 3.0*delta)/Math.pow(v + 2.0*delta,1.5);
    }

    @Override
    public double kurt() {
        double v = getDouble(PARAM_V);
        double delta = getDouble(PARAM_DELTA);
        return 3.0 + 12.0*(v + 4.0*delta)/Math.pow(v + 2.0*delta, 2.0);
    }
    
    /**
     * @return the minimum value where the distribution should be plotted.
     */
    @Override
    public double getPlotMin() {
        // The 5e-5 quantile, found through the Newton search in inv.
        return inv(5e-5);
    }

    /**
     * Maximum Likelihood estimation
     */
    @Override
    public double[] mle(double[] x) throws SolverException {
        // Rejects data with any value <= 0; otherwise maximises likelihood starting from the
        // moment estimates, both parameters bounded below by 0.
        if (Descriptive.min(x) > 0) {
            double[] lb = {0.0,0.0}; // lower boundary condition on the parameters
            return MLE.fit(this, x, mom(x), lb);
        } else {
            throw new SolverException("NCX2", "Maximum Likelihood", "Non-positive data cannot be fitted.");
        }
    }
       
    /**
     * Method of Moments estimation
     */
    @Override
    public double[] mom(double[] x) throws SolverException {
        if (Descriptive.min(x) > 0) {
            double m = Descriptive.mean(x);
            double v = Descriptive.var(x);
            // Solves m = v+delta and s2 = 2v+4delta for the sample mean and variance: v = 2m -
            // s2/2, delta = s2/2 - m. For m = 4, s2 = 12 this gives v = 2, delta = 2; nothing
            // clamps the results, so s2 < 2m yields a negative delta.
            return new double[]{2*m - v/2.0,v/2.0 - m};
        } else {
            throw new SolverException("NCX2", "Method of Moments", "Non-positive data cannot be fitted.");
        }
    }

    /**
     * Registers key "ncx2" with bounds 0 < v and 0 <= delta, both defaulting to 2.
     */
    public static class Ncx2Metadata extends FunctionDistributionMetadata {
        public static final String KEY = "ncx2";

        public Ncx2Metadata() {
            super(
                    KEY,
                    new String[]{"ncx2"},
                    "Noncentral Chi-Square",
                    "specifies a Noncentral Chi-Square distribution with v degrees of freedom and noncentrality parameter, DELTA.",
                    new FunctionParameterMetadata("v", "Degrees freedom", new Double(2.0),
                            "Degrees of freedom", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("delta", "Noncentrality", new Double(2.0),
                            "Noncentrality parameter", new BoundaryConditions("0<=x"))
            );
            setInformation("<p>" +
                    "<br>");
        }

        @Override
        public void test(Object... parameterValues) throws IllegalArgumentException {
            super.test(parameterValues);

            // Beyond the base checks v must be whole: 2.0 passes, 2.5 fails because floor gives
            // 2.0.
            if((Double) parameterValues[0] != Math.floor((Double) parameterValues[0]))
                throw new IllegalArgumentException("Parameter V must be an Integer larger than 1");
        }
    }

    /**
     * Demonstration at v = 2, delta = 2: prints pdf and cdf at sample points, feeds the cdf values
     * back through inv, then prints a few single-point quantiles and cdf values, one at a very
     * large x.
     */
    public static void main(String[] args) {
        Ncx2 ncx2 = new Ncx2();
        double[] x = {-1.0,0.0,0.1,0.2,3.0,5.0,8.0};
        for (int i=0; i<x.length; i++) { System.out.print(" "+x[i]); }
        System.out.println("");
        double[] y = ncx2.pdf(x);
        for (int i=0; i<y.length; i++) { System.out.print(" "+y[i]); }
        System.out.println("");
        double[] p = ncx2.cdf(x);
        for (int i=0; i<p.length; i++) { System.out.print(" "+p[i]); }
        System.out.println("");
        x = ncx2.inv(p);
        for (int i=0; i<x.length; i++) { System.out.print(" "+x[i]); }
        System.out.println("");
        System.out.println(" "+ncx2.inv(0.0000005)+" "+ncx2.inv(0.9));
        System.out.println(" "+ncx2.cdf(0.0000005)+" "+ncx2.cdf(10));
        System.out.println(" "+ncx2.cdf(10000000000000000.0));
    }
}
