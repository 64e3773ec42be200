package se.belbezo.math.ode.solvers.interpolation;

import se.belbezo.math.linalg.MatrixUtil;
import se.belbezo.math.ode.AbstractNtrp;

/**
 * Class responsible for the interpolation and extrapolation of the
 * Shampine and Reichelt version of the Matlab Ode15s solver.
 */
public class Ntrp15s extends AbstractNtrp {

    /**
     * Responsible for the task of interpolation or
     * extrapolation given the settings and points in the function
     * @param tinterp
     *          the time instances at which the function has to be calculated on the
     *          basis of the known density function - length(tinterp) = r
     * @param t
     *          times at which the density function has been calculated - length(t)=s
     * @param y
     *          the value of the density function at several time instances - length(y)= s*p
     * @param [tnew]
     *          the time corresponding with the ynew
     * @param [ynew]
     *          the value of the discretization in the current time instances - length(ynew)= p
     * @param varargin
     *          possible user modifications to the specific interpolation, furhter on the
     *          method mainly depends on those - and if not specified - they will be assumed
     * @return
     *          the interpolated curve ynew at time tinterp. The length of the obtained
     *          yninterp is dependent on the way the options are selected but in any 
     *          particular case: length(yninterp) = p*r
     */
    
    public double[][] yinterp(double[] tinterp, double t, double[] y, double tnew, double[] ynew, Object... varargin){
        // The four trailing arguments are read by position: step size h, the difference table, the
        // order k, and the indices to clamp (may be null). Wrong types or order throw
        // ClassCastException.
        double h = ((Double)varargin[0]).doubleValue();
        double[][]dif = (double[][])varargin[1];
        int k = ((Integer)varargin[2]).intValue() ;
        int [] idxNonNegative = (int[])varargin[3];
        int neq = ynew.length;
        int ntinterp = tinterp.length;
        double[][] yinterp = new double[ntinterp][];
        double[] s = new double[ntinterp] ;
        for(int i = 0; i < ntinterp; i++){
            // s is the offset from tnew in units of h, so a point one step back gives s = -1.
            s[i] = (tinterp[i] - tnew) / h;
            // Each row starts as a copy of ynew so the differences are added on top without
            // touching the caller's array.
            yinterp[i] = ynew.clone();
        }

        // Order one needs only the first difference: y = ynew + dif[0]*s.
        if(k == 1){
            double[] dif0 = dif[0] ;
            for(int i = 0; i < ntinterp; i++){
                double si = s[i]; // A little speed improvenent
                for(int j = 0; j < neq; j++){
                    yinterp[i][j] += dif0[j] * si ;
                }
            }
        }else{
            double[][] cumprodS = new double[k][ntinterp];
            // Row i holds the product of (s+m)/(m+1) for m = 0..i, the backward-difference
            // weights. For s = -0.5 and k = 2 the rows are -0.5 and -0.5*(0.5/2) = -0.125.
            cumprodS[0] = s.clone();
            for(int i = 1; i < k ; i++){
                cumprodS[i] = cumprodS[i -1].clone() ;
                for(int j = 0; j < ntinterp; j++){
                    cumprodS[i][j] *= (s[j] + i) / (i + 1) ;
                }
            }
            // Only the first k rows of dif take part; they are copied so dif itself is left
            // unchanged.
            double[][] diftmp = new double[k][neq];
            for(int i = 0; i < k; i++){
                diftmp[i]=dif[i].clone();
            }
            // This adds the differences weighted by cumprodS into yinterp, giving ynew plus the
            // sum over i of dif[i]*cumprodS[i].
            MatrixUtil.mtxm_tpm(diftmp, cumprodS, yinterp);
        }
        
        // Components listed as non-negative are clamped at zero after interpolation, since the
        // polynomial can dip below zero between steps.
        if (idxNonNegative != null) {
            for (int i = 0; i < ntinterp; i++) {
                for (int j = 0; j < idxNonNegative.length; j++) {
                    yinterp[i][idxNonNegative[j]] = Math.max(0, yinterp[i][idxNonNegative[j]]);
                }
            }
        }
        
        return(yinterp);
    }

    /**
     * Responsible for the task of interpolation or
     * extrapolation of the first derivative given the settings and points in the function
     * @param tinterp
     *          the time instances at which the function has to be calculated on the
     *          basis of the known density function - length(tinterp) = r
     * @param t
     *          times at which the density function has been calculated - length(t)=s
     * @param y
     *          the value of the density function at several time instances - length(y)= s*p
     * @param [tnew]
     *          the time corresponding with the ynew
     * @param [ynew]
     *          the value of the discretization in the current time instances - length(ynew)= p
     * @param varargin
     *          possible user modifications to the specific interpolation, furhter on the
     *          method mainly depends on those - and if not specified - they will be assumed
     * @return
     *          the interpolated curve ynew at time tinterp. The length of the obtained
     *          yninterp is dependent on the way the options are selected but in any 
     *          particular case: length(yninterp) = p*r
     */
    
    public double [][] ypinterp(double [] tinterp, double t, double [] y, double tnew, double [] ynew, Object...varargin){
        // Derivative interpolation returns null; callers must not rely on it.
        return (double [][])null;
    }
}
