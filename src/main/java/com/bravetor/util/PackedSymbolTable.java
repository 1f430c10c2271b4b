package com.bravetor.util;

import com.fenreren.tools.ArrayOfBytes;
import com.fenreren.tools.ArrayOfChars;

import ej.annotation.Nullable;

/**
 * A symbol table based on {@link IntPackedMap}. See the documentation of this class for details.
 *
 */
public class PackedSymbolTable implements SymbolTableU1 {

	/**
	 * The hash ({@link #hash(byte[])}) is used to obtain instantly the pointer to symbol entries.
	 */
	private final IntPackedMap symbolHashToSymbolEntry;

	/**
	 * Stores the symbol entries. The first entry is reserved and never holds a symbol.
	 */
	private Object[] symbols;

	/**
	 * Index of the next symbol in the table. This field is used when a new symbol is created. The value is allocated
	 * to this symbol and the field is incremented.
	 */
	private int nextSymbolIndex;

	/**
	 * Construct an instance of {@link PackedSymbolTable} with no free capacity.
	 */
	public PackedSymbolTable() {
		this(0);
	}

	/**
	 * Construct an instance of {@link PackedSymbolTable} with the specified free capacity.
	 *
	 * @param maxFreeCapacity
	 *            the number of symbols that may be added when table is full.
	 */
	public PackedSymbolTable(int maxFreeCapacity) {
		this.symbolHashToSymbolEntry = new IntPackedMap(maxFreeCapacity);
		// Slot 0 stays empty because a map value of 0 is read as "absent"; storing a symbol there
		// would make it unreachable.
		this.symbols = new Object[1 + maxFreeCapacity]; // 1 for the first entry which is reserved
		this.nextSymbolIndex = 1; // 0 is reserved
	}

	@Override
	public byte[] getSymbol(byte[] array) {
		// Lookup with allocation always returns a symbol, so null is never expected here.
		byte[] result = getSymbol(array, 0, array.length, true);
		assert result != null;
		return result;
	}

	@Override
	public @Nullable byte[] getSymbol(byte[] array, boolean allocateIfNotFound) {
		return getSymbol(array, 0, array.length, allocateIfNotFound);
	}

	@Override
	public byte[] getSymbol(byte[] array, int start, int stop) {
		byte[] result = getSymbol(array, start, stop, true);
		assert result != null;
		return result;
	}

	@Override
	public @Nullable byte[] getSymbol(byte[] array, int start, int stop, boolean allocateIfNotFound) {
		// Obtain the hash of the symbol
		int hash = hash(array, start, stop);

		// Obtain the symbol entry from the symbol hash
		IntPackedMap symbolHashToSymbolEntry = this.symbolHashToSymbolEntry;
		int symbolsPtr = symbolHashToSymbolEntry.get(hash);

		Object[] symbols = this.symbols;
		// Index 0 never holds a symbol, so a 0 from the map means no entry exists yet for this
		// hash.
		if (symbolsPtr == 0) {
			// Symbol is not in table: add it now
			if (allocateIfNotFound) {
				// Create symbol
				byte[] allocatedArray = allocateArray(array, start, stop);

				// Ensure the position for the new symbol exist
				int arrayLength = symbols.length;
				int nextSymbolIndex = this.nextSymbolIndex;
				// Growth adds room for maxFreeCapacity more symbols. For example, with a capacity
				// of 4 and length 5, reaching index 5 gives a new length of 10; with a capacity of
				// 0 the array grows by one on each new hash.
				if (nextSymbolIndex == arrayLength) {
					// The array is full: extends it.

					Object[] newSymbols = new Object[nextSymbolIndex + 1 + symbolHashToSymbolEntry.maxFreeCapacity];
					// Only slots 0 to nextSymbolIndex-1 are occupied, so only those are copied.
					System.arraycopy(symbols, 0, newSymbols, 0, nextSymbolIndex);
					this.symbols = newSymbols;
				}

				// Store the symbol entry at the specified index
				this.symbols[nextSymbolIndex] = allocatedArray;

				// Patch the mapping between symbol hash and symbol entry
				symbolHashToSymbolEntry.put(hash, nextSymbolIndex);

				// Prepare the next symbol
				this.nextSymbolIndex++;

				// This may be the caller's own array when the whole array was given, so the caller
				// must not modify it afterwards.
				return allocatedArray;
			}

			return null;
		}

		// A slot holds either one byte[] or a byte[][] of symbols whose hashes collide; collisions
		// never use a new index.
		Object symbolsWithSameHash = symbols[symbolsPtr];

		// Check if the symbol entry is a byte[]
		if (symbolsWithSameHash instanceof byte[]) {
			byte[] symbol = (byte[]) symbolsWithSameHash;

			// Check if the current symbol is the searched one
			if (equals(array, start, stop, symbol, 0, symbol.length)) {
				return symbol;
			}

			// Symbols are different: add the new symbol and store both of them in a byte[][]
			if (allocateIfNotFound) {
				byte[] allocatedArray = allocateArray(array, start, stop);

				byte[][] newSymbolsWithSameHash = new byte[2][];
				newSymbolsWithSameHash[0] = symbol;
				newSymbolsWithSameHash[1] = allocatedArray;
				// The slot is replaced in place and nextSymbolIndex is unchanged, because the hash
				// already maps to this index.
				symbols[symbolsPtr] = newSymbolsWithSameHash;

				return allocatedArray;
			}

			return null;
		}

		// Symbols are already an array of byte[]
		byte[][] symbolsWithSameHashArray = (byte[][]) symbolsWithSameHash;

		// Check if the symbol is already known
		for (byte[] symbol : symbolsWithSameHashArray) {
			if (equals(array, start, stop, symbol, 0, symbol.length)) {
				return symbol;
			}
		}

		// The symbol was not found: add it at the end of the array. Array will be extended.
		if (allocateIfNotFound) {
			byte[] allocatedArray = allocateArray(array, start, stop);

			// Create new array to store the new symbol
			int symbolsWithSameHashArrayLength = symbolsWithSameHashArray.length;
			// The collision list grows by exactly one per new symbol, so it never has spare
			// entries.
			byte[][] newSymbolsWithSameHashArray = new byte[symbolsWithSameHashArrayLength + 1][];

			// Copy the previous symbole entry
			System.arraycopy(symbolsWithSameHashArray, 0, newSymbolsWithSameHashArray, 0, symbolsWithSameHashArrayLength);

			// Add the new symbol
			newSymbolsWithSameHashArray[symbolsWithSameHashArrayLength] = allocatedArray;

			// Update the symbol entry
			symbols[symbolsPtr] = newSymbolsWithSameHashArray;

			return allocatedArray;
		}

		return null;
	}

