/*
 * Wraps another ODE so that selected state components are not driven below zero. feval takes the
 * wrapped derivative and, for each listed index whose value is at or below zero, raises a negative
 * rate to zero. Other calls pass straight through.
 */
package se.belbezo.math.ode;

public class ODENonNegative implements ODE{
	ODE ode;
	int[] idxNonNegative;
	
	public ODENonNegative(ODE ode, int[] idxNonNegative){
		this.ode = ode;
		this.idxNonNegative = idxNonNegative.clone();
	}
		
	

	@Override
	public void acceptedFcn(double t, double[] x) {
		ode.acceptedFcn(t, x);
	}

	@Override
	public double[] feval(double t, double[] x) {
		double[] dxdt = ode.feval(t, x);
		for(int i=0;i<idxNonNegative.length;i++){
			// Example: x=-0.1 with rate -2 gives 0, while rate 3 stays 3.
			if(x[idxNonNegative[i]]<=0){
				dxdt[idxNonNegative[i]] = Math.max(0, dxdt[idxNonNegative[i]]);
			}
		}
		return dxdt;
	}

	@Override
	public void outputFcn(double t, double[] x) {
		ode.outputFcn(t, x);
	}
	
	public ODE getODE(){
		return ode;
	}
	
	
	public void setIdxNonNegative(int[] idxNonNegative){
		this.idxNonNegative = idxNonNegative.clone();
	}
}
