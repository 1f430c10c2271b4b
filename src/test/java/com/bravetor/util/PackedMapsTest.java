/*
 * Tests two int-keyed maps, IntPackedMap and IntToObjectPackedMap; both return the former value
 * from put and remove, with 0 or null for an absent key, and getKeysValues holds the sorted keys
 * followed by their values.
 */
package com.bravetor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class PackedMapsTest {

	@Test
	public void intPackedMapKeepsItsKeysSorted() {
		IntPackedMap map = new IntPackedMap();
		assertEquals(0, map.put(5, 50));
		map.put(1, 10);
		map.put(3, 30);
		map.put(9, 90);
		assertEquals(30, map.put(3, 33));
		// Four keys give 1, 3, 5, 9 and then their values in the same order, with 33 having
		// replaced 30.
		assertArrayEquals(new int[] { 1, 3, 5, 9, 10, 33, 50, 90 }, Arrays.copyOf(map.getKeysValues(), 8));
		assertEquals(0, map.get(4));
		assertTrue(map.containsValue(90));
		assertFalse(map.containsValue(9));

		// The clone must be equal and hash alike, yet the later changes to it must leave map
		// unchanged.
		IntPackedMap clone = (IntPackedMap) map.clone();
		assertEquals(map, clone);
		assertEquals(map.hashCode(), clone.hashCode());
		assertEquals(10, clone.remove(1));
		assertEquals(0, clone.remove(1));
		assertFalse(map.equals(clone));
		assertArrayEquals(new int[] { 3, 5, 9, 33, 50, 90 }, Arrays.copyOf(clone.getKeysValues(), 6));
		assertEquals(50, clone.remove(5));
		assertEquals(33, clone.get(3));
		assertEquals(90, clone.get(9));
		assertEquals(10, map.get(1));
		clone.put(1, 90);
		assertFalse(map.equals(clone));
	}

	@Test
	public void intToObjectPackedMapKeepsTheOtherValuesAfterARemove() {
		IntToObjectPackedMap<String> map = new IntToObjectPackedMap<>();
		map.put(7, "seven");
		map.put(2, "two");
		map.put(4, "four");
		assertEquals("four", map.put(4, "FOUR"));
		assertEquals("two", map.remove(2));
		assertNull(map.remove(2));
		assertEquals("seven", map.get(7));
		assertEquals("FOUR", map.get(4));
		assertNull(map.get(2));
		map.put(1, "one");
		assertEquals("one", map.get(1));
		assertEquals("seven", map.get(7));
		assertEquals(3, map.size());
		assertTrue(map.containsValue("FOUR"));
		assertFalse(map.containsValue("two"));
		assertFalse(map.containsValue(2));
	}
}
