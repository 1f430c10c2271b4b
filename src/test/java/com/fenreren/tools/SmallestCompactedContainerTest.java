/*
 * Checks that SmallestCompactedContainer packs char or byte inputs into arrays where each input
 * appears as a contiguous run and overlapping inputs share values. The checks cover packing into
 * one array and into several arrays capped at a maximum length, including the case where an input
 * is longer than the cap.
 */
package com.fenreren.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SmallestCompactedContainerTest {

	private static char[][] chars(String... values) {
		char[][] result = new char[values.length][];
		for (int i = values.length; --i >= 0;) {
			result[i] = values[i].toCharArray();
		}
		return result;
	}

	/**
	 * Asserts that the containers hold each input as a run, in as many values as given, each container holding at
	 * most max values.
	 */
	private static void assertRuns(String[] containers, int max, int nbValues, String... inputs) {
		StringBuilder all = new StringBuilder();
		for (String container : containers) {
			assertTrue(container, container.length() <= max);
			all.append(container).append('|');
		}
		// Each container adds one '|' to the builder, so subtracting the container count leaves
		// the number of values; for example "abc|xy|" is 7 long minus 2 containers gives 5.
		assertEquals(nbValues, all.length() - containers.length);
		for (String input : inputs) {
			assertTrue(all.toString(), all.indexOf(input) >= 0);
		}
	}

	@Test
	public void holdsEveryInputAsARun() {
		// car and art overlap into cart, tea shares the t to give cartea, zz adds two more, and
		// the empty input adds nothing, giving the 8 values checked below.
		char[] container = new SmallestCompactedContainer(chars("car", "art", "tea", "zz", "")).scc();
		assertRuns(new String[] { new String(container) }, 8, 8, "car", "art", "tea", "zz");
		assertEquals(0, new SmallestCompactedContainer((char[][]) null).scc().length);
	}

	@Test(timeout = 10000)
	public void splitsIntoArraysOfAtMostTheMaximum() {
		// ab and bc merge into abc, so the five inputs fit in 3+2+1+1=7 values with no container
		// longer than 3.
		char[][] containers = new SmallestCompactedContainer(chars("ab", "bc", "xy", "z", "q")).scc(3);
		String[] strings = new String[containers.length];
		for (int i = containers.length; --i >= 0;) {
			strings[i] = new String(containers[i]);
		}
		assertRuns(strings, 3, 7, "abc", "xy", "z", "q");
		// Merging abc and bcd would give abcd, longer than 3, so they must stay in two separate
		// full containers.
		containers = new SmallestCompactedContainer(chars("abc", "bcd")).scc(3);
		assertRuns(new String[] { new String(containers[0]), new String(containers[1]) }, 3, 6, "abc", "bcd");
		try {
			new SmallestCompactedContainer(chars("abcd")).scc(3);
			fail();
		} catch (IllegalArgumentException e) {
			// no container holds it
		}
	}

	@Test
	public void compactsBytes() {
		// Each pair overlaps by one byte, so the three inputs collapse to three bytes.
		byte[][] values = { { (byte) 0xC8, 1 }, { 1, 2 }, { 2 } };
		assertArrayEquals(new byte[] { (byte) 0xC8, 1, 2 }, new SmallestCompactedContainer(values).sccU1());
		byte[][] containers = new SmallestCompactedContainer(new byte[][] { { 1, 2 }, { 7, 8 }, { 9 } }).sccU1(3);
		String[] strings = new String[containers.length];
		for (int i = containers.length; --i >= 0;) {
			strings[i] = new String(containers[i], StandardCharsets.ISO_8859_1);
		}
		// ISO-8859-1 maps each byte to one char, so the octal escapes here are the bytes 1, 2, 7,
		// 8 and 9.
		assertRuns(strings, 3, 5, "\1\2", "\7\10", "\11");
	}
}
