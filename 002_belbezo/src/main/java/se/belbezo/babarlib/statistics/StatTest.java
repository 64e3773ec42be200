/*
 * Computes hypothesis tests from group summaries (means, standard deviations and sizes) rather
 * than raw data: a pairwise mean comparison against a tabulated critical value, a two-sample t
 * test, Bartlett and F variance tests, and one-way ANOVA. Each test fills a fresh Statistics map
 * keyed by the shared static Statistic constants, and callers read results back by those keys,
 * with H set to 1 when the test statistic passes its critical value or p falls below alpha. A
 * second group of methods runs Monte Carlo draws from Chi2, Norm, Norm2 and Unif to compare an
 * observed group with a prior. Deviance helpers built on llh then combine into pD. The private
 * test methods feed fixed summary data through anova and then through tukey for each pair of group
 * indices.
 */
package se.belbezo.babarlib.statistics;

import java.util.Arrays;

import se.belbezo.math.common.Combinations;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.Ecdf;
import se.belbezo.math.stat.samp.dist.Chi2;
import se.belbezo.math.stat.samp.dist.F;
import se.belbezo.math.stat.samp.dist.Norm;
import se.belbezo.math.stat.samp.dist.Norm2;
import se.belbezo.math.stat.samp.dist.T;
import se.belbezo.math.stat.samp.dist.Unif;

/**
 * All methods are static, and the public Statistic fields are the keys that callers use to look
 * values up in the returned maps.
 */
public class StatTest {
	/**
	 * tukey stores the absolute difference of the two group means under this key, in the same
	 * units as the critical value stored under tijCritStat.
	 */
	public static final Statistic tijStat = new Statistic("tij",
			"tij test statistic |y_hat_i - y_hat_j|/(s*sqrt(1/n_i + 1/n_j))", Double.class);
	/**
	 * Key for the critical difference that tukey derives from srqtiles; a pair differs when the
	 * value under tijStat is larger.
	 */
	public static final Statistic tijCritStat = new Statistic("tCrit", "t critical value", Double.class);

	/**
	 * Integer decision flag shared by every test that reports one: 1 means the null hypothesis is
	 * rejected and 0 means it is kept.
	 */
	public static final Statistic H = new Statistic("H", "H", Integer.class);
	/**
	 * The SS, MS and df keys are filled by anova and anovaOld only.
	 */
	public static Statistic SSAstat = new Statistic("SSA", "SS between", Double.class);
	public static Statistic SSEstat = new Statistic("SSE", "SS within", Double.class);
	public static Statistic SSTstat = new Statistic("SST", "SS total", Double.class);
	public static Statistic MSAstat = new Statistic("MSA", "MS between", Double.class);
	public static Statistic MSEstat = new Statistic("MSE", "MSE within", Double.class);
	/**
	 * varianceTestBartlett also stores its chi-square statistic under this key, so the key name
	 * does not identify the distribution.
	 */
	public static Statistic TestStat = new Statistic("F", "F", Double.class);
	public static Statistic tStat = new Statistic("t", "t", Double.class);
	/**
	 * Also holds the chi-square critical value in varianceTestBartlett and the upper F critical
	 * value in varianceTestF.
	 */
	public static Statistic CriticalStat = new Statistic("FCritical", "F critical value", Double.class);
	public static Statistic tCriticalStat = new Statistic("tCritical", "t critical value", Double.class);

	public static Statistic Pstat = new Statistic("P", "P", Double.class);
	/**
	 * varianceTestBartlett stores k - 1 here, and varianceTestF stores the numerator degrees of
	 * freedom.
	 */
	public static Statistic dfA = new Statistic("dfA", "df between", Integer.class);
	public static Statistic dfE = new Statistic("dfE", "df within", Integer.class);
	public static Statistic dfT = new Statistic("dfT", "df total", Integer.class);

