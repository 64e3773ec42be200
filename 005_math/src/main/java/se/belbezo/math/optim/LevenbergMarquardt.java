package se.belbezo.math.optim;

import Jama.Matrix;

import java.util.Arrays;

import se.belbezo.math.linalg.MatrixUtil;
import se.belbezo.math.ode.SolverException;

/**
 * @desc
 *   A simple Levenberg-Marquardt.
 */
public class LevenbergMarquardt {

	private double[] x0;
	private double[] XOUT;

	private IFunVec fun;

	private int iter = 0;
	private String msg = "";
	int verbosity = 2;
	private int EXITFLAG = 0;
	boolean haveoutputfcn = false;
	boolean haveplotfcn = false;

	String formatStrFirstIter = " %5.0f       %5.0f   %13.6g    %12.3g %12.6g\n";
	String formatstr = " %5.0f       %5.0f   %13.6g    %12.3g %12.6g   %12.6g\n";

	private double tolX = 1e-6;
	private double tolFun = 1e-6;

	private double DiffMinChange = 1e-8;
	private double DiffMaxChange = 1e-1;

	private double lambda = 1e-2;

	double[] typicalx = null;
	double[][] JAC = null;

	/**
	 * Math.ulp(1.0) is 2^-52, about 2.2e-16; sqrtEps is about 1.5e-8 and sets the
	 * finite-difference step size.
	 */
	double eps = Math.ulp(1.0);
	//% eps (MATLAB's floating point relative accuracy) is the distance
	//% from 1 to the next larger floating point number.
	double sqrtEps = Math.sqrt(eps);
	
