/*
 * Char-array helpers that mirror the byte versions (digit parsing, searching, splitting,
 * comparing, sub-ranges) and add suffix tests, concatenation, and scans over whitespace and line
 * breaks. A pair of methods converts names to and from an escaped form in which '_' followed by a
 * digit stands for a punctuation character or, after "_0", a four-hex-digit char, so that encoding
 * and then decoding returns the input. Narrowing to bytes keeps the low 8 bits of each char. No
 * method keeps state.
 */
package com.fenreren.tools;

import ej.annotation.Nullable;

public abstract class ArrayOfChars {
	
	public static int parseInt(char[] chars) {
		return parseInt(chars, 0, chars.length);
	}

	/**
	 * Same digit rule as the byte version: "907" gives 907; a non-digit char is folded in as its
	 * distance from '0'.
	 */
	public static int parseInt(char[] chars, int offset, int length) {
		int i = offset - 1;
		int value = 0;
		length = length + offset;
		while (++i < length) {
			value = (value * 10) + (chars[i] - '0');
		}
		return value;
	}

	public static int firstIndexOf(char[] chars, char c) {
		return firstIndexOf(chars, 0, c);
	}
	
	public static int firstIndexOf(char[] chars, int fromPtr, char c) {
		int i = fromPtr - 1;
		int lg = chars.length;
		while (++i < lg) {
			if (chars[i] == c)
				return i;
		}
		return -1;
	}	

	public static void hardReplace(char[] array, char c1, char c2) {
		int i = array.length;
		while (--i >= 0) {
			if (array[i] == c1)
				array[i] = c2;
		}
	}
	
	public static boolean startWith(char[] array, char[] start) {
		return isSubArray(array, start) == 0;
	}
	
	/**
	 * Compares the last end.length chars backward; an empty end always matches.
	 */
	public static boolean endsWith(char[] array, char[] end) {
		final int endLength = end.length;
		int arrayLength = array.length;
		if (arrayLength < endLength)
			return false;
		
		int i = endLength; 
		while (--i >= 0) {
			if (array[--arrayLength] != end[i])
				return false;
		}
		return true;
	}
	
	
	public static int isSubArray(char[] array, char[] subarray) {
		return isSubArray(array,subarray, 0);
	}

	public static int isSubArray(char[] array, char[] subarray, int start) {
		return isSubArray(array,subarray, start, array.length);
	}

