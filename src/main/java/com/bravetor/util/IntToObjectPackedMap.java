package com.bravetor.util;

import ej.annotation.Nullable;

import java.util.Objects;

/**
 * Implements a map-like container able to associate 32-bit integer keys with Object values.
 * Keys must be sorted in ascending order with the no-duplicated policy.
 * The algorithm used to search for a key is a dichotomy search with logarithmic complexity.
 * <br>
 * These algorithms come from the support of {@link IntPackedMap} on which this class relies.
 */
public class IntToObjectPackedMap<V> {
	/**
	 * The packed map that associates keys to values' indexes int the array of values({@link #values}).
	 * The values themselves are stored into the array {@link #values} and are indexed starting from 1.
	 */
	protected final IntPackedMap keysToValuesIndex;
	/**
	 * Array of values.
	 */
	private Object[] values;

	/**
	 * Creates an empty map with a length of zero and not restrictive capacity
	 * increase.
	 * 
	 * @see #IntToObjectPackedMap(int)
	 */
	public IntToObjectPackedMap() {
		this(0);
	}

	/**
	 * Creates an empty map.
	 * 
	 * @param maxFreeCapacity
	 *            the maximum free capacity in the map before shrinking its arrays.
	 */
	public IntToObjectPackedMap(int maxFreeCapacity) {
		this.keysToValuesIndex = new IntPackedMap(maxFreeCapacity);
		this.values = initValues();
	}

	/**
	 * Initializes the array of values.
	 * 
	 * @return the initialized array.
	 */
	private Object[] initValues() {
		// Slot 0 is never written, so the 0 that IntPackedMap.get returns for a missing key reads
		// as null here. Entries use slots 1 to nbKeys.
		return new Object[1 + keysToValuesIndex.maxFreeCapacity];
	}

	/**
	 * Gets the Object value at the given key.
	 * 
	 * @param key
	 *            the key we seek the value for.
	 * @return the value at the given key, or <code>null</code> if the value is not stored in the map.
	 */
	public @Nullable V get(int key) {
		int index = keysToValuesIndex.get(key);
		assert (index < keysToValuesIndex.nbKeys + 1);
		return (V) values[index];
	}

	/**
	 * Sets a new Object value at a given key.
	 * 
	 * @param key
	 *            the key to store.
	 * @param value
	 *            the value to set.
	 * @return the old value set at the given key or <code>null</code> if not already set.
	 */
	public @Nullable V put(int key, V value) {
		int index = keysToValuesIndex.get(key);

		// Stored indices start at 1, so 0 can only mean the key is absent.
		if (index == 0) {
			int valuesLength = values.length;
			int nextEntryIndex = keysToValuesIndex.nbKeys + 1;

			// The next slot is nbKeys + 1, so the array must be longer than that. It grows to that
			// slot plus one plus maxFreeCapacity.
			if (nextEntryIndex == valuesLength) {
				// resize values
				Object[] newValues = new Object[nextEntryIndex + 1 + keysToValuesIndex.maxFreeCapacity];
				System.arraycopy(values, 0, newValues, 0, nextEntryIndex);
				this.values = newValues;
			}
			values[nextEntryIndex] = value;

			// The new value goes at the end of the value array, so values follow insertion order,
			// not key order.
			keysToValuesIndex.put(key, nextEntryIndex);

			return null;
		} else {
			// replace the previous value
			V previous = (V) values[index];
			values[index] = value;
			return previous;
		}
	}

	/**
	 * Gets the number of couples currently stored in this map.
	 * 
	 * @return the size of this map.
	 */
	public int size() {
		return keysToValuesIndex.size();
	}

	/**
	 * Returns <code>true</code> if this map is empty.
	 * 
	 * @return <code>true</code> if this map is empty and <code>false</code> otherwise.
	 */
	public boolean isEmpty() {
		return keysToValuesIndex.isEmpty();
	}

	/**
	 * Returns <code>true</code> if this map contains a given key.
	 * 
	 * @param key
	 *            the key to find.
	 * @return <code>true</code> if this map contains the given key and <code>false</code> otherwise.
	 */
	public boolean containsKey(int key) {
		return keysToValuesIndex.containsKey(key);
	}

	/**
	 * Returns <code>true</code> if this map contains a given value.
	 * 
	 * @param value
	 *            the value to find.
	 * @return <code>true</code> if this map contains the given value and <code>false</code> otherwise.
	 */
	public boolean containsValue(@Nullable Object value) {
		// The scan stops before slot 0, which is never written.
		for (int i = keysToValuesIndex.nbKeys; i > 0; i--) {
			if (Objects.equals(value, values[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes and returns the value set at the given key.
	 * 
	 * @param key
	 *            the key to remove.
	 * @return the removed value at the given key or <code>null</code> if not set.
	 */
	public Object remove(int key) {

		// get value and shift remaining values
		int lastEntryIndex = keysToValuesIndex.nbKeys;
		// IntPackedMap.remove returns the stored value index here, or 0 for an absent key.
		int index = keysToValuesIndex.remove(key);
		if (index == 0) {
			return null;
		}

		assert (index <= lastEntryIndex);
		Object value = values[index];
		// Every later entry moves down one slot. Example: removing index 2 of 4 moves slots 3 and
		// 4 to 2 and 3, and the loop below turns the stored 3 and 4 into 2 and 3.
		System.arraycopy(values, index + 1, values, index, lastEntryIndex - index);

		int nbKeys = keysToValuesIndex.nbKeys;
		int valueStart = nbKeys;
		int valueEnd = valueStart + nbKeys;
		int[] keysValues = null;
		for (int i = valueStart; i < valueEnd; i++) {
			// The array is read after remove() because remove() may have replaced it with a
			// smaller one.
			keysValues = keysToValuesIndex.keysValues;
			if (keysValues[i] > index) {
				keysValues[i]--;
			}
		}

		// resize map if necessary
		if (lastEntryIndex < values.length - keysToValuesIndex.maxFreeCapacity) {
			// The new length lastEntryIndex holds slot 0 plus the remaining lastEntryIndex - 1
			// entries.
			Object[] newArray = new Object[lastEntryIndex];
			System.arraycopy(values, 0, newArray, 0, lastEntryIndex);
			this.values = newArray;
		}

		return value;
	}

	/**
	 * Clears this map.
	 */
	public void clear() {
		keysToValuesIndex.clear();
		values = initValues();
	}

}