	/**
	 * @desc Solve the least squares problem.
	 * 
	 * @return
	 *   The exit flag
	 * @throws SolverException 
	 */
	public int solve() throws SolverException {
		//% Initialize and set-up for iterations
		int nVar = x0.length;
		// XOUT is the working point; x0 is left unchanged so solve can be run again from the same
		// start.
		XOUT = x0.clone();

		//*  Default typical x
		typicalx = new double[nVar];
		Arrays.fill(typicalx, 1.0);

		// The evaluation budget grows with the number of variables, since each Jacobian costs nVar
		// evaluations. With two variables it is 400.
		int maxFunEvals = 200 * nVar;
		int maxIter = 400;

		// Evaluate inital point
		double[] costFun = fun.feval(x0);
		int nfun = costFun.length;

		int numFunEvals = 1;
		// Add up the square of the residuals
		double sumSq = 0.0;
		for (int i = 0; i < nfun; i++)
			sumSq += costFun[i] * costFun[i];

		boolean successfulStep = true;

		//% Compute the Jacobian at the initial point
		JAC = finitedifferences(costFun);
		// The forward-difference Jacobian needs one extra evaluation per variable.
		numFunEvals += nVar;

		//% Form GRADIENT of the sum-of-squares                                   
		//% Explicitly transpose Jacobian for GRADIENT
		double[] gradF = new Matrix(JAC).transpose()
				.times(new Matrix(costFun, nfun)).getColumnPackedCopy();

		//% Compute the infinity norm to test for gradient convergence    
		double relFactor = Math.max(MatrixUtil.normInf(gradF), sqrtEps);

		//% Set up to output algorithm messages
		double tolOpt = 1e-4 * tolFun;

		if (verbosity > 1) {
			System.out.println("\n                                        First-Order                    Norm of ");
			System.out.println(" Iteration  Func-count    Residual       optimality      Lambda           step");
			System.out.printf(formatStrFirstIter, (double) iter,
					(double) numFunEvals, sumSq, MatrixUtil.norm(gradF), lambda);
		}

		// If already solved the problem
		boolean done = false;
		// The start point may already satisfy the optimality test, and then the loop is skipped.
		if (MatrixUtil.normInf(gradF) < tolOpt * relFactor) {
			msg = "Optimization terminated: the first-order optimality measure is less than 1e-4 times options.TolFun.";
			done = true;
			EXITFLAG = 1;
		}
		else {
			iter++;
			EXITFLAG = 0;
			msg = "";
		}

		//% Augmented space for simultaneous reduction of resid & search direction
		double[][] AugJac = new double[nVar + nfun][nVar];
		// The last nVar entries stay zero; they are the right-hand side of the damping rows.
		double[] AugRes = new double[nVar + nfun]; // RHS of augmented set of eqns

		//%-----------------Loop over iterations and tests for convergence-------------

		while (!done) {
			//% Marquardt parameter
			double sqrtlambda = Math.sqrt(lambda);
			//% Create augmented jacobian and residual for simultaneous step reduction
			//% and search direction computation:
			//% [ J    ] \delta x = [ r    ]
			//% [ Lambda]            [ 0    ]
			//% or
			//% [ J    ] \delta x = -[ f   ]
			//% [ Lambda]            [ 0   ]
			if (successfulStep) {
				// J and -f change only after an accepted step. After a rejection only the damping
				// diagonal needs rewriting for the new lambda.
				for (int i = 0; i < nfun; i++) {
					for (int j = 0; j < nVar; j++) {
						AugJac[i][j] = JAC[i][j];
					}

					AugRes[i] = -costFun[i];
				}
				for (int i = 0; i < nVar; i++) {
					int nfuni = nfun+i;
					AugJac[nfuni][i] = sqrtlambda;
				}
			}
			else {
				for (int i = 0; i < nVar; i++) {
					int nfuni = nfun+i;
					AugJac[nfuni][i] = sqrtlambda;
				}
			}

			//TODO check if it is expensive here
			//% Solve for the search direction
			double[] step = new Matrix(AugJac)
					.solve(new Matrix(AugRes, nVar + nfun)).getColumnPackedCopy();

			double[] trialX = new double[nVar];
			for (int i = 0; i < nVar; i++) {
				trialX[i] = XOUT[i] + step[i];
			}

			// Evaluate trial point
			double[] trialCostFun = fun.feval(trialX);
			numFunEvals++;
			double trialSumSq = 0.0;
			for (int i = 0; i < nfun; i++)
				trialSumSq += trialCostFun[i] * trialCostFun[i];
			
			// Only a strict decrease in the sum of squares is accepted; an equal value counts as a
			// rejection.
			if (trialSumSq < sumSq) {
				costFun = trialCostFun.clone();
				XOUT = trialX.clone();
				if (successfulStep) {
					//% Divide lambda by 10 if successful at previous step so long as
					//% lambda does not get too small.
					lambda = Math.max(0.1 * lambda, eps);
				}

				JAC = finitedifferences(costFun);
				numFunEvals += nVar;
				successfulStep = true;

				// Explicitly transpose Jacobian for GRADIENT
				gradF = new Matrix(JAC).transpose()
						.times(new Matrix(costFun, nfun)).getColumnPackedCopy();

				//% Output iteration statistics
				if (verbosity > 1) {
					System.out.printf(formatstr, (double) iter,
							(double) numFunEvals, trialSumSq, MatrixUtil
									.norm(gradF), lambda, MatrixUtil.norm(step));
				}

				//% Call optimality function
				done = testConvergence(gradF, tolOpt, relFactor, trialSumSq, step, sumSq, numFunEvals, maxFunEvals, maxIter);
				sumSq = trialSumSq;
			}
			else {
				// otherwise point was not acceptable
				lambda = lambda * 10;
				successfulStep = false;

				//% stop algorithm if lambda gets too big
				if (lambda > 1e+16) {
					msg = "Optimization terminated: no further progress can be made.\nCannot generate point that reduces the sum of squares.\nProblem may be ill-conditioned.";
					done = true;
					EXITFLAG = -3;
				}
				else if (numFunEvals > maxFunEvals) {
					msg = "Maximum number of function evaluations exceeded;\n increase options.MaxFunEvals";
					done = true;
					EXITFLAG = 0;
				}

			}

		}

		return this.EXITFLAG;
	}

	/**
	 * @desc
	 *  Test if the solution is converged and set the message if it is.
	 *
	 * @param gradF
	 * @param tolOpt
	 * @param relFactor
	 * @param trialSumSq
	 * @param step
	 * @param sumSq
	 * @param numFunEvals
	 * @param maxFunEvals
	 * @param maxIter
	 * @return the boolean indicating that we are done.
	 */

	private boolean testConvergence(double[] gradF, double tolOpt,
			double relFactor, double trialSumSq, double[] step, double sumSq,
			int numFunEvals, int maxFunEvals, int maxIter) {
		boolean done = false;
		if (MatrixUtil.normInf(gradF) < tolOpt * relFactor) {
			msg = "Optimization terminated: the first-order optimality measure is less than 1e-4 times options.TolFun.";
			done = true;
			EXITFLAG = 1;
		}
		else if (MatrixUtil.norm(step) < tolX
				* (sqrtEps + MatrixUtil.norm(XOUT))) {
			msg = "Optimization terminated: the magnitude of the search direction is less than options.TolX";
			done = true;
			EXITFLAG = 4;
		}
		else if (Math.abs(trialSumSq - sumSq) <= tolFun * sumSq) {
			msg = "Optimization terminated: the relative change in the sum-of-squares of the functions is less than options.TolFun";
			done = true;
			EXITFLAG = 3;
		}
		else if (numFunEvals > maxFunEvals) {
			msg = "Maximum number of function evaluations exceeded;\n increase options.MaxFunEvals";
			done = true;
			EXITFLAG = 0;
		}
		else if (iter > maxIter) {
			msg = "Maximum number of iterations exceeded;\n increase options.MaxIter";
			done = true;
			EXITFLAG = 0;
		}
		else {
			iter++;
			EXITFLAG = 0;
			msg = "";
		}
		return done;
	} // testconvergence

