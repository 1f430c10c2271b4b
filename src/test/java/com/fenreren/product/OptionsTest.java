/*
 * Tests command-line parsing of product options, splitting of separated lists, and internal
 * options read from system properties with a default.
 */
package com.fenreren.product;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest {

	@Test
	public void setsTheOptionsOfACommandLine() {
		TestProduct.TestOptions options = new TestProduct.TestOptions();
		// Unknown options are skipped and the call still returns true; -verbose counts 1 and each
		// extra e adds one, so -verboseee gives 3.
		assertTrue(options.setOptionsFrom(new String[] { "-unknown", "-verboseee", "-report", "e", "-sanityCheck" }));
		assertEquals(3, options.verboseLevel);
		assertEquals("e", options.report);
		assertTrue(options.sanityCheck);
		// an option that lacks its argument is unknown
		assertTrue(options.setOptionsFrom(new String[] { "-report" }));
		assertEquals("e", options.report);
		// Only -h here makes the call return false; the unknown options above did not.
		assertFalse(options.setOptionsFrom(new String[] { "-verbose", "-h" }));
	}

	@Test
	public void splitsElementsSkippingEmptyOnes() {
		// Empty elements before, between or after separators are dropped, so ";a;;bc;" gives two.
		assertArrayEquals(new String[] { "a", "bc" }, Options.splitElements(";a;;bc;", ';'));
		assertArrayEquals(new String[] { "a", "b" }, Options.splitElements("a:b", ":"));
		assertArrayEquals(new String[0], Options.splitElements("", ';'));
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesASeparatorOfSeveralCharacters() {
		Options.splitElements("a::b", "::");
	}

	@Test
	public void readsInternalOptionsFromSystemProperties() {
		Options options = new TestProduct.TestOptions();
		String name = "com.fenreren.product.OptionsTest.option";
		try {
			assertEquals(5, options.getInternalOptionAsInt(name, 5));
			assertTrue(options.getInternalOptionAsBoolean(name, true));
			// A leading space and a 0x prefix are accepted, so " 0x1F" gives 31, while a value
			// that does not parse, such as 4x2, gives the default.
			System.setProperty(name, " 0x1F");
			assertEquals(31, options.getInternalOptionAsInt(name, 5));
			System.setProperty(name, "42");
			assertEquals(42, options.getInternalOptionAsInt(name, 5));
			System.setProperty(name, "4x2");
			assertEquals(5, options.getInternalOptionAsInt(name, 5));
			System.setProperty(name, "TRUE");
			assertTrue(options.getInternalOptionAsBoolean(name, false));
		} finally {
			System.clearProperty(name);
		}
	}
}
