package se.belbezo.babar.domain;

import java.text.ParseException;

import se.belbezo.math.common.DistributionParser;
import se.belbezo.math.stat.samp.IDistribution;

/**
 * A wrapper for a distribution. Should be used in
 * domain models where a property is going to hold a probability distribution.
 */
public class PDF {
	private IDistribution distribution;
	public PDF(IDistribution dist) {
		distribution = dist;
		
	}
	public IDistribution getDistribution() {
		return distribution;
	}
	
	/**
	 * Creates a PDF from the given object, parsing it if it is a string.
	 * @param valueOf a PDF or a distribution string
	 * @return the PDF, or null if the value is blank, unparsable or of another type
	 */
	public static PDF valueOf(Object valueOf) {
		// An existing PDF is returned as is, so callers can pass either a PDF or its string form.
		if(valueOf instanceof PDF) {
			return (PDF)valueOf;
		}
		if(valueOf instanceof String == false)
			return null;
		DistributionParser parser = new DistributionParser();
		
		// A blank string gives null rather than a parse failure.
		if(((String)valueOf).trim().isEmpty())
			return null;
			
		IDistribution dist;
		try {
			dist = parser.parse((String)valueOf);
		} catch (ParseException e) {
			// A parse failure is printed and swallowed; callers only see null.
			e.printStackTrace();
			return null;
		}
		return new PDF(dist);
	}
	
	/**
	 * @return the distribution as created by {@link DistributionParser#createString}
	 */
	@Override
	public String toString() {
		// Relies on distribution being non-null; valueOf never builds a PDF without one.
		return DistributionParser.createString(distribution); 
	}
	
}
