/*
 * Holds a fixed catalogue of conversions that derive one summary-statistic column type (GM, GSD,
 * mean, SD or nominal) from other column types. Each conversion is an anonymous subclass constant
 * with a target type and an ordered set of source types, and its convert reads the values in v in
 * that source order. A conversion throws ConversionNotAllowedException when given a distribution
 * type it has no formula for, while the two nominal ones accept any type. getPossibleConversions
 * narrows the list from getAllConversions to those producing a requested column type. It then
 * keeps only those whose source types all appear among the columns of some row of the data.
 */
package se.belbezo.babar.domain.data.conversion;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import se.belbezo.babar.domain.ParameterDistributionType;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babarlib.domain.data.ColumnBasedData;

public abstract class StatisticConversion {

	/**
	 * GM = mean / sqrt(1 + (sd/mean)^2), with v holding mean, SD and N. For mean 10 and SD 10 this
	 * gives 10 / sqrt(2) ≈ 7.07.
	 */
	public static final StatisticConversion MeanSD2GM = new StatisticConversion(
            ColumnDefinition.GM, ColumnDefinition.MEAN, ColumnDefinition.SD, ColumnDefinition.N) {
		// Appends the lognormal assumption to the base "sources -> target" text.
		@Override
		public String toString() {
			String superStr = super.toString();
			return superStr + " (assuming log normal data)";
		}
		
		@Override
        public double convert(ParameterDistributionType distributionType, double... v) throws ConversionNotAllowedException {
            if (distributionType == ParameterDistributionType.lognormal) {
                double mean = v[0];
                double sd = v[1];

                // A single observation without an SD (N of 1, SD NaN) returns its mean as the GM,
                // instead of letting NaN pass through the formula.
                if (v[2] == 1 && Double.isNaN(sd)) {
                    return mean;
                }

            	return mean/Math.sqrt(1+Math.pow(sd/mean,2));
            } else {
                throw new ConversionNotAllowedException(this);
            }
        }					
	};
	
	public static final StatisticConversion MeanSD2GSD = new StatisticConversion(
            ColumnDefinition.GSD, ColumnDefinition.MEAN, ColumnDefinition.SD) {
		@Override
		public String toString() {
			String superStr = super.toString();
			return superStr + " (assuming log normal data)";
		}
		
		@Override
		public double convert(ParameterDistributionType distributionType, double... v) throws ConversionNotAllowedException {
            if (distributionType == ParameterDistributionType.lognormal) {
    			double mean = v[0];
    			double sd = v[1];
    			
    			// GSD = exp(sqrt(ln(1 + (sd/mean)^2))). Mean 10 and SD 10 give exp(sqrt(ln 2)) ≈
    			// exp(0.833) ≈ 2.30.
    			double res = Math.exp(
    			  Math.sqrt(
    			    (Math.log(
    			      1 + Math.pow(
    			        sd / mean,
    			          2)))));
    			return res;
            } else {
                throw new ConversionNotAllowedException(this);
            }
		}
	};

	public static final StatisticConversion GMGSD2Mean = new StatisticConversion(
            ColumnDefinition.MEAN, ColumnDefinition.GM, ColumnDefinition.GSD, ColumnDefinition.N) {
		@Override
		public String toString() {
			String superStr = super.toString();
			return superStr + " (assuming log normal data)";
		}
		
        @Override
        public double convert(ParameterDistributionType distributionType, double... v) throws ConversionNotAllowedException {
            if (distributionType == ParameterDistributionType.lognormal) {
                double gm = v[0];
                double gsd = v[1];

                // As in MeanSD2GM, a lone observation without a GSD returns the GM unchanged as
                // the mean.
                if (v[2] == 1 && Double.isNaN(gsd)) {
                    return gm;
                }

        		// Lognormal mean = exp(ln GM + (ln GSD)^2 / 2). GM 7.07 and GSD 2.30 give 7.07 ·
        		// exp(0.347) ≈ 10, which undoes the two conversions above.
        		double res = Math.exp(
        				Math.log(gm) +
        				0.5 * Math.log(gsd) * Math.log(gsd)
        		);
        		return res;
            } else {
                throw new ConversionNotAllowedException(this);
            }
        }
	};	

