/*
 * Gibbs sampler for a two-level linear regression over several units, holding all parameters in
 * one flat SamplingState. The constructor stacks the responses into y and the unit designs into a
 * block-diagonal X1, sets the group design X2 and the prior matrices, then seeds the state from
 * regression start values. Each generate draws the unit coefficients beta1, the group coefficients
 * beta2, the variance and the matrix C in that order, and each step uses the values just drawn.
 * The store and get helpers share one index layout, so changing any block size means changing all
 * of them together.
 */
package se.belbezo.babarlib.simulation.sampler;

import Jama.Matrix;

import java.util.ArrayList;
import java.util.List;

import se.belbezo.babarlib.Exceptions.ModelEvaluationException;
import se.belbezo.babarlib.Exceptions.SamplerFailedException;
import se.belbezo.babarlib.TestUtil.MCMCFrame;
import se.belbezo.babarlib.simulation.sampler.state.SamplingState;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.dist.Chi2;
import se.belbezo.math.stat.sensitivity.Regress;

/**
 * Sampler for the hierarchical model
 * y_kr = x1_kr0 beta1r + x1_kr1 beta2r + ... + epsilon_kr
 * beta_kr ~ N(x2_k0 phi_0 + x2_k1 phi_1 + ... , W)
 */
public class HierarchicalRegressionSampler extends AbstractSampler<SamplingState> {
	private final int nBeta;
	private final Matrix X1;
	private final Matrix y;
	private Matrix X1inv;
	private final Matrix X1trans;
	private Matrix X2;
	private final Matrix Binv;
	private final Matrix B;
	private final Matrix X2trans;
	/**
	 * Start coefficients whose lengths b1len and b2len fix the state layout: beta1 from 0, the
	 * variance at b1len, beta2 from b1len+1, then C column-packed, then a b2len-square block.
	 */
	private double[] b1hat;
	private double[] b2hat;
	private int b1len;
	private int b2len;
	private int philen;
	private int Clen;
	private int Blen;
	private final int nUnits;
	private final List<double[]> yorg;
	private final Matrix b;
	private final int nw0;
	private final Matrix Sw0;
	/**
	 * Total number of observations over all units; it is the chi-square degrees of freedom in the
	 * variance draw.
	 */
	private int N;
	private StateKey[] keys;
	private SamplingState startState;

	public HierarchicalRegressionSampler(List<double[]> yorg, List<double[][]> designs, double[][] x2Data, double[][] bData, double[] b,
			int nw0, double[][] sw0Data) {

		this.yorg = yorg;
		nUnits = yorg.size();
		nBeta = designs.get(0)[0].length;
		this.y = buildY(yorg);
		this.X1 = new Matrix(buildX(designs));

		this.X1trans = X1.transpose();
		this.b = new Matrix(b, b.length);
		if (x2Data == null) {
			// Create default X2 for all units
			X2 = createDefaultX2();
		}else{
			X2 = new Matrix(x2Data);
		}
		
		this.X2trans = X2.transpose();
		this.B = new Matrix(bData);
		this.Binv = B.inverse();
		this.nw0 = nw0;
		this.Sw0 = new Matrix(sw0Data);
		this.N = 0;
		for(int k = 0; k<yorg.size(); k++){
			N += yorg.get(k).length;
		}
		
		// Runs last because it reads y, X1 and X2, which must already be set.
		createStartValues();
		
	}

	/**
	 * Stacks one nBeta-by-nBeta identity per unit, so row k*nBeta+j has a single 1 in column j;
	 * nUnits = 2 and nBeta = 1 give a 2x1 column of ones.
	 */
	private Matrix createDefaultX2() {
		List<double[]> data = new ArrayList<double[]>();
		double[][] x2Mat = new double[nUnits*nBeta][nBeta];
		for(int k = 0; k<nUnits; k++){
			for(int j = 0; j<nBeta; j++){
				x2Mat[k*nBeta+j][j] = 1;
			}
		}
		return new Matrix(x2Mat);
	}

