/*
 * Tests a table that gives one shared byte array for each distinct symbol, whether asked with
 * bytes, a byte range or chars; with false as second argument it only looks up, returning null for
 * a symbol not yet added.
 */
package com.bravetor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PackedSymbolTableTest {

	private static byte[] bytes(String s) {
		return s.getBytes();
	}

	@Test
	public void givesOneArrayForEqualBytes() {
		PackedSymbolTable table = new PackedSymbolTable();
		byte[] name = table.getSymbol(bytes("name"));
		assertSame(name, table.getSymbol(bytes("name")));
		// The range 2 to 6 picks "name" out of "a name!", so 6 is the index just after the last
		// byte.
		assertSame(name, table.getSymbol(bytes("a name!"), 2, 6));
		assertSame(name, table.getSymbol("name".toCharArray()));
		assertArrayEquals("name".toCharArray(), table.toCharArray(name));
	}

	@Test
	public void keepsApartSymbolsOfTheSameHash() {
		// With 2 passed to the constructor and three symbols sharing one hash, lookups must tell
		// them apart by their bytes, and ten more symbols are added after them.
		PackedSymbolTable table = new PackedSymbolTable(2);
		assertEquals(PackedSymbolTable.hash(bytes("AaAa")), PackedSymbolTable.hash(bytes("BBBB")));
		assertEquals(PackedSymbolTable.hash(bytes("AaAa")), PackedSymbolTable.hash(bytes("AaBB")));
		byte[] aa = table.getSymbol(bytes("AaAa"));
		assertNull(table.getSymbol(bytes("BBBB"), false));
		byte[] bb = table.getSymbol(bytes("BBBB"));
		assertNull(table.getSymbol(bytes("AaBB"), false));
		byte[] ab = table.getSymbol(bytes("AaBB"));
		assertNotSame(aa, bb);
		assertSame(aa, table.getSymbol(bytes("AaAa")));
		assertSame(bb, table.getSymbol(bytes("BBBB")));
		assertSame(ab, table.getSymbol(bytes("AaBB")));
		assertNull(table.getSymbol(bytes("BBAa"), false));
		for (int i = 0; i < 10; i++) {
			byte[] symbol = table.getSymbol(bytes("s" + i));
			assertSame(symbol, table.getSymbol(bytes("s" + i), false));
		}
		assertNull(table.getSymbol(bytes("other"), false));
	}
}
