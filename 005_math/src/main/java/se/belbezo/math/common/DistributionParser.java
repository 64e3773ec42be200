package se.belbezo.math.common;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import se.belbezo.math.stat.samp.AbstractDistribution;
import se.belbezo.math.stat.samp.IDistribution;
import se.belbezo.math.stat.samp.dist.Ade;
import se.belbezo.math.stat.samp.dist.Ald;
import se.belbezo.math.stat.samp.dist.Alpha;
import se.belbezo.math.stat.samp.dist.Anglit;
import se.belbezo.math.stat.samp.dist.Arcsin;
import se.belbezo.math.stat.samp.dist.Bern;
import se.belbezo.math.stat.samp.dist.Beta;
import se.belbezo.math.stat.samp.dist.BetaBino;
import se.belbezo.math.stat.samp.dist.BetaGeneral;
import se.belbezo.math.stat.samp.dist.BetaGeo;
import se.belbezo.math.stat.samp.dist.BetaNegBino;
import se.belbezo.math.stat.samp.dist.Bino;
import se.belbezo.math.stat.samp.dist.Bisa;
import se.belbezo.math.stat.samp.dist.Brad;
import se.belbezo.math.stat.samp.dist.Burr;
import se.belbezo.math.stat.samp.dist.Cauchy;
import se.belbezo.math.stat.samp.dist.Chi;
import se.belbezo.math.stat.samp.dist.Chi2;
import se.belbezo.math.stat.samp.dist.Cosine;
import se.belbezo.math.stat.samp.dist.Dagum;
import se.belbezo.math.stat.samp.dist.Delaporte;
import se.belbezo.math.stat.samp.dist.Erf;
import se.belbezo.math.stat.samp.dist.Erl;
import se.belbezo.math.stat.samp.dist.Ev;
import se.belbezo.math.stat.samp.dist.EvMin;
import se.belbezo.math.stat.samp.dist.Exp;
import se.belbezo.math.stat.samp.dist.F;
import se.belbezo.math.stat.samp.dist.Fali;
import se.belbezo.math.stat.samp.dist.Fisk;
import se.belbezo.math.stat.samp.dist.Gam;
import se.belbezo.math.stat.samp.dist.General;
import se.belbezo.math.stat.samp.dist.Geo;
import se.belbezo.math.stat.samp.dist.Gev;
import se.belbezo.math.stat.samp.dist.Gom;
import se.belbezo.math.stat.samp.dist.Gp;
import se.belbezo.math.stat.samp.dist.Histogrm;
import se.belbezo.math.stat.samp.dist.Hyge;
import se.belbezo.math.stat.samp.dist.Hyse;
import se.belbezo.math.stat.samp.dist.InvGam;
import se.belbezo.math.stat.samp.dist.InvHyge;
import se.belbezo.math.stat.samp.dist.Invg;
import se.belbezo.math.stat.samp.dist.Jsb;
import se.belbezo.math.stat.samp.dist.Jsu;
import se.belbezo.math.stat.samp.dist.Kuma;
import se.belbezo.math.stat.samp.dist.Laplace;
import se.belbezo.math.stat.samp.dist.Levy;
import se.belbezo.math.stat.samp.dist.Logarithmic;
import se.belbezo.math.stat.samp.dist.Logb;
import se.belbezo.math.stat.samp.dist.Logistic;
import se.belbezo.math.stat.samp.dist.Logn;
import se.belbezo.math.stat.samp.dist.Logn2;
import se.belbezo.math.stat.samp.dist.Logn3;
import se.belbezo.math.stat.samp.dist.Logn4;
import se.belbezo.math.stat.samp.dist.Logn5;
import se.belbezo.math.stat.samp.dist.Logt;
import se.belbezo.math.stat.samp.dist.Logu;
import se.belbezo.math.stat.samp.dist.Maxwell;
import se.belbezo.math.stat.samp.dist.Nakagami;
import se.belbezo.math.stat.samp.dist.Nbin;
import se.belbezo.math.stat.samp.dist.Ncx2;
import se.belbezo.math.stat.samp.dist.Norm;
import se.belbezo.math.stat.samp.dist.Norm2;
import se.belbezo.math.stat.samp.dist.Norm3;
import se.belbezo.math.stat.samp.dist.NormTrunc;
import se.belbezo.math.stat.samp.dist.PG;
import se.belbezo.math.stat.samp.dist.Pareto;
import se.belbezo.math.stat.samp.dist.Pareto2;
import se.belbezo.math.stat.samp.dist.Pearson5;
import se.belbezo.math.stat.samp.dist.Pearson6;
import se.belbezo.math.stat.samp.dist.Pert;
import se.belbezo.math.stat.samp.dist.Point;
import se.belbezo.math.stat.samp.dist.Poiss;
import se.belbezo.math.stat.samp.dist.Polya;
import se.belbezo.math.stat.samp.dist.Pow;
import se.belbezo.math.stat.samp.dist.PowFunc;
import se.belbezo.math.stat.samp.dist.Quad;
import se.belbezo.math.stat.samp.dist.Rayl;
import se.belbezo.math.stat.samp.dist.Recipr;
import se.belbezo.math.stat.samp.dist.Rice;
import se.belbezo.math.stat.samp.dist.Semicirc;
import se.belbezo.math.stat.samp.dist.T;
import se.belbezo.math.stat.samp.dist.Tls;
import se.belbezo.math.stat.samp.dist.Tra;
import se.belbezo.math.stat.samp.dist.Triang;
import se.belbezo.math.stat.samp.dist.Trigen;
import se.belbezo.math.stat.samp.dist.Tsp;
import se.belbezo.math.stat.samp.dist.Unid;
import se.belbezo.math.stat.samp.dist.Unif;
import se.belbezo.math.stat.samp.dist.Uquad;
import se.belbezo.math.stat.samp.dist.Wbl;
import se.belbezo.math.stat.samp.dist.Wbl3P;

