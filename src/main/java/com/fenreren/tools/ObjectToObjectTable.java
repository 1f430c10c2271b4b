package com.fenreren.tools;

import ej.annotation.Nullable;

import java.util.HashMap;

/**
 * A table associating objects to objects.
 */
public class ObjectToObjectTable {

	private final HashMap<Object, Object> table = new HashMap<>();

	/**
	 * Returns the value stored under the given key, or <code>null</code>.
	 */
	@Nullable
	public Object at(Object key) {
		return table.get(key);
	}

	/**
	 * Stores the given value under the given key.
	 */
	public void atPut(Object key, Object value) {
		table.put(key, value);
	}
}
