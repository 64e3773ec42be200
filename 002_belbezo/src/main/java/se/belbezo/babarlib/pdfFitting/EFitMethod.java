/*
 * Lists the fitting methods a caller can choose, each carrying a readable title that toString
 * returns in place of the constant name.
 */
package se.belbezo.babarlib.pdfFitting;

/**
 * Enumeration of common fitting methods
 */
public enum EFitMethod{
	
	MLE("Maximum likelihood"),
	MoM("Method of moments"),
	LSq("Least squares"),
	CDF("CDF"),
	BELOWLOD("Below Limit Of Detection");
	
	private String title;

	EFitMethod(String title) {
		this.title = title;
	}
	
	@Override
	public String toString() {
		return this.title;
	};
}
