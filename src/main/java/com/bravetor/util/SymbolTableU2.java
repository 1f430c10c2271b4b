/*
 * Fixes symbols as char arrays and adds a lookup over a byte range.
 */
package com.bravetor.util;

public interface SymbolTableU2 extends SymbolTable<char[]> {

	char[] getUTF8Symbol(byte[] array, int start, int stop);
}
