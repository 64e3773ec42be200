/*
 * Rewrites distribution expressions of the form name(arg,...) between two naming schemes: p2e
 * converts one way and e2p the other. Each entry point reads the text before the first "(" as the
 * type, looks it up in its own map, and hands the whole string to the mapper found there. That
 * mapper tokenizes the string again, parses the arguments as doubles and builds a new expression,
 * possibly under a different name and with added truncation bounds. Types missing from a map pass
 * through unchanged. Both maps are filled once in the private constructor, and callers reach the
 * single shared instance through getInstance.
 */
package se.belbezo.db.sql;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class DistributionMapper {
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private  static DistributionMapper instance = null;
	/**
	 * Each method receives the full expression, including its name and parentheses, and returns a
	 * complete replacement expression. Every parsed number is written back through Double's string
	 * form, so "2" becomes "2.0" and infinities become "Infinity" or "-Infinity".
	 */
	private  abstract class DistMapper {
		public abstract String getDistForEcolego(String pandoraDist);
		public abstract String getDistForPandora(String ecolegoDist);
	}
	private  class TriangDistMapper extends DistMapper {

		/**
		 * Reads exactly three arguments. A fourth is ignored, and fewer than three make nextToken
		 * throw NoSuchElementException.
		 */
		@Override
		public String getDistForEcolego(String pandoraDist){
			String dist = "triang(";
			StringTokenizer st = new StringTokenizer(pandoraDist);
			// Switching the delimiter to "(" consumes the name but leaves the position on the "("
			// itself. The next comma-delimited token therefore starts with "(", which is why the
			// first argument strips it.
			st.nextToken("(");
			double arg1 = Double.parseDouble(st.nextToken(",").replace("(", ""));
			// The second argument goes into arg3 and the third into arg2, so the output swaps
			// them: "triang(1,2,3)" becomes "triang(1.0,3.0,2.0)".
			double arg3 = Double.parseDouble(st.nextToken(","));
			// The last token carries the closing ")", which must be removed before parsing.
			double arg2 = Double.parseDouble(st.nextToken(",").replace(")", ""));
			dist += arg1+",";
			dist += arg2+",";
			dist += arg3;
			dist +=")";
			return dist;
		}

		/**
		 * Performs the same swap of the second and third arguments, so converting in one direction
		 * and then the other restores the original order.
		 */
		@Override
		public String getDistForPandora(String ecolegoDist) {
			StringTokenizer st = new StringTokenizer(ecolegoDist);
			String dist = "triang(";
			st.nextToken("(");
			double arg1 = Double.parseDouble(st.nextToken(",").replace("(", ""));
			double arg3 = Double.parseDouble(st.nextToken(","));
			double arg2 = Double.parseDouble(st.nextToken(",").replace(")", ""));
			dist += arg1+",";
			dist += arg2+",";
			dist += arg3;
			dist +=")";
			return dist;
		}
		
		
	}
	
	private  class TrigenDistMapper extends DistMapper {

		/**
		 * Prints a message to standard error and returns the input unchanged.
		 */
		@Override
		public String getDistForEcolego(String pandoraDist) {
			System.err.println("This should not happen TrigenArgMapper.getDistForEcolego()");
			return pandoraDist;
		}

		@Override
		public String getDistForPandora(String ecolegoDist) {
			// Requires five arguments and emits a three-argument triang built from the third one:
			// "trigen(1,2,3,4,5)" becomes "triang(0.0,3.0,0.0)". Fewer than five arguments throw
			// NoSuchElementException.
			StringTokenizer st = new StringTokenizer(ecolegoDist);
			String dist = "triang(";
			st.nextToken("(");
			// all five arguments must parse; only the mode is carried over
			Double.parseDouble(st.nextToken(",").replace("(", ""));
			Double.parseDouble(st.nextToken(","));
			double mode = Double.parseDouble(st.nextToken(","));
			Double.parseDouble(st.nextToken(","));
			Double.parseDouble(st.nextToken(",").replace(")", ""));
			// The first and last arguments of the result are the constant 0.0, not values taken
			// from the input.
			double arg1 = 0.0;
			double arg2 = 0.0;
			
			dist += arg1+",";
			dist += mode + ",";
			dist += arg2;
			dist +=")";
			return dist;
		}
		
		
	}
	private   class LogTriangDistMapper extends DistMapper {

		/**
		 * Uses the same positional swap as the triang mapper under the logtriang name:
		 * "logtriang(1,2,3)" becomes "logtriang(1.0,3.0,2.0)".
		 */
		@Override
		public String getDistForEcolego(String pandoraDist) {
			String dist = "logtriang(";
			StringTokenizer st = new StringTokenizer(pandoraDist);
			st.nextToken("(");
			double arg1 = Double.parseDouble(st.nextToken(",").replace("(", ""));
			double arg3 = Double.parseDouble(st.nextToken(","));
			double arg2 = Double.parseDouble(st.nextToken(",").replace(")", ""));
			dist += arg1+",";
			dist += arg2+",";
			dist += arg3;
			dist +=")";
			return dist;
		}

		@Override
		public String getDistForPandora(String ecolegoDist) {
			StringTokenizer st = new StringTokenizer(ecolegoDist);
			String dist = "logtriang(";
			st.nextToken("(");
			double arg1 = Double.parseDouble(st.nextToken(",").replace("(", ""));
			double arg3 = Double.parseDouble(st.nextToken(","));
			double arg2 = Double.parseDouble(st.nextToken(",").replace(")", ""));
			dist += arg1+",";
			dist += arg2+",";
			dist += arg3;
			dist +=")";
			return dist;
		}
		
		
	}
	private   class NormDistMapper extends DistMapper {
		/**
		 * Takes two required arguments followed by up to two optional truncation bounds. A missing
		 * bound defaults to an open bound.
		 */
		@Override
		public String getDistForEcolego(String pandoraDist) {
			double lowerTrunc =  Double.NEGATIVE_INFINITY;
			double upperTrunc =  Double.POSITIVE_INFINITY;
			String dist = "norm(";
			StringTokenizer st = new StringTokenizer(pandoraDist);
			st.nextToken("(");
			double arg1 = Double.parseDouble(st.nextToken(",").replace("(", ""));
			// When only two arguments are given, this token is the last one and still holds ")",
			// hence the replace.
			double arg2 = Double.parseDouble(st.nextToken(",").replace(")", ""));
			// hasMoreTokens checks against the comma delimiter left by the previous nextToken, so
			// it answers whether a third argument exists.
			if(st.hasMoreTokens()){
				lowerTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
			}
			if(st.hasMoreTokens()){
				upperTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
			}
			// A bound written as "NaN" parses to NaN and is widened to an open bound. "norm(0,1)"
			// becomes "norm(0.0,1.0,-Infinity,Infinity)", and "norm(0,1,NaN,5)" becomes
			// "norm(0.0,1.0,-Infinity,5.0)".
			if(Double.isNaN(lowerTrunc)){
				lowerTrunc = Double.NEGATIVE_INFINITY;
			}
			if(Double.isNaN(upperTrunc)){
				upperTrunc = Double.POSITIVE_INFINITY;
			}
			dist += arg1+",";
			dist += arg2+",";
			dist += lowerTrunc+",";
			dist += upperTrunc;
			dist +=")";
			return dist;
		}

		@Override
		public String getDistForPandora(String ecolegoDist) {
			// Returns the expression as given, with no parsing.
			return ecolegoDist;
		}
		
		
	}
	
	
	
	private  class BetaDistMapper extends DistMapper {
		/**
		 * Uses the same optional-bound parsing as norm, but the default range is 0 to 1 instead of
		 * open bounds: "beta(2,5)" becomes "beta(2.0,5.0,0.0,1.0)".
		 */
		@Override
		public String getDistForEcolego(String pandoraDist) {
			double min =  0.0;
			double max =  1.0;
			String dist = "beta(";
			StringTokenizer st = new StringTokenizer(pandoraDist);
			st.nextToken("(");
			double arg1 = Double.parseDouble(st.nextToken(",").replace("(", ""));
			double arg2 = Double.parseDouble(st.nextToken(",").replace(")", ""));
			if(st.hasMoreTokens()){
				min = Double.parseDouble(st.nextToken(",").replace(")", ""));
			}
			if(st.hasMoreTokens()){
				max = Double.parseDouble(st.nextToken(",").replace(")", ""));
			}
			// A NaN min or max falls back to the same 0.0 or 1.0 default used when the argument is
			// absent.
			if(Double.isNaN(min)){
				min = 0.0;
			}
			if(Double.isNaN(max)){
				max = 1.0;
			}
			dist += arg1+",";
			dist += arg2+",";
			dist += min+",";
			dist += max;
			dist +=")";
			return dist;
		}

		@Override
		public String getDistForPandora(String ecolegoDist) {
			return ecolegoDist;
		}
		
		
	}
	
	private class LogNormDistMapper extends DistMapper {
		/**
		 * Uses the same two-parameter, two-optional-bound scheme as norm, keeping the name
		 * lognorm.
		 */
		@Override
		public String getDistForEcolego(String pandoraDist) {
			double lowerTrunc =  Double.NEGATIVE_INFINITY;
			double upperTrunc =  Double.POSITIVE_INFINITY;
			String dist = "lognorm(";
			StringTokenizer st = new StringTokenizer(pandoraDist);
			st.nextToken("(");
			double arg1 = Double.parseDouble(st.nextToken(",").replace("(", ""));
			double arg2 = Double.parseDouble(st.nextToken(",").replace(")", ""));
			if(st.hasMoreTokens()){
				lowerTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
			}
			if(st.hasMoreTokens()){
				upperTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
			}
			if(Double.isNaN(lowerTrunc)){
				lowerTrunc = Double.NEGATIVE_INFINITY;
			}
			if(Double.isNaN(upperTrunc)){
				upperTrunc = Double.POSITIVE_INFINITY;
			}
			dist += arg1+",";
			dist += arg2+",";
			dist += lowerTrunc+",";
			dist += upperTrunc;
			dist +=")";
			return dist;
		}

		@Override
		public String getDistForPandora(String ecolegoDist) {
			return ecolegoDist;
		}
		
		
	}
	
	private class LogNorm2DistMapper extends DistMapper {
		/**
		 * Uses the same scheme as norm, keeping the name lognorm2.
		 */
		@Override
		public String getDistForEcolego(String pandoraDist) {
			double lowerTrunc =  Double.NEGATIVE_INFINITY;
			double upperTrunc =  Double.POSITIVE_INFINITY;
			String dist = "lognorm2(";
			StringTokenizer st = new StringTokenizer(pandoraDist);
			st.nextToken("(");
			double arg1 = Double.parseDouble(st.nextToken(",").replace("(", ""));
			double arg2 = Double.parseDouble(st.nextToken(",").replace(")", ""));
			if(st.hasMoreTokens()){
				lowerTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
			}
			if(st.hasMoreTokens()){
				upperTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
			}
			if(Double.isNaN(lowerTrunc)){
				lowerTrunc = Double.NEGATIVE_INFINITY;
			}
			if(Double.isNaN(upperTrunc)){
				upperTrunc = Double.POSITIVE_INFINITY;
			}
			dist += arg1+",";
			dist += arg2+",";
			dist += lowerTrunc+",";
			dist += upperTrunc;
			dist +=")";
			return dist;
		}

		@Override
		public String getDistForPandora(String ecolegoDist) {
			return ecolegoDist;
		}
		
		
	}
	
	

private class LogNormGMGSDDistMapper extends DistMapper {
	/**
	 * Uses the same scheme as norm, but the output is renamed to Logn4: "lognorm_gm_gsd(1,2)"
	 * becomes "Logn4(1.0,2.0,-Infinity,Infinity)".
	 */
	@Override
	public String getDistForEcolego(String pandoraDist) {
		double lowerTrunc =  Double.NEGATIVE_INFINITY;
		double upperTrunc =  Double.POSITIVE_INFINITY;
		String dist = "Logn4(";
		StringTokenizer st = new StringTokenizer(pandoraDist);
		st.nextToken("(");
		double arg1 = Double.parseDouble(st.nextToken(",").replace("(", ""));
		double arg2 = Double.parseDouble(st.nextToken(",").replace(")", ""));
		if(st.hasMoreTokens()){
			lowerTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
		}
		if(st.hasMoreTokens()){
			upperTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
		}
		if(Double.isNaN(lowerTrunc)){
			lowerTrunc = Double.NEGATIVE_INFINITY;
		}
		if(Double.isNaN(upperTrunc)){
			upperTrunc = Double.POSITIVE_INFINITY;
		}
		dist += arg1+",";
		dist += arg2+",";
		dist += lowerTrunc+",";
		dist += upperTrunc;
		dist +=")";
		return dist;
		}

	@Override
	public String getDistForPandora(String ecolegoDist) {
		return ecolegoDist;
	}
	
	
}

private class ExpDistMapper extends DistMapper {
	/**
	 * Takes a single required parameter followed by optional truncation bounds.
	 */
	@Override
	public String getDistForEcolego(String pandoraDist) {
		double lowerTrunc =  Double.NEGATIVE_INFINITY;
		double upperTrunc =  Double.POSITIVE_INFINITY;
		String dist = "exp(";
		StringTokenizer st = new StringTokenizer(pandoraDist);
		st.nextToken("(");
		// With one argument the only token is "(2)", so both parentheses are stripped here:
		// "exp(2)" becomes "exp(2.0,-Infinity,Infinity)".
		double arg1 = Double.parseDouble(st.nextToken(",").replace("(", "").replace(")", ""));
		if(st.hasMoreTokens()){
			lowerTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
		}
		if(st.hasMoreTokens()){
			upperTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
		}
		
		if(Double.isNaN(lowerTrunc)){
			lowerTrunc = Double.NEGATIVE_INFINITY;
		}
		if(Double.isNaN(upperTrunc)){
			upperTrunc = Double.POSITIVE_INFINITY;
		}
		dist += arg1+",";
		dist += lowerTrunc+",";
		dist += upperTrunc;
		dist +=")";
		return dist;
	}

	@Override
	public String getDistForPandora(String ecolegoDist) {
		return ecolegoDist;
	}
	
	
}

private class Chi2DistMapper extends DistMapper {
	/**
	 * Follows the same one-parameter pattern as exp under the name chi2: "chi2(3)" becomes
	 * "chi2(3.0,-Infinity,Infinity)".
	 */
	@Override
	public String getDistForEcolego(String pandoraDist) {
		double lowerTrunc =  Double.NEGATIVE_INFINITY;
		double upperTrunc =  Double.POSITIVE_INFINITY;
		String dist = "chi2(";
		StringTokenizer st = new StringTokenizer(pandoraDist);
		st.nextToken("(");
		double arg1 = Double.parseDouble(st.nextToken(",").replace("(", "").replace(")", ""));
		if(st.hasMoreTokens()){
			lowerTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
		}
		if(st.hasMoreTokens()){
			upperTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
		}
		
		if(Double.isNaN(lowerTrunc)){
			lowerTrunc = Double.NEGATIVE_INFINITY;
		}
		if(Double.isNaN(upperTrunc)){
			upperTrunc = Double.POSITIVE_INFINITY;
		}
		dist += arg1+",";
		dist += lowerTrunc+",";
		dist += upperTrunc;
		dist +=")";
		return dist;
	}

	@Override
	public String getDistForPandora(String ecolegoDist) {
		return ecolegoDist;
	}
	
	
}

private class ExtremeDistMapper extends DistMapper {
	/**
	 * Renames extreme to ev and always writes four arguments, filling absent or NaN bounds with
	 * infinities.
	 */
	@Override
	public String getDistForEcolego(String pandoraDist) {
		double lowerTrunc =  Double.NEGATIVE_INFINITY;
		double upperTrunc =  Double.POSITIVE_INFINITY;
		String dist = "ev(";
		StringTokenizer st = new StringTokenizer(pandoraDist);
		st.nextToken("(");
		double arg1 = Double.parseDouble(st.nextToken(",").replace("(", ""));
		double arg2 = Double.parseDouble(st.nextToken(",").replace(")", ""));
		if(st.hasMoreTokens()){
			lowerTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
		}
		if(st.hasMoreTokens()){
			upperTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
		}
		if(Double.isNaN(lowerTrunc)){
			lowerTrunc = Double.NEGATIVE_INFINITY;
		}
		if(Double.isNaN(upperTrunc)){
			upperTrunc = Double.POSITIVE_INFINITY;
		}
		dist += arg1+",";
		dist += arg2+",";
		dist += lowerTrunc+",";
		dist += upperTrunc;
		dist +=")";
		return dist;
	}

	/**
	 * Reverses the rename from ev to extreme: "ev(1,2)" becomes
	 * "extreme(1.0,2.0,-Infinity,Infinity)".
	 */
	@Override
	public String getDistForPandora(String ecolegoDist) {
		double lowerTrunc =  Double.NEGATIVE_INFINITY;
		double upperTrunc =  Double.POSITIVE_INFINITY;
		String dist = "extreme(";
		StringTokenizer st = new StringTokenizer(ecolegoDist);
		st.nextToken("(");
		double arg1 = Double.parseDouble(st.nextToken(",").replace("(", ""));
		double arg2 = Double.parseDouble(st.nextToken(",").replace(")", ""));
		if(st.hasMoreTokens()){
			lowerTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
		}
		if(st.hasMoreTokens()){
			upperTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
		}
		
		// This direction has no NaN replacement, so a bound given as NaN is written out as "NaN".
		dist += arg1+",";
		dist += arg2+",";
		dist += lowerTrunc+",";
		dist += upperTrunc;
		dist +=")";
		return dist;
	}
	
	
}

private class GammaDistMapper extends DistMapper {
	/**
	 * Renames gamma to gam using the same parsing and bound defaults as the other two-parameter
	 * mappers.
	 */
	@Override
	public String getDistForEcolego(String pandoraDist) {
		double lowerTrunc =  Double.NEGATIVE_INFINITY;
		double upperTrunc =  Double.POSITIVE_INFINITY;
		String dist = "gam(";
		StringTokenizer st = new StringTokenizer(pandoraDist);
		st.nextToken("(");
		double arg1 = Double.parseDouble(st.nextToken(",").replace("(", ""));
		double arg2 = Double.parseDouble(st.nextToken(",").replace(")", ""));
		if(st.hasMoreTokens()){
			lowerTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
		}
		if(st.hasMoreTokens()){
			upperTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
		}
		if(Double.isNaN(lowerTrunc)){
			lowerTrunc = Double.NEGATIVE_INFINITY;
		}
		if(Double.isNaN(upperTrunc)){
			upperTrunc = Double.POSITIVE_INFINITY;
		}
		dist += arg1+",";
		dist += arg2+",";
		dist += lowerTrunc+",";
		dist += upperTrunc;
		dist +=")";
		return dist;
	}

	/**
	 * Renames gam back to gamma. As in the extreme mapper, a NaN bound is kept as "NaN" rather
	 * than widened.
	 */
	@Override
	public String getDistForPandora(String ecolegoDist) {
		double lowerTrunc =  Double.NEGATIVE_INFINITY;
		double upperTrunc =  Double.POSITIVE_INFINITY;
		String dist = "gamma(";
		StringTokenizer st = new StringTokenizer(ecolegoDist);
		st.nextToken("(");
		double arg1 = Double.parseDouble(st.nextToken(",").replace("(", ""));
		double arg2 = Double.parseDouble(st.nextToken(",").replace(")", ""));
		if(st.hasMoreTokens()){
			lowerTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
		}
		if(st.hasMoreTokens()){
			upperTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
		}
		
		dist += arg1+",";
		dist += arg2+",";
		dist += lowerTrunc+",";
		dist += upperTrunc;
		dist +=")";
		return dist;
	}
	
	
}

private class WeibullDistMapper extends DistMapper {
	/**
	 * Renames weibull to wbl using the same parsing and bound defaults as the other two-parameter
	 * mappers.
	 */
	@Override
	public String getDistForEcolego(String pandoraDist) {
		double lowerTrunc =  Double.NEGATIVE_INFINITY;
		double upperTrunc =  Double.POSITIVE_INFINITY;
		String dist = "wbl(";
		StringTokenizer st = new StringTokenizer(pandoraDist);
		st.nextToken("(");
		double arg1 = Double.parseDouble(st.nextToken(",").replace("(", ""));
		double arg2 = Double.parseDouble(st.nextToken(",").replace(")", ""));
		if(st.hasMoreTokens()){
			lowerTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
		}
		if(st.hasMoreTokens()){
			upperTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
		}
		if(Double.isNaN(lowerTrunc)){
			lowerTrunc = Double.NEGATIVE_INFINITY;
		}
		if(Double.isNaN(upperTrunc)){
			upperTrunc = Double.POSITIVE_INFINITY;
		}
		dist += arg1+",";
		dist += arg2+",";
		dist += lowerTrunc+",";
		dist += upperTrunc;
		dist +=")";
		return dist;
	}

	/**
	 * Renames wbl back to weibull, keeping any NaN bound as "NaN".
	 */
	@Override
	public String getDistForPandora(String ecolegoDist) {
		double lowerTrunc =  Double.NEGATIVE_INFINITY;
		double upperTrunc =  Double.POSITIVE_INFINITY;
		String dist = "weibull(";
		StringTokenizer st = new StringTokenizer(ecolegoDist);
		st.nextToken("(");
		double arg1 = Double.parseDouble(st.nextToken(",").replace("(", ""));
		double arg2 = Double.parseDouble(st.nextToken(",").replace(")", ""));
		if(st.hasMoreTokens()){
			lowerTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
		}
		if(st.hasMoreTokens()){
			upperTrunc = Double.parseDouble(st.nextToken(",").replace(")", ""));
		}
		
		dist += arg1+",";
		dist += arg2+",";
		dist += lowerTrunc+",";
		dist += upperTrunc;
		dist +=")";
		return dist;
	}
	
	
}


	/**
	 * Keys are matched exactly against the text before the first "(", so case and surrounding
	 * spaces must agree.
	 */
	Map<String, DistMapper> ecolegoToPandora = new HashMap<String, DistributionMapper.DistMapper>();
	Map<String, DistMapper> pandoraToEcolego = new HashMap<String, DistributionMapper.DistMapper>();
	 
	/**
	 * Registers 12 names for p2e and 6 for e2p. Only triang and logtriang keep the same name in
	 * both maps, and trigen appears only in the e2p map.
	 */
	private DistributionMapper(){
		pandoraToEcolego.put("norm",new NormDistMapper());
		pandoraToEcolego.put("lognorm",new LogNormDistMapper());
		pandoraToEcolego.put("lognorm2",new LogNorm2DistMapper());
		pandoraToEcolego.put("lognorm_gm_gsd",new LogNormGMGSDDistMapper());
		pandoraToEcolego.put("triang",new TriangDistMapper());
		pandoraToEcolego.put("logtriang",new LogTriangDistMapper());
		pandoraToEcolego.put("extreme",new ExtremeDistMapper());
		pandoraToEcolego.put("gamma",new GammaDistMapper());
		pandoraToEcolego.put("weibull",new WeibullDistMapper());
		pandoraToEcolego.put("beta",new BetaDistMapper());
		pandoraToEcolego.put("chi2",new Chi2DistMapper());
		pandoraToEcolego.put("exp",new ExpDistMapper());
		
		ecolegoToPandora.put("triang", new TriangDistMapper());
		ecolegoToPandora.put("logtriang", new LogTriangDistMapper());
		ecolegoToPandora.put("ev", new ExtremeDistMapper());
		ecolegoToPandora.put("gam", new GammaDistMapper());
		ecolegoToPandora.put("wbl", new WeibullDistMapper());
		ecolegoToPandora.put("trigen", new TrigenDistMapper());
		
	}
	
	
	
	/**
	 * Returns null for null. For a name not in the map the input comes back unchanged, so "foo(1)"
	 * stays "foo(1)". An empty string makes nextToken throw NoSuchElementException.
	 */
	public String p2e(String dist){		
		if(dist == null){
			return null;
		}
		StringTokenizer st = new StringTokenizer(dist);
		// If the string has no "(", the whole string becomes the type. A bare registered name such
		// as "norm" then reaches its mapper, which throws NoSuchElementException.
		String distType = st.nextToken("(");
		if(pandoraToEcolego.containsKey(distType)){
			// Malformed arguments make the mapper throw NumberFormatException or
			// NoSuchElementException, and nothing catches it here.
			return pandoraToEcolego.get(distType).getDistForEcolego(dist);
		}
		return dist;
	}
	
	/**
	 * Only triang, logtriang, ev, gam, wbl and trigen are rewritten; every other name is returned
	 * as given.
	 */
	public String e2p(String dist){		
		if(dist==null){
			return null;
		}
		StringTokenizer st = new StringTokenizer(dist);
		String distType = st.nextToken("(");
		if(ecolegoToPandora.containsKey(distType)){
			return ecolegoToPandora.get(distType).getDistForPandora(dist);
		}
		return dist;
	}
	
	public static void main(String[] args){
	}
	
	/**
	 * Builds the instance on the first call and returns that same instance on every call after it.
	 */
	public static DistributionMapper getInstance(){
		if(instance==null){
			instance = new DistributionMapper();
		}
		return instance;
	}
}
