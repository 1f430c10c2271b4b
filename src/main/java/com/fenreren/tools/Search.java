package com.fenreren.tools;

public class Search {

	/**
	 * Searches by dichotomy the last element lower than or equal to the given value in the range [start, stop] of an
	 * array sorted in ascending order.
	 *
	 * @param array
	 *            the array sorted in ascending order
	 * @param start
	 *            the index of the first element of the range
	 * @param stop
	 *            the index of the last element of the range
	 * @param value
	 *            the value to search for
	 * @return the index of the last element lower than or equal to <code>value</code>, -2 when <code>value</code> is
	 *         lower than <code>array[start]</code> or -1 when it is greater than <code>array[stop]</code>
	 */
	public static int orderedIntArrayLessThanEqual(int[] array, int start, int stop, int value) {
		if (value < array[start]) {
			return -2;
		}
		if (value > array[stop]) {
			return -1;
		}
		// array[start] <= value < array[stop + 1]
		while (start < stop) {
			int middle = (start + stop + 1) >>> 1;
			if (array[middle] <= value) {
				start = middle;
			} else {
				stop = middle - 1;
			}
		}
		return start;
	}
}