/**
 *         This class is a parser for probability distributions and allows
 *         creation of distributions from a String.
 *         <p>
 *         A famous distribution function is the Normal distribution. In text it
 *         can be specified <code>norm(0.0, 5.0)</code>. The version that uses
 *         keys to denote arguments this would look like
 *         <code>norm(mu=0.0,sigma=5.0)</code>. Boundaries for the distribution
 *         can be specified by adding two more arguments, a lower and upper
 *         boundary. For example <code>norm(0.0,5.0,3.0,7.0)</code>. It is good
 *         practise to specify boundaries with two or none values, i.e., do not
 *         specify a lower boundary without also specifying the upper boundary.
 *         </p>
 *         <p>
 *         In the version that uses keys to denote parameters the boundaries are
 *         given <code>trmin</code> and <code>trmax</code>.
 */
public class DistributionParser {

	private static DistributionParser instance;

	boolean classic;

	/**
	 * Key for the parameters of a distribution. Contains information about the
	 * group of distributions and the names of its parameters.
	 */
	public static class GroupParameterKey {

		int hashCode;

		/**
		 * The per-name hash codes are summed, so the order of the arguments does not change the
		 * key: norm(mu,sigma) and norm(sigma,mu) give the same value. The truncation keys are left
		 * out, so a lookup with or without trmin or trmax finds the same entry as the one
		 * registered from the parameter list alone.
		 */
		public GroupParameterKey(String group, String... args) {
			hashCode = group.hashCode();
			for (String arg : args) {
				// skip the min and max values as these are only used in
				// the old distribution parsing style
				if (!arg.equals(AbstractDistribution.TR_MIN_METADATA.getKey()) && !arg.equals(AbstractDistribution.TR_MAX_METADATA.getKey())) {
					hashCode += arg.hashCode();
				}
			}
		}

