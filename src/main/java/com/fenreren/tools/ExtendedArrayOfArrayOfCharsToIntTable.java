/*
 * Extends a table keyed by char[][] names so that each key can also be found by its last element,
 * the simple name. addKey records, for each simple name, the inherited keysPtr value after adding
 * every key that ends in that name. keys(simpleName) turns those recorded values back into full
 * keys through the inherited keys array.
 */
package com.fenreren.tools;

import ej.annotation.Nullable;

public class ExtendedArrayOfArrayOfCharsToIntTable extends ArrayOfArrayOfCharsToIntTable {

	ArrayOfCharsToIntTable simpleNameToQualifiedName = new ArrayOfCharsToIntTable();
	/**
	 * Slots start at 1 because the pointer is pre-incremented, so a lookup result of 0 is read as
	 * an unknown simple name.
	 */
	int[][] simpleNames = new int[250][];
	int simpleNamesPtr = 0;
	
	public ExtendedArrayOfArrayOfCharsToIntTable() {
		super();
	}
	
	public ExtendedArrayOfArrayOfCharsToIntTable(int keysSize, int entriesSize) {
		super(keysSize, entriesSize);
	}
	
	@Override
	public void addKey(char[][] key) {
		super.addKey(key);
		// whe need to add the last array of chars, i.e. the simple name
		char[] simpleName = key[key.length-1]; 
		int index;
		if ((index = simpleNameToQualifiedName.at(simpleName)) == 0) {
			try {
				simpleNames[++simpleNamesPtr] =  new int [] {keysPtr};
			} catch (ArrayIndexOutOfBoundsException ex) {
				// This is thrown once simpleNamesPtr reaches the capacity; the array grows by 250
				// and the entry goes into the slot that was just claimed.
				System.arraycopy(simpleNames, 0, simpleNames = new int[simpleNamesPtr+250][], 0, simpleNamesPtr);
				simpleNames[simpleNamesPtr] =  new int [] {keysPtr};
			}
			simpleNameToQualifiedName.atPut(simpleName, simpleNamesPtr);
		} else {
			int[] names = simpleNames[index];
			int length = names.length;
			// Appends by copying into an array one longer, keeping the keys in insertion order.
			System.arraycopy(names,0, names = new int[length+1], 0, length);
			names[length] = keysPtr;
			simpleNames[index] = names;
		}
	}
	
	@Nullable
	public char[][][] keys(char[] simpleName) {
		int index;
		if ((index = simpleNameToQualifiedName.at(simpleName)) == 0) 
			return null;
		int[] indexes;
		// The returned keys follow the order in which addKey recorded them.
		int nkeysPtr = (indexes=simpleNames[index]).length;
		char[][][] nkeys = new char[nkeysPtr][][];
		while (--nkeysPtr >= 0)
			nkeys[nkeysPtr] = keys[indexes[nkeysPtr]];
		return nkeys;
	}
	
	@SuppressWarnings("null")
	public char[][] simpleKeys() {
		return simpleNameToQualifiedName.keys();
	}
}
