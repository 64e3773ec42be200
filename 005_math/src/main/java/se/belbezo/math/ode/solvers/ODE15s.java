/*
 * Integrates a stiff ODE system from the first to the last entry of tspan with a variable-order (1
 * up to maxk), variable-step NDF or BDF scheme. The past solution is kept as a backward-difference
 * table dif, scaled to the current step. Each step predicts from dif and then corrects with a
 * simplified Newton iteration. That iteration uses a factorization of I - hinvGak*dfdy, from Jama
 * LU or from UMF through updateTriplet. The step is then accepted or retried smaller. Accepted
 * steps update dif, clip non-negative components, locate events, write output and choose the next
 * step size and order. The statistics counters shared with getStatistics are reset at the start of
 * every solve.
 */
package se.belbezo.math.ode.solvers;

import Jama.LUDecomposition;
import Jama.Matrix;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.belbezo.math.linalg.MatrixUtil;
import se.belbezo.math.ode.AbstractVariableStepSolver;
import se.belbezo.math.ode.ODE;
import se.belbezo.math.ode.ODENumjac;
import se.belbezo.math.ode.ODEWriter;
import se.belbezo.math.ode.ODEZero;
import se.belbezo.math.ode.SolverException;
import se.belbezo.math.ode.SolverUtil;
import se.belbezo.math.ode.StateErrorException;
import se.belbezo.math.ode.solvers.interpolation.Ntrp15s;
import se.belbezo.math.ode.solvers.message.StatisticsStiffVariableSolverMessage;
import se.belbezo.math.ode.solvers.message.StepSizeWarningMessage;
import se.belbezo.math.umfpack.UMF;

/**
 * This class implements an adaptive variable step size and variable order
 * solver for solving stiff ordinary differential equations, modelled on the
 * MATLAB ode15s solver. 
 * 
 * <p>The solver is a multistep solver of order 1 up to the maximum order using
 * numerical differentiation formulas (NDFs) or, optionally, backward
 * differentiation formulas (BDFs).
 */
public class ODE15s extends AbstractVariableStepSolver {

	private static final long serialVersionUID = 1L;

	/**
	 * Slots of the statistics array; each counter is read by name in getStatistics and in the
	 * statistics message logged at the end of solve.
	 */
	private static final int NSTEPS      = 0;
	private static final int NFAILED     = 1;
	private static final int NFEVALS     = 2;
	private static final int NPDS        = 3;
	private static final int NDECOMPS    = 4;
	private static final int NSOLVES     = 5;
		
	/**
	 * Highest order solve may reach. It sizes difU and the difference table, and it bounds k,
	 * which indexes the five-entry tables G, invGa and erconst.
	 */
	private int  maxk         = 5;
	private boolean bdf          = false;
	/**
	 * Counters from the most recent solve, indexed by the slot constants above; all are zero until
	 * solve runs.
	 */
	private int statistics[]  = {0, 0, 0, 0, 0, 0};
	private boolean sparse       = false;
	
	/**
	 * G[i] is the harmonic sum 1 + 1/2 + ... + 1/(i+1), for example 11/6 = 1 + 1/2 + 1/3. It
	 * weights the differences in psi and enters invGa.
	 */
	private static final double[] G = {1.0, 3.0/2.0, 11.0/6.0, 25.0/12.0, 137.0/60.0};
	/**
	 * Entry [i][j] equals (-1)^(i+1) times the binomial coefficient C(j+1, i+1), for example
	 * [1][3] = C(4,2) = 6. It is multiplied onto the rescaling matrix whenever the step size
	 * changes.
	 */
	private static final double[][] difUConst =
		{ {-1,  -2,   -3,   -4,   -5},
          { 0,   1,    3,    6,   10},
          { 0,   0,   -1,   -4,  -10},
          { 0,   0,    0,    1,    5},
          { 0,   0,    0,    0,   -1}};  
	
