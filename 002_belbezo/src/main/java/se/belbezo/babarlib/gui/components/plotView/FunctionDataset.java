/*
 * Provides a JFreeChart XY dataset that stores each named series as parallel x and y arrays in two
 * maps sharing the same keys. Series indexes follow the order in which keys were first added,
 * because LinkedHashMap keeps insertion order and replacing a key keeps its place. Every change
 * calls fireDatasetChanged so listening plots redraw.
 */
package se.belbezo.babarlib.gui.components.plotView;

import java.util.LinkedHashMap;

import org.jfree.data.xy.AbstractXYDataset;

import se.belbezo.math.stat.Descriptive;

public class FunctionDataset extends AbstractXYDataset {

	LinkedHashMap<String,double[]> xData = new LinkedHashMap<String, double[]>();
	LinkedHashMap<String,double[]> yData = new LinkedHashMap<String, double[]>();
	
	/**
	 * Largest y seen across all series set so far; it only grows.
	 */
	double maxy = 0;
	

	
	
	public void clear(){
		xData.clear();
		yData.clear();
		fireDatasetChanged();
	}
	
	public void setSeriesFunction(String key,double[] _xData,double[] _yData){
		xData.put(key, _xData);
		yData.put(key, _yData);
		maxy = Math.max(Descriptive.max(_yData), maxy);
		fireDatasetChanged();
	}
	
	/* (non-Javadoc)
	 * @see org.jfree.data.xy.XYDataset#getSeriesCount()
	 */
	@Override
	public int getSeriesCount() {
		
		return xData.size();
	}

	/* (non-Javadoc)
	 * @see org.jfree.data.xy.XYDataset#getSeriesKey(int)
	 */
	@Override
	public Comparable getSeriesKey(int index) {
		
		
		// Each index lookup copies the key set to an array, so it costs time linear in the series
		// count.
		return xData.keySet().toArray(new String[0])[index];
	}

	/* (non-Javadoc)
	 * @see org.jfree.data.xy.XYDataset#getItemCount(int)
	 */
	@Override
	public int getItemCount(int series) {
		String key = xData.keySet().toArray(new String[0])[series];
		if(xData.get(key) == null){
			return 0;
		}
		return xData.get(key).length;
	}

	/* (non-Javadoc)
	 * @see org.jfree.data.xy.XYDataset#getX(int, int)
	 */
	@Override
	public Number getX(int series, int item) {
		String key = xData.keySet().toArray(new String[0])[series];
		return xData.get(key)[item];
	}

	/* (non-Javadoc)
	 * @see org.jfree.data.xy.XYDataset#getY(int, int)
	 */
	@Override
	public Number getY(int series, int item) {
		String key = xData.keySet().toArray(new String[0])[series];
		return yData.get(key)[item];
	}

}
