/*
 * Static helpers for byte arrays used as 8-bit text: parsing decimal digits, searching forward and
 * backward for a byte or a run of bytes, splitting on a separator, comparing, and copying out
 * ranges or widening them to chars. The shorter overloads fill in defaults (start 0, end at the
 * array length) and delegate to the fullest form, so each behaviour lives in one method. No method
 * keeps state between calls.
 */
package com.fenreren.tools;

import ej.annotation.Nullable;

public abstract class ArrayOfBytes {
	
	public static int parseInt(byte[] chars) {
		return parseInt(chars, 0, chars.length);
	}
	
	/**
	 * Reads length elements from offset as decimal digits, each taken as its value minus '0', with
	 * no sign handling or validation; bytes '4','2' give 4*10+2 = 42, and length 0 gives 0.
	 */
	public static int parseInt(byte[] chars, int offset, int length) {
		int i = offset - 1;
		int value = 0;
		length = length + offset;
		while (++i < length) {
			value = (value * 10) + (chars[i] - '0');
		}
		return value;
	}

	public static int firstIndexOf(byte[] chars, byte c) {
		return firstIndexOf(chars, 0, c);
	}
	
	/**
	 * Scans forward from fromPtr inclusive; a fromPtr at or past the end returns -1.
	 */
	public static int firstIndexOf(byte[] chars, int fromPtr, byte c) {
		int i = fromPtr - 1;
		int lg = chars.length;
		while (++i < lg) {
			if (chars[i] == c)
				return i;
		}
		return -1;
	}	

	/**
	 * Rewrites in place every byte equal to c1 as c2, scanning from the end.
	 */
	public static void hardReplace(byte[] array, byte c1, byte c2) {
		int i = array.length;
		while (--i >= 0) {
			if (array[i] == c1)
				array[i] = c2;
		}
	}
	
	public static boolean startWith(byte[] array, byte[] start) {
		return isSubArray(array, start) == 0;
	}
	
	public static int isSubArray(byte[] array, byte[] subarray) {
		return isSubArray(array,subarray, 0);
	}

	public static int isSubArray(byte[] array, byte[] subarray, int start) {
		return isSubArray(array,subarray, start, array.length);
	}

	/**
	 * Returns the first index in [start, end - subarray length] where subarray occurs, or -1; an
	 * empty subarray returns 0 whatever start is. Example: "abcab", "ab", start 1: indexes 1 and 2
	 * fail the first-byte test, 3 matches, so 3.
	 */
	public static int isSubArray(final @Nullable byte [] array, final @Nullable byte [] subarray, int start, int end) {
		if (array == null || subarray == null)
			return -1;
		// test for the empty array
		final int subarraylength = subarray.length;
		if (subarraylength == 0) {
			return 0;
		}
		
		int index = start - 1; 
		// Last index at which the whole subarray still fits before end.
		int maxIndex = end - subarraylength;
		byte c = subarray[0];
		byte[] chars = array;

		while (++index <= maxIndex) {
			if (chars[index] == c) {
				int i = subarraylength;
				int j = index+subarraylength;
				// Compares from the last element of the candidate back toward index; i reaches 0
				// only when every element matched.
				while (i > 0) {					
					j--;
					if (chars[j] != subarray[--i]){
						break;
					}	
				}
				if (i==0) return index; 
			}
		}
		return -1;
	}
	
	public static int lastIndexOf(byte[] chars, byte c) {
		return lastIndexOf(chars, chars.length, c) ;
	}
	
	/**
	 * Searches backward from stopPtr - 1, so stopPtr itself is excluded.
	 */
	public static int lastIndexOf(byte[] chars, int stopPtr, byte c) {
		int i = stopPtr;
		while (--i >= 0) {
			if (chars[i] == c)
				return i;
		}
		return -1;
	}
	
