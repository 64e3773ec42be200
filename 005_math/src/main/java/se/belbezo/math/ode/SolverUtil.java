package se.belbezo.math.ode;

public class SolverUtil {

	/**
	 * Get the indices of the true elements of a boolean array
	 * 
	 * @param NonNegative
	 *            - Boolean array with true or false.
	 * @return - index array, or null if no element is true
	 */
	public static int[] getIdxNonNegative(boolean[] NonNegative){
		// Stays null both for a null input and when no element is true, so callers must check for
		// null rather than an empty array.
		int[] idxNonNegative=null;
		if (NonNegative != null) {
			int count = 0;
			for(int i=0;i<NonNegative.length;i++){
				if(NonNegative[i])
					count++;
			}
			if(count > 0){
				idxNonNegative = new int[count];
				// Second pass reuses count as the write position; the indices come out in
				// ascending order.
				count=0;
				for(int i=0;i<NonNegative.length;i++){
					if(NonNegative[i]){
						idxNonNegative[count++] = i;
					}
				}
			}
		}
		return idxNonNegative;
		
	}
}
