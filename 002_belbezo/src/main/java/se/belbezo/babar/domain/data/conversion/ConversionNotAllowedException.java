/*
 * Checked exception that a StatisticConversion throws about itself when it has no formula for the
 * given distribution type.
 */
package se.belbezo.babar.domain.data.conversion;

public class ConversionNotAllowedException extends Exception {

	private StatisticConversion conversion;

	public ConversionNotAllowedException(StatisticConversion conversion) {
		this.conversion = conversion;
	}

}
