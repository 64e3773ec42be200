/*
 * Extends the default XY dataset with a private map from integer keys to string arrays, which
 * starts out empty.
 */
package se.belbezo.babar.domain.presentation;

import java.util.HashMap;

import org.jfree.data.xy.DefaultXYDataset;

public class BabarXYDataset extends DefaultXYDataset {
	private HashMap<Integer,String[]> labelInfos = new HashMap<Integer,String[]>(); 
}
