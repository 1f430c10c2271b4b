/*
 * Tests static helpers on char, byte and int arrays: slicing on a separator, skipping white space,
 * sub-array search, a JNI-style name encoding and its decoding, unsigned byte comparison, and
 * maximum, inclusion and zero search.
 */
package com.fenreren.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArrayHelpersTest {

	@Test
	public void slicesOnASeparator() {
		// Char slices keep empty pieces, even the one after a trailing separator.
		assertArrayEquals(new char[][] { "a".toCharArray(), {}, "bc".toCharArray(), {} },
				ArrayOfChars.slices("a,,bc,".toCharArray(), ','));
		char[] whole = "abc".toCharArray();
		assertArrayEquals(new char[][] { whole }, ArrayOfChars.slices(whole, ','));
		assertArrayEquals(new byte[][] { { 1 }, { 2, 3 } }, ArrayOfBytes.slices(new byte[] { 1, 0, 2, 3 }, (byte) 0));
		char[] words = " a bc ".toCharArray();
		// In " a bc ", the word starting at 3 ends at 5, and the spaces from 5 end at 6, the
		// length.
		assertEquals(5, ArrayOfChars.skipNonWhiteSpaces(words, 3));
		assertEquals(6, ArrayOfChars.skipWhiteSpaces(words, 5));
		assertEquals(0, ArrayOfChars.skipWhiteSpacesBack(words, 1));
		assertEquals(4, ArrayOfChars.skipNonWhiteSpaces("a bc".toCharArray(), 2));
	}

	@Test
	public void searchesASubArray() {
		char[] text = "an apple, a pear".toCharArray();
		assertEquals(3, ArrayOfChars.isSubArray(text, "apple".toCharArray()));
		// The third argument is a start index; "a " is found at 10, in "a pear".
		assertEquals(10, ArrayOfChars.isSubArray(text, "a ".toCharArray(), 1));
		assertEquals(-1, ArrayOfChars.isSubArray(text, "pears".toCharArray()));
		// The only "an" is at 0, outside the range 1 to 15.
		assertEquals(-1, ArrayOfChars.isSubArray(text, "an".toCharArray(), 1, 15));
		assertEquals(0, ArrayOfChars.isSubArray(text, new char[0]));
		assertEquals(-1, ArrayOfChars.isSubArray(null, text, 0, 0));
		assertTrue(ArrayOfChars.endsWith(text, "pear".toCharArray()));
		assertFalse(ArrayOfChars.startWith(text, "apple".toCharArray()));
		assertEquals(2, ArrayOfBytes.isSubArray(new byte[] { 1, 2, 3, 4 }, new byte[] { 3, 4 }));
		assertEquals(-1, ArrayOfBytes.isSubArray(new byte[] { 1, 2, 3 }, new byte[] { 3, 4 }));
	}

	@Test
	public void encodesNamesInTheJniScheme() {
		char[] name = "a.b_c;[<>-\u00e9".toCharArray();
		char[] encoded = ArrayOfChars.toJNIEncodingScheme(name);
		// Underscore, semicolon and bracket become _1, _2 and _3, and é (U+00E9) becomes _0
		// followed by four hex digits; decoding must give the name back.
		assertEquals("a_6b_1c_2_3_4_5_7_000e9", new String(encoded));
		assertArrayEquals(name, ArrayOfChars.fromJNIEncodingScheme(encoded));
		// Decoding returns null for a dangling underscore, a short _0 escape and non-hex digits.
		assertNull(ArrayOfChars.fromJNIEncodingScheme("a_".toCharArray()));
		assertNull(ArrayOfChars.fromJNIEncodingScheme("_00e".toCharArray()));
		assertNull(ArrayOfChars.fromJNIEncodingScheme("_0zz12".toCharArray()));
	}

	@Test
	public void comparesBytesUnsigned() {
		assertTrue(ArrayOfBytes.compareTo(new byte[] { 1, 2 }, new byte[] { 1, 3 }) < 0);
		// 0xFF counts as 255, so it sorts above 1, and a shorter equal prefix sorts first.
		assertTrue(ArrayOfBytes.compareTo(new byte[] { (byte) 0xFF }, new byte[] { 1 }) > 0);
		assertTrue(ArrayOfBytes.compareTo(new byte[] { 1 }, new byte[] { 1, 0 }) < 0);
		assertEquals(0, ArrayOfBytes.compareTo(new byte[] { 1, 2 }, new byte[] { 1, 2 }));
	}

	@Test
	public void findsMaximumAndIncludedValues() {
		int[] ints = { 3, 9, -2, 0 };
		assertEquals(1, ArrayOfInt.maxIndex(ints));
		assertEquals(9, ArrayOfInt.maxValue(ints));
		// An empty array gives index -1, null gives Integer.MIN_VALUE as maximum, and the first 0
		// is at index 3.
		assertEquals(-1, ArrayOfInt.maxIndex(new int[0]));
		assertEquals(Integer.MIN_VALUE, ArrayOfInt.maxValue(null));
		assertTrue(ArrayOfInt.includes(-2, ints));
		assertFalse(ArrayOfInt.includes(4, ints));
		assertFalse(ArrayOfInt.includes(4, null));
		assertEquals(3, ArrayOfInt.firstZeroIndex(ints));
	}
}
