/*
 * Integrates a system of ODEs with variable steps using a second-order linearly implicit
 * (Rosenbrock-type) scheme for stiff problems. Each attempted step solves three linear systems
 * with the matrix I - h*d*J, factored by a Jama LU or, when sparse is set, by a UMF object.
 * solve() picks an initial step from y' and an estimate of y''. It then loops: it refreshes J,
 * forms df/dt by finite difference, retries with a shrunken step until the error estimate passes
 * rtol, checks events, emits output according to outputOption, and grows the step. The counters in
 * statistics are reset by each solve and read by getStatistics and the statistics message.
 */
package se.belbezo.math.ode.solvers;

import Jama.LUDecomposition;
import Jama.Matrix;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import se.belbezo.math.linalg.MatrixUtil;
import se.belbezo.math.ode.AbstractVariableStepSolver;
import se.belbezo.math.ode.ODE;
import se.belbezo.math.ode.ODENumjac;
import se.belbezo.math.ode.ODEWriter;
import se.belbezo.math.ode.ODEZero;
import se.belbezo.math.ode.SolverException;
import se.belbezo.math.ode.solvers.interpolation.Ntrp23s;
import se.belbezo.math.ode.solvers.message.StatisticsStiffVariableSolverMessage;
import se.belbezo.math.ode.solvers.message.StepSizeWarningMessage;
import se.belbezo.math.umfpack.UMF;

/**
 * Modified Rosenbrock formula of order 2 method for stiff systems of ODEs.
 */
public class ODE23s extends AbstractVariableStepSolver {

	private static final long serialVersionUID = 1L;

	/**
	 * Positions in statistics, in the same order as the arguments of
	 * StatisticsStiffVariableSolverMessage and the lines printed by getStatistics.
	 */
	private static final int NSTEPS = 0;
	private static final int NFAILED = 1;
	private static final int NFEVALS = 2;
	private static final int NPDS = 3;
	private static final int NDECOMPS = 4;
	private static final int NSOLVES = 5;

	/**
	 * When true, linear systems go through UMF, which solve frees at exit and before throwing the
	 * tolerance exception; otherwise a new Jama LU is built on every attempt.
	 */
	private boolean sparse = false;
	
	/**
	 * Package-visible counters, replaced by a fresh array at the start of each solve, so
	 * getStatistics reports only the latest run.
	 */
	int[] statistics = {0, 0, 0, 0, 0, 0};

