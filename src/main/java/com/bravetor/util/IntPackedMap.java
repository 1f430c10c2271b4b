package com.bravetor.util;

import ej.annotation.Nullable;

/**
 * Implements a map-like container able to associate 32-bit integer keys with 32-bit integer values.
 * Keys must be sorted in ascending order with the no-duplicated policy.
 * The algorithm used to search for a key is a dichotomy search with logarithmic complexity.
 * <br>
 */
public class IntPackedMap {
	/**
	 * The array that contains several keys and values.
	 * First keys sorted in ascending order are stored starting at index 0; then the values associated to these keys are stored
	 * in the same order starting at index {@link #nbKeys}.
	 */
	protected int[] keysValues;
	/**
	 * The number of keys stored inside the map.
	 * Also corresponds to the number of values stored inside the map.
	 * The range used to store the keys is starting a 0 and ending before {@link #nbKeys}.
	 * The range used to store the values is starting a {@link #nbKeys} and ending before {@link #nbKeys}*2.
	 */
	protected int nbKeys;
	/**
	 * The maximal free capacity of the array before reallocating it.
	 * That means that if {@link #keysValues} has a capacity greater than the used length + {@link #maxFreeCapacity},
	 * the system will reallocate the array to reduce memory footprint.
	 */
	protected final int maxFreeCapacity;

	/**
	 * Create a new packed map.
	 * 
	 * @see #IntPackedMap(int)
	 */
	public IntPackedMap() {
		this(0);
	}

	/**
	 * Create a new packed map.
	 * 
	 * @param maxFreeCapacity
	 *            the maximal capacity in free count before shrinking the payload array.
	 * @see #maxFreeCapacity
	 */
	public IntPackedMap(int maxFreeCapacity) {
		// With the default capacity of 0 the array starts empty and grows on the first put.
		this.keysValues = new int[maxFreeCapacity];
		this.nbKeys = 0;
		this.maxFreeCapacity = maxFreeCapacity;
	}

	/**
	 * Clone the content of the given map.
	 * 
	 * @param map
	 *            the given map to clone.
	 */
	public IntPackedMap(IntPackedMap map) {
		// The array is copied, so the clone and the source never share storage.
		this.keysValues = map.keysValues.clone();
		this.nbKeys = map.nbKeys;
		this.maxFreeCapacity = map.maxFreeCapacity;
	}

	/**
	 * Cleans the internal payload and resets the number of couples.
	 */
	public void clear() {
		this.keysValues = new int[maxFreeCapacity];
		// reset() only zeroes the count and keeps the array; clear() also drops the array back to
		// its initial size.
		reset();
	}

	/**
	 * Clears the number of couples in the packed map.
	 */
	public void reset() {
		this.nbKeys = 0;
	}

	/**
	 * Clones this packed map: creates a new <code>IntPackedMap</code>
	 * which contains a copy of the content of this packed map.
	 * 
	 * @return a clone of this packed map.
	 * 
	 * @see java.lang.Object#clone()
	 */
	// CHECKSTYLE:OFF
	@Override
	public Object clone() {
		return new IntPackedMap(this);
	}

	/**
	 * Returns <code>true</code> if this map contains a given key.
	 * 
	 * @param key
	 *            the key to search for.
	 * @return <code>true</code> if this map contains the given key and <code>false</code> otherwise.
	 */
	public boolean containsKey(int key) {
		return findExactIndex(keysValues, nbKeys, key) != -1;
	}

	/**
	 * Returns <code>true</code> if this map contains a given value.
	 * 
	 * @param value
	 *            the value to search for.
	 * @return <code>true</code> if this map contains the given value and <code>false</code> otherwise.
	 */
	public boolean containsValue(int value) {
		int i;
		int[] keysValues = this.keysValues;
		int keysValuesLength = nbKeys * 2;
		// The pre-increment makes the first index read nbKeys, the first value slot. For example,
		// nbKeys = 3 scans indices 3, 4 and 5.
		for (i = nbKeys - 1; ++i < keysValuesLength;) {
			int candidateValue = keysValues[i];
			if (candidateValue == value) {
				return true;
			}
		}
		return false;
	}