	/**
	 * Three blocks of 45 rows by 19 columns, read only by tukey as
	 * srqtiles[alphaIndex][dfIndex][kIndex], where each index is a position in tukey's alphas, dfs
	 * and studies arrays. Within a row the values rise with the column, and within a block they
	 * fall row by row.
	 */
	static double[][][] srqtiles = { {
			{ 8.929, 13.437, 16.358, 18.488, 20.15, 21.504, 22.642, 23.621, 24.477, 25.237, 25.918, 26.536, 27.1, 27.618,
					28.097, 28.542, 28.958, 29.347, 29.713 },
			{ 4.129, 5.733, 6.772, 7.538, 8.139, 8.633, 9.049, 9.409, 9.725, 10.006, 10.259, 10.488, 10.698, 10.891,
					11.07, 11.237, 11.392, 11.538, 11.676 },
			{ 3.328, 4.467, 5.199, 5.738, 6.162, 6.511, 6.806, 7.062, 7.287, 7.487, 7.667, 7.831, 7.982, 8.12, 8.248,
					8.368, 8.479, 8.584, 8.683 },
			{ 3.015, 3.976, 4.586, 5.035, 5.388, 5.679, 5.926, 6.139, 6.327, 6.494, 6.645, 6.783, 6.909, 7.025, 7.132,
					7.233, 7.326, 7.414, 7.497 },
			{ 2.85, 3.717, 4.264, 4.664, 4.979, 5.238, 5.458, 5.648, 5.816, 5.965, 6.1, 6.223, 6.336, 6.439, 6.536,
					6.626, 6.71, 6.788, 6.863 },
			{ 2.748, 3.558, 4.065, 4.435, 4.726, 4.966, 5.168, 5.344, 5.499, 5.637, 5.762, 5.875, 5.979, 6.075, 6.164,
					6.247, 6.325, 6.398, 6.466 },
			{ 2.679, 3.451, 3.931, 4.28, 4.555, 4.78, 4.971, 5.137, 5.283, 5.413, 5.53, 5.637, 5.735, 5.826, 5.91,
					5.988, 6.061, 6.13, 6.195 },
			{ 2.63, 3.374, 3.834, 4.169, 4.431, 4.646, 4.829, 4.987, 5.126, 5.25, 5.362, 5.464, 5.558, 5.644, 5.724,
					5.799, 5.869, 5.935, 5.997 },
			{ 2.592, 3.316, 3.761, 4.084, 4.337, 4.545, 4.721, 4.873, 5.007, 5.126, 5.234, 5.333, 5.423, 5.506, 5.583,
					5.655, 5.722, 5.786, 5.845 },
			{ 2.563, 3.27, 3.704, 4.018, 4.264, 4.465, 4.636, 4.783, 4.913, 5.029, 5.134, 5.229, 5.316, 5.397, 5.472,
					5.542, 5.607, 5.668, 5.726 },
			{ 2.54, 3.234, 3.658, 3.965, 4.205, 4.401, 4.567, 4.711, 4.838, 4.951, 5.053, 5.145, 5.231, 5.309, 5.382,
					5.45, 5.514, 5.573, 5.63 },
			{ 2.521, 3.204, 3.621, 3.921, 4.156, 4.349, 4.511, 4.652, 4.776, 4.886, 4.986, 5.076, 5.16, 5.236, 5.308,
					5.374, 5.436, 5.495, 5.55 },
			{ 2.504, 3.179, 3.589, 3.885, 4.116, 4.304, 4.464, 4.602, 4.724, 4.832, 4.93, 5.019, 5.1, 5.175, 5.245,
					5.31, 5.371, 5.429, 5.483 },
			{ 2.491, 3.158, 3.563, 3.854, 4.081, 4.267, 4.424, 4.56, 4.679, 4.786, 4.882, 4.969, 5.05, 5.124, 5.192,
					5.256, 5.316, 5.372, 5.426 },
			{ 2.479, 3.14, 3.54, 3.828, 4.052, 4.235, 4.39, 4.524, 4.641, 4.746, 4.841, 4.927, 5.006, 5.079, 5.146,
					5.209, 5.268, 5.324, 5.376 },
			{ 2.469, 3.124, 3.52, 3.804, 4.026, 4.207, 4.36, 4.492, 4.608, 4.712, 4.805, 4.89, 4.968, 5.04, 5.106, 5.169,
					5.227, 5.282, 5.333 },
			{ 2.46, 3.11, 3.503, 3.784, 4.003, 4.182, 4.334, 4.464, 4.579, 4.681, 4.774, 4.857, 4.934, 5.005, 5.071,
					5.133, 5.19, 5.244, 5.295 },
			{ 2.452, 3.098, 3.487, 3.766, 3.984, 4.161, 4.31, 4.44, 4.553, 4.654, 4.746, 4.829, 4.905, 4.975, 5.04,
					5.101, 5.158, 5.211, 5.262 },
			{ 2.445, 3.087, 3.474, 3.751, 3.966, 4.142, 4.29, 4.418, 4.53, 4.63, 4.721, 4.803, 4.878, 4.948, 5.012,
					5.072, 5.129, 5.182, 5.232 },
			{ 2.439, 3.077, 3.462, 3.736, 3.95, 4.124, 4.271, 4.398, 4.51, 4.609, 4.699, 4.78, 4.855, 4.923, 4.987,
					5.047, 5.103, 5.155, 5.205 },
			{ 2.433, 3.069, 3.451, 3.724, 3.936, 4.109, 4.255, 4.38, 4.491, 4.59, 4.678, 4.759, 4.833, 4.901, 4.965,
					5.024, 5.079, 5.131, 5.18 },
			{ 2.428, 3.061, 3.441, 3.712, 3.923, 4.095, 4.239, 4.364, 4.474, 4.572, 4.66, 4.74, 4.814, 4.882, 4.944,
					5.003, 5.058, 5.109, 5.158 },
			{ 2.424, 3.054, 3.432, 3.701, 3.911, 4.082, 4.226, 4.35, 4.459, 4.556, 4.644, 4.723, 4.796, 4.863, 4.926,
					4.984, 5.038, 5.089, 5.138 },
			{ 2.42, 3.047, 3.423, 3.692, 3.9, 4.07, 4.213, 4.336, 4.445, 4.541, 4.628, 4.707, 4.78, 4.847, 4.909,
					4.966, 5.02, 5.071, 5.119 },
			{ 2.416, 3.041, 3.416, 3.683, 3.89, 4.059, 4.201, 4.324, 4.432, 4.528, 4.614, 4.693, 4.765, 4.831, 4.893,
					4.95, 5.004, 5.055, 5.102 },
			{ 2.412, 3.036, 3.409, 3.675, 3.881, 4.049, 4.191, 4.313, 4.42, 4.515, 4.601, 4.68, 4.751, 4.817, 4.878,
					4.936, 4.989, 5.039, 5.086 },
			{ 2.409, 3.03, 3.402, 3.667, 3.873, 4.04, 4.181, 4.302, 4.409, 4.504, 4.59, 4.667, 4.739, 4.804, 4.865,
					4.922, 4.975, 5.025, 5.072 },
			{ 2.406, 3.026, 3.396, 3.66, 3.865, 4.032, 4.172, 4.293, 4.399, 4.493, 4.579, 4.656, 4.727, 4.792, 4.853,
					4.909, 4.962, 5.012, 5.058 },
			{ 2.403, 3.021, 3.391, 3.654, 3.858, 4.024, 4.163, 4.284, 4.389, 4.484, 4.568, 4.645, 4.716, 4.781, 4.841,
					4.897, 4.95, 4.999, 5.046 },
			{ 2.4, 3.017, 3.386, 3.648, 3.851, 4.016, 4.155, 4.275, 4.381, 4.474, 4.559, 4.635, 4.706, 4.77, 4.83,
					4.886, 4.939, 4.988, 5.034 },
			{ 2.398, 3.013, 3.381, 3.642, 3.845, 4.009, 4.148, 4.268, 4.372, 4.466, 4.55, 4.626, 4.696, 4.76, 4.82,
					4.876, 4.928, 4.977, 5.023 },
			{ 2.396, 3.01, 3.376, 3.637, 3.839, 4.003, 4.141, 4.26, 4.365, 4.458, 4.541, 4.617, 4.687, 4.751, 4.811,
					4.866, 4.918, 4.967, 5.013 },
			{ 2.393, 3.006, 3.372, 3.632, 3.833, 3.997, 4.135, 4.253, 4.357, 4.45, 4.533, 4.609, 4.679, 4.743, 4.802,
					4.857, 4.909, 4.957, 5.003 },
			{ 2.391, 3.003, 3.368, 3.627, 3.828, 3.991, 4.129, 4.247, 4.351, 4.443, 4.526, 4.602, 4.671, 4.734, 4.794,
					4.849, 4.9, 4.949, 4.994 },
			{ 2.389, 3, 3.364, 3.623, 3.823, 3.986, 4.123, 4.241, 4.344, 4.436, 4.519, 4.594, 4.663, 4.727, 4.786,
					4.841, 4.892, 4.94, 4.986 },
			{ 2.388, 2.998, 3.361, 3.619, 3.819, 3.981, 4.117, 4.235, 4.338, 4.43, 4.512, 4.588, 4.656, 4.72, 4.778,
					4.833, 4.884, 4.932, 4.978 },
			{ 2.386, 2.995, 3.357, 3.615, 3.814, 3.976, 4.112, 4.23, 4.332, 4.424, 4.506, 4.581, 4.65, 4.713, 4.771,
					4.826, 4.877, 4.925, 4.97 },
			{ 2.384, 2.992, 3.354, 3.611, 3.81, 3.972, 4.107, 4.224, 4.327, 4.418, 4.5, 4.575, 4.643, 4.706, 4.765,
					4.819, 4.87, 4.918, 4.963 },
			{ 2.383, 2.99, 3.351, 3.608, 3.806, 3.967, 4.103, 4.22, 4.322, 4.413, 4.495, 4.569, 4.637, 4.7, 4.758,
					4.812, 4.863, 4.911, 4.956 },
			{ 2.381, 2.988, 3.348, 3.605, 3.802, 3.963, 4.099, 4.215, 4.317, 4.408, 4.49, 4.564, 4.632, 4.694, 4.752,
					4.806, 4.857, 4.904, 4.949 },
			{ 2.372, 2.973, 3.33, 3.583, 3.778, 3.937, 4.07, 4.185, 4.285, 4.375, 4.455, 4.528, 4.595, 4.656, 4.713,
					4.766, 4.816, 4.863, 4.907 },
			{ 2.363, 2.959, 3.312, 3.562, 3.755, 3.911, 4.042, 4.155, 4.254, 4.342, 4.421, 4.493, 4.558, 4.619, 4.675,
					4.727, 4.775, 4.821, 4.864 },
			{ 2.353, 2.945, 3.294, 3.541, 3.731, 3.885, 4.014, 4.125, 4.223, 4.309, 4.387, 4.457, 4.521, 4.581, 4.636,
					4.687, 4.735, 4.78, 4.822 },
			{ 2.344, 2.93, 3.276, 3.52, 3.707, 3.859, 3.986, 4.096, 4.191, 4.276, 4.353, 4.422, 4.485, 4.543, 4.597,
					4.647, 4.694, 4.738, 4.779 },
			{ 2.335, 2.916, 3.258, 3.499, 3.684, 3.834, 3.959, 4.066, 4.16, 4.244, 4.319, 4.386, 4.448, 4.505, 4.558,
					4.607, 4.653, 4.696, 4.737 },
			{ 2.326, 2.902, 3.24, 3.478, 3.661, 3.808, 3.931, 4.037, 4.129, 4.211, 4.285, 4.351, 4.412, 4.468, 4.519,
					4.568, 4.612, 4.654, 4.694 } },
			{ { 17.969, 26.976, 32.819, 37.082, 40.408, 43.119, 45.397, 47.357, 49.071, 50.592, 51.957, 53.194, 54.323,
					55.361, 56.32, 57.212, 58.044, 58.824, 59.558 },
					{ 6.085, 8.331, 9.798, 10.881, 11.734, 12.435, 13.027, 13.539, 13.988, 14.389, 14.749, 15.076,
							15.375, 15.65, 15.905, 16.143, 16.365, 16.573, 16.769 },
					{ 4.501, 5.91, 6.825, 7.502, 8.037, 8.478, 8.852, 9.177, 9.462, 9.717, 9.946, 10.155, 10.346,
							10.522, 10.686, 10.838, 10.98, 11.114, 11.24 },
					{ 3.926, 5.04, 5.757, 6.287, 6.706, 7.053, 7.347, 7.602, 7.826, 8.027, 8.208, 8.373, 8.524, 8.664,
							8.793, 8.914, 9.027, 9.133, 9.233 },
					{ 3.635, 4.602, 5.218, 5.673, 6.033, 6.33, 6.582, 6.801, 6.995, 7.167, 7.323, 7.466, 7.596, 7.716,
							7.828, 7.932, 8.03, 8.122, 8.208 },
					{ 3.46, 4.339, 4.896, 5.305, 5.628, 5.895, 6.122, 6.319, 6.493, 6.649, 6.789, 6.917, 7.034, 7.143,
							7.244, 7.338, 7.426, 7.508, 7.586 },
					{ 3.344, 4.165, 4.681, 5.06, 5.359, 5.606, 5.815, 5.997, 6.158, 6.302, 6.431, 6.55, 6.658, 6.759,
							6.852, 6.939, 7.02, 7.097, 7.169 },
					{ 3.261, 4.041, 4.529, 4.886, 5.167, 5.399, 5.596, 5.767, 5.918, 6.053, 6.175, 6.287, 6.389, 6.483,
							6.571, 6.653, 6.729, 6.801, 6.869 },
					{ 3.199, 3.948, 4.415, 4.755, 5.024, 5.244, 5.432, 5.595, 5.738, 5.867, 5.983, 6.089, 6.186, 6.276,
							6.359, 6.437, 6.51, 6.579, 6.643 },
					{ 3.151, 3.877, 4.327, 4.654, 4.912, 5.124, 5.304, 5.46, 5.598, 5.722, 5.833, 5.935, 6.028, 6.114,
							6.194, 6.269, 6.339, 6.405, 6.467 },
					{ 3.113, 3.82, 4.256, 4.574, 4.823, 5.028, 5.202, 5.353, 5.486, 5.605, 5.713, 5.811, 5.901, 5.984,
							6.062, 6.134, 6.202, 6.265, 6.325 },
					{ 3.081, 3.773, 4.199, 4.508, 4.75, 4.95, 5.119, 5.265, 5.395, 5.51, 5.615, 5.71, 5.797, 5.878,
							5.953, 6.023, 6.089, 6.151, 6.209 },
					{ 3.055, 3.734, 4.151, 4.453, 4.69, 4.884, 5.049, 5.192, 5.318, 5.431, 5.533, 5.625, 5.711, 5.789,
							5.862, 5.931, 5.995, 6.055, 6.112 },
					{ 3.033, 3.701, 4.111, 4.407, 4.639, 4.829, 4.99, 5.13, 5.253, 5.364, 5.463, 5.554, 5.637, 5.714,
							5.785, 5.852, 5.915, 5.973, 6.029 },
					{ 3.014, 3.673, 4.076, 4.367, 4.595, 4.782, 4.94, 5.077, 5.198, 5.306, 5.403, 5.492, 5.574, 5.649,
							5.719, 5.785, 5.846, 5.904, 5.958 },
					{ 2.998, 3.649, 4.046, 4.333, 4.557, 4.741, 4.896, 5.031, 5.15, 5.256, 5.352, 5.439, 5.519, 5.593,
							5.662, 5.726, 5.786, 5.843, 5.896 },
					{ 2.984, 3.628, 4.02, 4.303, 4.524, 4.705, 4.858, 4.991, 5.108, 5.212, 5.306, 5.392, 5.471, 5.544,
							5.612, 5.675, 5.734, 5.79, 5.842 },
					{ 2.971, 3.609, 3.997, 4.276, 4.494, 4.673, 4.824, 4.955, 5.071, 5.173, 5.266, 5.351, 5.429, 5.501,
							5.567, 5.629, 5.688, 5.743, 5.794 },
					{ 2.96, 3.593, 3.977, 4.253, 4.468, 4.645, 4.794, 4.924, 5.037, 5.139, 5.231, 5.314, 5.391, 5.462,
							5.528, 5.589, 5.647, 5.701, 5.752 },
					{ 2.95, 3.578, 3.958, 4.232, 4.445, 4.62, 4.768, 4.895, 5.008, 5.108, 5.199, 5.282, 5.357, 5.427,
							5.492, 5.553, 5.61, 5.663, 5.714 },
					{ 2.941, 3.565, 3.942, 4.213, 4.424, 4.597, 4.743, 4.87, 4.981, 5.081, 5.17, 5.252, 5.327, 5.396,
							5.46, 5.52, 5.576, 5.629, 5.679 },
					{ 2.933, 3.553, 3.927, 4.196, 4.405, 4.577, 4.722, 4.847, 4.957, 5.056, 5.144, 5.225, 5.299, 5.368,
							5.431, 5.491, 5.546, 5.599, 5.648 },
					{ 2.926, 3.542, 3.914, 4.18, 4.388, 4.558, 4.702, 4.826, 4.935, 5.033, 5.121, 5.201, 5.274, 5.342,
							5.405, 5.464, 5.519, 5.571, 5.62 },
					{ 2.919, 3.532, 3.901, 4.166, 4.373, 4.541, 4.684, 4.807, 4.915, 5.012, 5.099, 5.179, 5.251, 5.319,
							5.381, 5.439, 5.494, 5.545, 5.594 },
					{ 2.913, 3.523, 3.89, 4.153, 4.358, 4.526, 4.667, 4.789, 4.897, 4.993, 5.079, 5.158, 5.23, 5.297,
							5.359, 5.417, 5.471, 5.522, 5.57 },
					{ 2.907, 3.514, 3.88, 4.141, 4.345, 4.511, 4.652, 4.773, 4.88, 4.975, 5.061, 5.139, 5.211, 5.277,
							5.339, 5.396, 5.45, 5.5, 5.548 },
					{ 2.902, 3.506, 3.87, 4.13, 4.333, 4.498, 4.638, 4.758, 4.864, 4.959, 5.044, 5.122, 5.193, 5.259,
							5.32, 5.377, 5.43, 5.48, 5.528 },
					{ 2.897, 3.499, 3.861, 4.12, 4.322, 4.486, 4.625, 4.745, 4.85, 4.944, 5.029, 5.106, 5.177, 5.242,
							5.302, 5.359, 5.412, 5.462, 5.509 },
					{ 2.892, 3.493, 3.853, 4.111, 4.311, 4.475, 4.613, 4.732, 4.837, 4.93, 5.014, 5.091, 5.161, 5.226,
							5.286, 5.342, 5.395, 5.445, 5.491 },
					{ 2.888, 3.486, 3.845, 4.102, 4.301, 4.464, 4.601, 4.72, 4.824, 4.917, 5.001, 5.077, 5.147, 5.211,
							5.271, 5.327, 5.379, 5.429, 5.475 },
					{ 2.884, 3.481, 3.838, 4.094, 4.292, 4.454, 4.591, 4.709, 4.812, 4.905, 4.988, 5.064, 5.134, 5.198,
							5.257, 5.313, 5.365, 5.414, 5.46 },
					{ 2.881, 3.475, 3.832, 4.086, 4.284, 4.445, 4.581, 4.698, 4.802, 4.894, 4.976, 5.052, 5.121, 5.185,
							5.244, 5.299, 5.351, 5.4, 5.445 },
					{ 2.877, 3.47, 3.825, 4.079, 4.276, 4.436, 4.572, 4.689, 4.791, 4.883, 4.965, 5.04, 5.109, 5.173,
							5.232, 5.287, 5.338, 5.386, 5.432 },
					{ 2.874, 3.465, 3.82, 4.072, 4.268, 4.428, 4.563, 4.68, 4.782, 4.873, 4.955, 5.03, 5.098, 5.161,
							5.22, 5.275, 5.326, 5.374, 5.42 },
					{ 2.871, 3.461, 3.814, 4.066, 4.261, 4.421, 4.555, 4.671, 4.773, 4.863, 4.945, 5.02, 5.088, 5.151,
							5.209, 5.264, 5.315, 5.362, 5.408 },
					{ 2.868, 3.457, 3.809, 4.06, 4.255, 4.414, 4.547, 4.663, 4.764, 4.855, 4.936, 5.01, 5.078, 5.141,
							5.199, 5.253, 5.304, 5.352, 5.397 },
					{ 2.865, 3.453, 3.804, 4.054, 4.249, 4.407, 4.54, 4.655, 4.756, 4.846, 4.927, 5.001, 5.069, 5.131,
							5.189, 5.243, 5.294, 5.341, 5.386 },
					{ 2.863, 3.449, 3.799, 4.049, 4.243, 4.4, 4.533, 4.648, 4.749, 4.838, 4.919, 4.993, 5.06, 5.122,
							5.18, 5.234, 5.284, 5.331, 5.376 },
					{ 2.861, 3.445, 3.795, 4.044, 4.237, 4.394, 4.527, 4.641, 4.741, 4.831, 4.911, 4.985, 5.052, 5.114,
							5.171, 5.225, 5.275, 5.322, 5.367 },
					{ 2.858, 3.442, 3.791, 4.039, 4.232, 4.388, 4.521, 4.634, 4.735, 4.824, 4.904, 4.977, 5.044, 5.106,
							5.163, 5.216, 5.266, 5.313, 5.358 },
					{ 2.843, 3.42, 3.764, 4.008, 4.197, 4.351, 4.481, 4.592, 4.69, 4.777, 4.856, 4.927, 4.993, 5.053,
							5.109, 5.161, 5.21, 5.256, 5.299 },
					{ 2.829, 3.399, 3.737, 3.977, 4.163, 4.314, 4.441, 4.55, 4.646, 4.732, 4.808, 4.878, 4.942, 5.001,
							5.056, 5.107, 5.154, 5.199, 5.241 },
					{ 2.814, 3.377, 3.711, 3.947, 4.129, 4.277, 4.402, 4.509, 4.603, 4.686, 4.761, 4.829, 4.892, 4.949,
							5.003, 5.052, 5.099, 5.142, 5.183 },
					{ 2.8, 3.356, 3.685, 3.917, 4.096, 4.241, 4.363, 4.468, 4.56, 4.641, 4.714, 4.781, 4.842, 4.898,
							4.95, 4.998, 5.043, 5.086, 5.126 },
					{ 2.786, 3.335, 3.659, 3.887, 4.063, 4.205, 4.324, 4.427, 4.517, 4.596, 4.668, 4.733, 4.792, 4.847,
							4.897, 4.944, 4.988, 5.03, 5.069 },
					{ 2.772, 3.314, 3.633, 3.858, 4.03, 4.17, 4.286, 4.387, 4.474, 4.552, 4.622, 4.685, 4.743, 4.796,
							4.845, 4.891, 4.934, 4.974, 5.012 } },
			{ { 90.024, 135.041, 164.258, 185.575, 202.21, 215.769, 227.166, 236.966, 245.542, 253.151, 259.979, 266.165,
					271.812, 277.003, 281.803, 286.263, 290.426, 294.328, 297.997 },
					{ 14.036, 19.019, 22.294, 24.717, 26.629, 28.201, 29.53, 30.679, 31.689, 32.589, 33.398, 34.134,
							34.806, 35.426, 36, 36.534, 37.034, 37.502, 37.943 },
					{ 8.26, 10.619, 12.17, 13.324, 14.241, 14.998, 15.641, 16.199, 16.691, 17.13, 17.526, 17.887, 18.217,
							18.522, 18.805, 19.068, 19.315, 19.546, 19.765 },
					{ 6.511, 8.12, 9.173, 9.958, 10.583, 11.101, 11.542, 11.925, 12.264, 12.567, 12.84, 13.09, 13.318,
							13.53, 13.726, 13.909, 14.081, 14.242, 14.394 },
					{ 5.702, 6.976, 7.804, 8.421, 8.913, 9.321, 9.669, 9.971, 10.239, 10.479, 10.696, 10.894, 11.076,
							11.244, 11.4, 11.545, 11.682, 11.811, 11.932 },
					{ 5.243, 6.331, 7.033, 7.556, 7.972, 8.318, 8.612, 8.869, 9.097, 9.3, 9.485, 9.653, 9.808, 9.951,
							10.084, 10.208, 10.325, 10.434, 10.538 },
					{ 4.949, 5.919, 6.542, 7.005, 7.373, 7.678, 7.939, 8.166, 8.367, 8.548, 8.711, 8.86, 8.997, 9.124,
							9.242, 9.353, 9.456, 9.553, 9.645 },
					{ 4.745, 5.635, 6.204, 6.625, 6.959, 7.237, 7.474, 7.68, 7.863, 8.027, 8.176, 8.311, 8.436, 8.552,
							8.659, 8.76, 8.854, 8.943, 9.027 },
					{ 4.596, 5.428, 5.957, 6.347, 6.657, 6.915, 7.134, 7.325, 7.494, 7.646, 7.784, 7.91, 8.025, 8.132,
							8.232, 8.325, 8.412, 8.495, 8.573 },
					{ 4.482, 5.27, 5.769, 6.136, 6.428, 6.669, 6.875, 7.054, 7.213, 7.356, 7.485, 7.603, 7.712, 7.812,
							7.906, 7.993, 8.075, 8.153, 8.226 },
					{ 4.392, 5.146, 5.621, 5.97, 6.247, 6.476, 6.671, 6.841, 6.992, 7.127, 7.25, 7.362, 7.464, 7.56,
							7.648, 7.731, 7.809, 7.883, 7.952 },
					{ 4.32, 5.046, 5.502, 5.836, 6.101, 6.32, 6.507, 6.67, 6.814, 6.943, 7.06, 7.166, 7.265, 7.356,
							7.441, 7.52, 7.594, 7.664, 7.73 },
					{ 4.26, 4.964, 5.404, 5.726, 5.981, 6.192, 6.372, 6.528, 6.666, 6.791, 6.903, 7.006, 7.1, 7.188,
							7.269, 7.345, 7.417, 7.484, 7.548 },
					{ 4.21, 4.895, 5.322, 5.634, 5.881, 6.085, 6.258, 6.409, 6.543, 6.663, 6.772, 6.871, 6.962, 7.047,
							7.125, 7.199, 7.268, 7.333, 7.394 },
					{ 4.167, 4.836, 5.252, 5.556, 5.796, 5.994, 6.162, 6.309, 6.438, 6.555, 6.66, 6.756, 6.845, 6.927,
							7.003, 7.074, 7.141, 7.204, 7.264 },
					{ 4.131, 4.786, 5.192, 5.489, 5.722, 5.915, 6.079, 6.222, 6.348, 6.461, 6.564, 6.658, 6.744, 6.823,
							6.897, 6.967, 7.032, 7.093, 7.151 },
					{ 4.099, 4.742, 5.14, 5.43, 5.659, 5.847, 6.007, 6.147, 6.27, 6.38, 6.48, 6.572, 6.656, 6.733, 6.806,
							6.873, 6.937, 6.997, 7.053 },
					{ 4.071, 4.703, 5.094, 5.379, 5.603, 5.787, 5.944, 6.081, 6.201, 6.309, 6.407, 6.496, 6.579, 6.655,
							6.725, 6.791, 6.854, 6.912, 6.967 },
					{ 4.046, 4.669, 5.054, 5.334, 5.553, 5.735, 5.889, 6.022, 6.141, 6.246, 6.342, 6.43, 6.51, 6.585,
							6.654, 6.719, 6.78, 6.837, 6.891 },
					{ 4.024, 4.639, 5.018, 5.293, 5.51, 5.688, 5.839, 5.97, 6.086, 6.19, 6.285, 6.37, 6.449, 6.523,
							6.591, 6.654, 6.714, 6.77, 6.823 },
					{ 4.004, 4.612, 4.986, 5.257, 5.47, 5.646, 5.794, 5.924, 6.038, 6.14, 6.233, 6.317, 6.395, 6.467,
							6.534, 6.596, 6.655, 6.71, 6.762 },
					{ 3.986, 4.588, 4.957, 5.225, 5.435, 5.608, 5.754, 5.882, 5.994, 6.095, 6.186, 6.269, 6.346, 6.417,
							6.482, 6.544, 6.602, 6.656, 6.707 },
					{ 3.97, 4.566, 4.931, 5.195, 5.403, 5.573, 5.718, 5.844, 5.955, 6.054, 6.144, 6.226, 6.301, 6.371,
							6.436, 6.497, 6.553, 6.607, 6.658 },
					{ 3.955, 4.546, 4.907, 5.168, 5.373, 5.542, 5.685, 5.809, 5.919, 6.017, 6.105, 6.186, 6.261, 6.33,
							6.394, 6.453, 6.51, 6.562, 6.612 },
					{ 3.942, 4.527, 4.885, 5.144, 5.347, 5.513, 5.655, 5.778, 5.886, 5.983, 6.07, 6.15, 6.224, 6.292,
							6.355, 6.414, 6.469, 6.522, 6.571 },
					{ 3.93, 4.51, 4.865, 5.121, 5.322, 5.487, 5.627, 5.749, 5.856, 5.951, 6.038, 6.117, 6.19, 6.257,
							6.319, 6.378, 6.432, 6.484, 6.533 },
					{ 3.918, 4.495, 4.847, 5.101, 5.3, 5.463, 5.602, 5.722, 5.828, 5.923, 6.008, 6.087, 6.158, 6.225,
							6.287, 6.344, 6.399, 6.45, 6.498 },
					{ 3.908, 4.481, 4.83, 5.082, 5.279, 5.441, 5.578, 5.697, 5.802, 5.896, 5.981, 6.058, 6.129, 6.195,
							6.256, 6.314, 6.367, 6.418, 6.465 },
					{ 3.898, 4.467, 4.814, 5.064, 5.26, 5.42, 5.556, 5.674, 5.778, 5.871, 5.955, 6.032, 6.103, 6.168,
							6.228, 6.285, 6.338, 6.388, 6.435 },
					{ 3.889, 4.455, 4.799, 5.048, 5.242, 5.401, 5.536, 5.653, 5.756, 5.848, 5.932, 6.008, 6.078, 6.142,
							6.202, 6.258, 6.311, 6.361, 6.407 },
					{ 3.881, 4.443, 4.786, 5.032, 5.225, 5.383, 5.517, 5.633, 5.736, 5.827, 5.91, 5.985, 6.055, 6.119,
							6.178, 6.234, 6.286, 6.335, 6.381 },
					{ 3.873, 4.433, 4.773, 5.018, 5.21, 5.367, 5.5, 5.615, 5.716, 5.807, 5.889, 5.964, 6.033, 6.096,
							6.155, 6.211, 6.262, 6.311, 6.357 },
					{ 3.865, 4.423, 4.761, 5.005, 5.195, 5.351, 5.483, 5.598, 5.698, 5.789, 5.87, 5.944, 6.013, 6.076,
							6.134, 6.189, 6.24, 6.289, 6.334 },
					{ 3.859, 4.413, 4.75, 4.992, 5.181, 5.336, 5.468, 5.581, 5.682, 5.771, 5.852, 5.926, 5.994, 6.056,
							6.114, 6.169, 6.22, 6.268, 6.313 },
					{ 3.852, 4.404, 4.739, 4.98, 5.169, 5.323, 5.453, 5.566, 5.666, 5.755, 5.835, 5.908, 5.976, 6.038,
							6.096, 6.15, 6.2, 6.248, 6.293 },
					{ 3.846, 4.396, 4.729, 4.969, 5.156, 5.31, 5.439, 5.552, 5.651, 5.739, 5.819, 5.892, 5.959, 6.021,
							6.078, 6.132, 6.182, 6.229, 6.274 },
					{ 3.84, 4.388, 4.72, 4.959, 5.145, 5.298, 5.427, 5.538, 5.637, 5.725, 5.804, 5.876, 5.943, 6.004,
							6.061, 6.115, 6.165, 6.212, 6.256 },
					{ 3.835, 4.381, 4.711, 4.949, 5.134, 5.286, 5.414, 5.526, 5.623, 5.711, 5.79, 5.862, 5.928, 5.989,
							6.046, 6.099, 6.148, 6.195, 6.239 },
					{ 3.83, 4.374, 4.703, 4.94, 5.124, 5.275, 5.403, 5.513, 5.611, 5.698, 5.776, 5.848, 5.914, 5.974,
							6.031, 6.084, 6.133, 6.179, 6.223 },
					{ 3.825, 4.367, 4.695, 4.931, 5.114, 5.265, 5.392, 5.502, 5.599, 5.685, 5.764, 5.835, 5.9, 5.961,
							6.017, 6.069, 6.118, 6.165, 6.208 },
					{ 3.793, 4.324, 4.644, 4.874, 5.052, 5.198, 5.322, 5.428, 5.522, 5.606, 5.681, 5.75, 5.814, 5.872,
							5.926, 5.977, 6.024, 6.069, 6.111 },
					{ 3.762, 4.282, 4.594, 4.818, 4.991, 5.133, 5.253, 5.356, 5.447, 5.528, 5.601, 5.667, 5.728, 5.784,
							5.837, 5.886, 5.931, 5.974, 6.015 },
					{ 3.732, 4.241, 4.545, 4.763, 4.931, 5.069, 5.185, 5.284, 5.372, 5.451, 5.521, 5.585, 5.644, 5.698,
							5.749, 5.796, 5.84, 5.881, 5.92 },
					{ 3.702, 4.2, 4.497, 4.709, 4.872, 5.005, 5.118, 5.214, 5.299, 5.375, 5.443, 5.505, 5.561, 5.614,
							5.662, 5.708, 5.75, 5.79, 5.827 },
					{ 3.672, 4.16, 4.45, 4.655, 4.814, 4.943, 5.052, 5.145, 5.227, 5.3, 5.366, 5.426, 5.48, 5.53, 5.577,
							5.621, 5.661, 5.699, 5.735 },
					{ 3.643, 4.12, 4.403, 4.603, 4.757, 4.882, 4.987, 5.078, 5.157, 5.227, 5.29, 5.348, 5.4, 5.448,
							5.493, 5.535, 5.574, 5.611, 5.645 } } };