	@Override
	public void solve() throws SolverException {

		statistics = new int[]{0, 0, 0, 0, 0, 0};

		double err = 0, normy = 0, normynew = 0;
		double[] valt = null;
		boolean stop = false;
		if (normcontrol) {
			normy = MatrixUtil.norm(y0);
		}

		double pow = 1.0 / 3.0, sqrteps;
		// d = 1/(2+sqrt(2)) ≈ 0.2929 scales J and df/dt in every stage; e32 = 6+sqrt(2) ≈ 7.414
		// weights the stage difference in the error estimate.
		double d = 1.0 / (2.0 + Math.sqrt(2.0));
		double e32 = 6.0 + Math.sqrt(2.0);
		// About 1.49e-8; it sizes the time shift used for the finite-difference df/dt.
		sqrteps = Math.sqrt(Math.ulp(1.0)); // eps^(1/2)

		int ntspan = tspan.length;
		double t0 = tspan[0], tfinal = tspan[ntspan - 1];
		// tspan needs at least two entries; with exactly two, htspan is the whole interval and
		// caps the first step.
		double htspan = Math.abs(tspan[1] - tspan[0]); // Initial time interval
		// One-based position in tspan of the next requested output time; entry 1 is t0, handled by
		// the initial output.
		int next = 2;
		int neq = y0.length;

		// +1 or -1 for forward or backward integration; 0 if tfinal equals t0.
		double tdir = Math.signum(tfinal - t0);
		double hmax;
		// A negative hmaxtry means unset, so the default is 10% of the interval; for example [0,
		// 5] gives hmax = 0.5.
		if (hmaxtry < 0) {
			hmax = Math.abs(0.1 * (tfinal - t0));
		} else {
			hmax = Math.min(hmaxtry, Math.abs(tfinal - t0));
		}

		// Floor on |y| in the relative error weights; abstol 1e-6 with rtol 1e-3 gives 1e-3.
		double[] threshold = new double[neq];
		for (int i = 0; i < neq; i++) {
			threshold[i] = abstol[i] / rtol;
		}

		double[] f0 = ode.feval(t0, y0);
		statistics[NFEVALS]++;

		if (haveEventFcn) {
			valt = event.value(t0, y0);
		}
		
	       t = t0;
	       y = y0.clone();

		double[] ynew = new double[neq];

		//
		// Handle the output at the initial condition
		//
		if (storeInitialCondition) {
			writer.write(t0, y0);
			
			ode.outputFcn(t0, y0);
			ode.acceptedFcn(t0, y0);
		}

	       double[] yp  = f0.clone();

        // Compute the partial derivatives J = df/dy.
        double[][] dfdy = new double[neq][neq];
        double[] fac = new double[neq];
        // dFdy fills dfdy and returns the number of f evaluations it spent; the last flag is false
        // here and true on refreshes inside the loop.
        statistics[NFEVALS] += ODENumjac.dFdy(t, y, ode, f0, abstol, dfdy, fac, false);
        statistics[NPDS]++;

		double[][] Miter = new double[neq][neq];
		// Create LU decomposition object
		UMF umf = null;
		LUDecomposition lu = null;
		
		if (sparse) {
			umf = new UMF();
		} else {
			 // Only a placeholder; it is replaced by a real factorization before any solve.
			 lu = new Matrix(new double[][] { { 0.0 }, { 0.0 } }).lu();
		}

		// Sixteen ulps relative to |t|, which is zero at t = 0 unless hmintry is positive.
		double hmin = 16 * Math.ulp(1.0) * Math.abs(t);
		if (hmintry > 0.0) {
			hmin = Math.max(hmin, hmintry);
		}

		
		double absh;
		
		// A negative htry asks for an automatic initial step.
		if (htry < 0.0) {
		
			// compute initial step size
			double rh = 0.0;
			
			if (normcontrol) {
				rh = MatrixUtil.norm(yp) / Math.max(normy, threshold[0]);
				
			} else {		
				for (int i = 0; i < neq; i++) {
					rh = Math.max(rh, Math.abs(yp[i] / Math.max(Math.abs(y[i]), threshold[i])));
				}
			}
			// Account for the order of the method.
			rh *= 1.25 / Math.pow(rtol, pow);	
		
			// rh acts as an inverse step: with rh = 100 and hmax = htspan = 1, absh*rh = 100 > 1,
			// so absh becomes 0.01, then is raised to hmin if smaller.
			absh = Math.min(hmax, htspan);
			if (absh * rh > 1) {
				absh = 1 / rh;
			}
			absh = Math.max(absh, hmin);

			// Refine the estimate using the second derivative J*y' + df/dt
			double h = tdir * absh;
			// Signed time shift, no larger than the step; adding and subtracting t yields the
			// increment that is actually representable.
			double tdel = t + tdir * Math.min(sqrteps * Math.max(Math.abs(t), Math.abs(t + h)), absh) - t;
			double[] f1 = ode.feval(t + tdel, y);
			statistics[NFEVALS]++;

			double[] dfdt = new double[neq];
			for (int i = 0; i < neq; i++) {
				dfdt[i] = (f1[i] - f0[i]) / tdel;
			}

			// J*y' + df/dt approximates y'' along the solution.
			double[] DfDt = new Matrix(dfdy).times(new Matrix(yp, neq)).plus(new Matrix(dfdt, neq)).getColumnPackedCopy();

			rh = 0.0;
			if (normcontrol) {
				rh = MatrixUtil.norm(DfDt) / Math.max(normy, threshold[0]);
			} else {
				for (int i = 0; i < neq; i++) {
					rh = Math.max(rh, Math.abs(DfDt[i] / Math.max(Math.abs(y[i]), threshold[i])));
				}
			}
			// The second-derivative estimate gives a step of order rtol^(1/3); for rh = 8 and rtol
			// = 1e-3, 1.25*sqrt(4)/0.1 = 25, so absh becomes 0.04.
			rh = 1.25 * Math.sqrt(0.5 * rh) / Math.pow(rtol, pow);

			absh = Math.min(hmax, htspan);
			if (absh * rh > 1.0) {
				absh = 1.0 / rh;
			}
			absh = Math.max(absh, hmin);
			
		} else {

			// A user-given htry is clamped into [hmin, hmax].
			absh = Math.min(hmax, Math.max(hmin, htry));

		}
		
		boolean done = false;
		int consecutiveMinStep = 0;
		while (!done && !stopFlag) {
			// hmin is recomputed each step because it grows with |t|.
			hmin = 16.0 * Math.ulp(1.0) * Math.abs(t);
			if (hmintry > 0) {
				hmin = Math.max(hmin, hmintry);
			}
			absh = Math.min(hmax, Math.max(hmin, absh));
			double h = tdir * absh;
			// Stretch the step if within 10% of tfinal-t.
			if (1.1 * absh >= Math.abs(tfinal - t)) {	
				h = tfinal - t;
				absh = Math.abs(h);
				done = true;
			}

				// Recompute the partial derivatives J=df/dy after the first step.
				if (statistics[NSTEPS] > 0) {  
					statistics[NFEVALS] += ODENumjac.dFdy(t, y, ode, f0, abstol, dfdy, fac, true);
					statistics[NPDS]++;
				}
					
					// df/dt is formed once per step from the first trial h and is reused by all
					// retries of that step.
					double tdel = t + tdir * Math.min(sqrteps * Math.max(Math.abs(t), Math.abs(t + h)), absh) - t;
					double[] f1 = ode.feval(t + tdel, y);
					statistics[NFEVALS]++;

					double[] dfdt = new double[neq];
					for (int i = 0; i < neq; i++) {
						dfdt[i] = (f1[i] - f0[i]) / tdel;
					}

			double[] k1, k2, f2;  
			double tnew;
			
			// LOOP FOR ADVANCING ONE STEP.
			boolean nofailed = true;  // no failed attempts
			while (true) {
				// LOOP FOR SEVERAL ATTEMPTS TO TAKE A STEP.

				// Compute the modified Newton matrix M = I - h*d*J.
			        	for(int i=0; i<neq; i++) {
			                for(int j=0; j<neq; j++) {
			                	Miter[i][j] = - (h * d) * dfdy[i][j];
			                }
			            }
			        	
			        	double[] k1aux = new double[neq];
			            for(int i=0; i<neq; i++) {
			                Miter[i][i] = Miter[i][i] + 1;
			                // Right-hand side of the first stage: M*k1 = f0 + h*d*df/dt.
			                k1aux[i] = f0[i] + h * d * dfdt[i];	
			            }
					
		            // Solve linear system
		            if (sparse) {
		            	umf.factorize(Miter);
		            	k1 = umf.solve(k1aux);
		            } else {
		            	lu = new Matrix(Miter).lu();
		            	k1 = lu.solve( new Matrix(k1aux, neq) ).getColumnPackedCopy();
		            }
		            // Stage 2.
	            
		            double[] tmp = new double[neq];
		            for(int i=0; i<neq; i++) {
		                tmp[i] = y[i] + 0.5* h * k1[i];
		            }
		            // f1 now holds f at the midpoint; df/dt was already formed from the earlier
		            // f1, and this value feeds the error estimate.
		            f1 = ode.feval(t + 0.5*h, tmp);
		            
		            
		            for(int i=0; i<neq; i++) {
		                // The system is solved for k2 - k1, so k1 is added back afterwards.
		                tmp[i] = f1[i] - k1[i];
		            }
		            
		            if (sparse) {
		            	k2 = umf.solve(tmp);
		            } else {
		            	k2 = lu.solve( new Matrix(tmp, neq) ).getColumnPackedCopy();
		            }
		            
		            
		            for(int i=0; i<neq; i++)
		                k2[i] = k2[i] + k1[i];
		            
		            tnew = t + h;
		        
		            // When the step was stretched to the end, tnew is snapped to tfinal to avoid
		            // round-off in t + h.
		            if (done) {
		            	tnew = tfinal;   // Hit end point exactly.
		            }
		            // h is recomputed from tnew so that ynew corresponds to the time actually
		            // reached.
		            h = tnew - t;      // Purify h.

		            //
		            // Stage 3.
		            //
		            for(int i=0; i<neq; i++) {
		                ynew[i] = y[i] + h* k2[i];
		            }
		            
		            f2 = ode.feval(tnew, ynew);

		            // Estimate the error.
		            double[] k3aux = new double[neq];
		            for(int i=0; i<neq; i++) {
		                // Third-stage right-hand side built from f at tnew, the stage differences
		                // and the df/dt term.
		                k3aux[i] = f2[i] - e32*(k2[i]-f1[i]) - 2*(k1[i]-f0[i]) + h*d*dfdt[i];
		            }
		            
		            double[] k3;
		            if (sparse) {
		            	k3 = umf.solve(k3aux);
		            } else {
		            	k3 = lu.solve( new Matrix(k3aux,neq) ).getColumnPackedCopy();
		            }

				// Per attempt: one factorization, two f evaluations (midpoint and end) and three
				// solves; the df/dt evaluation is counted separately above.
				statistics[NDECOMPS]++;
				statistics[NFEVALS] += 2;
				statistics[NSOLVES] += 3;
				
				if (normcontrol) {
					normynew = MatrixUtil.norm(ynew);
					double[] k1minus2k2plusk3 = new double[neq];
					for (int i = 0; i < neq; i++) {
						k1minus2k2plusk3[i] = k1[i] - 2.0 * k2[i] + k3[i];
					}
					// Norm of k1 - 2*k2 + k3 relative to the larger of the old and new solution
					// norms, floored at threshold[0].
					err = MatrixUtil.norm(k1minus2k2plusk3)
							/ Math.max(Math.max(normy, normynew), threshold[0]);
				} else {
					err = 0.0;
					for (int i = 0; i < neq; i++) {
						err = Math.max(err,
								Math.abs((k1[i] - 2.0 * k2[i] + k3[i]) / Math
										.max(Math.max(Math.abs(y[i]), Math.abs(ynew[i])), threshold[i])));
					}
				}
				// For example, absh = 0.1 and a weighted difference of 0.012 give err = 0.0002,
				// which passes rtol = 1e-3.
				err *= absh / 6.0;
				
				if (err > rtol) { // Failed step
					statistics[NFAILED]++;
					// Already at the smallest allowed step, so a rejection cannot shrink it
					// further; UMF memory is released before throwing.
					if (absh <= hmin) {
						if (sparse) {
							umf.free();
						}
						throw new SolverException("ode23s", "IntegrationTolNotMet", "Failure at t=" + t + ".  " +
							"Unable to meet integration tolerances without reducing " + 
							"the step size below the smallest value allowed (" + hmin + ") " +
							"at time t.");
					}
					nofailed = false;
					
					double abshlast = absh;
					// Shrink factor 0.8*(rtol/err)^(1/3), never below 0.1; err = 8*rtol gives
					// 0.8*0.5 = 0.4.
					absh = Math.max(hmin, absh * Math.max(0.1, 0.8 * Math.pow(rtol / err, pow)));
					// A reduction that reaches hmin ends the attempt loop with the previous absh
					// and counts the streak; the warning is logged once it reaches
					// maxConsecutiveMinStep.
					if (absh <= hmin) {
						consecutiveMinStep++;
						if (consecutiveMinStep >= maxConsecutiveMinStep) {
							// Issue a warning, but continue the integration
							log(new StepSizeWarningMessage(hmin, consecutiveMinStep, tnew, err, rtol));
						}
						absh = abshlast; // revert to previous absh
						break;
					} else {
						h = tdir * absh;
						// The shorter step no longer reaches tfinal.
						done = false;						
						continue;
					}
					
				} else {  // Successful step
					consecutiveMinStep = 0;
						
					if (autoupdateabstol) {
						updateAbsTol(ynew, threshold);
					}
					break;	
				}
			}

			statistics[NSTEPS]++;

			// Check if an event occurs during the step just taken
			if (haveEventFcn) {
				List<Double> tout = new ArrayList<Double>();
				List<double[]> yout = new ArrayList<double[]>();
				List<Integer> iout = new ArrayList<Integer>();
				// Searches [t, tnew] for event sign changes using the interpolant built from k1
				// and k2, fills the three lists, and returns whether integration should stop.
				stop = ODEZero.eval(ntrp, event, valt, t, y, tnew, ynew, t0, tout, yout, iout, h, k1, k2);

				if (stop) {
					double te = tout.get(tout.size() - 1);				
					// When stopping at the last event time te, k1 and k2 are replaced by
					// interpolated slopes at fractions d and 1/2 of [t, te], matching the
					// shortened h used for later interpolation.
					double[] taux = { t + (te - t) * d, t + (te - t) * (1.0 / 2.0) };					
					double[][] K = ntrp.ypinterp(taux, t, y, 0.0, null, h, k1, k2);
					k1 = K[0].clone();
					k2 = K[1].clone();
					tnew = te;
					ynew = yout.get(yout.size()-1).clone();
					h = tnew - t;
					done = true;
				}
			}

			switch (outputOption) {
			case RefinedOutput:
				if (refine > 1) {
					for (int i = 0; i < refine - 1; i++) {
						// refine = 4 emits points at 1/4, 1/2 and 3/4 of the step, then tnew.
						double tref = t + (tnew - t) * ((i + 1.0) / refine);

						double[] yinterp = ntrp.yinterp(tref, t, y, 0.0, null, h, k1, k2);
						
						writer.write(tref, yinterp);
						
						ode.outputFcn(tref, yinterp);
						ode.acceptedFcn(tref, yinterp);
					}

					// On the final step, tnew is written only if storeFinalValue is set.
					if (!done || storeFinalValue) {
						writer.write(tnew, ynew);
					}
					
					ode.outputFcn(tnew, ynew);
					ode.acceptedFcn(tnew, ynew);

				} else {
					if (!done || storeFinalValue) {
						writer.write(tnew, ynew);
					}
					
					ode.outputFcn(tnew, ynew);
					ode.acceptedFcn(tnew, ynew);	
				}
				break;
			case AdditionalOutput:
			// Output additional values
			while (next <= ntspan) {		
				// Emits each tspan entry not beyond tnew in the integration direction; an entry
				// equal to tnew is skipped here because tnew is written just below.
				if (!(tdir * (tnew - tspan[next - 1]) < 0.0)) {	
					// Interpolate between t and tnew
					if (tspan[next-1] != tnew) {
						double[] yinterp = ntrp.yinterp(tspan[next-1], t, y, 0.0, null, h, k1, k2);
						writer.write(tspan[next-1], yinterp);
						ode.outputFcn(tspan[next-1], yinterp);
						ode.acceptedFcn(tspan[next-1], yinterp);
					}

					next++;
				} else {					
					break;
				}
			}
			
			if (!done || storeFinalValue) {
				writer.write(tnew, ynew);
			}			
			ode.outputFcn(tnew, ynew);
			ode.acceptedFcn(tnew, ynew);
			
			break;
			case SpecifiedOutput:			
				while (next <= ntspan) {
					if (!(tdir * (tnew - tspan[next-1]) < 0.0)) {	
						if (tspan[next-1] == tnew) {
							// The last tspan entry at the final step is written only when
							// storeFinalValue is set.
							if (!done || storeFinalValue || next < ntspan) {
								writer.write(tnew, ynew);
							}
							ode.outputFcn(tnew, ynew);
						} else {
							double[] yinterp = ntrp.yinterp(tspan[next-1], t, y, 0.0, null, h, k1, k2);
							writer.write(tspan[next-1], yinterp);
							ode.outputFcn(tspan[next-1], yinterp);
							ode.acceptedFcn(tspan[next-1], yinterp);
						}

						next++;
					} else {
						// When an event stopped integration before the next tspan entry, the event
						// point itself is emitted.
						if (haveEventFcn && stop) {
							if (!done || storeFinalValue) {
								writer.write(tnew, ynew);
							}
							ode.outputFcn(tnew, ynew);
							ode.acceptedFcn(tnew, ynew);
						}
						break;
					}
				}
			// acceptedFcn is called for tnew in this mode even when tnew was not written.
			ode.acceptedFcn(tnew, ynew);
			break;
			default:
				break;
			}
			
			if (!done) {
				if (nofailed) {
					// Applied only after a step with no rejections; err = rtol/8 gives tmp = 0.625
					// and absh grows by a factor of 1.6, while tmp <= 0.2 caps growth at a factor
					// of 5.
					double tmp = 1.25 * Math.pow(err / rtol, pow);
					if (tmp > 0.2) {
						absh /= tmp;
					} else {
						absh *= 5.0;
					}
				}
				
				// Advance the integration one step.
				t = tnew;
				y = ynew.clone();
				if (normcontrol) {
					normy = normynew;
				}
	            // f2 is f at the accepted (tnew, ynew), so it serves as f0 without a new
	            // evaluation.
	            f0 = f2.clone();  // Derivative for next step
			} else {
				if (stop) {
					// After a terminal event, the state returned by performEvents becomes the
					// final y.
					ynew = event.performEvents() ;
				}
				// Normal exit
				t = tnew;
				y = ynew.clone();	

				break;
			}			
		}

		if (sparse) {
			umf.free();
		}

		// this.stats is the flag; the local variable of the same name is the message.
		if (this.stats) {
			StatisticsStiffVariableSolverMessage stats = new  StatisticsStiffVariableSolverMessage(
				statistics[NSTEPS],
				statistics[NFAILED],
				statistics[NFEVALS],
				statistics[NPDS],
				statistics[NDECOMPS],
				statistics[NSOLVES]
					);
	        log(stats);
		}	
	}
	