	public static final StatisticConversion GMGSD2SD = new StatisticConversion(
            ColumnDefinition.SD, ColumnDefinition.GM, ColumnDefinition.GSD) {
		@Override
		public String toString() {
			String superStr = super.toString();
			return superStr + " (assuming log normal data)";
		}

        @Override
        public double convert(ParameterDistributionType distributionType, double... v) throws ConversionNotAllowedException {
            if (distributionType == ParameterDistributionType.lognormal) {
                double gm = v[0];
                double gsd = v[1];
                
                // SD is the lognormal mean times sqrt(exp((ln GSD)^2) - 1). GM 7.07 and GSD 2.30
                // give 10 · sqrt(2 - 1) = 10.
                double res = Math.exp(Math.log(gm) + 0.5 * Math.log(gsd) * Math.log(gsd))
                        * Math.sqrt(Math.exp(Math.log(gsd) * Math.log(gsd)) - 1);
                        
                return res;
            } else {
                throw new ConversionNotAllowedException(this);
            }
        }
        
	};

	
	/**
	 * Copies the GM as the nominal value for any distribution type and never throws.
	 */
	public static final StatisticConversion GM2NOMINAL = new StatisticConversion(
			ColumnDefinition.NOMINAL, ColumnDefinition.GM) {

		@Override
		public double convert(ParameterDistributionType distributionType, double... v) {
			return v[0];
		}
	};		

	/**
	 * Same pass-through as GM2NOMINAL, using the mean.
	 */
	public static final StatisticConversion MEAN2NOMINAL = new StatisticConversion(
			ColumnDefinition.NOMINAL, ColumnDefinition.MEAN) {

		@Override
		public double convert(ParameterDistributionType distributionType, double... v) {
			return v[0];
		}
	};		
	
	public static final StatisticConversion MinMax2GM = new StatisticConversion(
			ColumnDefinition.GM, ColumnDefinition.MIN, ColumnDefinition.MAX) {
		@Override
        public String toString() {
            String superStr = super.toString();
            return superStr + " (assuming log normal data)";
        }
		
        @Override
        public double convert(ParameterDistributionType distributionType, double... v) throws ConversionNotAllowedException {
            if (distributionType == ParameterDistributionType.lognormal) {
                double min = v[0];
                double max = v[1];
                
                // GM is the geometric midpoint of the range, so min 1 and max 100 give sqrt(100) =
                // 10.
                return Math.sqrt(max * min);
            } else {
                throw new ConversionNotAllowedException(this);
            }
        }
	};		
	
    public static final StatisticConversion MinMax2GSD = new StatisticConversion(
            ColumnDefinition.GSD, ColumnDefinition.MIN, ColumnDefinition.MAX) {
        @Override
        public String toString() {
            String superStr = super.toString();
            return superStr + " (assuming log normal data)";
        }
        
        @Override
        public double convert(ParameterDistributionType distributionType, double... v) throws ConversionNotAllowedException {
            if (distributionType == ParameterDistributionType.lognormal) {
                double min = v[0];
                double max = v[1];
                
                // Min and max are treated as the bounds of a 95% interval, which spans 2 × 1.96
                // powers of the GSD. For min 1 and max 100 this gives 100^(1/3.92) ≈ 3.24.
                return Math.pow(max / min, 1 / (2. * 1.96));
            } else {
                throw new ConversionNotAllowedException(this);
            }
        }
    };      
	
	public static final StatisticConversion MinMax2Mean = new StatisticConversion(
			ColumnDefinition.MEAN, ColumnDefinition.MIN, ColumnDefinition.MAX) {
        @Override
        public double convert(ParameterDistributionType distributionType, double... v) throws ConversionNotAllowedException {
            double min = v[0];
            double max = v[1];

            // Normal data use the arithmetic midpoint, for example 50.5 for 1 and 100. Lognormal
            // data derive GM and GSD as in MinMax2GM and MinMax2GSD and then apply the GMGSD2Mean
            // formula, which gives about 19.9 for the same range.
            if (distributionType == ParameterDistributionType.normal) {
                return (max + min) / 2.;
            } else if (distributionType == ParameterDistributionType.lognormal) {
                
                double gm = Math.sqrt(max * min);
                double gsd = Math.pow(max / min, 1 / (2. * 1.96));
                
                return Math.exp(Math.log(gm) + 0.5 * Math.log(gsd) * Math.log(gsd));
            } else {
                throw new ConversionNotAllowedException(this);            
            }
        }
    };      
	
    public static final StatisticConversion MinMax2SD = new StatisticConversion(
            ColumnDefinition.SD, ColumnDefinition.MIN, ColumnDefinition.MAX) {
        @Override
        public double convert(ParameterDistributionType distributionType, double... v) throws ConversionNotAllowedException {
            double min = v[0];
            double max = v[1];
            final double Z95 = 1.96;
            
            // Normal SD is the range divided by 2 × 1.96, for example 99 / 3.92 ≈ 25.3 for 1 and
            // 100. The lognormal branch applies the GMGSD2SD formula to the derived GM and GSD,
            // which gives about 34.4.
            if (distributionType == ParameterDistributionType.normal) {
                return (max - min) / (2. * Z95);
            } else if (distributionType == ParameterDistributionType.lognormal) {
                double gm = Math.sqrt(max * min);
                double gsd = Math.pow(max / min, 1 / (2. * Z95));
                    
                    
                return Math.exp(Math.log(gm) + 0.5 * Math.log(gsd) * Math.log(gsd)) * Math.sqrt(Math.exp(Math.log(gsd) * Math.log(gsd)) - 1);
            } else {
                throw new ConversionNotAllowedException(this);            
            }
        }
    };      
	
	
	/**
	 * Column type this conversion produces.
	 */
	private ColumnDefinition to;
	/**
	 * Source column types, kept in the order given so they line up with the positions convert
	 * reads from v. A repeated type is stored only once.
	 */
	private LinkedHashSet<ColumnDefinition> from;

