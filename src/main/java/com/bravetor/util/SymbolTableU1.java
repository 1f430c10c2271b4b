package com.bravetor.util;

/**
 * A symbol table whose symbols are byte arrays, one byte per character.
 */
public interface SymbolTableU1 extends SymbolTable<byte[]> {
	// no additional method
}