	/**
	 * @desc
	 * Finds the derivative of the function specified in FUN.
	 * Compute the derivative of FUN at XOUT using a forward finite
	 * difference approximation, one function evaluation per variable.
	 *
	 * @param fCurrent
	 *            the value f(x) (DOUBLE)
	 */
	private double[][] finitedifferences(double[] fCurrent) {
		int numberOfFunctions = fCurrent.length;
		int numberOfVariables = XOUT.length;
		double[] CHG = new double[numberOfVariables];
		for (int i = 0; i < numberOfVariables; i++) {
			// Change in X is based on XOUT but not exactly
			CHG[i] = sqrtEps * nonzerosign(XOUT[i]) * Math.max(Math.abs(XOUT[i]), Math.abs(typicalx[i]));
			// Ensure the change is not too large or too small.
			CHG[i] = nonzerosign(CHG[i]) * Math.min(Math.max(Math.abs(CHG[i]), DiffMinChange), DiffMaxChange);
		}

		double[][] gradf = new double[numberOfFunctions][numberOfVariables];
		for (int gcnt = 0; gcnt < numberOfVariables; gcnt++) {
			double xCElementOrig = XOUT[gcnt];
			// XOUT is changed in place and restored after each evaluation, so fun must not keep
			// the array it is passed.
			XOUT[gcnt] = xCElementOrig + CHG[gcnt];
			//TODO: well, add caching here!
			double[] fplus = fun.feval(XOUT);

			// Gradient matrix is by rows!
			for (int i = 0; i < numberOfFunctions; i++) {
				// Row i is function i and column gcnt is variable gcnt, giving an nfun by nVar
				// Jacobian.
				gradf[i][gcnt] = (fplus[i] - fCurrent[i]) / CHG[gcnt];

			}
			XOUT[gcnt] = xCElementOrig;

		}
		return (gradf);
	}

	/**
	 * Unlike signum, this returns 1 for zero, so the finite-difference step is never zero.
	 */
	private double nonzerosign(double x) {
		double sign = Math.signum(x);
		if (sign == 0)
			sign = 1;
		return sign;
	}

	/**
	 * @desc Constructor for the class

	 */

	public LevenbergMarquardt(IFunVec fun, double x0) {
		this(fun, new double[] { x0 });
	}

	public LevenbergMarquardt(IFunVec fun, double[] x0) {
		this.fun = fun;
		this.x0 = x0.clone();
	}

	/**
	 * @desc Set initial point vector
	 */
	public void setX0(double[] x0) {
		this.x0 = x0.clone();
	}

	public void setX0(double x0) {
		setX0(new double[] { x0 });
	}

	/**
	 * @return the fun
	 */
	public IFunVec getFun() {
		return fun;
	}

	/**
	 * @return the current values in X
	 */
	public double[] getX() {
		return XOUT.clone();
	}

	public String getMessage() {
		return msg;
	}

	/**
	 * @desc Returns the exit message.
	 */
	public String getExitMessage() {
		switch (EXITFLAG) {
		case -4:
			return "Line search cannot sufficiently decrease the residual along the current search direction.";
		case -2:
			return "Bounds are inconsistent.";
		case -1:
			return "Algorithm terminated by the output function.";
		case 0:
			return "Maximum number of function evaluations or of iterations reached.";
		case 1:
		  return "Converged to a solution X.";
		case 2:
			return "Change in X smaller than the specified tolerance.";
		case 3:
			return "Change in the residual smaller than the specified tolerance.";
		case 4:
			return "Magnitude search direction smaller than the specified tolerance.";
		default:
			return "";
		}
	}

	public static void main(String[] args) throws SolverException {
		IFunVec fun = new Myfun();
		LevenbergMarquardt lm = new LevenbergMarquardt(fun, new double[] {
				0.3, 0.4 });
		lm.solve();
		System.out.println(lm.getExitMessage());
		System.out.println(lm.getMessage());
		System.out.println("x1=" + lm.getX()[0] + " x2=" + lm.getX()[1]);
	}

}
