/*
 * Draws, for each chain, a linear regression's coefficients and residual variance from their
 * conditional posteriors under a normal prior on the coefficients. The constructor fits ordinary
 * least squares once and caches the estimate, the residual sum of squares, X'X and the inverse
 * prior covariance, and generate reuses these on every call. A chain's state is the coefficient
 * vector with the variance appended as its last entry. The starting states are the least-squares
 * estimate and variance, spread by SamplerUtil.disperse.
 */
package se.belbezo.babarlib.simulation.sampler;

import Jama.Matrix;

import se.belbezo.babarlib.Exceptions.ModelEvaluationException;
import se.belbezo.babarlib.Exceptions.SamplerFailedException;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.state.SamplingState;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.babarlib.statutil.Regression;
import se.belbezo.facilialib.util.ArrayUtil;
import se.belbezo.math.linalg.MatrixUtil;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.dist.Chi2;

/**
 * Sampling of a linear regression model with a normal prior on the regression
 * coefficients; both the coefficients and the residual variance are drawn.
 * 
 * X	nxP  Model matrix including the intercept (P = K + 1, K = number of explanatory variables )
 * y	nx1  Response variable
 * k		Number of explanatory variables
 * b	px1  Regression coefficients
 * b0	px1  Prior mean for regression coeficients
 * Sigma0	pxp  Prior covariance matrix for regression coefficients
 */
public class RegressionSampler extends AbstractSampler<MultiSamplingState> {

  private double[] beta_tilde;

  private double[][] XXpAinv;

  private int n;

  private int k;

  private Matrix U;

  private double[][] W;

  private double[] bhat;

  private int nChains;

  private double[][] XX;

  private double[] bhatmb0;

  private double[][] Sigma0inv;

  private double[] ymXbhat;

  private double SSE;

  private double[] b0;

  private Matrix X;

  private Matrix y;

  private boolean hasIntercept = true;

  private Double dispersion;

  
  
  
  /**
   * @param y
   *          Response variable as vector
   * @param X
   *          Matrix of explanatory variables The first column should correspond
   *          to the intercept
   * @param b0
   *          Prior estimate of mean of beta
   * @param Sigma0
   *          Prior covariance matrix for beta
   */
  public RegressionSampler(double[] y, double[][] X, double[] b0, double[][] Sigma0, int nChains,Double dispersion) {

    this.nChains = nChains;
    this.dispersion = dispersion;
    for (int i = 0; i < X.length; i++) {
      // An intercept is assumed only if every row's first column is exactly 1.0; this changes only
      // the first key name in getStateKeys.
      hasIntercept &= (X[i][0] == 1.0);
    }

    Regression reg = new Regression(y, X);
    
    this.X = new Matrix(X);
    // Stored as a 1×n row matrix, so generate transposes it to get y as a column.
    this.y = new Matrix(y, 1);

    bhat = reg.b();
    bhatmb0 = StatUtil.vectorSubtract(bhat, b0);
    this.b0 = b0;

    double var = reg.var();
    ymXbhat = StatUtil.vectorSubtract(y, MatrixUtil.mxv(X, bhat));
    // Residual sum of squares at the least-squares estimate; generate adds the quadratic term for
    // the current coefficients to it.
    SSE = Descriptive.sum(StatUtil.dotproduct(ymXbhat, ymXbhat));

    Sigma0inv = new Matrix(Sigma0).inverse().getArray();
    XX = new Matrix(MatrixUtil.mtxm(X, X)).getArray();

    double[][] XXpAAinv = MatrixUtil.mpm(XX, Sigma0inv);
    double[] AbApaibhat = ArrayUtil.add(MatrixUtil.mxv(XX, bhat), MatrixUtil.mxv(Sigma0inv, b0));
    this.XXpAinv = MatrixUtil.gesm(XXpAAinv, MatrixUtil.eye(XXpAAinv.length));

    n = y.length;
    k = X[0].length - 1;

    U = new Matrix(Sigma0inv).chol().getL();
    W = new Matrix(MatrixUtil.appendVert(X, U.getArray())).transpose().getArray();

    double[] yW = y.clone();
    MatrixUtil.mxvpv(X,bhat,yW);

    // Relies on nChains and dispersion, which are set at the top of the constructor.
    super.resetState(getInitStates(bhat,var));
  }