	/**
	 * Splits on every c. Example "a,b" with ',': positions[2] = 1, pos = 2, giving the two slices
	 * "a" and "b". Adjacent separators or a separator at either end give empty slices; with no
	 * separator the input array itself is returned inside the result.
	 */
	public static byte[][] slices(byte[] chars, byte c) {
		final int length;
		// positions is filled from its end, so the separator indexes lie in ascending order in
		// positions[pos..length-1].
		int[] positions = new int[length = chars.length];
		int pos = length;
		int i = length;
		while (--i >= 0) {
			if (chars[i] == c)
				positions[--pos] = i;
		}
		
		final  int slicesLength;
		// There is one more slice than there are separators.
		if ((slicesLength = 1 + (length - pos)) == 1) {
			return new byte[][] {chars};
		}
		int lengthSlice;
		byte[][] slices = new byte[slicesLength][];
		int slicesIndex = 0;
		System.arraycopy(chars, 0, slices[0] = new byte[lengthSlice = positions[pos]],0,lengthSlice);
		while (++pos < length) {
			int start;
			System.arraycopy(chars, start = positions[pos-1]+1, slices[++slicesIndex] = new byte[lengthSlice = positions[pos]-start],0,lengthSlice);
		}
		int start;
		System.arraycopy(chars, start = positions[pos-1]+1, slices[++slicesIndex] = new byte[lengthSlice = length-start],0,lengthSlice);
		return slices;
	}
	
	public static boolean equals(byte[] array1, byte[] array2) {
		return equals(array1, array1.length, array2, array2.length);
	}
	
	public static boolean equals(byte[] array1, int length1, byte[] array2, int length2) {
		if (length1 != length2) return false;
		int i = length1;
		while (--i >= 0) {
			if (array1[i] != array2[i]) return false;
		}
		return true;
	}

	/**
	 * Compares backward from the ends of both ranges; the lengths must match first.
	 */
	public static boolean equals(byte[] array1, int start1, int length1, byte[] array2, int start2, int length2) {
		if (length1 != length2) return false;
		int i1 = start1 + length1;
		int i2 = start2 + length2;
		while (--i1 >= start1) {
			if (array1[i1] != array2[--i2]) return false;
		}
		return true;
	}

	public static boolean equalsIgnoreCase(byte[] array1, byte[] array2) {
		// arrays of different lengths cannot be equal
		if (array1.length != array2.length)
			return false;

		int i = array1.length;
		while (--i >= 0) {
			int array1Value = array1[i];
			int array2Value = array2[i];
			// Only ASCII letters fold: a lowercase byte on either side is matched to its uppercase
			// form, so 'a' equals 'A' while all other bytes must be identical.
			if ((array1Value == array2Value)
					|| ((array1Value >= 'a' && array1Value <= 'z') && ((array1Value - 'a' + 'A') == array2Value)
							|| ((array2Value >= 'a' && array2Value <= 'z') && ((array2Value - 'a' + 'A') == array1Value))))
				continue;
			return false;
		}
		return true;
	}

	public static int compareTo(byte[] arg1, byte[] arg2) {
		int length1 = arg1.length;
		int length2 = arg2.length;
		final int minLength = Math.min(length1,length2); 
		for (int i=0; i< minLength; i++) {
			final byte b1;
			final byte b2;
			// Bytes are compared as unsigned, so 0x80 sorts after 0x01 (128 - 1 = 127); when one
			// array is a prefix of the other, the shorter one is less.
			if ((b1 = arg1[i]) != (b2 = arg2[i]))
				return (b1&0xFF) - (b2&0xFF);
		}
		return length1-length2;
	}
	
	public static char[] toCharArray(byte[] array) {
		return toCharArray(array, 0, array.length);
	}

	public static char[] toCharArray(byte[] array, int start, int stop) {
		int length = stop-start;
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			// The & 0xFF maps each byte to a char in 0..255, so (byte)0xE9 becomes U+00E9 rather
			// than a sign-extended value.
			chars[i] = (char) (array[start + i] & 0xFF); 
		}
		return chars;
	}
	
	public static byte[] getSubArray(byte[] array, int start) {
		return getSubArray(array, start, array.length);
	}

	/**
	 * Copies [start, stop); stop is exclusive.
	 */
	public static byte[] getSubArray(byte[] array, int start, int stop) {
		int length = stop - start;
		byte[] result = new byte[length];
		System.arraycopy(array, start, result, 0, length);
		return result;
	}
	
}
