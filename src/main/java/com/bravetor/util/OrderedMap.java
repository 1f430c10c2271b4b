package com.bravetor.util;

import ej.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A map that keeps its keys and values in insertion order.
 */
public class OrderedMap<K, V> {

	/**
	 * Keys are added in an ArrayList
	 * to keep the order
	 */
	private final ArrayList<K> keys;
	/**
	 * Values are added in an ArrayList
	 * to keep the order
	 */
	private final ArrayList<V> values;
	/**
	 * Hashmap are added to check quickly
	 * if a key already exist
	 */
	private final HashMap<K, V> map;

	/**
	 * empty constructor
	 */
	public OrderedMap() {
		keys = new ArrayList<K>();
		values = new ArrayList<V>();
		map = new HashMap<K, V>();
	}

	/**
	 * add a relation between key and value
	 * 
	 * @param key
	 *           map this key
	 * @param value
	 *           to the value
	 * @return false if the key is already mapped.
	 */
	public boolean put(K key, V value) {
		// The first put wins. A later put with an existing key leaves the value unchanged and
		// returns false. containsKey is used so that a key mapped to null still counts as present.
		if (!map.containsKey(key)) {
			keys.add(key);
			values.add(value);
			map.put(key, value);
			return true;
		}
		return false;
	}

	/**
	 * Get the value from the key
	 * 
	 * @param key
	 *           the key to get the value from
	 * @return the value from the key, null if not present or not existing
	 */
	public @Nullable V get(K key) {
		// null means either that the key is absent or that it was stored with a null value.
		return map.get(key);
	}

	/**
	 * Get all values
	 * 
	 * @return the list of values
	 */
	public List<V> getValues() {
		// This is the backing list, not a copy, and it follows later puts.
		return values;
	}

	/**
	 * Get the size of the OrderedMap it will
	 * return the number of keys.
	 * If all intern data structures are correctly managed it should
	 * return the same result as the number of added couples to the Map
	 * 
	 * @return the size of the map
	 */
	public int size() {
		// Every put appends to keys and values together, so the two lists stay parallel.
		assert (values.size() == keys.size());
		return keys.size();
	}

	/**
	 * Get the ArrayList that contains all keys without duplication.
	 * 
	 * @return the list of keys.
	 */
	public List<K> getKeys() {
		return keys;
	}

	/**
	 * Get all keys as an array
	 * 
	 * @param array
	 *           the array to put the keys in
	 * @return the array filled with the keys
	 */
	public K[] toArrayKeys(K[] array) {
		K[] array2 = keys.toArray(array);
		assert (array2 != null);
		return array2;
	}

	/**
	 * Get all values as an array
	 * 
	 * @param array
	 *           the array to put the values in
	 * @return the array filled with the values
	 */
	public V[] toArrayValues(V[] array) {
		V[] array2 = values.toArray(array);
		assert (array2 != null);
		return array2;
	}
}
