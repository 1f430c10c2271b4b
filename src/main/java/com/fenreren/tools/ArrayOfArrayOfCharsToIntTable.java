package com.fenreren.tools;

/**
 * A table of keys made of arrays of arrays of chars, such as the parts of qualified names. Each key is stored at the
 * index given by {@link #keysPtr} once it is added.
 */
public class ArrayOfArrayOfCharsToIntTable {

	private static final int DefaultSize = 250;

	/**
	 * The keys; <code>keys[keysPtr]</code> is the last added key.
	 */
	public char[][][] keys;

	/**
	 * Index of the last added key, -1 when there is none.
	 */
	public int keysPtr = -1;

	/**
	 * Number of keys added to {@link #keys} when it is full.
	 */
	private final int entriesSize;

	public ArrayOfArrayOfCharsToIntTable() {
		this(DefaultSize, DefaultSize);
	}

	/**
	 * @param keysSize
	 *            the initial number of keys
	 * @param entriesSize
	 *            the number of keys added when the table is full
	 */
	public ArrayOfArrayOfCharsToIntTable(int keysSize, int entriesSize) {
		this.keys = new char[keysSize][][];
		this.entriesSize = entriesSize;
	}

	/**
	 * Adds the given key at index {@link #keysPtr}.
	 */
	public void addKey(char[][] key) {
		try {
			keys[++keysPtr] = key;
		} catch (ArrayIndexOutOfBoundsException ex) {
			System.arraycopy(keys, 0, keys = new char[keysPtr + entriesSize][][], 0, keysPtr);
			keys[keysPtr] = key;
		}
	}
}