	/**
	 * Solve the ordinary differential equations defined in the ODE class over the
	 * time span (t0, tfinal) and output to the set ODEWriter
	 */
	@Override
	public void solve() throws SolverException {
		// Counters are reset here, so getStatistics describes only the latest call.
		statistics = new int[]{0, 0, 0, 0, 0, 0};
		double[] valt = null;
		
		boolean stop   = false; // Set when an event stops the integration
		
		double normy = 0.0;
		double normynew = 0.0;
		if(normcontrol)
			normy = MatrixUtil.norm(y0);
				
		int idxErrMax = 0; // In case of non-normcontrol to keep track on the component that has the largest relative error
		
		// A null result means no component is constrained, which turns the non-negativity handling
		// below off.
		int[] idxNonNegative = SolverUtil.getIdxNonNegative(NonNegative);
		boolean nonNegative = idxNonNegative != null;
				
		double alpha[];
		// BDF mode zeroes every alpha. The last NDF entry is also 0.0, so order 5 behaves the same
		// in both modes.
		if(bdf) {
			alpha    = new double[]{0.0, 0.0, 0.0,       0.0,     0.0};
		} else {
			alpha    = new double[]{-0.185, -1.0/9.0, -0.0823, -0.0415, 0.0};
		}				
		
		// Example for k=1: BDF gives invGa[0] = 1 and erconst[0] = 0.5, while NDF gives invGa[0] =
		// 1/1.185 ≈ 0.844 and erconst[0] = -0.185 + 0.5 = 0.315.
		double invGa[]    = new double[5];
		double erconst[]  = new double[5];
		
		for(int i=0;i<5;i++) {
			invGa[i]    = 1.0/(G[i]*(1-alpha[i]));
			erconst[i]  = alpha[i]*G[i]+1.0/((double)(i+2));
		}
		
		// Only the leading maxk-by-maxk block of difUConst is used, so it matches the size of
		// difRU in the rescaling.
		double[][] difU = new double[maxk][maxk]; 
		for(int i=0;i<maxk;i++) {
			for(int j=0;j<maxk;j++) {
			    difU[i][j] = difUConst[i][j]; 
			}
		}
		
		// tspan needs at least two entries, because htspan reads tspan[1]. next is one-based:
		// tspan[next-1] is the next output time still to be reached.
		int ntspan = tspan.length;
		double  t0 = tspan[0];
		double  tfinal = tspan[ntspan-1];
		double  htspan = Math.abs(tspan[1]-tspan[0]);
		int     next   = 2; // Index of next element in tspan
		int     neq    = y0.length; 
		// tdir is +1 or -1 and carries the direction, while absh and hmax stay positive.
		// Integrating backward, from 10 to 0, gives tdir = -1.
		double  tdir   = Math.signum(tfinal - t0);
		double  hmax;
		
		// A negative hmaxtry means no limit was given, so a tenth of the span is used. For a span
		// of 0 to 20 that gives hmax = 2.
		if( hmaxtry<0 )
		{
			hmax = Math.abs(0.10*(tfinal-t0));
		}
		else
		{
			hmax = Math.min(hmaxtry,Math.abs(tfinal-t0));
		}
		
		// Converts absolute into relative scale, for example abstol 1e-6 with rtol 1e-3 gives
		// 1e-3. With normcontrol only threshold[0] is read.
		double threshold[] = new double[neq];
		for(int i=0;i<neq;i++)
		    threshold[i] = abstol[i]/rtol;

	    double[] f0 = ode.feval(t0, y0);
	    statistics[NFEVALS]++;
	    
	    // The initial event-function values serve as the reference that ODEZero compares against
	    // to detect sign changes at the end of the first step.
	    if(haveEventFcn)
			valt = event.value(t0, y0);
		
		// Initialize
        t    = t0;
        y    = y0.clone();
        double tnew = t0;
        double[] ynew = y0.clone();
        		
		// Write out the initial values
		if(storeInitialCondition) {
			writer.write(t0, y0);
			ode.outputFcn(t0, y0);
			ode.acceptedFcn(t0, y0);
		}
				        
        // Compute the initial partial derivatives        
        double[] yp = f0.clone();
        double[][] dfdy = new double[neq][neq];
        double[] fac = new double[neq];
        // The returned count of right-hand-side evaluations is added to NFEVALS. Jcurrent marks
        // dfdy as evaluated at the current (t, y).
        statistics[NFEVALS] += ODENumjac.dFdy(t, y, ode, f0, abstol, dfdy, fac, false);
        statistics[NPDS]++;
        boolean Jcurrent = true;
				
        // Determine minimum stepsize from the double precision unit round-off  //
        double hmin = 16*Math.ulp(1.0)*Math.abs(t0);
        if (hmintry>0) 
        	hmin = Math.max(hmin,hmintry); // Enforce user specified minimum
         
        // Estimate the initial stepsize //
        double absh; // Initial stepsize
        // First estimate: rh is the largest scaled slope divided by 0.8*sqrt(rtol), which is about
        // 0.0253 for rtol 1e-3. absh starts at min(hmax, htspan) and is cut to 1/rh when that is
        // smaller.
        if(htry<0) {
        	// Initial stepsize needs to be estimated
        	double rh = 0;
        	if(normcontrol) {
        		rh = MatrixUtil.norm(yp)/Math.max(normy,threshold[0]);
        	} else {
        		for(int i=0;i<neq;i++) {
        			rh = Math.max(rh, Math.abs(yp[i]/Math.max(Math.abs(y0[i]),
        					                                 threshold[i])));
        		}
        	}
        	rh /= (0.8*Math.sqrt(rtol)); // We will take h0 = 1/max(rh,hmax)
        	absh = Math.min(hmax,htspan);
        	if(absh*rh > 1.0) absh = 1.0/rh;
        	absh = Math.max(absh,hmin);
        	
        	// Need second derivative
        	double h = tdir*absh;
        	// tdel is a small finite-difference offset in the direction of integration: sqrt(eps)
        	// times the larger of |t| and |t+h|, capped at absh. Subtracting t gives the increment
        	// that is actually representable.
        	double tdel = t + tdir*Math.min(Math.sqrt(Math.ulp(1.0))*
    			                      Math.max(Math.abs(t),Math.abs(t + h)), absh) - t;
        	double[] f1 = ode.feval(t + tdel, y);
            statistics[NFEVALS]++;
            
            double dfdt[] = new double[neq];
            for(int i=0;i<neq;i++) {
            	dfdt[i] = (f1[i] - f0[i])/tdel;
            }       
            // dfdt holds the finite-difference time derivative at this point, and the norms below
            // treat the result of this call as the second-derivative estimate.
            MatrixUtil.mxvpv(dfdy, yp, dfdt);
            if(normcontrol) {
            	// Second estimate: taking absh = 1/rh makes 0.5*h^2*|y''| equal to rtol/1.5625 =
            	// 0.64*rtol of the solution scale. It is then clamped as before.
            	rh = 1.25*Math.sqrt(0.5*(MatrixUtil.norm(dfdt)/Math.max(normy,threshold[0]))/rtol);
            } else {
            	rh = 0;
            	for(int i=0;i<neq;i++)
            		rh = Math.max(rh, Math.abs(dfdt[i]/Math.max(Math.abs(y0[i]),threshold[i])));
            	rh = 1.25*Math.sqrt(0.5*rh/rtol);
            }
        	absh = Math.min(hmax,htspan);
        	if(absh*rh > 1.0) absh = 1.0/rh;
        	absh = Math.max(absh,hmin);
        } else {
        	// A given htry is clamped into the range from hmin to hmax.
        	absh = Math.min(hmax, Math.max(hmin, htry)); // Specified in input
        }
        
        // Initialize
        double h = tdir*absh;
        // The integration starts at order 1. dif[0] = h*yp is the only difference an order-1
        // method needs.
        int k = 1;
        int klast = k;
        double abshlast = absh;
        // There are maxk+2 rows because an accepted step writes dif[k+1], and k can reach maxk.
        double[][] dif = new double[maxk+2][neq];
        for(int i=0;i<neq;i++) {
        	dif[0][i] = h*yp[i];
        }
        
        // hinvGak is the coefficient of dfdy in the iteration matrix. It must be recomputed, and
        // the matrix refactored, whenever h or k changes.
        double hinvGak = h*invGa[k-1];
        // nconhk counts steps taken with unchanged h and k. A step-size or order increase is
        // considered only after k+2 of them.
        int nconhk = 0;
        
        // Factor iteration matrix
        int Ai[] = null; int Aj[] = null; double Ax[] = null;
        UMF umf = null;
        LUDecomposition lu;
        double[][] Miter = null;
        lu = null;
        
        // The triplet arrays are sized for a full matrix, neq*neq, because updateTriplet may store
        // every entry. The UMF object is freed on normal exit and before each exception thrown
        // below.
        if(sparse) {
        	Ai = new int[neq*neq];
        	Aj = new int[neq*neq];
        	Ax = new double[neq*neq];
        	int nz = updateTriplet(hinvGak, dfdy, Ai, Aj, Ax);
        	umf = new UMF();
			umf.factorize(neq, nz, Ai, Aj, Ax);
        } else {
        	// Create iteration matrix          
            Miter = new double[neq][neq];
	        // The dense iteration matrix is I - hinvGak*dfdy, built in Miter and factored by Jama
	        // LU.
	        for(int i=0;i<neq;i++) {
    	        for(int j=0;j<neq;j++) {
        	        Miter[i][j] = -hinvGak*dfdy[i][j];
	            }
    	    }
	        for(int i=0;i<neq;i++)
    			Miter[i][i] += 1.0;
	        lu = new Matrix(Miter).lu();
        }
        statistics[NDECOMPS]++;
        // havrate records whether rate holds a Newton convergence rate valid for the current
        // factorization. It is cleared after every refactor.
        boolean havrate = false;
        double rate = 0.0;
        boolean done = false;
        boolean at_hmin = false;
        
        double difkp1[] = new double[neq];
        double invwt[]  = new double[neq];
        double del[]    = new double[neq];
        double psi[]    = new double[neq];
        // Counts successive steps accepted at hmin with err above rtol, for the warning logged
        // below.
        int consecutiveMinStep = 0;
        
        // Runs until the step reaching tfinal or an event stop sets done, or until stopFlag is
        // set. Each pass produces one accepted step.
        while(!done && !this.stopFlag) { // The main loop
        	checkMemory();
        	
        	// By default, hmin is a small number such that t+hmin is only slightly
        	// different than t.  It may be necessary to increase hmin if the 
        	// problem is ill-scaled and the difference is still too small.  This 
        	// happens when the rate at which the solution is changing in t and y
        	// is large.  Modify hmin to reflect the ability of y and t to change.
        	hmin = 16*Math.ulp(1.0)*Math.abs(t);
        	
            if (hmintry>0) 
                hmin = Math.max(hmin,hmintry); // Enforce user specified minimum
            
            // Modify the stepsize to behave nicer
            absh = Math.min(hmax, Math.max(hmin, absh));
            // If absh is clamped to hmin on two passes in a row, the previous step size is
            // restored rather than crawling at hmin.
            if (absh == hmin) {
            	if (at_hmin) 
            		absh = abshlast;
            	at_hmin = true;
            } else {
            	at_hmin = false;
            }
            
            h = tdir*absh;
            // Stretches the last step to hit tfinal exactly instead of leaving a tiny remainder.
            // For example, with t = 9.5, tfinal = 10 and absh = 0.46: 0.506 >= 0.5, so h = 0.5 and
            // done is set.
            if (1.1*absh >= Math.abs(tfinal - t)) { // If within 10% of tfinal 
            	h = tfinal - t;
            	absh = Math.abs(h);
            	done = true;
            }
                        
            // dif is scaled to abshlast, so any change in step size or order requires rescaling
            // and a new factorization before the corrector runs.
            if (absh != abshlast || k != klast) {
            	// Rescale difs for the new step size
            	double difRU[][] = new double[maxk][maxk];
            	
            	// With rho = absh/abshlast, row 0 is -(j+1)*rho and each further row i multiplies
            	// the one above by (i-(j+1)*rho)/(i+1). For k=1 the product with difU gives [0][0]
            	// = rho, so halving the step halves dif[0].
            	for(int i=0;i<maxk;i++) {
            		difRU[0][i] = -(i+1)*(absh/abshlast);
            	}
            	
            	for(int i=1;i<maxk;i++) {
            		for(int j=0;j<maxk;j++) {
            			difRU[i][j] = difRU[i-1][j]*(i-(j+1)*(absh/abshlast))/(1+i);
            		}
            	}
            	
            	difRU = MatrixUtil.mxm(difRU, difU);
            	
            	if(k==1) {
            		for(int i=0;i<neq;i++) {
            			dif[0][i] *= difRU[0][0]; // Avoid memory allocation for common case 
            		}
            	} else {
            		// Only the first k rows of dif and the leading k-by-k block of difRU enter
            		// MatrixUtil.mtxm_t; rows k and above of dif keep their values.
            		double difRUtmp[][] = new double[k][];
                	double diftmp[][]   = new double[k][];
                	for(int i=0;i<k;i++) {
                		diftmp[i] = dif[i].clone();
                		difRUtmp[i] = Arrays.copyOf(difRU[i], k);
                	}        		
                	diftmp = MatrixUtil.mtxm_t(diftmp, difRUtmp);
                	
                	for(int i=0;i<k;i++) { // Copy the result back to dif
                		dif[i] = diftmp[i].clone();
                	}
            	}      
            	
                // The new h or k changes the iteration matrix, so it is refactored. nconhk and
                // havrate restart because the old history no longer applies.
                hinvGak = h*invGa[k-1];
                nconhk = 0;
                
                // Factor iteration matrix
                if(sparse) {
                	int nz = updateTriplet(hinvGak, dfdy, Ai, Aj, Ax);
                	umf.factorize(neq, nz, Ai, Aj, Ax);
                } else {
                	// Create iteration matrix 
	                for(int i=0;i<neq;i++) {
    	                for(int j=0;j<neq;j++) {
        	                Miter[i][j] = -hinvGak*dfdy[i][j];
            	        }
                	}
                	for(int i=0;i<neq;i++)
                		Miter[i][i] += 1;
                	lu = new Matrix(Miter).lu();
                }
                statistics[NDECOMPS]++;
                havrate = false;
            }
            
            boolean gotynew;
            double err;
            // Stays true until the first error-test failure of this step. Only that first failure
            // may lower the order or use the error-based step size.
            boolean nofailed = true;// Test for first failure //
            
            // LOOP FOR ADVANCING ONE STEP. //
            while(true) { // Eternal loop for stepping
            	checkMemory();
            	
            	// Compute the constant terms
                gotynew = false;
                while(!gotynew) { // Eternal loop while computing new y
                	// psi holds the constant part of the corrector: the first k differences
                	// weighted by G[j]*invGa[k-1]. For k=1 this reduces to dif[0]*G[0]*invGa[0].
                	if(k==1) {
            			for(int i=0;i<neq;i++) {
            				psi[i] = dif[0][i]*(G[0]*invGa[k-1]);
            			}
            		} else {
                		// psi is cleared before MatrixUtil.mtxv fills it from the first k rows of
                		// dif with those weights.
                		double diftmp[][]   = new double[k][];
            			double[] GTimesinvGak = new double[k];
                		for(int i=0;i<k;i++) {
                			diftmp[i] = dif[i].clone();
                			GTimesinvGak[i] = G[i]*invGa[k-1];
                		}
                		Arrays.fill(psi, 0.0);
                		MatrixUtil.mtxv(diftmp, GTimesinvGak, psi);
                	}
                    
                	tnew = t + h;
                    if(done)
                    	tnew = tfinal;   // Hit end point exactly.  
                    // Recomputing h from tnew - t makes h equal to the step actually taken, which
                    // matters when tnew was forced to tfinal.
                    h = tnew - t;      // Purify h.
                    
                    // The predictor is y plus the sum of the first k backward differences.
                    double[] pred = y.clone();
                    for(int i=0;i<neq;i++) {
                    	for(int j=0;j<k;j++) {
                    		pred[i] += dif[j][i];
                    	}
                    }
                    ynew = pred.clone();
                	
                    // Evaluate weighted norm of change // 
                    Arrays.fill(difkp1, 0.0);
                    // difkp1 accumulates the corrector's total change from the predictor and
                    // starts at zero, so ynew starts equal to pred.
                    double minnrm = 0.0;
                    // minnrm is 100 ulps of the weighted size of ynew. A Newton correction this
                    // small is at round-off level and counts as convergence. With normcontrol one
                    // weight, invwt[0], serves all components.
                    if(normcontrol) {
                    	normynew = MatrixUtil.norm(ynew);
                    	invwt[0] = 1.0/Math.max(Math.max(normy,normynew), threshold[0]);
                    	minnrm = 100.0*Math.ulp(1.0)*(normynew*invwt[0]);
                    } else {
                    	for(int i=0;i<neq;i++) {
                    		invwt[i] = 1.0/Math.max(Math.max(Math.abs(y[i]),
                    										 Math.abs(ynew[i])), threshold[i]);
                    		minnrm = Math.max(minnrm, Math.abs(ynew[i]*invwt[i]));
                    	}
                    	minnrm *= 100.0*Math.ulp(1.0);
                    }
                    // The simplified Newton iteration is capped at 4 passes.
                    int maxit = 4;
                    
                    // First iteration using pred for initial value, rhs
                    double[] rhs;
                    boolean tooslow = false;
                    double oldnrm = 0.0;
                    int iter;
                    // Each pass evaluates the residual hinvGak*f(tnew, ynew) - psi - difkp1 and
                    // solves the factored iteration matrix for the correction del.
                    for(iter=1;iter<=maxit;iter++) {
                    	rhs = ode.feval(tnew, ynew);
                    	for(int i=0;i<neq;i++) {
                    		rhs[i] *= hinvGak;
                    		rhs[i] -= (psi[i] + difkp1[i]);
                    	}

                    	if(sparse) {
                    		umf.solve2(rhs, del);
                    	} else {
                    		del = lu.solve(new Matrix(rhs,neq)).getColumnPackedCopy();
                    	}
    
                    	// newnrm is the weighted size of del: the scaled 2-norm with normcontrol,
                    	// otherwise the largest weighted component.
                    	double newnrm = 0.0;
                    	if(normcontrol) {
                    		newnrm = MatrixUtil.norm(del)*invwt[0];
                    	} else {
                    		for(int i=0;i<neq;i++) {
                    			newnrm = Math.max(newnrm, Math.abs(del[i]*invwt[i]));
                    		}
                    	}

                    	for(int i=0;i<neq;i++) { // Update ynew
                    		difkp1[i] += del[i];
                    		ynew[i] = pred[i]+difkp1[i];
                    	}
                    	// The first pass may accept on the rate remembered from the previous
                    	// factorization. Later passes first reject divergence, where a correction
                    	// shrinks by less than 10 percent, and then accept if the predicted
                    	// remaining error errit is at most 0.5*rtol.
                    	if(newnrm <= minnrm) {
                    		gotynew = true;
                    		break;
                    	} else if(iter==1) { // Preparation for next iteration
                    		if(havrate) {
                    			double errit = newnrm*rate/(1-rate);
                    			if(errit <= 0.05*rtol) {
                    				gotynew = true; // Initial guess smaller scale of rtol yields convergence
                    				break; 
                    			}
                    		} else {
                    			rate = 0.0;
                    		}
                    	} else {
                    		if(newnrm > 0.9*oldnrm) {
                    			tooslow = true;
                    			break;
                    		}
                    		// Example: oldnrm = 1e-2 and newnrm = 2e-3 give rate = 0.2 and errit =
                    		// 2e-3*0.2/0.8 = 5e-4. With rtol = 1e-3 this meets 0.5*rtol, so the
                    		// iteration stops.
                    		rate = Math.max(0.9*rate, newnrm/oldnrm);
                    		havrate = true;
                    		double errit = newnrm*rate/(1-rate);
                    		if(errit <= 0.5*rtol) {
                    			gotynew = true;
                    			break;
                    		}
                    		if(iter==4) {
                    			tooslow = true;
                    			break;
                    		}
                    		// Gives up early when even the remaining maxit-iter passes, shrinking
                    		// at the current rate, could not reach 0.5*rtol.
                    		if(0.5*rtol<(errit*Math.pow(rate, maxit-iter))) {
                    			tooslow = true;
                    			break;
                    		}
                    	}
                    	oldnrm = newnrm;
                    }
                    // Each pass costs one function evaluation and one linear solve, so both
                    // counters grow by the number of passes made.
                    statistics[NFEVALS]+=iter;
                    statistics[NSOLVES]+=iter;
                    
                	// A Newton failure with a stale dfdy refreshes the Jacobian and keeps h. Only
                	// when dfdy is already current is the step cut to 0.3 of its size.
                	if(tooslow) {
                		statistics[NFAILED]++;
                		// Failed step.  A bad Newton iteration implies that J is
                		// out-of-date or h is too large.
                		if(!Jcurrent) { // Get a new Jacobian
                			// f0 must be re-evaluated at (t, y) because the finite-difference
                			// Jacobian is taken around it.
                			f0 = ode.feval(t, y); // Update f0
                			statistics[NFEVALS]++;
                			statistics[NFEVALS] += ODENumjac.dFdy(t, y, ode, f0, abstol, dfdy, fac, true); 
                			statistics[NPDS]++;
                			Jcurrent = true;
                		} else {
                			// At the step-size floor no further reduction is possible, so the UMF
                			// storage is released before the exception leaves solve.
                			if(absh <= hmin) {
                				if(sparse)
				        			umf.free();
                				throw new SolverException("ode15s","IntegrationTolNotMet","Failure at t="+t+".  "+
							                          "Unable to meet integration tolerances without reducing "+
							                          "the step size below the smallest value allowed ("+hmin+") "+
							                          "at time t." );
                			}
                			// Example: absh = 0.1 becomes 0.03, or hmin if that is larger.
                			// abshlast keeps 0.1 so rho = 0.3 in the rescaling.
                			abshlast = absh; 
                			absh = Math.max(hmin,0.3*absh);
                			h = tdir*absh;
                			// A shortened step no longer reaches tfinal, so done is cleared.
                			done = false;
                			
                			// Rescale difs for the new step size
                			double difRU[][] = new double[maxk][maxk];
                			
                			for(int i=0;i<maxk;i++) {
                				difRU[0][i] = -(i+1)*(absh/abshlast);
                			}
                			
                			for(int i=1;i<maxk;i++) {
                				for(int j=0;j<maxk;j++) {
                					difRU[i][j] = difRU[i-1][j]*(i-(j+1)*(absh/abshlast))/(1+i);
                				}
                			}
                			
                			difRU = MatrixUtil.mxm(difRU, difU);
                			
                			double difRUtmp[][] = new double[k][];
		                	double diftmp[][]   = new double[k][];
		                	for(int i=0;i<k;i++) {
		                		diftmp[i] = dif[i].clone();
		                		difRUtmp[i] = Arrays.copyOf(difRU[i], k);
		                	}
		                	// At order 1, difRUtmp[0][0] equals rho, so dif[0] is simply scaled by
		                	// 0.3.
		                	if(k==1) {
		                		for(int i=0;i<neq;i++) {
		                			dif[0][i] *= difRUtmp[0][0];
		                		}
		                	} else {
		                		diftmp = MatrixUtil.mtxm_t(diftmp, difRUtmp);
		                		for(int i=0;i<k;i++) { // Copy the result back to dif
		                			dif[i] = diftmp[i].clone();
		                		}
		                	}	         
                			
                			hinvGak = h*invGa[k-1];
                			nconhk = 0;
                		}

                		// Compute iteration matrix and decompose it
                		if(sparse) {
                        	int nz = updateTriplet(hinvGak, dfdy, Ai, Aj, Ax);
                        	umf.factorize(neq, nz, Ai, Aj, Ax);
                		} else {
		                	// Create iteration matrix 
			                for(int i=0;i<neq;i++) {
    				            for(int j=0;j<neq;j++) {
	        				        Miter[i][j] = -hinvGak*dfdy[i][j];
            					}
			                }
	    		            for(int i=0;i<neq;i++)
		    	                Miter[i][i] += 1;
		    	            lu = new Matrix(Miter).lu();
                		}
                		statistics[NDECOMPS]++;
    	                havrate = false;
    	                // Retries the corrector with the new factorization. The matrix is rebuilt
    	                // on both paths, whether h shrank or only dfdy was refreshed.
    	                continue;
                	} else {
                		break;
                	}
                }// End of while computing new y
                
                // Compute error
                if(normcontrol) {
                	// The local error is estimated from difkp1, the corrector's change from the
                	// predictor, and scaled by erconst[k-1]. For BDF at order 1 that is half the
                	// weighted size of difkp1.
                	err = MatrixUtil.norm(difkp1)*invwt[0];
                } else {
                	err = 0;
                	for(int i=0;i<neq;i++) {
                		double erri = Math.abs(difkp1[i]*invwt[i]);
                		if(err<erri) {
                			err = erri;
                			idxErrMax = i;
                		}
                	}
                }
                err *= erconst[k-1];
                
                // Make sure non-negative components don't drop below zero
                if (nonNegative && err<=rtol) { // If err>rtol, we reject the step anyway so don't progress further
                	boolean negative = false;
                	for(int i=0;i<idxNonNegative.length;i++) {
                		if(ynew[idxNonNegative[i]]<0) {
                			negative = true;
                			break;
                		}
                	}
                	
                	if(negative) {
                		int idxErrNNMax = 0;
                		// Example without normcontrol: ynew = -2e-3 with threshold 1e-3 gives
                		// errNN = 2. Any rtol below 2 then rejects the step and records that
                		// component in idxErrMax.
                		if(normcontrol) {
                			double max0negYnew[] = new double[idxNonNegative.length];
                			for(int i=0;i<max0negYnew.length;i++) {
                				max0negYnew[i] = Math.max(0,-ynew[idxNonNegative[i]]);
                			}
                			double errNN = MatrixUtil.norm(max0negYnew)*invwt[0];
                			if(errNN>rtol) { // If errNN<=rtol indicate no error
                				err = errNN;
                			}
                		} else {
                			double errNN = 0.0;
                			for(int i=0;i<idxNonNegative.length;i++) {
                				double erri = Math.abs(Math.max(0,-ynew[idxNonNegative[i]])/
                						                            threshold[idxNonNegative[i]]);
                				if(errNN<erri) {
                					errNN = erri;
                					idxErrNNMax = idxNonNegative[i];
                				}
                			}
                			if(errNN>rtol) { // If errNN<=rtol indicate no error
                				err = errNN;
                				idxErrMax = idxErrNNMax;
                			}
                		}
                	}
                }
                
                // Failure at hmin ends the solve. Without normcontrol the exception carries
                // idxErrMax, the component with the largest weighted error or negativity.
                if (err > rtol) { // failed
                    statistics[NFAILED]++;
                    if(absh<=hmin) {
                    	if(sparse)
                    		umf.free();
                    	if(normcontrol) {
                    		throw new SolverException("ode15s","IntegrationTolNotMet","Failure at t="+t+".  "+
                    					              "Unable to meet integration tolerances without reducing "+
                    					              "the step size below the smallest value allowed ("+hmin+") "+
                    					              "at time t." );

                    	} else {
                    		throw new StateErrorException("ode15s: IntegrationTolNotMet\nFailure at t="+t+".  "+
                    					              "Unable to meet integration tolerances without reducing "+
                    					              "the step size below the smallest value allowed ("+hmin+") "+
                    					              "at time t." , idxErrMax);
                    	}
                    }
                    abshlast = absh;
                    if(nofailed) {
                    	// If we took a nontrivial step then use the error to choose a new
                    	// step size and possibly a lower order.  The logic here is to make
                    	// sure the new step size is not too small or too large.
                    	nofailed = false;
                    	// Example: k = 1 and err = 4*rtol give 0.833*(0.25)^(1/2) ≈ 0.417, so hopt
                    	// ≈ 0.417*absh. The factor is never below 0.1.
                    	double hopt = absh*Math.max(0.1,0.833*Math.pow(rtol/err,1.0/(k+1)));
                    	// dif[k-1] + difkp1 serves as the error estimate for order k-1. If that
                    	// order permits a larger step, the order drops, but the step is not
                    	// allowed to exceed absh.
                    	if(k>1) {
                    		// Estimate error for lower order method
                    		double errkm1 = 0.0;
                    		if(normcontrol) {
                    			double[] tmp = dif[k-1].clone();
                    			for(int i=0;i<tmp.length;i++)
                    				tmp[i] += difkp1[i]; 
                    			errkm1 = MatrixUtil.norm(tmp)*invwt[0]*erconst[k-2];
                    		} else {
                    			for(int i=0;i<neq;i++) {
                    				errkm1 = Math.max(errkm1, Math.abs((dif[k-1][i]+difkp1[i])*invwt[i]));
                    			}
                    			errkm1 *= erconst[k-2];
                    		}
                    		double hkm1 = absh*Math.max(0.1,0.769*Math.pow(rtol/errkm1,1.0/(k)));
                    		if(hkm1>hopt) {
                    			hopt = Math.min(absh,hkm1); // Don't allow step size increase
                    			k--;
                    		}
                    	}
                    	absh = Math.max(hmin,hopt);
                    } else {        
                    	// Repeated failure: halve the step size and retry.
                    	absh = Math.max(hmin, 0.5*absh);
                    }
                    
            		// The failed attempt's ynew is kept, and absh returns to abshlast for the next
            		// step. consecutiveMinStep is reset only when a step passes the error test, so
            		// the warning repeats once the limit is reached.
            		if(absh<=hmin) { // Step size cannot be reduced further; accept the step
            			consecutiveMinStep++;
            			if(consecutiveMinStep>=maxConsecutiveMinStep) {
            				log(new StepSizeWarningMessage(hmin, consecutiveMinStep, tnew, err, rtol));
            			}
            			absh = abshlast;
            			break;
            		}
            		
            		h = tdir*absh;
            		// done is cleared because a step shorter than the one that reached tfinal
            		// cannot reach it now.
            		if(absh<abshlast)
            			done = false;

            		// Rescale difs for the new step size
        			double difRU[][] = new double[maxk][maxk];
        			
        			for(int i=0;i<maxk;i++) {
        				difRU[0][i] = -(i+1)*(absh/abshlast);
        			}
        			
        			for(int i=1;i<maxk;i++) {
        				for(int j=0;j<maxk;j++) {
        					difRU[i][j] = difRU[i-1][j]*(i-(j+1)*(absh/abshlast))/(1+i);
        				}
        			}
        			
        			difRU = MatrixUtil.mxm(difRU, difU);
        			
        			double difRUtmp[][] = new double[k][];
                	double diftmp[][]   = new double[k][];
                	for(int i=0;i<k;i++) {
                		diftmp[i] = dif[i].clone();
                		difRUtmp[i] = Arrays.copyOf(difRU[i], k);
                	}
                	if(k==1) {
                		for(int i=0;i<neq;i++) {
                			dif[0][i] *= difRUtmp[0][0];
                		}
                	} else {
                		diftmp = MatrixUtil.mtxm_t(diftmp, difRUtmp);
                		for(int i=0;i<k;i++) { // Copy the result back to dif
                			dif[i] = diftmp[i].clone();
                		}
                	}
        			
                    // The shrunken h needs a new coefficient and a refactored iteration matrix
                    // before the retry; havrate is cleared because the old rate belongs to the old
                    // matrix.
                    hinvGak = h*invGa[k-1];
                    nconhk = 0;
                    
                    // Factor iteration matrix
                    if(sparse) {
                    	int nz = updateTriplet(hinvGak, dfdy, Ai, Aj, Ax);
                    	umf.factorize(neq, nz, Ai, Aj, Ax);
                    } else {
	                    for(int i=0;i<neq;i++) {
    	                    for(int j=0;j<neq;j++) {
        	                    Miter[i][j] = -hinvGak*dfdy[i][j];
            	            }
                    	}
                    	for(int i=0;i<neq;i++)
                    		Miter[i][i] += 1;
                    	lu = new Matrix(Miter).lu();
                    }
                	statistics[NDECOMPS]++;
                    havrate = false;
                } else {
                	// Passing the error test resets the at-hmin run counter. With
                	// autoupdateabstol, threshold is adjusted from the accepted ynew.
                	consecutiveMinStep = 0;
                	if(autoupdateabstol)
                		updateAbsTol(ynew, threshold);
                	break; // out of while(true)
                }
            }// End of while advancing one step
                      
            // Counts every accepted step, including those forced through at hmin.
            statistics[NSTEPS]++;
            
            // Updates the difference table: dif[k+1] = difkp1 - dif[k] and dif[k] = difkp1. The
            // descending loop then adds each row to the one below. Example k = 1: dif[2] = difkp1
            // - dif[1], dif[1] = difkp1, and dif[0] += dif[1].
            for(int i=0;i<neq;i++) {
            	dif[k+1][i] = difkp1[i]-dif[k][i];
            	dif[k  ][i] = difkp1[i];
            }
            // The order must be descending so that dif[j] adds the already updated dif[j+1].
            for(int j=k-1;j>=0;j--) {
            	for(int i=0;i<neq;i++) {
            		dif[j][i] = dif[j][i] + dif[j+1][i];
            	}
            }
            
            // Zero negative values in non-negative solution components
            boolean NNreset_dif = false;
            // Negative constrained components are clipped to zero here. NNidx remembers which
            // ones, so their dif entries are zeroed after output and only if the integration
            // continues.
            boolean[] NNidx = null;
            if(nonNegative) {
            	NNidx = new boolean[idxNonNegative.length];
        		boolean negative = false;
        		for(int i=0;i<idxNonNegative.length;i++) {
        			if(ynew[idxNonNegative[i]]<0) {
        				negative = true;
        				ynew[idxNonNegative[i]] = 0;
        				NNidx[i] = true;
        			} else {
        				NNidx[i] = false;
        			}
        		}
        		if(negative) {
        			if(normcontrol)
        				normynew = MatrixUtil.norm(ynew);
        			NNreset_dif = true;
        		}
            }
            
            // ODEZero examines the step from (t, y) to (tnew, ynew) with the interpolant and fills
            // tout and yout with located events. It returns true when an event is terminal.
            if(haveEventFcn) {
            	List<Double> tout = new ArrayList<Double>();
            	List<double[]> yout = new ArrayList<double[]>();
            	List<Integer> iout = new ArrayList<Integer>();
            	stop = ODEZero.eval(ntrp, event, valt, t, y, tnew, ynew, t0, tout, yout, iout,
	            		            h, dif, k, idxNonNegative);
            	if(stop) {
            		double[] taux = new double[k+1];
            		double te = tout.get(tout.size()-1);
            		// Samples the interpolant at te, te-(te-t), te-2(te-t) and so on, k+1 points
            		// in all, then rebuilds dif as backward differences for a step of size te - t
            		// ending at te.
            		for(int i=0;i<k+1;i++) {
            			taux[i] = te-i*(te-t);
            		}
            		double[][] yaux = ntrp.yinterp(taux, t, y, tnew, ynew, 
            				                       new Object[]{h, dif, k, idxNonNegative});
            		// Round j replaces yaux[j..k] by differences of neighbours, so yaux[m] ends as
            		// the m-th backward difference. Example k = 2 with samples Y0, Y1, Y2: yaux[1]
            		// = Y0-Y1 and yaux[2] = Y0-2Y1+Y2.
            		for(int j=1;j<k+1;j++) {
            			double[][] tmp = new double[k+1-j][neq];
            			for(int m=j;m<k+1;m++) {
            				for(int l=0;l<neq;l++) {
            					tmp[m-j][l] = yaux[m-1][l]-yaux[m][l];
            				}
            			}
                		for(int m=j;m<k+1;m++) {
                			yaux[m] = tmp[m-j].clone();
                		}
            		}
            		for(int i=0;i<k;i++) {
            			dif[i] = yaux[i+1].clone();
            		}
            		
            		// The step is truncated at the event: the state becomes the last event state,
            		// h is reset to te - t, and done ends the main loop after output.
            		tnew = te;
            		ynew = yout.get(yout.size()-1).clone();
            		h = tnew - t; // Adjust step size
            		done = true;
            	}
            }
            
            // Output of requested values
            switch(outputOption) {
            	// Output runs after the difference table update, because the interpolant reads
            	// dif, k and h through the packed Object array. The old t and y are not passed in
            	// these calls.
            	case RefinedOutput:
            		// Interpolate refine-1 extra points within the step
            		if(refine>1) {
            			// Writes refine-1 interior points at fractions (i+1)/refine of the step.
            			// For example, refine = 4 gives t+0.25h, t+0.5h and t+0.75h.
            			for(int i=0;i<refine-1;i++) {
            				double tref = t + (tnew-t)*(i+1.0)/refine;
            				double[] yinterp = ntrp.yinterp(tref, 0.0, null, tnew, ynew, 
		            				                        new Object[]{h, dif, k, idxNonNegative});
            				writer.write(tref, yinterp);
            				ode.outputFcn(tref, yinterp);
            				ode.acceptedFcn(tref, yinterp);
            			}
            			// The end point of the final step is written only when storeFinalValue is
            			// set. The output and accepted callbacks still receive it.
            			if(!done || storeFinalValue) {
            				writer.write(tnew, ynew);
            			}
            			ode.outputFcn(tnew, ynew);
            			ode.acceptedFcn(tnew, ynew);
            		} else { // Ordinary output refine==1
            			if(!done || storeFinalValue) {
            				writer.write(tnew, ynew);
            			}
            			ode.outputFcn(tnew, ynew);
            			ode.acceptedFcn(tnew, ynew);
            		}
            		break;
            	// Writes every tspan point passed in this step and then the step end. Example:
            	// tspan {0,1,2,3} and a step from 0.8 to 2.4 write interpolated values at 1 and 2,
            	// then 2.4.
            	case AdditionalOutput:
            		while(next<=ntspan) {
                        if (tdir*(tnew - tspan[next-1])<0) {
                			break; // next is next value in tspan still to be reached.
                		}
                		// A tspan point equal to tnew is skipped here because the step end is
                		// written just below.
                		if(tspan[next-1]!=tnew) {
	                		double[] yinterp = ntrp.yinterp(tspan[next-1], 0.0, null, tnew, ynew, 
		       				                                new Object[]{h, dif, k, idxNonNegative});
	                        writer.write(tspan[next-1], yinterp);	        
	                        ode.outputFcn(tspan[next-1], yinterp);
	                        ode.acceptedFcn(tspan[next-1], yinterp);
                		}
	                    next++;
	                }
            		
            		if(!done || storeFinalValue) {
            			writer.write(tnew, ynew);
            		}
            		ode.outputFcn(tnew, ynew);
            		ode.acceptedFcn(tnew, ynew);
            		break;
            	// Writes only tspan points. An event stop that falls short of the next tspan point
            	// also writes the stopping state.
            	case SpecifiedOutput:
            		while(next<=ntspan) {
            			if (tdir*(tnew - tspan[next-1])<0) { // next is next value in tspan still to be reached.
            				if(haveEventFcn && stop) { // Stop sets true only if haveEventFcn
            					// Stopped by an event; store the stopping point
            					if(!done || storeFinalValue) {
            						writer.write(tnew, ynew);
            					}
            					ode.outputFcn(tnew, ynew);
            				}
            				break;
            			}
            			if(tspan[next-1]==tnew) {
                			// An exact hit is written without interpolation. Only the last tspan
                			// entry depends on storeFinalValue.
                			if(!done || storeFinalValue || next<ntspan) {
                    			writer.write(tnew, ynew);
                    		}
            				ode.outputFcn(tnew, ynew);
            			} else {
                			double[] yinterp = ntrp.yinterp(tspan[next-1], 0.0, null, tnew, ynew,
            												new Object[]{h, dif, k, idxNonNegative});
							writer.write(tspan[next-1], yinterp);
                            ode.outputFcn(tspan[next-1], yinterp);
                            ode.acceptedFcn(tspan[next-1], yinterp);
                		}
                		next++;
                	}
            		// acceptedFcn gets the step end once per step, whether or not it was written.
            		ode.acceptedFcn(tnew, ynew);
            		break;
            	// No values are written and no callbacks run during stepping.
            	case None:
            } 
            
            // The state advances only when integration continues. The done branch below finishes
            // the last step without choosing a new step size or order.
            if(!done) { // Advance old state to new state
            	klast = k; // Save past value
            	abshlast = absh;
            	// Capped at maxk+2 so the counter cannot overflow over long runs at constant h and
            	// k.
            	nconhk = Math.min(nconhk + 1,maxk+2);
            	// After k+2 constant steps, candidate step sizes are computed for orders k-1, k
            	// and k+1, with safety factors 1.3, 1.2 and 1.4. The largest candidate wins. A
            	// value of temp at or below 0.1 caps growth at 10 times.
            	if(nconhk >= k + 2) {
            		// Example: k = 2 and err = 0.1*rtol give temp = 1.2*0.1^(1/3) ≈ 0.557, so hopt
            		// ≈ 1.80*absh.
            		double temp = 1.2*Math.pow((err/rtol),1.0/(k+1));
            		
            		double hopt;
            		if(temp>0.1) {
            			hopt = absh/temp;
            		} else {
            			hopt = 10.0*absh;
            		}
            		
            		int kopt = k;                    
            		if(k>1) { // Estimate the error at order k-1.
            			double errkm1 = 0.0;
            			if(normcontrol) {
            				errkm1 = MatrixUtil.norm(dif[k-1])*invwt[0]*erconst[k-2];
            			} else {
            				for(int i=0;i<neq;i++) {
            					errkm1 = Math.max(errkm1, Math.abs(dif[k-1][i]*invwt[i]));
            				}
            				errkm1 *= erconst[k-2];
            			}
            			
            			// At an accepted step, dif[k-1] is the error estimate for order k-1, used
            			// with erconst[k-2].
            			temp = 1.3*Math.pow((errkm1/rtol),1.0/(k));
            			double hkm1;
            			if(temp>0.1) {
                			hkm1 = absh/temp;
                		} else {
                			hkm1 = 10.0*absh;
                		}
            			if(hkm1>hopt) {
            				hopt = hkm1;
            				kopt = k - 1;
            			}
            		}
            		
                	// The extra row dif[k+1] written after acceptance gives the order k+1 error
                	// estimate, weighted by erconst[k].
                	if(k < maxk) { // Estimate the error at order k+1.
                		double errkp1 = 0.0;
                		if(normcontrol) {
                    		errkp1 = MatrixUtil.norm(dif[k+1])*invwt[0]*erconst[k];
                    	} else {
                    		for(int i=0;i<neq;i++) {
                    			errkp1 = Math.max(errkp1, Math.abs(dif[k+1][i]*invwt[i]));
                    		}
                    		errkp1 *= erconst[k];
                    	} 
                    	
                    	temp = 1.4*Math.pow((errkp1/rtol),1.0/(k+2));
                    	double hkp1;
                    	if(temp>0.1) {
                			hkp1 = absh/temp;
                		} else {
                			hkp1 = 10.0*absh;
                		}
                		if(hkp1>hopt) {
                			hopt = hkp1;
                			kopt = k + 1;
                		}
                	}
                	
                	// Step size and order change only together with an increase in step size. A
                	// candidate smaller than absh leaves both unchanged.
                	if(hopt>absh) { // Increase step size
                		absh = hopt;
                		if(k != kopt) {     
                			k = kopt;		// Change order
                		}
                	}
                }
            	
            	// Advance the integration one step
            	t = tnew;
            	// y gets its own copy so that later in-place writes into ynew do not alter the
            	// stored state.
            	y = ynew.clone();
            	
            	// Zeroing every row for clipped components keeps their next prediction at zero
            	// instead of carrying the negative trend forward.
            	if(NNreset_dif) {
            		// Zero the difference table entries of the non-negative
            		// components that were clipped to zero.
            		for(int i=0;i<NNidx.length;i++) {
            			if(NNidx[i]) {
            				for(int j=0;j<maxk+2;j++) {
            					dif[j][idxNonNegative[i]] = 0.0;
            				}
            			}
            		}                		
            	}
            	
            	if(normcontrol)
            		normy = normynew;
            	// dfdy now belongs to the previous point. A later Newton failure therefore
            	// refreshes it before cutting the step.
            	Jcurrent = false;
            	continue;
            } else {
            	// The final state comes from event.performEvents when a terminal event stopped the
            	// run.
            	if(stop) { // Stop sets true only if haveEventFcn
		            ynew = event.performEvents(); // Use performEvents to deal with stop
		        }
            	t = tnew;
            	y = ynew.clone();
            	break;
            }
        } // while !done
        
        // Releases the UMF storage on the normal exit path.
        if(sparse)
        	umf.free();
                
        // The statistics message is logged only when the stats option is set.
        if(this.stats) {
        	StatisticsStiffVariableSolverMessage stats = new StatisticsStiffVariableSolverMessage(statistics[NSTEPS], 
                                                                                                  statistics[NFAILED], 
                                                                                                  statistics[NFEVALS],
                                                                                                  statistics[NPDS],
                                                                                                  statistics[NDECOMPS],
                                                                                                  statistics[NSOLVES]);
        	log(stats); 
        }
	}
	
