/*
 * Bundles the help text for one topic: a title, a one-line summary and a longer description
 * written as an HTML fragment. The text is fixed at construction and read back through three
 * getters. Four ready-made topics live in public static fields: the class filter, conversions,
 * distribution fitting and distribution plotting.
 */
package se.belbezo.babar.domain.data;

/**
 * Static help descriptions
 * 
 *
 */
public class BabarHelpInfo {

	/**
	 * Stores the three strings as given, with no null or empty check, so each getter returns
	 * exactly what was passed in, null included.
	 */
	public BabarHelpInfo(String title, String shortdesc, String desc) {
		this.title = title;
		this.shortdesc = shortdesc;
		this.desc = desc;
	}

	public String getHelpTitle() {
		return title;
	}
	
	public String getHelpShortDescription() {
		return shortdesc;
	}
	
	/**
	 * The long description uses HTML tags for line breaks, lists, bold and italics, so a component
	 * that shows plain text will display those tags literally.
	 */
	public String getHelpDescription() {
		return desc;
	}
	
	/**
	 * All three text fields are final, and strings are immutable, so an instance's help text
	 * cannot change after construction.
	 */
	private final String title;
	private final String shortdesc;
	private final String desc;

	
	/**
	 * Help for the class filter and the group by column. Its sample table has twelve rows: four
	 * elements (Cs, Sr, Pb, Pu) with three classifications each. The direct updating example turns
	 * these into four result rows, one per element. This field is not final, so code elsewhere can
	 * replace the instance; the same holds for Conversion and Fitting.
	 */
	public static BabarHelpInfo Filter = new BabarHelpInfo("Class filter","Class filter","The class filter sets a filter on the data " +
			"based on selected category columns. A filter has the following possible uses:<br><ul>" +
			"<li>The studies of interest are more easily reviewed.</li><br>" +
			"<li>Only filtered studies are used in calculations.</li>" +
			"<li>Only the filtered studies are shown in the result chart.</li></ul>" +
			"The <i>group by</i> filter has two possible uses: It tells the calculations which rows should be analyzed together and it" +
			"is used by the distribution function chart to figure out labels.<br>" +
			
			"Examples of the group by filter usage: <br><br>" +
					"Example data: <p>" +
					"ELEMENT   CLASSIFICATION   MEAN   SD    N<br>"+
					"Cs        Literature       0.4    1.2   4<br>" +
					"Cs        Site             0.8    1.0   5<br>" +
					"Cs        Unknown          0.2    0.5   9<br>" +
					"<br>" +
					"Sr        Literature       2.3    3.2   4<br>" +
					"Sr        Site             2.1    2.1   10<br>" +
					"Sr        Unknown          1.6    2.9   12<br>" +
					"<br>" +
					"Pb        Literature       8.3    3.2   4<br>" +
					"Pb        Site             7.8    2.1   4<br>" +
					"Pb        Unknown          6.2    2.9   2<br>" +
					"<br>" +
					"Pu        Literature       5.2    2.2   3<br>" +
					"Pu        Site             4.2    3.1   6<br>" +
					"Pu        Unknown          3.6    2.9   3<br>" +
			"<br></p><br>" +
			"<i>ANOVA</i><br>" +
			"The group by column is specified as ELEMENT. Means and/or variances of studies with the same element are compared together." +
			" The result is presented separately for each Element.<br>" +
			"<i>Direct updating</i><br>" +
			"The group by column is specified as ELEMENT, Prior column (in the direct updating settings) is specified a CLASSIFICATION and" +
			" Literature is specified as prior and Site as observed data. Updating is performed for each element in batches. The Literature values of Cs are " +
			"updated with Site data for Cs. The Literature values of Sr are updated with the Site data for Sr. The result dataset " +
			"has four rows, one for each element.<br>" +
			"<i>Hierarchical updating</i><br>" +
			"The group by column is specified as ELEMENT and only Site data is used by specfiying a filter for Site." +
			" An hierarchical updating is performed with the elements as groups in the hierarchical model. The result set has one row per " +
			"element with new estimate for each element.<br>" +
			"<i>Resampling<br></i>" +
			"Only the filtered studies are sampled from (No example distributions are shown above)<br>" +
			"<i>Regression updating</i><br>" +
			"The filter is not used for regression updating."
			
			
			);
	/**
	 * Help for statistic and unit conversions. The text states the rules that are applied: GM and
	 * GSD imply a log-normal distribution, and Min and Max are read as the 5th and 95th
	 * percentiles.
	 */
	public static BabarHelpInfo Conversion = new BabarHelpInfo("Conversions","Converts statistics or units.",
			"Converts statistics (e.g. Mean,SD to GM,GSD) or units (e.g. Bq/Kg to Bq/g).<br><br>" +
			"Conversions of statistics are made using built in rules. " +
			"The conversion to/from GM,GSD assumes a log normal distribution. " +
			"The conversion to/from min/max assumes min/max defines a the 5%/95% percentiles respectively. <br><br>" +
			"Conversion of units are made using user-specified rules which are stored on project level " +
			"(see Settings->Units)."			
	);
	
