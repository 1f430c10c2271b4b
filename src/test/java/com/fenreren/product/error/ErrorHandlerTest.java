/*
 * Tests how the error handler prints its errors and places an error position within its source
 * line.
 */
package com.fenreren.product.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ErrorHandlerTest {

	private static String output(ErrorHandler handler, boolean fatal) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The result is true when a fatal error was printed; the bytes are decoded as UTF-8, with
		// line separators normalized to \n.
		assertEquals(fatal, handler.outputError(new PrintStream(bytes, true, "UTF-8")));
		return bytes.toString("UTF-8").replace(System.lineSeparator(), "\n");
	}

	@Test
	public void printsAnErrorAddedOnAFile() throws Exception {
		ErrorHandler handler = new ErrorHandler();
		handler.addErrorOnFile("a.txt", new InternalError().featureNotSupported("tabs"));
		assertTrue(handler.hasError());
		assertEquals("1 : InternalError :\nUnsupported feature (tabs).\n(in a.txt)\n", output(handler, true));
		assertFalse(handler.hasError());
	}

	@Test
	public void findsTheLineOfAPositionInASource() {
		ErrorHandler handler = new ErrorHandler();
		char[] source = "ab\r\ncd\nef".toCharArray();
		assertEquals(1, handler.oneBasedLine(source, 1));
		assertEquals(2, handler.oneBasedLine(source, 4));
		assertEquals(3, handler.oneBasedLine(source, 8));
		assertEquals("(line 1 of f)\nab\n ^", handler.faultyPieceOfCode(1, 1, source, "f"));
		assertEquals("(line 2 of f)\ncd\n^^", handler.faultyPieceOfCode(4, 5, source, "f"));
		assertEquals("(line 3 of f)\nef\n ^", handler.faultyPieceOfCode(8, 8, source, "f"));
	}
}