  /**
   * Each chain starts from beta followed by var. Only the variance is flagged non-negative, so
   * with a non-negative dispersion its factor is at least one and it cannot change sign. A null
   * dispersion fails when it is unboxed for disperse.
   */
  private MultiSamplingState getInitStates(double[] beta,double var) {
    MultiSamplingState state = new MultiSamplingState(nChains);
    for(int i=0;i<nChains;i++){
      double[] buff = new double[beta.length+1];
      System.arraycopy(beta,0,buff,0,beta.length);
      buff[beta.length]=var;
      boolean[] nonneg = new boolean[buff.length];
      nonneg[buff.length-1]=true;
      buff = SamplerUtil.disperse(buff,dispersion,nonneg);
      SamplingState newState = new SamplingState(buff);
      state.setChainState(i,buff);
    }
    return state;
  }

  @Override
  public MultiSamplingState generate(MultiSamplingState state) throws SamplerFailedException, ModelEvaluationException {
    
    MultiSamplingState result = new MultiSamplingState(nChains);
    for (int chain = 0; chain < nChains; chain++) {
      double[] stateVector = state.getChainState(chain).getState();
      double[] tmpbeta = new double[bhat.length];
      System.arraycopy(stateVector, 0, tmpbeta, 0, tmpbeta.length);
      double tmpSigma2 = stateVector[stateVector.length - 1];
      
      double[] gstate = new double[tmpbeta.length + 1];
      
      // The variance is drawn given the chain's current coefficients, with n degrees of freedom.
      double df = n + 0;
      double[] bhat_ml = StatUtil.vectorSubtract(tmpbeta, bhat);
      // (beta-bhat)'X'X(beta-bhat) + SSE equals ||y - X beta||^2, because least-squares residuals
      // are orthogonal to the columns of X.
      double SSE_m = new Matrix(bhat_ml, bhat.length).transpose().times(new Matrix(XX)).times(new Matrix(bhat_ml, bhat.length)).get(0, 0) + SSE;
      
      Chi2 chi2dist = new Chi2(df);
      double chi2_blm = chi2dist.inv(Math.random());
      // Scaled inverse chi-square draw: with SSE_m = 40 and a chi-square draw of 18, sigma2 is
      // about 2.22.
      double sigma2 = SSE_m / chi2_blm;
      gstate[gstate.length - 1] = sigma2;
      
      result.setChainState(chain, gstate);
      
      double invsig2 = 1.0 / sigma2;
      // The coefficients are then drawn given the new sigma2, from a normal with precision
      // Sigma0^-1 + X'X/sigma2 and mean equal to the inverse of that precision times (Sigma0^-1 b0
      // + X'y/sigma2).
      Matrix Delta_betainvacaret_beta = new Matrix(Sigma0inv).plus(new Matrix(XX).times(invsig2));
      Matrix Delta_betam = Delta_betainvacaret_beta.inverse();
      Matrix Delta_betamac = Delta_betam.times(new Matrix(Sigma0inv).times(new Matrix(b0, b0.length)).plus(X.transpose().times(invsig2).times(y.transpose())));
      double[] Delta_betamacVec = Delta_betamac.getRowPackedCopy();
      double[] bbuff = StatUtil.mvnormrnd(Delta_betamacVec, Delta_betam.getArray());
      System.arraycopy(bbuff, 0, gstate, 0, bbuff.length);
      
    }
    return result;
  }

	@Override
	public StateKey[] getStateKeys() {
		// Three columns with an intercept give the keys intercept, b1, b2, sigma^2; without an
		// intercept the first coefficient is named b0. The variance index k + 1 equals the number
		// of columns, which is the last slot.
		StateKey[] keys =  new StateKey[bhat.length+1];
		for(int i=0;i<bhat.length;i++){
			if(i==0 && hasIntercept){
				keys[0]=new StateKey("intercept");
			}else{
				keys[i] = new StateKey("b"+i);
			}
		}
		keys[k+1] = new StateKey("sigma^2");
		return keys;
	}
}