	/**
	 * Same search as the byte version: the first index in [start, end - subarray length] where
	 * subarray fully matches, compared from its last char back, or -1; an empty subarray gives 0.
	 */
	public static int isSubArray(final @Nullable char [] array, final @Nullable char [] subarray, int start, int end) {
		if (array == null || subarray == null)
			return -1;
		// test for the empty array
		final int subarraylength = subarray.length;
		if (subarraylength == 0) {
			return 0;
		}
		
		int index = start - 1; 
		int maxIndex = end - subarraylength;
		char c = subarray[0];
		char[] chars = array;

		while (++index <= maxIndex) {
			if (chars[index] == c) {
				int i = subarraylength;
				int j = index+subarraylength;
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
	
	public static int lastIndexOf(char[] chars, char c) {
		return lastIndexOf(chars, chars.length, c) ;
	}
	
	public static int lastIndexOf(char[] chars, int stopPtr, char c) {
		int i = stopPtr;
		while (--i >= 0) {
			if (chars[i] == c)
				return i;
		}
		return -1;
	}
	
	/**
	 * Same splitting as the byte version; "a::b" on ':' gives "a", "", "b", and with no separator
	 * the input array is returned.
	 */
	public static char[][] slices(char[] chars, char c) {
		final int length;
		int[] positions = new int[length = chars.length];
		int pos = length;
		int i = length;
		while (--i >= 0) {
			if (chars[i] == c)
				positions[--pos] = i;
		}
		
		final  int slicesLength;
		if ((slicesLength = 1 + (length - pos)) == 1) {
			return new char[][] {chars};
		}
		int lengthSlice;
		char[][] slices = new char[slicesLength][];
		int slicesIndex = 0;
		System.arraycopy(chars, 0, slices[0] = new char[lengthSlice = positions[pos]],0,lengthSlice);
		while (++pos < length) {
			int start;
			System.arraycopy(chars, start = positions[pos-1]+1, slices[++slicesIndex] = new char[lengthSlice = positions[pos]-start],0,lengthSlice);
		}
		int start;
		System.arraycopy(chars, start = positions[pos-1]+1, slices[++slicesIndex] = new char[lengthSlice = length-start],0,lengthSlice);
		return slices;
	}

	public static boolean equals(char[] array1, char[] array2) {
		return equals(array1, array1.length, array2, array2.length);
	}
	
	public static boolean equals(char[] array1, int length1, char[] array2, int length2) {
		if (length1 != length2) return false;
		int i = length1;
		while (--i >= 0) {
			if (array1[i] != array2[i]) return false;
		}
		return true;
	}
	
	public static boolean equals(char[] array1, int start1, int length1, char[] array2, int start2, int length2) {
		if (length1 != length2) return false;
		int i1 = start1 + length1;
		int i2 = start2 + length2;
		while (--i1 >= start1) {
			if (array1[i1] != array2[--i2]) return false;
		}
		return true;
	}

	public static boolean equalsIgnoreCase(char[] array1, char[] array2) {
		// arrays of different lengths cannot be equal
		if (array1.length != array2.length)
			return false;

		int i = array1.length;
		while (--i >= 0) {
			int array1Value = array1[i];
			int array2Value = array2[i];
			if ((array1Value == array2Value)
					|| ((array1Value >= 'a' && array1Value <= 'z') && ((array1Value - 'a' + 'A') == array2Value)
							|| ((array2Value >= 'a' && array2Value <= 'z') && ((array2Value - 'a' + 'A') == array1Value))))
				continue;
			return false;
		}
		return true;
	}

	/**
	 * Sums the lengths first so the result is allocated once, then copies each array in order; an
	 * empty outer array gives an empty result.
	 */
	public static char[] concat(char[][] arrays) {
		final int nbArrays = arrays.length;
		int resLength = 0;
		int i = nbArrays;
		while (--i >= 0) {
			resLength += arrays[i] .length; 
		}
		char[] res = new char[resLength];
		int resOffset = 0;
		for (i = 0; i<nbArrays;i++) {
			System.arraycopy(arrays[i],0,res,resOffset, arrays[i].length);
			resOffset += arrays[i].length; 
		}
		return res;
	}

	public static int skipWhiteSpaces(char[] chars, int index) {
		while (index < chars.length && Character.isWhitespace(chars[index])) 
			index ++;
		return index;
	}
	
	/**
	 * Moves left from index - 1 past whitespace and returns the start of the run that ends just
	 * before index; "ab  " with index 4 gives 2, and an all-whitespace prefix gives 0.
	 */
	public static int skipWhiteSpacesBack(char[] chars, int index) {
		// The do-while steps back before testing, so the char at index itself is never examined.
		do { index--; } while (index >= 0 && Character.isWhitespace(chars[index])); 
		return index + 1;
	}
	
	public static int skipNonWhiteSpaces(char[] chars, int index) {
		while (index < chars.length && !Character.isWhitespace(chars[index])) 
			index ++;
		return index;
	}
	
	/**
	 * Returns the index of the first '\n' or '\r' at or after index, or the array length if there
	 * is none.
	 */
	public static int skipNonLineSeparator(char[] chars, int index) {
		int length = chars.length;
		while (index < length) {
			char ch = chars[index];
			if ((ch == '\n') || (ch == '\r'))
				return index;
			index++;
		}
		return length;
	}
	
	public static char[] toJNIEncodingScheme(char[] name) {
		return toJNIEncodingScheme(name, 0, name.length);
	}
	
	/**
	 * Escapes name[start, end): '.', '_', ';', '[', '<', '>' and '-' become '_' followed by 6, 1,
	 * 2, 3, 4, 5 and 7 respectively, other chars up to 0x7F are copied unchanged, and any higher
	 * char becomes "_0" plus four lowercase hex digits.
	 */
	public static char[] toJNIEncodingScheme(char[] name, int start, int end) {
		int nameLength = end-start;
		// Six slots per input char covers the longest expansion, "_0" plus four hex digits.
		char[] result = new char[nameLength * 6];
		int ptr = -1;// result pointer
		for (int i=start-1; ++i <end;) {
			final char c;
			switch (c = name[i]) {
			case '.': result[++ptr] = '_'; result[++ptr] = '6'; break;
			case '_': result[++ptr] = '_'; result[++ptr] = '1'; break;
			case ';': result[++ptr] = '_'; result[++ptr] = '2'; break;
			case '[': result[++ptr] = '_'; result[++ptr] = '3'; break;
			case '<': result[++ptr] = '_'; result[++ptr] = '4'; break;
			case '>': result[++ptr] = '_'; result[++ptr] = '5'; break;
			case '-': result[++ptr] = '_'; result[++ptr] = '7'; break;
			
			default:
				if (c <=0x007F) {
					result[++ptr] = c;
				} else {
					result[++ptr] = '_';
					result[++ptr] = '0';
					char[] toHex = Integer.toHexString(c).toCharArray();
					int l2 = toHex.length;
					// Pads with 4 - l2 zeros: 0xE9 gives "e9", so two zeros and the output
					// "_000e9".
					for (int j=l2;++j<=4;)
						result[++ptr]='0';
					for (int toHexPtr=-1; ++toHexPtr<l2;)
						result[++ptr]=toHex[toHexPtr];
				}
				break;
			} 
		}
		// Arguments are evaluated left to right, so the old buffer is taken as the source before
		// result is reassigned to a new array of ptr+1 chars, and the incremented ptr then serves
		// as the copy length.
		System.arraycopy(result, 0, result = new char[++ptr], 0, ptr);
		return result;
	}

	@Nullable
	public static char[] fromJNIEncodingScheme(char[] name) {
		return fromJNIEncodingScheme(name, 0, name.length);
	}
	
	@Nullable
	public static char[] fromJNIEncodingScheme(char[] name, int start, int end) {
		int previousLength = end-start;
		// Each output char consumes at least one input char, so the input length bounds the
		// result.
		char[] result = new char[previousLength];
		int ptr = -1;// result pointer
		for (int i=start; i<end;) {
			final char c;
			switch (c = name[i++]) {
			case '_': 
				if (i == end)
					return null;
				final char next;
				switch (next = name[i++]) {
				case '0':
					if (i+4 > end)
						return null;
					int unicodeAsInt;
					try {
						// i indexes the whole of name, so the substring is taken from all of name
						// rather than from the range; "_000e9" parses "00e9" to 0xE9.
						unicodeAsInt = Integer.parseInt(new String(name).substring(i, i+4), 16);
					} catch (NumberFormatException e) {
						return null;
					}
					i = i+4; result[++ptr] = (char) unicodeAsInt;
					break;
				case '1': result[++ptr] = '_'; break;
				case '2': result[++ptr] = ';'; break;
				case '3': result[++ptr] = '['; break;
				case '4': result[++ptr] = '<'; break;
				case '5': result[++ptr] = '>'; break;
				case '6': result[++ptr] = '.'; break;
				case '7': result[++ptr] = '-'; break;
				default:
					result[++ptr] = next;
					break;
				}
				break;
			default:
				result[++ptr] = c;
				break;
			}
		}
		System.arraycopy(result, 0, result = new char[++ptr],0,ptr);
		return result;
	}
	
	public static byte[] toByteArray(char[] array) {
		return toByteArray(array, 0, array.length);
	}
	
	/**
	 * Keeps the low 8 bits of each char; the assert checks that the high byte is zero only when
	 * assertions are enabled, and otherwise the high byte is discarded.
	 */
	public static byte[] toByteArray(char[] array, int start, int stop) {
		int length = stop-start;
		byte[] bytes = new byte[length];
		for (int i=0; i<length; i++) {
			final char c = array[start+i];
			assert ((c & 0xFF00) == 0);
			bytes[i] = (byte) c; 
		}
		return bytes;
	}
	
	public static char[] getSubArray(char[] array, int start) {
		return getSubArray(array, start, array.length);
	}

	/**
	 * Copies [start, stop); stop is exclusive.
	 */
	public static char[] getSubArray(char[] array, int start, int stop) {
		int length = stop - start;
		char[] result = new char[length];
		System.arraycopy(array, start, result, 0, length);
		return result;
	}

}
