/*
 * Tests two insertion-ordered collections: a FastSearchList that refuses duplicates whether added
 * one by one or as an array, and an OrderedMap whose put refuses a key already present and keeps
 * its first value.
 */
package com.bravetor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class OrderedCollectionsTest {

	@Test
	public void fastSearchListRefusesDuplicatesAndKeepsOrder() {
		FastSearchList<String> list = new FastSearchList<>();
		assertTrue(list.add("b"));
		// Adding the array skips "b", already present, so the order stays b, a, c.
		list.add(new String[] { "a", "b", "c" });
		assertFalse(list.add("a"));
		assertTrue(list.contains("c"));
		assertFalse(list.contains("d"));
		List<String> iterated = new ArrayList<>();
		for (String s : list) {
			iterated.add(s);
		}
		assertEquals(Arrays.asList("b", "a", "c"), iterated);
		assertEquals(iterated, list.asList());
		assertArrayEquals(new String[] { "b", "a", "c" }, list.toArray(new String[0]));
	}

	@Test
	public void orderedMapRefusesDuplicateKeysAndKeepsOrder() {
		OrderedMap<String, Integer> map = new OrderedMap<>();
		assertTrue(map.put("z", 1));
		assertTrue(map.put("a", 2));
		// The put is refused, so "z" keeps the value 1 and the key order stays z, a.
		assertFalse(map.put("z", 3));
		assertEquals(Integer.valueOf(1), map.get("z"));
		assertEquals(Arrays.asList("z", "a"), map.getKeys());
		assertEquals(Arrays.asList(1, 2), map.getValues());
		assertArrayEquals(new Integer[] { 1, 2 }, map.toArrayValues(new Integer[0]));
	}
}