	@Override
	public String getStatistics() {
		// Reports counters from the most recent solve, or zeros before any solve.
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
	public void setSparse(boolean sparse) {
		this.sparse = sparse;
	}

	public boolean getSparse() {
		return sparse;
	}
	
    // Constructors
    public ODE23s(ODE ode, ODEWriter writer, double[] tspan, double[] y0) {
    	// Defaults: absolute tolerance 1e-6, relative tolerance 1e-3.
    	this(ode, writer, tspan, y0, 1.0e-6, 1.0e-3);
    }
 
    public ODE23s(ODE ode, ODEWriter writer, double[] tspan, double[] y0, 
        double abstol, double rtol) {
    	this(ode, writer, tspan, y0, getAbsTolVector(abstol, y0.length), rtol);
    }
    
    public ODE23s(ODE ode, ODEWriter writer, double[] tspan, double[] y0, 
            double[] abstol, double rtol) {
        // Arrays are cloned, so later changes by the caller do not reach the solver.
        this.t = tspan[0];
        this.ode = ode;
        this.tspan = tspan.clone();
        this.y0 = y0.clone();
        this.abstol = abstol.clone();
        this.rtol = rtol;
        this.writer = writer;
        
        // Ntrp23s supplies the yinterp and ypinterp calls that solve makes with k1 and k2 for
        // refined, tspan and event output.
        setNtrp(new Ntrp23s());
    }
}