	@Override
	// CHECKSTYLE:OFF
	public boolean equals(@Nullable Object o) {
		if (o == this) {
			// Same instance
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			// Null object or not the same class
			return false;
		}

		IntPackedMap other = (IntPackedMap) o;
		int i;
		int[] keysValues = this.keysValues;
		int size = nbKeys;

		if (other.size() != size) {
			// Different size
			return false;
		}

		// Test all couples
		for (i = -1; ++i < size; ) {
			int key = keysValues[i];
			if (!other.containsKey(key)) {
				// No same key
				return false;
			}
			int value = keysValues[size + i];
			int otherValue = other.get(key);
			if (value != otherValue) {
				// Associated value is different
				return false;
			}
		}

		return true;
	}

	/**
	 * Get the value associated to a given key.
	 * 
	 * @param key
	 *            the key to search for.
	 * @return the value associated to the given key or <code>0</code> if the key is not in the map.
	 */
	public int get(int key) {
		int[] keysValues = this.keysValues;
		int nbKeys = this.nbKeys;
		int index = findExactIndex(keysValues, nbKeys, key);
		// A missing key returns 0, the same as a key stored with value 0; containsKey tells the
		// two apart.
		if (index == -1) {
			return 0;
		}
		return keysValues[nbKeys + index];
	}

	@Override
	public int hashCode() {
		int i;
		int hashCode = 0;
		int[] keysValues = this.keysValues;
		int size = nbKeys;

		// add all keys
		for (i = 0; i < size; i++) {
			// Only the used range is summed, so spare capacity never affects the hash, and the sum
			// wraps on overflow.
			hashCode += keysValues[i];
		}

		// then add all associated values
		for (i = size; i < size * 2; i++) {
			hashCode += keysValues[i];
		}

		return hashCode;
	}

	/**
	 * Returns <code>true</code> if this map is empty.
	 * 
	 * @return <code>true</code> if this map is empty and <code>false</code> otherwise.
	 */
	public boolean isEmpty() {
		return nbKeys == 0;
	}

	/**
	 * Adds a given value and associate it to a given key.
	 * If the key already exists, this method overwrites the previous associated value.
	 * 
	 * @param key
	 *            the key to store.
	 * @param value
	 *            the value to store.
	 * @return the previous value associated to the key or <code>0</code> if the key did not already exist in the map.
	 */
	public int put(int key, int value) {
		int minIndex = 0;
		int currentIndex;
		int[] keysValues = this.keysValues;
		int nbKeys = this.nbKeys;
		int currentKey;

		if (nbKeys == 0) {
			insertAt(0, key, value);
			return 0;
		}

		int maxIndex = nbKeys - 1;

		while (minIndex <= maxIndex) {
			// The midpoint is taken as an offset from minIndex, so minIndex + maxIndex is never
			// formed and cannot overflow.
			currentIndex = ((maxIndex - minIndex) / 2) + minIndex;
			currentKey = keysValues[currentIndex];

			if (key == currentKey) {
				// replace previous value
				int valueIndex = nbKeys + currentIndex;
				int oldValue = keysValues[valueIndex];
				keysValues[valueIndex] = value;
				return oldValue;
			} else if (key > currentKey) {
				minIndex = currentIndex + 1;
			} else {
				maxIndex = currentIndex - 1;
			}
		}
		// When the search ends, minIndex is the first position whose key is greater than the new
		// one, so keys stay sorted. For example, with keys [2,5,9], putting 6 inserts at 2.
		insertAt(minIndex, key, value);
		return 0;
	}

