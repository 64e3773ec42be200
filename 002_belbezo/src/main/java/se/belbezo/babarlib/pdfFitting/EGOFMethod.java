/*
 * Lists the goodness-of-fit tests as constants, each holding a display title that toString returns
 * instead of the constant name.
 */
package se.belbezo.babarlib.pdfFitting;

public enum EGOFMethod {
	KS("Kolmogorov-Smirnov"),
	CHI2("Chi square"),
	LILLIEFORS("Lilliefors"),
	ANDERSSONDARLING("Andersson-Darling"),
	KSE("Kolmogorov-Smirnov estimated parameters"),
	AnDE("Anderson-Darlin Estimated Parameters");
	
	String tit;
	
	
	EGOFMethod(String tit) {
		this.tit = tit;
	}
	@Override
	public String toString() {
		return tit;
	}
}