	/**
	 * Compares groups i and j out of k groups, using a standard deviation pooled over all k groups
	 * and a critical value picked from srqtiles by alpha, error degrees of freedom and group
	 * count. It returns only tijStat and tijCritStat; the caller compares the two.
	 */
	public static Statistics tukey(double[] X, double[] s, int[] n, int i, int j, double alpha){
		// The position of alpha in this list selects the block of srqtiles, so the order must
		// match the order of the table blocks.
		double alphas[] = new double[] { 0.10, 0.05, 0.01 };
		// Row positions of srqtiles: every df from 1 to 40, then 48, 60, 80, 120 and 240.
		int[] dfs = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
				25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 48, 60, 80, 120, 240 };
		// Column positions of srqtiles: group counts 2 to 20 map to columns 0 to 18.
		int[] studies = new int[] { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 
				19, 20 };
		
		
		// Example of the pooled estimate: n = {5, 5} and s = {2, 2} give pV = 4·4 + 4·4 = 32 and
		// df = 8, so the pooled SD is sqrt(32/8) = 2.
		int k = X.length;
		int N = Descriptive.sum(n);
		double pV = 0;
		int df = N-k;
		for (int idx = 0; idx < k; idx++) {
			pV += (n[idx] - 1) * s[idx]*s[idx];
		}
		double pooledStandarddeviation = Math.sqrt(pV/df);

