/*
 * Checks that a table keyed by dot-split qualified names can look its keys up by their last
 * segment, returning the matching keys in insertion order, and can list the distinct last
 * segments.
 */
package com.fenreren.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class QualifiedNameTableTest {

	private static char[][] name(String qualifiedName) {
		return ArrayOfChars.slices(qualifiedName.toCharArray(), '.');
	}

	@Test
	public void givesTheQualifiedNamesOfASimpleName() {
		ExtendedArrayOfArrayOfCharsToIntTable table = new ExtendedArrayOfArrayOfCharsToIntTable();
		char[][] string = name("java.lang.String");
		char[][] list = name("java.util.List");
		char[][] myString = name("my.String");
		table.addKey(string);
		table.addKey(list);
		table.addKey(myString);

		// Two keys end in String, and the test expects both back in the order they were added,
		// skipping the List key added between them.
		char[][][] strings = table.keys("String".toCharArray());
		assertEquals(2, strings.length);
		assertSame(string, strings[0]);
		assertSame(myString, strings[1]);
		assertSame(list, table.keys("List".toCharArray())[0]);
		// An unknown simple name gives null, not an empty array.
		assertNull(table.keys("Map".toCharArray()));
		assertArrayEquals(new char[][] { "String".toCharArray(), "List".toCharArray() }, table.simpleKeys());
	}
}