	/**
	 * Allocates a new array that contains the sequence [start,stop[ of the source array. Despite its name this method
	 * returns a different array only when start != 0 or stop != array.length.
	 *
	 * @param array
	 *            the source array
	 * @param start
	 *            the start offset
	 * @param stop
	 *            the stop offset
	 * @return an array with the required sequence of the source array
	 */
	public static byte[] allocateArray(byte[] array, int start, int stop) {
		// For the full range the same instance is returned and kept in the table, which avoids a
		// copy.
		if (start == 0 && stop == array.length) {
			return array;
		} else {
			int newArrayLength = stop - start;
			byte[] newArray = new byte[newArrayLength];
			System.arraycopy(array, start, newArray, 0, newArrayLength);
			return newArray;
		}
	}

	/**
	 * Computes the hash value of the sequence of bytes from the specified array.
	 *
	 * @param array
	 *            the array
	 * @return returns an integer matching the sequence of bytes in the table
	 */
	public static int hash(byte[] array) {
		return hash(array, 0, array.length);
	}

	/**
	 * Computes the hash value of the sequence of bytes from the specified array.
	 *
	 * @param array
	 *            the array
	 * @param start
	 *            the start offset
	 * @param stop
	 *            the stop offset
	 * @return returns an integer matching the sequence of bytes in the table
	 */
	public static int hash(byte[] array, int start, int stop) {
		// h = 31*h + unsigned byte, wrapping on overflow. For example, bytes {1, 2} give 31*1+2 =
		// 33, and an empty range gives 0.
		int hash = 0;
		int i = start;
		while (i < stop) {
			// Masking makes bytes unsigned, so 0x80 adds 128 rather than -128.
			int c = array[i] & 0x00FF;
			hash = 31 * hash + c;
			i++;
		}
		return hash;
	}

	/**
	 * <p>
	 * Computes the hash value of the sequence of char from the specified array. Values greater than 0xFF in the sequence
	 * are truncated.
	 * </p>
	 *
	 * @param array
	 *            the array
	 * @param start
	 *            the start offset
	 * @param stop
	 *            the stop offset
	 * @return returns an integer matching the sequence of chars in the table
	 */
	public static int hash(char[] array, int start, int stop) {
		int hash = 0;
		int i = start;
		while (i < stop) {
			// Masking makes a char hash equal the byte hash of the same 8-bit values. The assert
			// only runs when assertions are enabled.
			assert (array[i] & 0xFF00) == 0; // 8-bit value expected for array[i]
			int c = array[i] & 0x00FF;
			hash = 31 * hash + c;
			i++;
		}
		return hash;
	}

	/**
	 * Returns <code>true</code> if the sub-array one is equals to the sub-array two.
	 *
	 * @param array1
	 *            first array
	 * @param start1
	 *            start offset on first array
	 * @param stop1
	 *            stop offset on first array
	 * @param array2
	 *            second array
	 * @param start2
	 *            start offset on second array
	 * @param stop2
	 *            stop offset on second array
	 * @return returns true if sub-arrays are same values
	 */
	private static boolean equals(byte[] array1, int start1, int stop1, byte[] array2, int start2, int stop2) {
		// Ranges of different lengths never match, and two empty ranges are equal. The comparison
		// walks both ranges backwards from stop.
		int size1 = stop1 - start1;
		int size2 = stop2 - start2;
		if (size1 != size2) {
			return false;
		}
		int i1 = stop1;
		int i2 = stop2;
		while (--i1 >= start1) {
			if (array1[i1] != array2[--i2]) {
				return false;
			}
		}
		return true;
	}

	@Override
	public byte[] getSymbol(char[] array) {
		// char input is converted to bytes, and the symbol stored is the converted array.
		return getSymbol(ArrayOfChars.toByteArray(array));
	}

	@Override
	public @Nullable byte[] getSymbol(char[] array, boolean allocateIfNotFound) {
		return getSymbol(ArrayOfChars.toByteArray(array), allocateIfNotFound);
	}

	@Override
	public byte[] getSymbol(char[] array, int start, int stop) {
		return getSymbol(ArrayOfChars.toByteArray(array, start, stop));
	}

	@Override
	public @Nullable byte[] getSymbol(char[] array, int start, int stop, boolean allocateIfNotFound) {
		return getSymbol(ArrayOfChars.toByteArray(array, start, stop), allocateIfNotFound);
	}

	@Override
	public byte[] toByteArray(byte[] symbol) {
		// Symbols here are already byte arrays, so they are returned as they are.
		return symbol;
	}

	@Override
	public char[] toCharArray(byte[] symbol) {
		return ArrayOfBytes.toCharArray(symbol);
	}
}
