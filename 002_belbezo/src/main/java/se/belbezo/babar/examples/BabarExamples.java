package se.belbezo.babar.examples;

import java.util.Arrays;
import java.util.List;

/**
 * The example projects, in the order the examples menu shows them.
 */
public class BabarExamples {

	/**
	 * Fixed size: add and remove throw. Keys must be unique, since getExample returns the first
	 * match.
	 */
	private static final List<BabarExample> examples = Arrays.asList(
			new BabarExample("fitting", "Distribution fitting", "Distribution fitting.bap"),
			new BabarExample("bayesian-updating", "Bayesian updating", "Bayesian updating.bap"),
			new BabarExample("hierarchical-updating", "Hierarchical updating", "Hierarchical updating.bap"));

	public static List<BabarExample> getExamples() {
		return examples;
	}

	/**
	 * Null when no example has the key.
	 */
	public static BabarExample getExample(String key) {
		for (BabarExample example : examples) {
			// A null key matches nothing and gives null.
			if (example.getKey().equals(key)) {
				return example;
			}
		}
		return null;
	}
}