	/**
	 * Builds the iteration matrix I - hinvGak*dfdy in coordinate form, row by row. Every diagonal
	 * entry is stored even when it is zero; off-diagonal entries are stored only when dfdy is
	 * nonzero. It returns the entry count nz, which can reach neq*neq. Example: dfdy =
	 * [[-1,0],[2,-3]] with hinvGak = 0.1 gives (0,0)=1.1, (1,0)=-0.2, (1,1)=1.3 and nz = 3.
	 */
	private int updateTriplet(double hinvGak, double[][] dfdy, int[] Ai, int[] Aj, double[] Ax) {
		int neq = dfdy.length;
		int nz = 0;
		for(int i=0;i<neq;i++) {
	        for(int j=0;j<neq;j++) {
	        	if(i!=j) {
		        	if(dfdy[i][j]!=0.0) {
		        		Ai[nz] = i;
		        		Aj[nz] = j;
		        		Ax[nz++] = -hinvGak*dfdy[i][j];
		        	}
	        	} else {
	        		Ai[nz] = i;
	        		Aj[nz] = j;
	        		Ax[nz++] = 1.0-hinvGak*dfdy[i][j];
	        	}
	        }
	    }
		return nz;
	}

	/**
	 * Return the statistics of how many steps, function evaluations etc the solve used
	 */
	@Override
	public String getStatistics() {
		StringWriter w = new StringWriter();
		PrintWriter out = new PrintWriter(w);
		out.printf("%d successful steps\n", statistics[NSTEPS]);
		out.printf("%d failed attempts\n", statistics[NFAILED]);
		out.printf("%d function evaluations\n", statistics[NFEVALS]);
		out.printf("%d partial derivatives\n", statistics[NPDS]);
		out.printf("%d LU decompositions\n", statistics[NDECOMPS]);
		out.printf("%d solutions of linear systems\n", statistics[NSOLVES]);
		return w.toString();
	}

