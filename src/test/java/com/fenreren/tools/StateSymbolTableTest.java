/*
 * Checks that StateSymbolTable interns names so that equal text gives the same char array
 * instance, whether the text comes from a String, a UTF-8 byte slice or a slash-separated path. It
 * also checks that lookups without adding return null and that contains matches by instance.
 */
package com.fenreren.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StateSymbolTableTest {

	@Test
	public void internsANameFromCharsAndFromUtf8Bytes() {
		StateSymbolTable table = new StateSymbolTable();
		char[] name = table.getCharArray("caf\u00e9\u20ac");
		// The leading "x" forces a non-zero offset, and é and € take two and three UTF-8 bytes, so
		// decoding must rebuild the same chars from a slice.
		byte[] bytes = ("x" + "caf\u00e9\u20ac").getBytes(StandardCharsets.UTF_8);
		assertSame(name, table.getUTF8Symbol(bytes, 1, bytes.length));
		assertSame(name, table.getCharArray("caf\u00e9\u20ac"));
	}

	@Test
	public void splitsAPathOnSlashes() {
		StateSymbolTable table = new StateSymbolTable(10);
		byte[] path = "java/lang/String".getBytes(StandardCharsets.UTF_8);
		char[][] names = table.getCharArrayArray(path, 0, path.length);
		assertEquals(3, names.length);
		assertSame(table.getCharArray("java"), names[0]);
		assertSame(table.getCharArray("lang"), names[1]);
		assertSame(table.getCharArray("String"), names[2]);
		// Decoding only the first four bytes yields the same interned "java" array as the full
		// path.
		assertSame(names[0], table.getCharArrayArray(path, 0, 4)[0]);
		// Builds p/p0/.../p29, 31 segments in all.
		StringBuilder longPath = new StringBuilder("p");
		for (int i = 0; i < 30; i++) {
			longPath.append("/p").append(i);
		}
		byte[] longBytes = longPath.toString().getBytes(StandardCharsets.UTF_8);
		char[][] parts = table.getCharArrayArray(longBytes, 0, longBytes.length);
		assertEquals(31, parts.length);
		assertSame(table.getCharArray("p29"), parts[30]);
	}

	@Test
	public void containsOnlyItsOwnSymbols() {
		StateSymbolTable table = new StateSymbolTable(10);
		// Interns 600 names, far more than the 10 passed to the constructor.
		char[][] names = new char[600][];
		for (int i = 0; i < names.length; i++) {
			names[i] = table.getCharArray("n" + i);
		}
		for (int i = 0; i < names.length; i++) {
			assertSame(names[i], table.getSymbol(("n" + i).getBytes(StandardCharsets.UTF_8)));
			assertTrue(table.contains(names[i]));
		}
		// A fresh array with the same chars as a stored name is not contained.
		assertFalse(table.contains("n1".toCharArray()));
		// With false, names never interned give null; "n" is only interned afterwards.
		assertNull(table.getSymbol("n600".toCharArray(), false));
		assertNull(table.getSymbol("n".toCharArray(), false));
		assertSame(table.getCharArray("n"), table.getCharArray("n"));
	}
}
