/*
 * Fits least squares by a QR decomposition of the design matrix in the constructor, then derives
 * standard errors, confidence bounds and residual variance from the stored R, X, y and b. Rows of
 * x are observations and columns are predictors. se and var each recompute the residuals on every
 * call.
 */
package se.belbezo.babarlib.statutil;

import Jama.Matrix;
import Jama.QRDecomposition;

import java.util.Arrays;

import se.belbezo.math.stat.samp.dist.T;

public class Regression {
	
	private Matrix b;
	private int n;
	private Matrix y;
	private Matrix X;
	private int p;
	private Matrix R;

   public Regression (double[] y, double[][] x) {

	   // p comes from the first row's length, so x needs at least one row.
	   p = x[0].length;
	   n = x.length;
     
	  // Builds an n-by-1 column, so y is expected to hold one value per row of x.
	  this.y = new Matrix(y, n);
	  X = new Matrix(x);
	  QRDecomposition qr = X.qr();
	  R = qr.getR(); 
	  // With n at least p, Jama gives an n-by-p Q and a p-by-p upper-triangular R, so b solves R b
	  // = Q' y.
	  Matrix Q = qr.getQ();
	  
	  //b = R\Q'*y
	  b = R.solve(Q.transpose().times(this.y));
	  
	
	}

	public double[] b() {
		
		// For the p-by-1 b this yields the coefficients in predictor order, as a copy.
		return b.getColumnPackedCopy();
		
	}

	public double[][] bint() {
		return this.bint(0.05);
	}


	public double[][] bint(double alpha) {
		
		// Row 0 holds lower bounds and row 1 upper bounds, one column per coefficient.
		double[][] bint = new double[2][p];
	
		
	
		// Clamping sends any n at most p to the NaN branch; main's data gives n=30, p=3, df=27.
		int df = Math.max(0,n-p);
		if (df == 0){
			
			//Filling with NaN
			Arrays.fill(bint[0], Double.NaN);
			Arrays.fill(bint[1], Double.NaN);
			
		}else {
			
			// With alpha 0.05 the argument is 0.975; each bound is b plus or minus Tinv times that
			// coefficient's standard error.
			double Tinv = new T(df).inv(1-alpha/2);
			
			double[] se = se();
			
			for (int i = 0; i < p; i++){
				bint[0][i] = b.get(i, 0) - Tinv*se[i];
				bint[1][i] = b.get(i, 0) + Tinv*se[i];
			}
		}
	
		
		
		return bint;
		
	}

	public double[] se(){
		
		double[] se = new double[p];
		
		Matrix Rinv = Matrix.identity(p, p);
		
		
		// Solving against the identity gives R inverse; since X'X = R'R, each diagonal entry of
		// the inverse of X'X is a row's sum of squares of R inverse.
		double[][] t = this.R.solve(Rinv).getArray();
		
		
		int df = Math.max(0, n-p);
		double rmse;
		
		Matrix yhat = this.X.times(this.b);
		// The residual norm divided by sqrt(df) gives rmse.
		double s = y.minus(yhat).norm2();
		
		
		if (df != 0){
			rmse = s/Math.sqrt(df);
		}else {
			rmse = Double.NaN;
		}
		
		
		for (int i = 0; i < p; i++){
			
			double sum = 0;
			
			for (int j = 0; j < p; j++ ){
				sum += t[i][j]*t[i][j];
			}
			
			// se[i] is NaN for every coefficient when df is zero.
			se[i]=rmse*Math.sqrt(sum);
		}
		
		
		return se;
	}

	
	public double var(){
		
		double var;
		
		Matrix Rinv = Matrix.identity(p, p);
		
		
		double[][] t = this.R.solve(Rinv).getArray();
		
	
		
		int df = Math.max(0, n-p);
		double rmse;
		
		Matrix yhat = this.X.times(this.b);
		double s = y.minus(yhat).norm2();
		
		
		if (df != 0){
			rmse = s/Math.sqrt(df);
			// Squared rmse equals the residual sum of squares over n minus p.
			var = rmse*rmse;
		}else {
			double sum = Double.NaN;
			var = Double.NaN;
		}
		
		
		return var;
	}




	public static void main(String[] args) {
	
		
		double[][] x = {{0.686688198562101,0.168553233225156,0.874190815200187,0.525031069538105,0.197185726928146,
			0.100512481341377,0.313273904525337, 0.194513357335009,0.185996729501522,0.0470327320727672,
			0.479127946998518,0.703405204090944,0.131265156497837,0.173485259140602,0.766750376097276,
			0.773571066918583,0.408921700627041,0.747022438676573,0.206126837155841,0.373752078215476,
			0.651178567507853,0.358184104486454,0.000244103837871972,0.10265320311424,0.292384741032675,
			0.110342536172989,0.52700545942737,0.380756595814953,0.376105861913462,0.211221179557602
			},{
		0.99436482460907,0.289607204631719,0.428288245307416,0.24053888173799,0.736985370394301,
			0.513120217022076,0.0114874900372175,0.0702450555145019,0.608648032233421,0.547477747102956,
			0.458495559384346,0.934866572699913,0.302487367439311,0.905184552494988,0.436773783265042,
			0.856975335561193,0.184464776974388,0.299506608536237,0.807569668538668,0.823419129393724,
			0.205307720324634,0.60685549611545,0.420323212361114,0.372230153238508,0.0721854796037942,
			0.221355700968465,0.325266176986166,0.748636606497987,0.335445411659519,0.83103376153439
		},{
			0.184430108491532,0.716833417172,0.819242409811934,0.00718170916996045,0.702986019525205,
			0.0860301601169771,0.908901086034673,0.900552984746431,0.59401463325788,0.603941165192025,
			0.439163382369635,0.0189674864611437,0.786544952442192,0.461015695920687,0.290801338986867,
			0.498104352270302,0.639848606958915,0.935537158481561,0.573022599598869,0.790831458191775,
			0.50431782915458,0.0697546010230456,0.365579394328212,0.292880474260487,0.442130896003047,
			0.893969123202362,0.939053662092916,0.674898795632133,0.0240581892542812,0.345986796704115
		}};
		
		double[] y = {2.18928455316456,1.17978248481961,2.78978646725023,0.917480477590779,1.64482413386937,	
		0.700678311846406,1.26440735052235,1.17267089725902,1.39509391156029,1.1985556844343,
		1.48677722014077,2.00526930312174,1.22255924608099,1.54490691684527,1.94510275172543,
		2.59156511533701,1.30161372709012,2.39893649277314,1.59547707862223,2.04021232382711,
		1.636925661532,1.08074773673605,0.786146710541743,0.76884555722988,0.831696748045178,	
		1.22701083316632,1.93769303027749,1.85949240826365,0.788811750471289,1.39766524117879};
		
	    
		// No column of ones is added, so no intercept is fitted.
		Regression reg = new Regression(y, new Matrix(x).transpose().getArray()); // x holds a predictor per row
		

		double b[] = reg.b();
		double[][] bint = reg.bint();
		 
		double se[] = reg.se();
		
		for (int i = 0; i < b.length; i++){
			System.out.println(b[i]+" "+bint[0][i]+" "+bint[1][i]+" "+se[i]);
		}
		
	}

}
