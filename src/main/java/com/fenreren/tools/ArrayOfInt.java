package com.fenreren.tools;

import ej.annotation.Nullable;

/**
 * Helpers over int arrays; a null array is handled like one with no match.
 */
public class ArrayOfInt {
	
	public static int firstZeroIndex(@Nullable int [] ints) {
		if (ints == null) return -1;
		int length = ints.length;
		int i = -1;
		while (++i<length) {
			if (ints[i] == 0)
				return i;
		}
		return -1;
	}

	public static int maxIndex(@Nullable int [] ints) {
		if (ints == null || ints.length == 0) return -1;
		int index = 0;
		int max = ints[0];
		// Ties resolve to index 0 if ints[0] is a maximum, otherwise to the highest index holding
		// it. For [5,9,9] the result is 2.
		for (int i = ints.length; --i >0;) {
			if (ints[i] > max) {
				max = ints[i];
				index = i;
			}
		}
		return index;
	}

	/**
	 * Return the maximum value of the given array or an Integer.MIN_VALUE if the
	 * array does not refers any cell.
	 *
	 * @param ints
	 *            the list of elements where the max value is computed
	 * @return the biggest element.
	 */
	public static int maxValue(@Nullable int [] ints) {
		if (ints == null || ints.length == 0) return Integer.MIN_VALUE;
		int max = ints[0];
		for (int i = ints.length; --i >0;) {
			if (ints[i] > max) {
				max = ints[i];
			}
		}
		return max;
	}


	public static boolean includes(int val, @Nullable int [] ints) {
		if (ints == null) return false;
		int i = ints.length;
		while (--i>=0) {
			if (ints[i] == val) return true;
		}
		return false;
	}
}