	/**
	 * Insert at the given array index a given key and value.
	 * 
	 * @param index
	 *            the index to insert key and value at.
	 * @param key
	 *            the key to store.
	 * @param value
	 *            the value to store.
	 */
	private void insertAt(int index, int key, int value) {
		int[] keysValues = this.keysValues;
		int nbKeys = this.nbKeys;
		int keysLength = nbKeys * 2;
		int newNbKeys = nbKeys + 1;
		int newKeysLength = newNbKeys * 2;

		// ensure capacity
		if (newKeysLength > keysValues.length) {
			// The array grows to exactly the needed length plus maxFreeCapacity. With 0, every
			// insertion reallocates.
			int[] newArray = new int[newKeysLength + maxFreeCapacity];
			System.arraycopy(keysValues, 0, newArray, 0, keysLength);
			keysValues = newArray;
			this.keysValues = newArray;
		}

		// Insert value
		int valueIndex = newNbKeys + index;
		// Values at index and after move right by two: one slot for the new key, one for the new
		// value. This must happen before the key shift, which overwrites the start of the old
		// value area. Example: [1,5,9,a,b,c,_,_], insert 6 at 2 gives valueIndex 6; this copies c
		// to 7 and then sets 6 to v.
		System.arraycopy(keysValues, valueIndex - 1, keysValues, valueIndex + 1, keysLength - valueIndex + 1);
		keysValues[valueIndex] = value;

		// Insert key
		System.arraycopy(keysValues, index, keysValues, index + 1, valueIndex - index - 1);
		keysValues[index] = key;

		this.nbKeys = newNbKeys;
	}

	/**
	 * Remove and return the value associated to a given key from this map.
	 * 
	 * @param key
	 *            the key to remove.
	 * @return the associated value or <code>0</code> if the key did not exist in this map.
	 */
	public int remove(int key) {
		int[] keysValues = this.keysValues;
		int nbKeys = this.nbKeys;
		int index = findExactIndex(keysValues, nbKeys, key);
		if (index == -1) {
			return 0;
		}

		int keysLength = nbKeys * 2;
		int newNbKeys = nbKeys - 1;
		int newKeysLength = newNbKeys * 2;

		// compact & get value
		int valueIndex = nbKeys + index;
		int oldValue = keysValues[valueIndex];
		// Keys after the removed one move left by one, which also pulls the first values left.
		// Example: [1,5,6,9,a,b,v,c], remove 6 at index 2: this gives [1,5,9,a,b,v,v,c].
		System.arraycopy(keysValues, index + 1, keysValues, index, valueIndex - index - 1);
		// The values after the removed one then move left by two, giving [1,5,9,a,b,c,v,c] with 3
		// keys.
		System.arraycopy(keysValues, valueIndex + 1, keysValues, valueIndex - 1, keysLength - valueIndex - 1);

		// compact to a new array if needed
		if (newKeysLength < keysValues.length - maxFreeCapacity) {
			int[] newArray = new int[newKeysLength];
			System.arraycopy(keysValues, 0, newArray, 0, newKeysLength);
			this.keysValues = newArray;
		}

		this.nbKeys = newNbKeys;
		return oldValue;
	}

	/**
	 * Gets the number of couples currently stored in this packed map.
	 * 
	 * @return the number of couples in this packed map.
	 */
	public int size() {
		return nbKeys;
	}

	/**
	 * Find an index in the map for a given key
	 * 
	 * @param keysValues
	 *            the array to search in
	 * @param nbKeys
	 *            the number of key in the given array
	 * @param key
	 *            the key to search for
	 * @return the index of the key in the given array or <code>-1</code> if the key does not exists
	 */
	private int findExactIndex(int[] keysValues, int nbKeys, int key) {
		if (nbKeys == 0) {
			return -1; // no candidate
		}
		int minIndex = 0;
		int maxIndex = nbKeys - 1;
		int currentIndex;
		int currentKey;

		while (minIndex <= maxIndex) {
			currentIndex = ((maxIndex - minIndex) / 2) + minIndex;
			currentKey = keysValues[currentIndex];
			if (currentKey == key) {
				assert (currentIndex >= 0 && currentIndex < nbKeys);
				return currentIndex;
			}

			if (key > currentKey) {
				minIndex = currentIndex + 1;
			} else {
				maxIndex = currentIndex - 1;
			}
		}
		return -1; // no existing key
	}

	/**
	 * Gets the internal array of keys and values.
	 * 
	 * @return the internal array of keys and values.
	 */
	public int[] getKeysValues() {
		// This is the internal array itself, not a copy. Only the first size() * 2 entries are
		// meaningful.
		return keysValues;
	}

	// CHECKSTYLE:ON
}
