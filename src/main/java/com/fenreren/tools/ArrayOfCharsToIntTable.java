package com.fenreren.tools;

import java.util.LinkedHashMap;

/**
 * A table associating arrays of chars to ints. Two keys with the same chars are the same key.
 */
public class ArrayOfCharsToIntTable {

	private final LinkedHashMap<String, Integer> table = new LinkedHashMap<>();

	/**
	 * Returns the int stored under the given key, or 0 when there is none.
	 */
	public int at(char[] key) {
		Integer value = table.get(new String(key));
		return value == null ? 0 : value.intValue();
	}

	/**
	 * Stores the given int under the given key.
	 */
	public void atPut(char[] key, int value) {
		table.put(new String(key), Integer.valueOf(value));
	}

	/**
	 * Returns each key once, in the order they were first stored.
	 */
	public char[][] keys() {
		char[][] keys = new char[table.size()][];
		int keysPtr = -1;
		for (String key : table.keySet()) {
			keys[++keysPtr] = key.toCharArray();
		}
		return keys;
	}
}