	private void createStartValues() {
		// beta1 starts from Regress on y and the transposed X1, and beta2 starts from Regress of
		// those coefficients on the transposed X2.
		b1hat = new Regress(y.getColumnPackedCopy(), X1.transpose().getArray(), false).b();
		// One column in X2, as the default gives when nBeta is 1, means beta2 starts at the mean
		// of b1hat instead of a regression.
		if (X2.getArray()[0].length == 1) {
			// Constant model.
			b2hat = new double[] { Descriptive.mean(b1hat) };
		} else {
			b2hat = new Regress(b1hat, X2.transpose().getArray(), false).b();
		}

		b1len = b1hat.length;
		b2len = b2hat.length;
		philen = 1;
		Clen = b1len * b1len;
		Blen = b2len * b2len;

		// Start values:
		double[] start = new double[b1len + b2len + philen + Clen + Blen];
		// The array length is b1len+b2len+1+Clen+Blen; b1len 6 and b2len 1 would give 45, with
		// beta2 at index 7 and C at indices 8 to 43.
		System.arraycopy(b1hat, 0, start, 0, b1hat.length);
		// beta2 starts one past beta1 to leave room for the sigma^2 slot filled next.
		System.arraycopy(b2hat, 0, start, b1hat.length + 1, b2hat.length);
		// The start sigma^2 is 1.
		start[b1hat.length] = 1;
		System.arraycopy(Matrix.identity(b1len, b1len).getColumnPackedCopy(), 0, start, b1hat.length + b2hat.length + 1,
				Clen);
		this.startState = new SamplingState(start);
		this.resetState(this.startState);
	}

	/**
	 * Places each unit's design on the diagonal of one zero matrix; two 2x1 designs give a 4x2
	 * matrix with unit 0 in rows 0-1 of column 0 and unit 1 in rows 2-3 of column 1.
	 */
	private double[][] buildX(List<double[][]> designs) {
		int xrows = 0;
		for (int k = 0; k < designs.size(); k++) {
			xrows += designs.get(k).length;
		}

		int xcols = 0;
		for (int k = 0; k < designs.size(); k++) {
			xcols += designs.get(k)[0].length;
		}

		int startr = 0;
		int startc = 0;
		double[][] dawOrdered = new double[xrows][xcols];

		for (int k = 0; k < designs.size(); k++) {
			double[][] design = designs.get(k);
			int r = 0, c = 0;
			for (r = 0; r < design.length; r++) {
				for (c = 0; c < design[0].length; c++) {
					dawOrdered[startr + r][startc + c] = design[r][c];
				}
			}

			// After the loops r and c equal the design's row and column counts, which moves the
			// corner for the next block.
			startr += r;
			startc += c;
		}

		return dawOrdered;

	}

	/**
	 * Concatenates the unit responses in list order into one column vector, matching the row order
	 * of X1.
	 */
	private Matrix buildY(List<double[]> yorg2) {
		int rSize = 0;
		for (int k = 0; k < yorg2.size(); k++) {
			rSize += yorg2.get(k).length;
		}
		double[] yvect = new double[rSize];

		int n = 0;
		for (int k = 0; k < yorg2.size(); k++) {
			double[] y = yorg2.get(k);
			for (int j = 0; j < y.length; j++) {
				yvect[n++] = y[j];
			}
		}

		return new Matrix(yvect, yvect.length);
	}

