/*
 * Compares dotted three-part version strings numerically, field by field.
 */
package se.belbezo.babar.domain.data;

import java.util.Scanner;

public class VersionChecker {

	/**
	 * Returns true only when sourceVersion is strictly lower than targetVersion. If either string
	 * has fewer than three dot-separated fields, the result is false. Fields after the third are
	 * ignored, and a non-numeric field makes parseDouble throw.
	 */
	public static boolean checkSmaller(String sourceVersion, String targetVersion) {
		Scanner s = new Scanner(sourceVersion);
		s.useDelimiter("\\.");
		if (!s.hasNext()) return false;
		String sf0 = s.next();
		if (!s.hasNext()) return false;
		String sf1 = s.next();
		if (!s.hasNext()) return false;		
		String sf2 = s.next();

		Scanner t = new Scanner(targetVersion);
		t.useDelimiter("\\.");
		if (!t.hasNext()) return false;
		String tf0 = t.next();
		if (!t.hasNext()) return false;
		String tf1 = t.next();
		if (!t.hasNext()) return false;
		String tf2 = t.next();	

		double diff0 = Double.parseDouble(sf0) - Double.parseDouble(tf0);
		double diff1 = Double.parseDouble(sf1) - Double.parseDouble(tf1);
		double diff2 = Double.parseDouble(sf2) - Double.parseDouble(tf2);
		
		// Fields are compared most significant first and as numbers, so 1.9.0 is below 1.10.0. For
		// 2.0.188 against 1.0.188, diff0 is 1, so the result is false.
		if (diff0 < 0) {
			return true;
		} else if (diff0 == 0 && diff1 < 0) {
			return true;
		} else if (diff0 == 0 && diff1 == 0 && diff2 < 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public static void main(String[] args) {
		checkSmaller("2.0.188", "1.0.188");
	}
	
}