	public StatisticConversion(ColumnDefinition to, ColumnDefinition... from) {
		this.to = to;
		this.from = new LinkedHashSet<ColumnDefinition>();
		for (ColumnDefinition columnDefinition : from) {
			this.from.add(columnDefinition);
		}
	}

	/**
	 * Returns the field's own set, so a caller that changes it alters this conversion's
	 * requirements.
	 */
	public Set<ColumnDefinition> getFrom() {
		return from;
	}
	public ColumnDefinition getTo() {
		return to;
	}

	public abstract double convert(ParameterDistributionType distributionType, double... v) throws ConversionNotAllowedException;

	/**
	 * Every row is scanned for each conversion that targets columnDefinition. A conversion is kept
	 * if, in some row, each of its source types matches the type of at least one of that row's
	 * keys. Rows are still tested after a match, and the set absorbs the repeats. Data with no
	 * rows yields an empty set.
	 */
	public static LinkedHashSet<StatisticConversion> getPossibleConversions(ColumnBasedData data, ColumnDefinition columnDefinition) {
		LinkedHashSet<StatisticConversion> possibleConverionsSet = new LinkedHashSet<StatisticConversion>();
		
		LinkedHashSet<StatisticConversion> allConversions = getAllConversions(columnDefinition);
		
		for (StatisticConversion statisticConversion : allConversions) {
			for(int row = 0; row < data.getRowCount(); row++) {
			
				HashMap<String,Object> rowMap = DataUtil.getRow(data, row);
				boolean isAllFrom = true;
				for (ColumnDefinition from: statisticConversion.getFrom()) {
					boolean isSatisfied = false;
					for (String s : rowMap.keySet()) {
						int columnIndex = data.getColumnIndex(s);
						ColumnDefinition columnType = data.getColumnType(columnIndex);
						if (columnType == from) {
							isSatisfied = true;
							break;
						}
					}
					// A single unmatched source type is enough to reject this row.
					if (!isSatisfied) isAllFrom = false;
				}
				
				if (isAllFrom) {
					possibleConverionsSet.add(statisticConversion);
				}
			}
		}
		return possibleConverionsSet;
	}

	/**
	 * Filters the full list by target type and keeps its order; for MEAN this yields GMGSD2Mean,
	 * then MinMax2Mean.
	 */
	private static LinkedHashSet<StatisticConversion> getAllConversions(ColumnDefinition columnDefinition) {
		LinkedHashSet<StatisticConversion> possibleConverionsSet = new LinkedHashSet<StatisticConversion>();
		
		LinkedHashSet<StatisticConversion> allConversions = getAllConversions();
		
		for (StatisticConversion statisticConversion : allConversions) {
			if (statisticConversion.getTo() == columnDefinition) {
				possibleConverionsSet.add(statisticConversion);
			}
		}
		return possibleConverionsSet;
	}
	
	/**
	 * Builds a new set on each call, and this insertion order fixes the order of every set derived
	 * from it.
	 */
	private static LinkedHashSet<StatisticConversion> getAllConversions() {
		LinkedHashSet<StatisticConversion> allConversions = new LinkedHashSet<StatisticConversion>();
		allConversions.add(MeanSD2GM);
		allConversions.add(MeanSD2GSD);
		allConversions.add(GMGSD2Mean);		
		allConversions.add(GMGSD2SD);
		allConversions.add(GM2NOMINAL);
		allConversions.add(MEAN2NOMINAL);		
		allConversions.add(MinMax2GM);
		allConversions.add(MinMax2GSD);
		allConversions.add(MinMax2Mean);
		allConversions.add(MinMax2SD);		
		return allConversions;
	}

	/**
	 * Joins the sources' default names with ", ", drops the trailing separator, and appends " -> "
	 * and the target's string form. With no sources, the cut would start at -2 and throw.
	 */
	public String toString() {
		String str = "";
		for (ColumnDefinition columnDefinition : from) {
			str += columnDefinition.getDefaultName() + ", ";
		}
		str = str.substring(0, str.length() - 2);
		str += " -> " + to;
		return str;
	}
}