	public SamplingState generate(SamplingState start) throws SamplerFailedException, ModelEvaluationException {
		double[] drawState = new double[start.getState().length];

		// Current beta1:
		Matrix beta1 = getBeta1(start);

		// Current beta2:
		Matrix beta2 = getBeta2(start);
		Matrix C = getC(start);
		// C is inverted on every draw, so each stored C must stay invertible.
		Matrix Sig1 = C.inverse();

		double sigma = getSigma2(start);
		// The reciprocal from getSigma2 weights the data terms: the beta1 covariance is (C^-1 +
		// sigma X1'X1)^-1, and its mean applies it to C^-1 X2 beta2 + sigma X1'y.
		Matrix SigBeta1 = Sig1.plus(X1.transpose().times(X1).times(sigma)).inverse();
		Matrix meanBeta1 = SigBeta1.times(Sig1.times(X2).times(beta2).plus(X1trans.times(sigma).times(y)));

		// Draw:
		double[] br1 = StatUtil.mvnormrnd(meanBeta1.getColumnPackedCopy(), SigBeta1.getArray());
		// The new beta1 replaces the old one, so the beta2, variance and C steps below condition
		// on it.
		beta1 = new Matrix(br1, br1.length);
		storeBeta1(drawState, beta1);

		// beta2:
		Matrix Sig2 = Binv.plus(X2trans.times(Sig1).times(X2)).inverse();
		Matrix meanBeta2 = Sig2.times(Binv.times(b).plus(X2trans.times(Sig1).times(beta1)));

		double[] drb2 = StatUtil.mvnormrnd(meanBeta2.getColumnPackedCopy(), Sig2.getArray());
		Matrix br2 = new Matrix(drb2, drb2.length);
		storeBeta2(drawState, br2);

		// Draw new sigma^2
		Matrix matSigma = y.minus(X1.times(beta1));
		Matrix SSE = matSigma.transpose().times(matSigma);
		double df = 0;
		double scale = 0;

		df += N;

		// Dividing SSE by one chi-square draw with N degrees of freedom gives the variance; SSE 20
		// and a draw of 10 store 2, which the next getSigma2 reads as 0.5.
		double sig2 = SSE.get(0,0) / new Chi2(df).rand(1)[0];
		storeSigma2(drawState, sig2);

		// Draw C from the Wishart sampler with scale
		// sum(beta1-X2*beta2)(beta1-X2*beta2)' + nw0*Sw0
		Matrix diff = beta1.minus(X2.times(br2));
		// Sw0 must be b1len-square to match diff times its transpose; the Wishart scale passed
		// below is half of this sum.
		Matrix sumDiff2 = Sw0.times(nw0).plus(diff.times(diff.transpose()));
		// The degrees of freedom are (nw0 + 1) / 2 in full; for example, nw0 = 10 gives 5.5.
		double[][] newC = StatUtil.wishartrnd((nw0 + 1) / 2.0, sumDiff2.times(0.5).getArray());
		storeC(drawState, new Matrix(newC).getArray());

		// Create the new state:
		return new SamplingState(drawState);
	}

	private void storeBeta1(double[] drawState, Matrix beta1) {
		store(drawState, beta1.getColumnPackedCopy(), 0);
	}

	private void store(double[] drawState, double[] toStore, int startIndex) {
		System.arraycopy(toStore, 0, drawState, startIndex, toStore.length);
	}

	/**
	 * The variance is stored, under its key sigma^2; getSigma2 turns it into the precision.
	 */
	private void storeSigma2(double[] drawState, double sig2) {
		store(drawState, new double[] { sig2 }, b1hat.length);
	}

	private void storeBeta2(double[] drawState, Matrix beta2) {
		// The offset b1len+1 skips beta1 and the variance slot.
		int startIndex = b1hat.length + 1;
		store(drawState, beta2.getColumnPackedCopy(), startIndex);
	}

	private void storeC(double[] drawState, double[][] C) {
		int startIndex = b1len + 1 + b2len;
		store(drawState, new Matrix(C).getColumnPackedCopy(), startIndex);
	}

	private void storeB(double[] drawState, double[][] C) {
		int startIndex = b1len + 1 + b2len + Clen;
		store(drawState, new Matrix(C).getColumnPackedCopy(), startIndex);
	}

	private Matrix getBeta2(SamplingState start) {
		// The end index is exclusive, so this takes b2len values starting after the sigma^2
		// slot.
		double[] state = start.getSubState(b1len + 1, b1len + b2len + 1).getState();
		return new Matrix(state, state.length);
	}

	private Matrix getBeta1(SamplingState start) {
		double[] state = start.getSubState(0, b1len).getState();
		return new Matrix(state, state.length);
	}

	private double getSigma2(SamplingState start) {
		// A stored 4 returns 0.25, and a stored 0 returns infinity.
		return 1 / start.getSubState(b1len, b1len + 1).getState()[0];

	}

	private Matrix getC(SamplingState start) {
		// Reads the b1len*b1len values after beta2 and refills them column by column into a
		// b1len-row matrix, undoing the column packing in storeC.
		double[] subState = start.getSubState(b1len + b2len + 1, b1len + b2len + 1 + b1len * b1len).getState();
		return new Matrix(subState, b1len);
	}

