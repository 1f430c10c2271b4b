package com.bravetor.util;

import ej.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class uses ArrayList operations
 * to add item in the list with ensuring there are no duplicate of the added item.
 * To be able to do that in O(1), we build a hashmap copy of the list,
 * which is correct in semantic as soon it is used only by the add() method.
 * 
 * @param <T> Type of the elements stored in the list.
 */
public class FastSearchList<T> implements Iterable<T> {
	/**
	 * ArrayList operations
	 * to keep the order.
	 */
	private final ArrayList<T> list;
	/**
	 * HashMap operations
	 * to test if the element already has been added in the list.
	 */
	private final HashMap<T, T> map;

	/**
	 * Constructs an empty list.
	 */
	public FastSearchList() {
		list = new ArrayList<T>();
		map = new HashMap<T, T>();
	}

	/**
	 * Appends the specified element to the end of this list and if not already present in the list.
	 *
	 * @param t
	 *            element to be appended to this list.
	 * @return <tt>true</tt> if the element was added (not already present in the list) and false otherwise.
	 */
	public boolean add(T t) {
		// The map holds each element as its own value, so a null result means absent. A null
		// element is therefore never found, and each add(null) appends it again.
		if (map.get(t) == null) {
			// Only add() writes to the list and the map, and it always updates both together, so
			// they always hold the same elements.
			list.add(t);
			map.put(t, t);
			return true;
		}
		return false;
	}

	/**
	 * Appends the specified elements to the end of this list and if not already present in the list.
	 *
	 * @param elements
	 *            elements to be appended to this list.
	 */
	public void add(T[] elements) {
		for (T e : elements) {
			add(e);
		}
	}

	/**
	 * Iterates over elements of this list in the same insertion order.
	 *
	 * @return an iterator over elements of this list.
	 *
	 */
	@Override
	public Iterator<T> iterator() {
		Iterator<T> iterator = list.iterator();
		assert (iterator != null);
		return iterator;
	}

	/**
	 * Returns the number of elements in this collection.
	 *
	 * @return the number of elements in this collection
	 */
	public int size() {
		return list.size();
	}

	/**
	 * Returns the <tt>i</tt>th element of this list.
	 * 
	 * @param i
	 *            index of element to return.
	 * @return the <tt>i</tt>th element of this list.
	 */
	public @Nullable T get(int i) {
		return list.get(i);
	}

	/**
	 * Returns <tt>true</tt> if this list contains the specified element.
	 *
	 * @param t
	 *            element whose presence in this collection is to be tested.
	 * @return <tt>true</tt> if this list contains the specified element.
	 */
	public boolean contains(T t) {
		// Lookup goes through the map, so presence is decided by equals() and hashCode() in
		// constant expected time.
		return map.get(t) != null;
	}

	/**
	 * Copies all of the elements in this list in the same order into the given array.
	 *
	 * @param array
	 *            the array into which the elements of this given array are to be stored.
	 * @return the array containing all of the elements in this list.
	 */
	public T[] toArray(T[] array) {
		T[] array2 = list.toArray(array);
		assert (array2 != null);
		return array2;
	}

	/**
	 * Copy the list.
	 * @return the copy of the list.
	 */
	public List<T> asList() {
		ArrayList<T> copy = new ArrayList<T>();
		// The result is a new list, so changes to it do not reach this list or its map.
		copy.addAll(list);
		return copy;
	}
}