		// The indexes are looked up before they are validated below; an untabulated df is handled
		// by stepping down, not by an exception.
		int alphaIndex = StatUtil.indexOf(alphas, alpha);
		int kIndex = StatUtil.indexOf(studies, k);
		df = N-k;
		
		// fall back to the nearest tabulated df below
		int dfIndex = StatUtil.indexOf(dfs, df);
		// Steps df down to the nearest tabulated value. For N - k = 42, it stops at 40 (row 39).
		// For N - k = 1142, it steps down to 240, the last row. The loop needs df of at least 1 to
		// reach an entry.
		while (dfIndex == -1) {
			df--;
			dfIndex = StatUtil.indexOf(dfs, df);
		}
		
		// k must be in studies, so 2 to 20 groups; a kIndex of -1 would otherwise index the table.
		if (kIndex == -1) {
			throw new IllegalArgumentException("number of studies " + k + " + is invalid. Min is 2 and max is "
					+ studies[studies.length-1] + ".");
		}
		
		if (alphaIndex == -1) {
			throw new IllegalArgumentException("alpha must be 0.1, 0.05 or 0.01");
		}

		// The table value is divided by sqrt(2) and scaled by the pooled SD times sqrt(1/n_i +
		// 1/n_j). Example: alpha 0.05, df 8, k 2 read srqtiles[1][7][0] = 3.261. With n = {5, 5}
		// and SD 2, this gives 3.261 / 1.4142 · 2 · sqrt(0.4) ≈ 2.917.
		double crit = srqtiles[alphaIndex][dfIndex][kIndex]/ Math.sqrt(2) * pooledStandarddeviation * Math.sqrt(1 / (double) n[i] + 1 / (double) n[j]);
		double tij = Math.abs(X[i] - X[j])*pooledStandarddeviation*Math.sqrt(1/(double)n[i]+1/(double)n[j]);
		
		
		Statistics stat = new Statistics();
		// The plain mean difference is stored, so a caller compares it directly with crit. In
		// testAnovaLargeAlpha's data, |5 - 10| = 5 exceeds 2.917.
		stat.put(tijStat, Math.abs(X[i] - X[j]));
		stat.put(tijCritStat, crit);
		return stat;
}

	/**
	 * 
	 * @param X
	 *            means
	 * @param s
	 *            standard deviations
	 * @param n
	 *            sample sizes
	 * @param alpha
	 *            two-sides 2*alpha
	 * @return the t statistic, critical value, p-value and test result
	 */
	public static Statistics ttest(double X[], double s[], int n[], double alpha) {
		// Created before the size check so the early return hands back an empty map rather than
		// null.
		Statistics stat = new Statistics();
		// Only two-group input produces results; with three or more groups, the caller gets an
		// empty map and no H.
		if (X.length > 2) {
			return stat;
		}
		double x1 = X[0];
		double x2 = X[1];
		// Unpooled standard error sqrt(s1²/n1 + s2²/n2). Example: means 5 and 10, SDs 2 and 2,
		// sizes 5 and 5 give sqrt(0.8 + 0.8) ≈ 1.265, so t ≈ 3.953.
		double t = Math.abs(x1 - x2) / Math.sqrt(((s[0] * s[0]) / n[0]) + s[1] * s[1] / n[1]);
		// The degrees of freedom are the pooled-test count n1 + n2 - 2, which is 8 in the example
		// above.
		int f = n[0] + n[1] - 2;

		// The upper 1 - alpha/2 quantile, so alpha is split over both tails.
		double tcrit = new T(f).inv(1 - alpha / 2);
		// The upper-tail area beyond |t|. It is doubled when stored, which gives a two-sided
		// p-value.
		double p = 1 - new T(f).cdf(t);

		stat.put(tStat, t);
		stat.put(tCriticalStat, tcrit);
		stat.put(Pstat, p * 2);
		// With the example above, t 3.953 against the df-8 critical value at alpha 0.05 gives H =
		// 1.
		stat.put(H, t > tcrit ? 1 : 0);

		return stat;

	}

	/**
	 * Bartlett's test of equal variances across k groups. It takes standard deviations, squares
	 * them internally, and compares the corrected statistic with a chi-square with k - 1 df.
	 */
	public static Statistics varianceTestBartlett(double[] sigmas, int[] ns, double alpha) {
		int k = sigmas.length;
		int N = 0;
		double lnSi2Sum = 0;
		double sSum = 0;
		double piSum = 0;
		// One pass accumulates Σ(n_i - 1)·ln s_i², the total N and Σ(n_i - 1)·s_i², and all three
		// feed the statistic below.
		for (int idx = 0; idx < k; idx++) {
			lnSi2Sum += (ns[idx] - 1) * Math.log(sigmas[idx] * sigmas[idx]);
			N += ns[idx];
			sSum += (ns[idx] - 1) * sigmas[idx] * sigmas[idx];

		}
		// The pooled variance Σ(n_i - 1)s_i² / (N - k), which replaces the raw sum in sSum.
		sSum = sSum / (N - k);
		for (int idx = 0; idx < k; idx++) {
			// Σ 1/(n_i - 1), used in the correction factor; each n_i must exceed 1.
			piSum += (1 / (double) (ns[idx] - 1));
		}

		// The numerator (N - k)·ln(pooled variance) - Σ(n_i - 1)·ln s_i² is divided by 1 +
		// (Σ1/(n_i - 1) - 1/(N - k)) / (3(k - 1)). Equal SDs in every group make the numerator,
		// and so chi2, exactly 0.
		double chi2 = ((double) (N - k) * Math.log(sSum) - lnSi2Sum)
				/ (1 + (1 / (double) (3 * (k - 1))) * (piSum - 1 / (double) (N - k)));
		int df = k - 1;
		// Upper-tail p-value; both the p-value and the critical value use k - 1 degrees of
		// freedom.
		double p = 1 - new Chi2(k - 1).cdf(chi2);
		double crit = new Chi2(k - 1).inv(1 - alpha);
		Statistics stat = new Statistics();
		// The statistic and critical value go under the F-named keys, so callers read the
		// chi-square value from TestStat.
		stat.put(CriticalStat, crit);
		stat.put(TestStat, chi2);
		stat.put(Pstat, p);
		stat.put(dfA, df);
		// A statistic equal to the critical value counts as a rejection here.
		stat.put(H, chi2 < crit ? 0 : 1);

		return stat;
	}

	public static Statistics varianceTestF(double[] sigmas, int[] ns, double alpha) {

		if (sigmas.length != 2 && ns.length != 2) {
			throw new ArrayIndexOutOfBoundsException();
		}
		// The smaller and larger SD are found first so the ratio below is always at least 1.
		double s1 = StatUtil.min(sigmas);
		double s2 = StatUtil.max(sigmas);
		// num is the index of the larger SD and den the index of the smaller. These are the
		// sources of dfNum and dfDen.
		int num = StatUtil.indexOf(sigmas, s2);
		int den = StatUtil.indexOf(sigmas, s1);
		// ratio of the larger to the smaller variance
		double f = s2 * s2 / (s1 * s1);
		int dfNum = ns[num] - 1;
		int dfDen = ns[den] - 1;
		// F cdf at the ratio, folded into a two-sided p-value. A cdf of 0.97 becomes 2·min(0.97,
		// 0.03) = 0.06.
		double p = new F(dfNum, dfDen).cdf(f);
		p = 2 * Math.min(p, 1 - p);

		// The upper 1 - alpha/2 critical value, matching the two-sided p-value; it is reported
		// only.
		double crit = new F(dfNum, dfDen).inv(1 - alpha / 2);
		Statistics stat = new Statistics();
		stat.put(Pstat, p);
		stat.put(TestStat, f);
		stat.put(CriticalStat, crit);
		stat.put(dfA, dfNum);
		stat.put(dfE, dfDen);
		// The decision uses the p-value, not crit.
		stat.put(H, p < alpha ? 1 : 0);
		return stat;
	}

	/**
	 * One-way ANOVA from group means mX, standard deviations sX and sizes n. It reports SS, MS,
	 * df, F, the critical F at 1 - alpha, the upper-tail p-value and H.
	 */
	public static Statistics anova(double mX[], double sX[], int[] n, double alpha) {
		int N = Descriptive.sum(n);
		int k = mX.length;
		// Grand mean weighted by group size: Σ n_i·mX_i / N.
		double X = (StatUtil.dotproduct(n, mX)) / N;

		// SSE equals Σ (n_i - 1)·sX_i², the within-group sum of squares rebuilt from the SDs. For
		// SDs {2, 2} and sizes {5, 5}, it is 32.
		double SSE = Descriptive
				.sum(StatUtil.dotproduct(StatUtil.vectorPow(sX, 2), StatUtil.vectorSubtract(n, 1)));
		// SSA is computed as Σ n_i·mX_i² - N·X², which is algebraically Σ n_i(mX_i - X)². For
		// means {5, 10} and sizes {5, 5}: 625 - 10·7.5² = 62.5.
		double SSA = Descriptive
				.sum(new double[] { StatUtil.dotproduct(n, StatUtil.vectorPow(mX, 2)) }) - N * X * X;
		double SST = SSE + SSA;
		double MSA = SSA / (k - 1);
		double MSE = SSE / (N - k);
		double MST = SST / (N - 1);
		// Continuing the example, MSA = 62.5 / 1 and MSE = 32 / 8 = 4, so F = 15.625.
		double F = MSA / MSE;

		int dfBetween = k - 1;
		int dfWithin = N - k;
		int dfTotal = N - 1;

		// In type position Java resolves F to the distribution class and in expressions to the
		// local double, so the two share a name here.
		F f = new F(dfBetween, dfWithin);
		double crit = f.inv(1 - alpha);
		double p = 1 - f.cdf(F);
		// A strict comparison, so an F equal to the critical value keeps the null hypothesis.
		int h = F > crit ? 1 : 0;

		Statistics stat = new Statistics();
		stat.put(MSAstat, MSA);
		stat.put(MSEstat, MSE);

		stat.put(SSAstat, SSA);
		stat.put(SSEstat, SSE);
		stat.put(SSTstat, SST);
		stat.put(TestStat, F);
		stat.put(CriticalStat, crit);
		stat.put(Pstat, p);
		stat.put(dfA, dfBetween);
		stat.put(dfE, dfWithin);
		stat.put(dfT, dfTotal);
		stat.put(H, h);
		return stat;
	}

	/**
	 * Same outputs as anova, but the between-group sum of squares is taken around the plain mean
	 * of the group means.
	 */
	public static Statistics anovaOld(double mX[], double sX[], int[] n, double alpha) {
		int k = mX.length;
		int N = Descriptive.sum(n);
		// Unweighted mean of the means. With means {1, 3} and sizes {1, 3}, it is 2, while anova's
		// weighted mean is 2.5, so SSA differs whenever group sizes differ.
		double X = StatUtil.mean(mX);
		double SSA = 0;
		int dfBetween = k - 1;
		for (int idx = 0; idx < k; idx++) {
			// Σ n_i(mX_i - X)² taken directly around the unweighted mean.
			SSA += n[idx] * (Math.pow(mX[idx] - X, 2));
		}
		double MSA = SSA / (double) dfBetween;

		double SSE = 0;
		int dfWithin = N - k;
		for (int idx = 0; idx < k; idx++) {
			// The same within-group sum as anova's SSE: Σ (n_i - 1)·sX_i².
			SSE += (n[idx] - 1) * (sX[idx]) * (sX[idx]);
		}
		double MSE = SSE / (double) dfWithin;
		double SST = SSA + SSE;
		int dfTotal = N - 1;

		double F = MSA / MSE;

		F f = new F(dfBetween, dfWithin);
		double crit = f.inv(1 - alpha);
		double p = 1 - f.cdf(F);
		int h = F > crit ? 1 : 0;

		Statistics stat = new Statistics();
		stat.put(MSAstat, MSA);
		stat.put(MSEstat, MSE);

		stat.put(SSAstat, SSA);
		stat.put(SSEstat, SSE);
		stat.put(SSTstat, SST);
		stat.put(TestStat, F);
		stat.put(CriticalStat, crit);
		stat.put(Pstat, p);
		stat.put(dfA, dfBetween);
		stat.put(dfE, dfWithin);
		stat.put(dfT, dfTotal);
		stat.put(H, h);
		return stat;
	}

	public static void main(String[] args) {
		double alpha = 0.6;
		int n = 10;
		// With alpha 0.6, 1 - alpha/2 is 0.7, so diff is the 0.7 quantile minus the 0.8 quantile
		// of a chi-square with 9 df, which is negative.
		double diff = new Chi2(n - 1).inv(1 - alpha / 2) - new Chi2(n - 1).inv(1 - 0.4 / 2);
	}

	private void testC0() {
		double vm[] = new double[] { 315.67870709791043, 39585.950902668206, 238.74176642276444, 297.47966422221504,
				201.0507681821148 };
		double vs[] = new double[] { 1.8053428474931736, 1.5108113131617906, 2.5665010033353397, 4.784780228159258,
				1.7170953766825043 };

		// The means and SDs are passed through StatUtil.log before the tests, so anova and tukey
		// work on the transformed summaries.
		double X[] = StatUtil.log(vm);
		double s[] = StatUtil.log(vs);
		// Despite the name, k holds sample sizes and is passed as n to anova and tukey.
		int k[] = new int[] { 4, 11, 10, 9, 6 };

		double alpha = 0.05;
		Statistics stat = anova(X, s, k, alpha);
		for (Statistic st : stat.keySet()) {
			System.out.println(st + ":" + stat.getDouble(st));
		}
		Integer list[] = new Integer[X.length];

		for (int idx = 0; idx < X.length; idx++) {
			list[idx] = idx;
		}
		// Draws pairs of group indices so that tukey runs once per pair.
		Combinations comb = new Combinations(list, 2);
		Object pair[];
		while (comb.hasMoreElements()) {
			pair = comb.nextElement();
			int idx = (Integer) pair[0];
			int jdx = (Integer) pair[1];
			Statistics tuk = tukey(X, s, k, idx, jdx, alpha);
			Double tij = tuk.getDouble(tijStat);
			Double tcrit = tuk.getDouble(tijCritStat);
			// Groups are printed 1-based, and a star marks pairs whose mean difference exceeds the
			// critical difference.
			System.out.println((idx + 1) + ", " + (jdx + 1) + ": tij = " + tij + ", tcrit = " + tcrit
					+ (tij > tcrit ? "\t*" : ""));

		}
	}

	private static void testCs() {
		double vm[] = new double[] { 41.31119449776886, 68.77316873126806, 75.74370059386925, 73.31409599530078,
				78.20526879649906 };
		double vs[] = new double[] { 2.1364914755399953, 2.07562434308296, 2.127582106597732, 2.552572808662749,
				1.8337628386474434 };
		double X[] = StatUtil.log(vm);
		double s[] = StatUtil.log(vs);

		// These sizes sum to N = 1147, so N - k = 1142 and tukey falls back to the last tabulated
		// row, 240.
		int k[] = new int[] { 308, 743, 44, 30, 22 };

		double alpha = 0.05;
		Statistics stat = anova(X, s, k, alpha);
		for (Statistic st : stat.keySet()) {
			System.out.println(st + ":" + stat.getDouble(st));
		}
		Integer list[] = new Integer[X.length];

		for (int idx = 0; idx < X.length; idx++) {
			list[idx] = idx;
		}
		Combinations comb = new Combinations(list, 2);
		Object pair[];
		while (comb.hasMoreElements()) {
			pair = comb.nextElement();
			int idx = (Integer) pair[0];
			int jdx = (Integer) pair[1];
			Statistics tuk = tukey(X, s, k, idx, jdx, alpha);
			Double tij = tuk.getDouble(tijStat);
			Double tcrit = tuk.getDouble(tijCritStat);
			System.out.println((idx + 1) + ", " + (jdx + 1) + ": tij = " + tij + ", tcrit = " + tcrit
					+ (tij > tcrit ? "\t*" : ""));

		}
	}

	public static void testAnovaLargeAlpha() {
		// Worked case for anova: SSA 62.5, SSE 32, MSA 62.5, MSE 4, F 15.625, with dfA 1, dfE 8
		// and dfT 9.
		double X[] = new double[] { 5, 10 };
		double s[] = new double[] { 2, 2 };
		int k[] = new int[] { 5, 5 };
		double alpha = 0.05;
		Statistics st = anova(X, s, k, alpha);
		for (Statistic stat : st.keySet()) {
			System.out.println("" + stat + ":" + st.getDouble(stat));
		}
	}

	private static void testDunlop() {
		double vX1[] = new double[] { 51.66, 51.335, 51.24, 51.623, 51.699, 51.858 };
		double vs1[] = new double[] { 0.45, 0.281, 0.357, 0.322, 0.247, 0.284 };
		// Six groups of 8 give N = 48 and N - k = 42, which tukey steps down to the tabulated 40.
		int vk1[] = new int[] { 8, 8, 8, 8, 8, 8 };

		double s[] = vs1;
		double X[] = vX1;
		int k[] = vk1;

		double alpha = 0.05;
		Statistics stat = anova(X, s, k, alpha);
		for (Statistic st : stat.keySet()) {
			System.out.println(st + ":" + stat.getDouble(st));
		}
		Integer list[] = new Integer[X.length];

		for (int idx = 0; idx < X.length; idx++) {
			list[idx] = idx;
		}
		Combinations comb = new Combinations(list, 2);
		Object pair[];
		while (comb.hasMoreElements()) {
			pair = comb.nextElement();
			int idx = (Integer) pair[0];
			int jdx = (Integer) pair[1];
			Statistics tuk = tukey(X, s, k, idx, jdx, alpha);
			Double tij = tuk.getDouble(tijStat);
			Double tcrit = tuk.getDouble(tijCritStat);
			System.out.println((idx + 1) + ", " + (jdx + 1) + ": tij = " + tij + ", tcrit = " + tcrit
					+ (tij > tcrit ? "\t*" : ""));

		}

	}
	
	public static void testPriorTest() {
		testPopulationPrior(5, 3, 1, 5, 3, 300, 300);
		// testSubpopulationPrior prints its own map as well, so this loop repeats the same lines.
		Statistics stat = testSubpopulationPrior(5, 3, 1, 5, 3, 300,300);
		if (stat != null) {
			for (Statistic st : stat.keySet())
				System.out.println("" + st.getName() + " " + stat.getDouble(st));
		}
	}

	/**
	 * Posterior predictive simulation. It draws n3·reps variance and mean pairs, builds reps
	 * samples of n3 values from them, and prints 5th-to-95th percentile intervals of the sample
	 * means and SDs.
	 */
	public static void priorPredTest(double varPrior2, double s2Prior2, int n2, double X3, double s3, int n3, int reps) {
		// One variance and mean pair is drawn for every simulated value, not one per replicate, so
		// the arrays hold n3·reps entries.
		int ir = n3 * reps;
		// Scale (n2 - 1)·s², divided by each chi-square draw with n2 - 1 df below to give a
		// variance draw.
		double k = (n2 - 1) * s2Prior2 * s2Prior2;
		// draw reps posteriors from Inv-Gamma distribution
		double[] chi = new Chi2(n2 - 1).rand(ir);
		double postVar[] = new double[ir];
		for (int idx = 0; idx < ir; idx++) {
			postVar[idx] = k / chi[idx];
		}
		// draw reps posterior means from Norm distribution

		double priorMean2 = varPrior2;
		double postMean[] = new double[ir];
		for (int idx = 0; idx < ir; idx++) {
			// Each call to rand(ir) generates ir values and keeps only the first. Norm2 is given
			// variances throughout this file (postVar/n2 here), while Norm is given standard
			// deviations.
			postMean[idx] = new Norm2(priorMean2, postVar[idx] / n2).rand(ir)[0];
		}
		// for each iteration, draw n3 values from normal with above values
		// and compute mean and sd
		int i = 0;
		double M[] = new double[reps];
		double S[] = new double[reps];
		double x[][] = new double[reps][n3];
		for (int idx = 0; idx < reps; idx++) {
			for (int jdx = 0; jdx < n3; jdx++) {
				x[idx][jdx] = (new Norm2(postMean[i], postVar[i])).rand(1)[0];
				i++;
			}
			// Per-replicate summaries, giving reps means and reps SDs for the percentiles below.
			M[idx] = Descriptive.mean(x[idx]);
			S[idx] = Descriptive.std(x[idx]);
		}

		// The 5th and 95th percentiles bound the central 90% of the simulated values.
		System.out.println("Mean interval " + Descriptive.prctile(M, 5) + ", " + Descriptive.prctile(M, 95));
		System.out.println("SD interval " + Descriptive.prctile(S, 5) + ", " + Descriptive.prctile(S, 95));

	}

	

	/**
	 * Returns the share of reps simulated sample means, drawn from Norm2(X3, s3²/n3), that land
	 * strictly between the 5% and 95% quantiles of Norm(varPrior2, s2Prior2). The result lies in
	 * [0, 1].
	 */
	public static double testPopulationPrior(double varPrior2, double s2Prior2, int n2, double X3, double s3, int n3, int reps) {
		int ir = reps;
		double s[] = new double[ir];
		double X[] = new double[n3];
		double dev[] = new double[ir];

		double x[] = (new Norm2(X3,s3*s3 / n3)).rand(reps);
		double lower = new Norm(varPrior2, s2Prior2).inv(0.05);
		double upper = new Norm(varPrior2, s2Prior2).inv(0.95);
		double H0accept = new Norm(varPrior2, s2Prior2).cdf(X3);
		int h0 = 0;
		for (int idx = 0; idx < reps; idx++) {
			// Both bounds are strict, so a draw equal to a quantile is not counted.
			if (x[idx] < upper && x[idx] > lower) {
				h0++;
			}
		}

		return (1.0 * h0 / reps);
	}

	/**
	 * Pools the prior group and the observed group into one normal population. It then counts how
	 * often X3 falls strictly between the 1st and 99th percentiles of the simulated means of n3
	 * values, and returns that count over reps.
	 */
	public static double testSubpopulationPrior2(double varPrior2, double s2Prior2, int n2, double X3, double s3, int n3,
			int reps) {
		double X[] = new double[] { varPrior2, X3 };
		double s[] = new double[] { s2Prior2, s3 };
		int n[] = new int[] { n2, n3 };
		int n0 = 0;
		double sdgroups = 0.0;
		double sum = 0.0;
		int N = 0;
		double mx = 0;
		double mSD = 0;
		if (X.length == 0) {
			mx = X[0];
			mSD = s[0];
			N = n[0];
		} else {
			// Pooled population: weighted mean, and SD = sqrt((within SS + between SS) / (N - 1)).
			// For means {5, 10}, SDs {2, 2} and sizes {5, 5}: within 32, between 62.5, so SD =
			// sqrt(94.5 / 9) ≈ 3.240.
			double mean = 0.0;
			for (int idx = 0; idx < X.length; idx++) {
				mean += X[idx] * n[idx];
				N += n[idx];
			}
			mean = mean / (double) N;

			double summ = 0.0;
			for (int idx = 0; idx < X.length; idx++) {
				sdgroups += s[idx] * s[idx] * (n[idx] - 1);
				summ += n[idx] * ((X[idx] - mean) * (X[idx] - mean));
			}
			sdgroups = sdgroups + summ;
			sdgroups = Math.sqrt(sdgroups / (N - 1));
			mx = mean;
			mSD = sdgroups;

		}
		// prctile is called with percent values (5 and 95 elsewhere), so alpha 1 and alpha2 99
		// select the 1st and 99th percentiles.
		double alpha = 1.0;
		double alpha2 = 100 - alpha;

		int h0 = 0;

		double xp[] = new double[reps];
		double mp[] = new double[reps];
		double sp[] = new double[reps];
		for (int idx = 0; idx < reps; idx++) {
			// draw n3 values from the pooled population and check whether X3
			// lies within the percentile range of the sample means so far
			double x[] = new Norm(mx, mSD).rand(n3);
			mp[idx] = Descriptive.mean(x);
			sp[idx] = Descriptive.std(x);
			// Percentiles use only the means drawn so far.
			double y5 = Descriptive.prctile(Arrays.copyOf(mp, idx + 1), alpha);
			double y95 = Descriptive.prctile(Arrays.copyOf(mp, idx + 1), alpha2);

			// X3 counts only when strictly inside the current percentile range.
			if (y5 < X3 && X3 < y95) {
				h0++;
			}
		}

		return (1.0 * h0 / reps);
	}

	/**
	 * Draws reps posterior variance and mean pairs by inverting Latin hypercube uniforms through
	 * Chi2 and Norm2. For each pair it simulates n3 values and records the observed log-likelihood
	 * minus the simulated one. It returns percentiles of these differences plus PVALUE, and also
	 * prints the map.
	 */
	public static Statistics testSubpopulationPrior(double varPrior2, double s2Prior2, int n2, double X3, double s3, int n3,
			int reps) {
		int ir = reps;
		
		double[] sPostarray = new double[ir];

		// draw reps posteriors from Inv-Gamma distribution

		double svar[] = (new Unif()).lhsrand(reps);
		double k = (n2 - 1) * s2Prior2 * s2Prior2;
		// Each uniform is mapped through the chi-square quantile with n2 - 1 df, and dividing k by
		// it below gives the variance draw.
		double chi[] = new Chi2(n2 - 1).inv(svar);
		
		for (int idx = 0; idx < ir; idx++) {
			sPostarray[idx] = k / chi[idx];

		}

		// draw reps posterior means from Norm distribution
		double priorMean2 = varPrior2;

		double pmy[] = (new Unif()).lhsrand(reps);

		double postMean[] = new double[ir];
		for (int idx = 0; idx < ir; idx++) {
			// Each mean draw is the quantile of a normal centred on the prior mean with variance
			// postVar/n2, using its own uniform from pmy.
			postMean[idx] = new Norm2(priorMean2, sPostarray[idx] / n2).inv(pmy[idx]);
		}

		int count = reps;
		double[] xarray = 
				new double[n3];
		double LLH[] = new double[count];

		// A positive LLH entry means the observed summary (X3, s3²) is more likely under that
		// draw's parameters than the draw's own simulated sample is.
		for (int idx = 0; idx < reps; idx++) {
			int i = idx;
			// posterior predictive: draw n3 values from the population with above values
			double[] sample = (new Norm2(postMean[i], sPostarray[i])).rand(n3);
			double mean = Descriptive.mean(sample);
			double var = Descriptive.var(sample);
			double llhSample = 
					llh(postMean[i], sPostarray[i], mean, var, n3);
			// llh takes a variance as its fourth argument, so the observed SD is squared here.
			LLH[idx] = llh(postMean[i], sPostarray[i], X3, s3 * s3, n3) - llhSample;

		}

		Statistics stat = new Statistics();

		// Percentile keys from 1 to 99 summarise the spread of LLH; a median near 0 means observed
		// and simulated fit about equally well.
		stat.put(Statistic.PERC1, Descriptive.prctile(LLH, 1));
		stat.put(Statistic.PERC2P5, Descriptive.prctile(LLH, 2.5));
		stat.put(Statistic.PERC5, Descriptive.prctile(LLH, 5));
		stat.put(Statistic.PERC50, Descriptive.prctile(LLH, 50));
		stat.put(Statistic.PERC95, Descriptive.prctile(LLH, 95));
		stat.put(Statistic.PERC97P5, Descriptive.prctile(LLH, 97.5));
		stat.put(Statistic.PERC99, Descriptive.prctile(LLH, 99));
		double pErr = 0;

		new Ecdf();
		// The code reads row 1 as LLH values and row 0 as the matching cumulative levels.
		double[][] eprct = Ecdf.cdf(LLH);
		// If the first LLH value is already positive, pErr is 0. Otherwise pErr is the level at
		// the first value that is at least 0, and it stays 0 if no such value exists.
		if (eprct[1][0] > 0) {
			pErr = 0;
		} else {
			for (int idx = 0; idx < eprct[0].length; idx++) {
				if (eprct[1][idx] >= 0) {
					pErr = eprct[0][idx];
					break;
				}
			}
		}
		stat.put(Statistic.PVALUE, pErr);

		System.out.println("   ");
		System.out.println("   ");
		if (stat != null) {
			for (Statistic st : stat.keySet())
				System.out.println("" + st.getName() + " " + stat.getDouble(st));
		}

		return stat;
	}
	
	/**
	 * n / (n - 1) is integer division, so it is 2 for n = 2 and 1 for larger n.
	 */
	private static double lh2(double mu, double var, double x, double sig2, int n)
		{
		// The sample variance plus (n/(n-1))·(x - mu)², divided by the chi-square density with n -
		// 1 df evaluated at var.
		return (sig2 + (n / (n - 1)) * (Math.pow((x-mu),2))) / new Chi2(n-1).pdf(var);
		}

	private static double llh(double mu, double var, double x, double sig2, int n)
		{
		// Normal log-likelihood of n values with sample mean x and sample variance sig2 under mean
		// mu and variance var, using Σ(x_i - mu)² = (n - 1)·sig2 + n·(x - mu)². Example: mu 0, var
		// 1, x 0, sig2 1, n 2 give -ln(2π) - 0.5 ≈ -2.338.
		return -n / 2.0 * Math.log(2*Math.PI*var) - (0.5 /var* ((n-1)*sig2 + n * Math.pow((x-mu),2)));
		}

	private static double Deviance(double mu1, double sig21, int n1, double mu2, double sig22)
		{
		// The argument order is swapped: mu2 and sig22 are the model parameters, while mu1, sig21
		// and n1 describe the data. The result is -2 times that log-likelihood.
		return -2*llh(mu2,sig22,mu1,sig21, n1);
		}

	private static double Deviance(double[] mu1, double[] sig21, int[] n1, double mu2, double sig22 )
		{
		
		double Dp = 0.0;
		for (int idx=0; idx< mu1.length; idx++) {
			// Total deviance summed over every group under one shared parameter pair (mu2, sig22).
			Dp += Deviance(mu1[idx], sig21[idx], n1[idx], mu2, sig22);
		}
		return Dp;
		}

	private static double Davg(double[] mu1, double[] sig21, int[] n1, double[][] mu2, double[][] sig22)
		{
		
		double Dp = 0.0;
		// Each row mu2[idx] holds K parameter draws for group idx. K is read from row 0, so every
		// row must have at least that many entries.
		int K = mu2[0].length;
		for (int idx=0; idx< mu1.length; idx++) {
			for (int kdx=0; kdx< K; kdx++) {
				Dp += Deviance(mu1[idx], sig21[idx], n1[idx], mu2[idx][kdx], sig22[idx][kdx]);
			}
		}
		// The grand total is divided by the number of draws, not by the number of groups, which
		// gives the mean over draws of the group-summed deviance.
		return Dp/K;
		}

	private static double Davg(double[] mu1, double[] sig21, int[] n1, double[] mu2, double[] sig22)
		{
		
		double Dp = 0.0;
		int K = mu2.length;
		for (int kdx=0; kdx< K; kdx++) {
				// Each draw is one shared parameter pair applied to all groups; the summed
				// deviances are averaged over the K draws.
				Dp += Deviance(mu1, sig21, n1, mu2[kdx], sig22[kdx]);
			}
		return Dp/K;
		}

	public static double pD(double[] mu1, double[] sig21, int[] n1, double[][] mu2, double[][] sig22)
		{
		//pD = Mean(D(mu,var)) - D(Mean(mu),Mean(var))
		double Davg = 0.0;
		// Each group's deviance at the mean of its own drawn means and variances. The local Davg
		// shares its name with the method Davg, which Java keeps apart.
		for (int idx=0; idx< mu1.length; idx++) {
				Davg += Deviance(mu1[idx],sig21[idx],n1[idx], Descriptive.mean(mu2[idx]), Descriptive.mean(sig22[idx]));
		}
		return Davg(mu1, sig21, n1, mu2,sig22) - Davg;
		}

	public static double pD(double[] mu1, double[] sig21, int[] n1, double[] mu2, double[] sig22)
		{
		// D1 = D(var,Mean(mu),Mean(var))
		double Davg = Deviance(mu1, sig21, n1, Descriptive.mean(mu2), Descriptive.mean(sig22));
		// D2 = Mean(D(var,mu,var))
		double Davg2 = Davg(mu1, sig21, n1, mu2, sig22);
		//pD = Mean(D(var,mu,var)) - D(var,Mean(mu),Mean(var))

		return Davg2 - Davg;
		}

}
