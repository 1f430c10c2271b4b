package com.fenreren.tools;

import static org.junit.Assert.assertSame;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StateSymbolTableTest {

	@Test
	public void internsANameFromCharsAndFromUtf8Bytes() {
		StateSymbolTable table = new StateSymbolTable();
		char[] name = table.getCharArray("caf\u00e9\u20ac");
		byte[] bytes = ("x" + "caf\u00e9\u20ac").getBytes(StandardCharsets.UTF_8);
		assertSame(name, table.getUTF8Symbol(bytes, 1, bytes.length));
		assertSame(name, table.getCharArray("caf\u00e9\u20ac"));
	}
}