	/**
	 * Set the maximum order to use, defaults to 5
	 * @param maxk the maximum order
	 */
	public void setMaxOrder(int maxk) {
		// solve reads this when sizing difU and dif, so it must be set before solve. The tables it
		// indexes hold five entries.
		this.maxk = maxk;
	}

	public int getMaxOrder() {
		return maxk;
	}
	
	/**
	 * Set BDF mode instead of NDF mode.
	 * @param bdf if set to true BDF mode is used otherwise NDF mode
	 */
	public void setBDF(boolean bdf) {
		// BDF mode zeroes every alpha, which changes invGa and erconst in the next solve.
		this.bdf = bdf;
	}
	
	public boolean getBDF() {
		return bdf;
	}
	
	/**
	 * Set sparse mode. In this mode UMFPACK is used to factorize the iteration matrix 
	 * @param sparse if set to true sparse mode is used (default false)
	 */
	public void setSparse(boolean sparse) {
		// In sparse mode the iteration matrix is factored and solved through UMF instead of Jama
		// LU.
		this.sparse = sparse;
	}
	
	public boolean getSparse() {
		return sparse;
	}

	public ODE15s(ODE ode, ODEWriter writer, double[] tspan, double[] y0) {
		// Defaults: absolute tolerance 1e-6 and relative tolerance 1e-3.
		this(ode, writer, tspan, y0, 1e-6, 1e-3);
	}

	public ODE15s(ODE ode, ODEWriter writer, double[] tspan, double[] y0, 
			      double abstol, double rtol) {
		// A scalar absolute tolerance is expanded to one entry per component of y0 by
		// getAbsTolVector.
		this(ode, writer, tspan, y0, getAbsTolVector(abstol, y0.length), rtol);
	}
	
	public ODE15s(ODE ode, ODEWriter writer, double[] tspan, double[] y0, 
			      double[] abstol, double rtol) {
		// tspan, y0 and abstol are cloned, so later changes to the caller's arrays do not reach
		// the solver. The Ntrp15s interpolant serves both dense output and event location.
		t = tspan[0];
		this.ode    = ode;
		this.tspan  = tspan.clone();
		this.y0     = y0.clone();
		this.abstol = abstol.clone();
		this.rtol   = rtol;
		this.writer = writer;
		setNtrp(new Ntrp15s());
	}
}