		/**
		 * This must give the same value as the varargs constructor for the same names. Only the
		 * key part (index 0) of each pair is used, and the values are ignored.
		 */
		public GroupParameterKey(String group, Set<String[]> args) {
			hashCode = group.hashCode();
			for (String[] arg : args) {
				// skip the min and max values as these are only used in
				// the old distribution parsing style
				if (!arg[0].equals(AbstractDistribution.TR_MIN_METADATA.getKey()) && !arg[0].equals(AbstractDistribution.TR_MAX_METADATA.getKey())) {
					hashCode += arg[0].hashCode();
				}
			}
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + hashCode;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			GroupParameterKey other = (GroupParameterKey) obj;
			// Equality rests only on the summed hash value. Any two name sets with the same sum
			// count as the same key, and this includes keys built from different groups.
			if (hashCode != other.hashCode) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Creates the shared parser on the first call. The constructor is public, so separate
	 * instances with their own classic setting can also exist.
	 */
	public static DistributionParser getInstance() {
		if (instance == null) {
			instance = new DistributionParser();
		}
		return instance;
	}

	/**
	 * @return the classic
	 */
	public boolean isClassic() {
		return classic;
	}

	/**
	 * @param classic
	 *            the classic to set
	 */
	public void setClassic(boolean classic) {
		this.classic = classic;
	}

	// All classes that parser handles
	Class<?>[] distributionClasses = new Class<?>[] { Ade.class, Ald.class,
			Alpha.class, Anglit.class, Arcsin.class, Bern.class, Beta.class,
			BetaBino.class, BetaGeneral.class, BetaGeo.class,
			BetaNegBino.class, Bino.class, Bisa.class, Brad.class,
			Burr.class, Cauchy.class, Chi.class, Chi2.class, Cosine.class,
			Dagum.class, Delaporte.class, Erf.class, Erl.class, Ev.class,
			EvMin.class, Exp.class, F.class, Fali.class, Fisk.class,
			Gam.class, General.class, Geo.class, Gev.class, Gom.class,
			Gp.class, Histogrm.class, Hyge.class, Hyse.class, Invg.class,
			InvGam.class, InvHyge.class, Jsb.class, Jsu.class, Kuma.class,
			Laplace.class, Levy.class, Logarithmic.class, Logb.class,
			Logistic.class, Logn.class, Logn2.class, Logn3.class, Logn4.class,
			Logn5.class, Logt.class, Logu.class, Maxwell.class, Nakagami.class,
			Nbin.class, Ncx2.class, Norm.class, Norm2.class, Norm3.class,
			NormTrunc.class, Pareto.class, Pareto2.class, Pearson5.class,
			Pearson6.class, Pert.class, PG.class, Point.class, Poiss.class,
			Polya.class, Pow.class, PowFunc.class, Quad.class, Rayl.class,
			Recipr.class, Rice.class, Semicirc.class, T.class, Tls.class,
			Tra.class, Triang.class, Trigen.class, Tsp.class, Unid.class,
			Unif.class, Uquad.class, Wbl.class, Wbl3P.class };

	// Map keys to distribution implementations
	Map<String, Class<?>> keyToClass = new HashMap<String, Class<?>>();

	Set<FunctionDistributionMetadata> metadata = new TreeSet<FunctionDistributionMetadata>();

	/** Map of group key to version to method metadata */
	private final Map<String, List<FunctionDistributionMetadata>> groupKeyToMetadata = new HashMap<String, List<FunctionDistributionMetadata>>();

	/** Map of all metadata and their group to the class that implements it */
	private final Map<GroupParameterKey, Class<?>> metadataToGroupAndParameters = new HashMap<GroupParameterKey, Class<?>>();

	/**
	 * Map of parameter aliases. In certain methods parameter names have changes,
	 * this map stores these aliases as key -> new value. So anything that was
	 * using the keys on the left side should work using the new values on the
	 * right side.
	 */
	private final HashMap<String, String> parameterAliases = new HashMap<String, String>();

	/**
	 * Creates a new distribution parser and maps all supported
	 * distributionClasses to their keys. If the same key is used for
	 * distributions then the last one in the array is used.
	 */
	public DistributionParser() {
		// Left side is the old parameter name and right side is the current one. They are applied
		// only in the keyed style.
		parameterAliases.put("inOrder", "inorder");
		parameterAliases.put("sigma.squared", "sigma2");
		parameterAliases.put("tr_min", "trmin");
		parameterAliases.put("tr_max", "trmax");

		mapDistributionClassesAndMetadata();
		// Positional parsing is the default until setClassic(false) is called.
		classic = true;
	}

	/**
	 * Registers every class under its key and its alternate keys. A later class in the array
	 * replaces an earlier one with the same key. A class that cannot be instantiated is reported
	 * and skipped, so it is missing from every map.
	 */
	private void mapDistributionClassesAndMetadata() {
		// map the classes to metadata and maps
		for (Class<?> distributionClass : distributionClasses) {
			try {
				IDistribution d = (IDistribution) distributionClass
						.newInstance();
				FunctionDistributionMetadata meta = d.getMetadata();
				// map the metadata key to this distribution implementation
				keyToClass.put(meta.getKey(), distributionClass);
				// map the metadata alternate keys to this distribution
				// implementation
				if (meta.getAltKeys() != null) {
					for (int i = 0; i < meta.getAltKeys().length; i++) {
						keyToClass.put(meta.getAltKeys()[i], distributionClass);
					}
				}
				metadata.add(meta);
				// map the group keys
				String group = meta.getGroupKey();
				List<FunctionDistributionMetadata> metadataForGroup = groupKeyToMetadata
						.get(group);
				if (metadataForGroup == null) {
					metadataForGroup = new ArrayList<FunctionDistributionMetadata>();
					groupKeyToMetadata.put(group, metadataForGroup);
				}
				metadataForGroup.add(meta);

				// map this version to the parameters
				String[] params = new String[meta.getNumberOfParameters()];
				for (int i = 0; i < params.length; i++) {
					params[i] = meta.getParameterMetadata(i).getKey();
				}
				// Keyed by group plus parameter names, and used by findMetadata to choose the
				// version that matches the names the user wrote.
				metadataToGroupAndParameters.put(new GroupParameterKey(group,
						params), distributionClass);
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
		}
	}

	/**
	 * Return metadata for all supported probability distributions.
	 * 
	 * @return The metadata.
	 */
	public Set<FunctionDistributionMetadata> getAvailableMetadata() {
		return Collections.unmodifiableSet(metadata);
	}

	/**
	 * Return metadata for a specific distribution.
	 * 
	 * @param key
	 *            The key of the interested metadata set.
	 * @return The metadata set for a given key or null if none are found.
	 */
	public FunctionDistributionMetadata getMetadata(String key) {
		// This is a linear scan over the main keys only. Alternate keys return null here, even
		// though the parser accepts them.
		for (FunctionDistributionMetadata m : metadata) {
			if (m.getKey().equals(key)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Create a distribution implementation instance from its metadata. This
	 * method will be useful when using metadata to create for example dynamic
	 * UIs.
	 * 
	 * @param metadata
	 *            To create instance from.
	 * @return A new instance or null if no matching instance could be created.
	 */
	public IDistribution createDistribution(FunctionMetadata metadata) {
		try {
			// An unknown key makes get return null. The resulting exception is caught, and the
			// method returns null.
			return (IDistribution) keyToClass.get(metadata.getKey())
					.newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Parses a functionText and returns a distribution.
	 * 
	 * @param text
	 *            The String to parse
	 * @return IDistribution which represents the parsed function
	 * @exception ParseException
	 *                When there is a parse error
	 */
	public IDistribution parse(String text) throws ParseException {
		if (text == null) {
			throw new NullPointerException("The function text is null");
		}
		// The text is trimmed before parseName, so leading or trailing whitespace is allowed but
		// whitespace before '(' is not.
		text = text.trim();
		if (text.length() == 0) {
			throw new ParseException("The function text is empty", 0);
		}
		// Top-level distribution lookup.
		String name = parseName(text);
		if (classic) {
			return parseDistributionClassic(text, name);
		}
		// new style code
		return parseDistributionNewStyle(text, name);
	}

	/**
	 * Resolves the distribution for the keyed style, for example norm(mu=0.0,sigma=5.0,trmin=3.0).
	 * The implementation is chosen by the group name plus the set of parameter names given, so one
	 * group can have several versions that differ only in their parameter names.
	 */
	private IDistribution parseDistributionNewStyle(String text, String group)
			throws ParseException {
		// check that there is some distributions with the group
		if (!groupKeyToMetadata.containsKey(group)) {
			throw new ParseException("No distribution with the name " + group,
					0);
		}
		Set<String[]> argNames = parseParameterNames(text);
		IDistribution distribution = createDistribution(group, argNames);
		// get the parameters in order
		Object[] parameters = parseParametersNewStyle(argNames, distribution
				.getMetadata());
		// parameters given without a value keep the values the instance was created with
		boolean noNulls = true;
		// The last two slots hold trmin and trmax and are checked separately. If any real
		// parameter is null, because it was given without a value or as "auto", that parameter
		// keeps the value it had when the instance was created and the given values are still set.
		for (int i = 0; i < parameters.length - 2 && noNulls; i++) {
			noNulls &= parameters[i] != null;
		}
		Object[] pars = Arrays.copyOf(parameters, parameters.length - 2);
		if (!noNulls) {
			Object[] current = distribution.getPars();
			for (int i = 0; i < pars.length; i++) {
				if (pars[i] == null && current != null && i < current.length) {
					pars[i] = current[i];
				}
			}
		}
		distribution.setPars(pars);

		// These slots start at negative and positive infinity in parseParametersNewStyle. They are
		// null only when trmin or trmax was written without a value, and in that case the bound is
		// left untouched.
		Double trMin = (Double) parameters[parameters.length - 2];
		Double trMax = (Double) parameters[parameters.length - 1];
		if (trMin != null) {
			distribution.setTrMin(trMin);
		}
		if (trMax != null) {
			distribution.setTrMax(trMax);
		}
		return distribution;
	}

	/**
	 * Create a distribution based on parse text.
	 * 
	 * @param group
	 *            the name of the distribution
	 * @param argNames
	 *            key value pairs where the first String is the key of the
	 *            metadata and the second is the value (as a string).
	 * @return The distribution instance
	 * @throws ParseException
	 * @see #parseParameterNames(String)
	 */
	public IDistribution createDistribution(String group, Set<String[]> argNames)
			throws ParseException {
		Class<?> distributionClass = findMetadata(group, argNames);
		if (distributionClass == null) {
			StringBuilder message = new StringBuilder(
					"There is no " + group
							+ " distribution with the arguments ");
			Iterator<String[]> i = argNames.iterator();
			while (i.hasNext()) {
				message.append(i.next()[0]);
				if (i.hasNext()) {
					message.append(",");
				}
			}
			throw new ParseException(message.toString(), 0);
		}
		// Create a new instance of selected class representing the
		// specified distribution.
		try {
			return (IDistribution) distributionClass.newInstance();
		} catch (Exception e) {
			throw new ParseException("Failed to find " + group, 0);
		}
	}

	private Object[] parseParametersNewStyle(Set<String[]> argNames,
			FunctionDistributionMetadata distributionMetadata)
			throws ParseException {
		int npars = distributionMetadata.getNumberOfParameters();
		// We add an extra two spots in the array for truncation parameters
		// (if specified).
		Object[] parameters = new Object[npars + 2];
		// The defaults mean "no truncation", so a text without trmin or trmax still produces valid
		// bounds.
		parameters[npars] = Double.NEGATIVE_INFINITY;
		parameters[npars + 1] = Double.POSITIVE_INFINITY;

		// since the parameters can be given in any order they have to be
		// sorted out
		for (String[] keyValue : argNames) {
			// get the index where to place the value
			String name = keyValue[0]; // parameter name
			int index = -1;
			FunctionParameterMetadata<?> metadata = null;
			if (name.equals(AbstractDistribution.TR_MIN_METADATA.getKey())) {
				metadata = AbstractDistribution.TR_MIN_METADATA;
				index = npars;
			} else if (name.equals(AbstractDistribution.TR_MAX_METADATA.getKey())) {
				metadata = AbstractDistribution.TR_MAX_METADATA;
				index = npars + 1;
			} else {
				// If no parameter matches, the loop ends with index equal to npars and metadata
				// still null. The null check below then rejects the name before index is used.
				for (index = 0; index < npars; index++) {
					if (name.equals(distributionMetadata
							.getParameterMetadata(index).getKey())) {
						metadata = distributionMetadata
								.getParameterMetadata(index);
						break;
					}
				}
			}
			if (metadata == null) {
				throw new ParseException(distributionMetadata.getGroupKey()
						+ " does not have a parameter named " + name, 0);
			}
			// interpret the value according to the metadata
			try {
				// null value is permitted
				if (keyValue[1] == null) {
					parameters[index] = null;
				} else if (metadata.isAutoAllowed()
						&& keyValue[1].equals("auto")) { // special value
					parameters[index] = null;
				} else if (metadata.getParameterType() == Double.class) {
					parameters[index] = Double.parseDouble(keyValue[1]);
				} else if (metadata.getParameterType() == Integer.class) {
					parameters[index] = Integer.parseInt(keyValue[1]);
				} else if (metadata.getParameterType() == Boolean.class) {
					parameters[index] = Boolean.parseBoolean(keyValue[1]);
				} else if (metadata.getParameterType() == double[].class) {
					parameters[index] = parseDoubleArray(keyValue[1]);
				}
			} catch (NumberFormatException nfe) {
				throw new ParseException("Could not parse parameter " + name
						+ ":" + keyValue[1], 0);
			}
		}
		return parameters;
	}

	/**
	 * Find the metadata of a give group name and set of parameter names.
	 * 
	 * @param group
	 *            the group name
	 * @param argNames
	 *            the names of the parameters
	 * @return the metadata or null if no matching metadata was found
	 */
	public Class<?> findMetadata(String group, Set<String[]> argNames) {
		GroupParameterKey key = new GroupParameterKey(group, argNames);
		return metadataToGroupAndParameters.get(key);
	}

	/**
	 * Takes the text between the first '(' and the last ')' and splits it on commas. A pair
	 * written without '=' gets a null value. Blank pieces are skipped, so "norm(mu=1,,sigma=2)"
	 * yields two pairs.
	 */
	private Set<String[]> parseParameterNames(String text) throws ParseException {
		// Adding one turns "not found" (-1) into 0, which is what the check below tests for.
		int opens = text.indexOf('(') + 1;
		int closes = text.lastIndexOf(')');
		if (opens == 0 || closes == -1) {
			throw new ParseException(
					"Could not parse distribution, opening or closing parenthesis missing",
					0);
		}
		String argsString = text.substring(opens, closes);
		String[] args = argsString.split(",");
		// This is a HashSet of arrays, which uses identity equality, so a name given twice is kept
		// twice. The later assignment then wins in parseParametersNewStyle.
		Set<String[]> argNames = new HashSet<String[]>();
		for (String arg : args) {
			if (arg.trim().length() > 0) {
				int nameClose = arg.indexOf('=');
				String name;
				String equals;
				if (nameClose == -1) {
					name = arg;
					equals = null;
				} else {
					name = arg.substring(0, nameClose);
					equals = arg.substring(nameClose + 1);
				}
				// check if the parameter name has changed
				String aliasFor = parameterAliases.get(name.trim());
				if (aliasFor != null) {
					name = aliasFor;
				}
				argNames.add(new String[] { name.trim(),
						equals != null ? equals.trim() : null });
			}
		}
		return argNames;
	}

	private IDistribution parseDistributionClassic(String text, String name)
			throws ParseException {
		// check that there is a distribution with the name
		if (!keyToClass.containsKey(name)) {
			throw new ParseException("No distribution with the name " + name, 0);
		}
		// Create a new instance of selected class representing the
		// specified distribution.
		IDistribution distribution = null;
		try {
			distribution = (IDistribution) keyToClass.get(name).newInstance();
		} catch (Exception e) {
			throw new ParseException("Could not create distribution for "
					+ name, 0);
		}
		// Parse the parameter values (the actual numbers).
		Object[] parameters = parseParametersClassic(text, name, distribution
				.getMetadata());

		// Assign parameters.
		distribution.setPars(Arrays.copyOf(parameters, parameters.length - 2));
		distribution.setTrMin((Double) parameters[parameters.length - 2]);
		distribution.setTrMax((Double) parameters[parameters.length - 1]);
		return distribution;
	}

	@SuppressWarnings("unused")
	private boolean checkContainsNamedArguments(String text) {
		int i = text.indexOf('(') + 1;
		while (i < text.length()) {
			text.indexOf(i, ',');
			char c = text.charAt(i);
			/*
			 * Letters other than e or E (exponent) mark a named argument
			 */
			if (c != 'e' && c != 'E') {
				if (Character.isLetter(text.charAt(i))) {
					return true;
				}
			}
			i++;
		}
		return false;
	}

	private Object[] parseParametersClassic(String text, String name,
			FunctionMetadata distributionMetadata) throws ParseException {
		int npars = distributionMetadata.getNumberOfParameters();
		// We add an extra two spots in the array for truncation parameters
		// (if specified).
		Object[] parameters = new Object[npars + 2];
		parameters[npars] = Double.NEGATIVE_INFINITY;
		parameters[npars + 1] = Double.POSITIVE_INFINITY;
		// Strip everything but the parameters.
		int opens = name.length() + 1;
		int closes = text.lastIndexOf(')');
		if (closes == -1) {
			throw new ParseException("Could not find closing parenthesis", 0);
		}
		text = text.substring(opens + 0, closes);

		if (parameters.length > 0) {
			// Loop once for each parameter
			StringTokenizer tokenizer = new StringTokenizer(text, ",");
			int currentParam = 0;
			// Positional: the first npars tokens are the parameters, and the next two optional
			// tokens are trmin and trmax. For example, norm(0.0,5.0,3.0) sets only the lower bound
			// and leaves the upper bound at positive infinity.
			while (currentParam < parameters.length && tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				FunctionParameterMetadata<?> metadata = null;
				// truncation parameters
				if (currentParam == parameters.length - 2) {
					metadata = AbstractDistribution.TR_MIN_METADATA;
				} else if (currentParam == parameters.length - 1) {
					metadata = AbstractDistribution.TR_MAX_METADATA;
				} else {
					metadata = distributionMetadata
							.getParameterMetadata(currentParam);
				}
				try {
					if (metadata.getParameterType() == Double.class) {
						parameters[currentParam++] = Double.parseDouble(token);
					} else if (metadata.getParameterType() == Integer.class) {
						parameters[currentParam++] = Integer.parseInt(token);
					} else if (metadata.getParameterType() == Boolean.class) {
						parameters[currentParam++] = Boolean
								.parseBoolean(token);
					} else if (metadata.getParameterType() == double[].class) {
						parameters[currentParam++] = parseDoubleArray(token);
					}
				} catch (NumberFormatException nfe) {
					throw new ParseException("Could not parse parameter "
							+ currentParam + ":" + token, 0);
				}
			}
			// Fewer tokens than real parameters, or tokens left over after trmax, are both
			// rejected. Truncation values can be omitted, but only from the end.
			if (tokenizer.hasMoreTokens()
					|| currentParam < parameters.length - 2) {
				throw new ParseException("Wrong number of parameters. The "
						+ distributionMetadata.getKey()
						+ " distribution takes " + (parameters.length - 2)
						+ " parameters.", 0);
			}
		}
		return parameters;
	}

	private Object parseDoubleArray(String token) {
		// Array values are separated by spaces or semicolons, because commas already separate the
		// parameters. For example, "1;2.5 3" gives {1.0, 2.5, 3.0}. An empty token gives a
		// zero-length array.
		StringTokenizer tokenizer = new StringTokenizer(token.trim(), " ;");
		double[] values = new double[tokenizer.countTokens()];
		int i = 0;
		while (tokenizer.hasMoreTokens()) {
			values[i++] = Double.parseDouble(tokenizer.nextToken());
		}
		return values;
	}

	/**
	 * Only letters and digits may come before '('. A space, as in "norm (1,2)", is rejected at
	 * that position rather than being trimmed.
	 */
	private String parseName(String text) throws ParseException {
		// Assume that the name is everything from the beginning
		// of the string to the first occurrence of '('.
		int cursor = 0;
		while (cursor < text.length()) {
			char c = text.charAt(cursor);
			if (c == '(') {
				// We stop once we reach the opening parenthesis.
				if (cursor == 0) {
					throw new ParseException("The name is empty", 0);
				} else {
					// Success, return the function name.
					return text.substring(0, cursor);
				}
			} else if (!Character.isLetterOrDigit(c)) {
				throw new ParseException(
						"The function name must only contain letters or digits",
						cursor);
			}
			cursor++;
		}
		throw new ParseException("No opening parenthesis found!", cursor);
	}

	/**
	 * Made for use with the classic distribution parsing style where the
	 * arguments are given by position only. <br />
	 * This method formats the distribution text using the classic parse format.
	 * 
	 * @param distribution
	 *            the distribution to get the text for
	 * @return a String containing a text representation of the distribution
	 */
	public static String createString(IDistribution distribution) {
		StringBuilder buffer = new StringBuilder();

		try {
			if (distribution != null) {
				FunctionMetadata metadata = distribution.getMetadata();
				buffer.append(metadata.getKey()).append("(");
				Object[] pars = distribution.getPars();

				boolean addComma = false;
				for (int i = 0; i < pars.length; i++) {
					if (addComma) {
						buffer.append(",");
					}
					if (pars[i] instanceof double[]) {
						double[] par = (double[]) pars[i];
						buffer.append(createValuesArgumentString(par));
					} else {
						buffer.append(pars[i]);
					}
					addComma = true;
				}

				// Add in truncation parameters

				boolean lowerSet = !Double
						.isInfinite(distribution.getTrMin());

				boolean upperSet = !Double
						.isInfinite(distribution.getTrMax());

				boolean shiftSet = distribution.getShift() != 0.0;

				if (lowerSet || upperSet || shiftSet) {
					if (addComma) {
						buffer.append(",");
					}
					buffer.append(distribution.getTrMin());

					if (upperSet || shiftSet) {
						buffer.append(",").append(distribution.getTrMax());
						if (shiftSet) {
							// The shift is written as a third extra value, for example
							// norm(0.0,5.0,-Infinity,Infinity,2.0).
							buffer.append(",").append(distribution.getShift());
						}
					}
				}

				buffer.append(")");
			}
		} catch (Exception e) {
		}
		return buffer.toString();
	}

	/**
	 * Create a compressed String representation for an Array of values to be
	 * used as arguments of a distribution method.
	 * 
	 * @param par
	 *            the values
	 * @return a String containing the numbers separated with semicolon
	 */
	public static StringBuilder createValuesArgumentString(double[] par) {
		StringBuilder buffer = new StringBuilder();
		for (int x = 0; x < par.length; x++) {
			if (x > 0) {
				buffer.append(";");
			}
			buffer.append(par[x]);
		}
		return buffer;
	}

	/**
	 * Made for use with the distribution parsing where arguments have keys and
	 * not only values <br />
	 * This method formats the distribution text using the new parse format.
	 * 
	 * @param distribution
	 *            the distribution to get the text for
	 * @return a String containing a text representation of the distribution
	 */
	public static String createStringNewStyle(IDistribution distribution) {
		StringBuilder buffer = new StringBuilder();

		try {
			if (distribution != null) {
				FunctionDistributionMetadata metadata = distribution
						.getMetadata();
				buffer.append(metadata.getGroupKey()).append("(");
				Object[] pars = distribution.getPars();

				boolean addComma = false;
				for (int i = 0; i < pars.length; i++) {
					if (addComma) {
						buffer.append(",");
					}
					buffer.append(metadata.getParameterMetadata(i).getKey());
					if (pars[i] != null) {
						// A parameter that holds its auto value is written as the bare key, such
						// as "sigma". parseParameterNames reads a bare key back as a null value.
						if (!metadata.getParameterMetadata(i).isAutoAllowed()
								|| !IMetadataConstants.isAuto(pars[i])) {
							buffer.append("=");
							if (pars[i] instanceof double[]) {
								double[] par = (double[]) pars[i];
								buffer.append(createValuesArgumentString(par));
							} else {
								buffer.append(pars[i]);
							}
						}
					}
					addComma = true;
				}

				// Add in truncation parameters

				boolean lowerSet = !Double
						.isInfinite(distribution.getTrMin());

				boolean upperSet = !Double
						.isInfinite(distribution.getTrMax());

				boolean shiftSet = distribution.getShift() != 0.0;

				if (lowerSet || upperSet || shiftSet) {
					if (addComma) {
						buffer.append(",");
					}
					// The truncation bounds are written with their keys. The shift that follows is
					// written without a key.
					buffer.append(
							AbstractDistribution.TR_MIN_METADATA.getKey())
							.append("=");
					buffer.append(distribution.getTrMin());

					if (upperSet || shiftSet) {
						buffer.append(",")
								.append(
										AbstractDistribution.TR_MAX_METADATA
												.getKey()).append("=");
						buffer.append(distribution.getTrMax());
						if (shiftSet) {
							// The shift is appended as a bare value with no key.
							buffer.append(",").append(distribution.getShift());
						}
					}
				}

				buffer.append(")");
			}
		} catch (Exception e) {
		}
		return buffer.toString();
	}

	public static void main(String[] args) {
		DistributionParser parser = new DistributionParser();
		System.out.println(parser.getAvailableMetadata());
	}

	/**
	 * Get the version of the distribution metadata in contrast to other
	 * metadata. The version is really a number counting from 0 of the metadata
	 * of the same group, in the order the distributions are registered.
	 * 
	 * @param metadata
	 *            the metadata instance to get the version for
	 * @return the version of the metadata
	 */
	public int getVersion(FunctionDistributionMetadata metadata) {
		String groupKey = metadata.getGroupKey();
		// The index follows the order of distributionClasses, counting only classes that
		// registered successfully. It is -1 if this metadata instance is not in the group's list.
		return groupKeyToMetadata.get(groupKey).indexOf(metadata);
	}
}
