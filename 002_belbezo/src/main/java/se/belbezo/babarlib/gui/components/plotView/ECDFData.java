/*
 * Keeps an ordered list of (x, y) pairs that is read back by index and scanned for the smallest
 * and largest x. The array constructor makes one pair per column of a two-row array, taking x from
 * row 1 and y from row 0.
 */
package se.belbezo.babarlib.gui.components.plotView;

import java.util.ArrayList;

import se.belbezo.facilialib.domain.common.Pair;

public class ECDFData {
	private final ArrayList<Pair<Double>> data = new ArrayList<Pair<Double>>();
	
	public ECDFData(){
		
	}
	public ECDFData(double[][] data){
		for (int i = 0; i < data[0].length; i++) {
			addData(data[1][i], data[0][i]);
		}
	}
	
	public void addData(double xVal,double yVal){
		data.add(new Pair<Double>(xVal, yVal));
	}
	
	public double getX(int index){
		return data.get(index).getSource();
	}
	
	public double getY(int index){
		return data.get(index).getTarget();
	}
	
	/**
	 * Returns NaN for an empty list; the first pair seeds the scan.
	 */
	public double getMax() {
		double out = Double.NaN;
		for (final Pair<Double> p : data) {
			if (Double.isNaN(out) || (p.getSource() > out)) {
				out = p.getSource();
			}
			
		}
		return out;
	}
	
	public double getMin() {
		double out = Double.NaN;
		for (final Pair<Double> p : data) {
			if (Double.isNaN(out) || (p.getSource() < out)) {
				out = p.getSource();
			}
		}
		return out;
	}
	

	public int size() {
		return data.size();
	}
}