	/**
	 * Help for distribution fitting. It lists three fitting methods and states that censored
	 * values, marked by a leading less-than sign, allow only the below-limit-of-detection method,
	 * which gives both a normal and a log-normal fit.
	 */
	public static BabarHelpInfo Fitting = new BabarHelpInfo("Distribution Fitting","Fit probability densitiy function to data values",
			"Distribution fitted to data values. Distributions can be fitted to data values with the following methods (which are selected in the settings):<br>" +
			"<ul><li>Maximum Likelihood Estimate</li>" +
			"<li>Method of moments</li>" +
			"<li>CDF (Cumulative Densitiy Function) Estimate</li></ul><br>" +
			
			"<b>Censored data</b><br>" +
			"If there are censored values in the data (indicated by prefix \"<\") " +
					"then only the method Below Limit Of Detection can be used (and must be selected in the settings). " +
					"This method fits the mean and variance as the intercept and slope of a regression fitting to the empirical cumulative frequences versus data values." +
					" This is also done for logarithmic data. The result is a normal and a log normal distribution."
	);
	/**
	 * Help for plotting density functions of the selected dataset or the latest simulation, with
	 * examples for original data, fresh posteriors and older posteriors. Unlike the other three
	 * topics, this field is final.
	 */
	public static final BabarHelpInfo DistributionPlotting = new BabarHelpInfo("Distribution plotting","Distribution plotting",
	"Rows of the currently selected dataset or the result of the latest simulation can be visualized with probability density functions." +
	"<br><b>Legends</b>" +
	"<br>If <i>Full ids</i> is selected, the pdfs will be labeled " +
	"with full identification derived from all classification columns of the dataset. If not selected, only the ids of some columns can be used by selecting " +
	"the appropriate columns in the listbox." +
	"<br><b>Shown data</b>" +
	"<br>This controls in the shown data panel allows the customization of the data used in the plot.<br>" +
	"If <i>Show pdfs from latest simulation</i> is selected, only pdfs from the current result set is plotted (i.e. the rows shown if the <i>Result</i> tab is selected in the data view)." +
	"<br>If <i>Show data used in computed rows</i> is selected, the data that was used for computing result rows are also shown in the plot. This makes it possible to compare computed pdfs with the original data." +
	"<br><br>Example of usage:" +
	"<br>If the pdfs of two original data sets are compared, filter the appropriate rows with the filter and <b>deselect</b><i>show data from latest simulation</i> and" +
	" <i>show data for computed rows</i>." +
	"<br><br>If inspecting the posterior distributions from a fresh simulation, <b>select</b> <i>show data from latest simulation</i> and <i>show data for computed " +
	"rows</i> to show both the computed pdf and the data that were used for the computation." +
	"<br><br>If reviwing an old posterior distribution: Select the appropirate rows in the data sheet by setting the filter. <b>Select</b>" +
	"<i>show data for computed rows</i> to show the data that was used for computing the posterior. " +
	"<b>Deselect</b> <i>show data from latest simulation</i> to hide results from the current simulation.");
}