	@Override
	public StateKey[] getStateKeys() {
		// Keys are built once and cached; they cover beta1, the variance and beta2 only, which is
		// the first part of the state in the same order.
		if (this.keys == null) {
			StateKey[] beta = new StateKey[this.nBeta * this.nUnits + 1];
			StateKey[] phi  = new StateKey[this.X2.getColumnDimension()];

			int stateLength = beta.length + phi.length;
			for (int k = 0; k < nUnits; k++) {
				for (int j = 0; j < nBeta; j++) {
					// Unit k's coefficient j gets the label b, then j, a comma and k, at index
					// nBeta*k+j; with nBeta 1, unit 3 is b0,3 at index 3.
					beta[nBeta * k + j] = new StateKey("b" + j + "," + k);
				}
			}
			beta[nBeta*nUnits] = new StateKey("sigma^2");
			for(int k = 0; k<phi.length; k++){
				phi[k] = new StateKey("phi" + k);
			}

			this.keys = new StateKey[beta.length + phi.length];
			System.arraycopy(beta, 0, keys, 0, beta.length);
			System.arraycopy(phi, 0, keys, beta.length, phi.length);
		}
		
		return this.keys;
	}

	/**
	 * Runs 100 draws on six units with two observations and one regressor each, prints the mean
	 * for each key and the start values, then opens an MCMCFrame on the sampler.
	 */
	public static void test() throws SamplerFailedException, ModelEvaluationException {

		int numSamples = 6;
		int numObs = 6;

		List<double[]> list = new ArrayList<double[]>();
		List<double[][]> designs = new ArrayList<double[][]>();
		
		
			list.add(new double[] { 1, 2 });
			list.add(new double[] { 5, 6 });
			list.add(new double[] { 7, 8 });
			list.add(new double[] { 11, 12 });
			list.add(new double[] { -5, -6 });
			list.add(new double[] { -7, -8 });
			
			
		int nBeta = 1;

		designs.add(new double[][] { { 1}, {2.1} });
		designs.add(new double[][] { { 5}, {6.1} });
		designs.add(new double[][] { { 7}, {8.1} });
		designs.add(new double[][] { { 11}, {11.1} });
		designs.add(new double[][] { { -5}, {-5.1} });
		designs.add(new double[][] { { -7}, {-8.1} });
		
		// A null X2 selects the default, here a 6x1 column of ones, so there is one phi key.
		double[][] x2Data = null;
		double[][] bData = { {3} }; // [nPhi x nBeta]
		double[] b = { 50 }; // [nPhi x 1]
		int nw0 = 10;
		Matrix mat = Matrix.identity(nBeta*numSamples, nBeta*numSamples);
		mat.times(1);
		double[][] diag = mat.getArray();
		
		HierarchicalRegressionSampler sampler = new HierarchicalRegressionSampler(list,designs, x2Data, bData, b, nw0, diag);

		StateKey[] keys = sampler.getStateKeys();

		final int numberOfSamples = 100;
		
		double[][] sampleData = new double[keys.length][numberOfSamples];
		for (int i = 0; i < numberOfSamples; i++) {

			double[] state = sampler.generate().getState();
			for(int k = 0; k<keys.length; k++){
				// Only the first keys.length entries are kept, which is 8 here: six beta1 values,
				// the variance and phi0.
				sampleData[k][i] = state[k];
			}

			

			System.out.println();
		}
		System.out.println();
		for(int k = 0; k<keys.length; k++){
			System.out.print(keys[k]+"\t");
		}
		System.out.println();
		for(int k = 0; k<keys.length; k++){
			double mean = Descriptive.mean(sampleData[k]);
			System.out.print(String.format("%.4f\t", mean));
		}
		
		System.out.println();
		System.out.println("Init state:");
		double[] initState = sampler.getInitState().getState();
		for(int k = 0; k<keys.length; k++){
			System.out.print(String.format("%.4f\t", initState[k]));
		}
		System.out.println();
		
		MCMCFrame mcmcFrame = new MCMCFrame(sampler);
		mcmcFrame.setVisible(true);
		mcmcFrame.setSize(600, 600);

	}

	private SamplingState getInitState() {
		return this.startState;
	}

	public static void main(String[] args) throws SamplerFailedException, ModelEvaluationException {
		HierarchicalRegressionSampler.test();
	}

}
