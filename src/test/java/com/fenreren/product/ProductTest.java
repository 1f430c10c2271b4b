/*
 * Tests the batch run of TestProduct in a child JVM, comparing its exit status and merged output:
 * 1 after help or a fatal error, 0 with warnings only or nothing reported, and 255 for an
 * exception that is not a product error unless -sanityCheck is given.
 */
package com.fenreren.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * {@link Product#batchRun} ends the JVM: each run is a {@link TestProduct} in a child JVM.
 */
public class ProductTest {

	/** Returns the exit status of the run, a new line, and what it printed. */
	private static String batchRun(String... args) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
				System.getProperty("java.class.path"), TestProduct.class.getName()));
		command.addAll(Arrays.asList(args));
		// Error output is merged into standard output, and the whole stream is read before waitFor
		// so the child cannot block on a full pipe.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		try (InputStream in = process.getInputStream()) {
			while ((read = in.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
		}
		// Line separators are normalized to \n so the expected strings hold on any platform.
		return process.waitFor() + "\n" + output.toString("UTF-8").replace(System.lineSeparator(), "\n");
	}

	@Test
	public void helpPrintsNameVersionCopyrightAndUsage() throws Exception {
		assertEquals("1\nTest Product - 1.2 - (c) Acme Tools - 2004-2014\n-verbose[e....e]\n"
				+ "\textra messages are printed out to the console (add extra e to get more messages)\n"
				+ "-report <letters>\n", batchRun("-verbose", "-help", "-report", "e"));
	}

	@Test
	public void exitsWithOneOnlyWhenAnErrorIsFatal() throws Exception {
		// -verbose alone is level 1, below the level 2 of the running message, so nothing is
		// printed.
		assertEquals("0\n", batchRun("-unknown", "-verbose"));
		assertEquals("0\n1 : Warning :\nSuspicious code.\n\n", batchRun("-report", "w"));
		assertEquals("1\n1 : Warning :\nSuspicious code.\n\n2 : InternalError :\nUnsupported feature (e).\n\n",
				batchRun("-report", "we"));
		assertEquals("1\n1 : InternalError :\nInternal limits reached (7).\n\n", batchRun("-report", "t"));
	}

	@Test
	public void verboseLevelsSelectTheMessages() throws Exception {
		assertEquals("0\nINFO: running\n", batchRun("-verbosee"));
		// A level far above 2 still prints the running message just once.
		assertEquals("0\nINFO: running\n", batchRun("-verboseeeeeeeee"));
	}

	@Test
	public void anExceptionEndsTheRunUnlessInSanityCheckMode() throws Exception {
		assertEquals("255\nInternal limits reached (-1).\n", batchRun("-report", "x"));
		String sanityCheck = batchRun("-sanityCheck", "-report", "x");
		assertTrue(sanityCheck, sanityCheck.startsWith("1\n") && sanityCheck.contains("IllegalStateException"));
	}
}
