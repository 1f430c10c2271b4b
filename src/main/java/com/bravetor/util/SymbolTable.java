/*
 * Declares lookups that map byte or char sequences, whole or as a [start,stop[ range, to one
 * symbol per content; only overloads taking allocateIfNotFound may return null.
 */
package com.bravetor.util;

import ej.annotation.Nullable;

public interface SymbolTable<SymbolType> {

	SymbolType getSymbol(byte[] array);

	/**
	 * Returns null when the symbol is absent and allocateIfNotFound is false.
	 */
	@Nullable
	SymbolType getSymbol(byte[] array, boolean allocateIfNotFound);

	SymbolType getSymbol(byte[] array, int start, int stop);

	@Nullable
	SymbolType getSymbol(byte[] array, int start, int stop, boolean allocateIfNotFound);

	SymbolType getSymbol(char[] array);

	@Nullable
	SymbolType getSymbol(char[] array, boolean allocateIfNotFound);

	SymbolType getSymbol(char[] array, int start, int stop);

	@Nullable
	SymbolType getSymbol(char[] array, int start, int stop, boolean allocateIfNotFound);

	byte[] toByteArray(SymbolType symbol);

	char[] toCharArray(SymbolType symbol);
}
