/*
 * Builds the checker's errors: each method sets kind to the index of its message in Messages,
 * fills parts for \0 where that message cites it, and returns this.
 */
package example;

import com.fenreren.product.error.ProductError;

/**
 * The errors of {@link TodoChecker}.
 */
public class TodoError extends ProductError {

	private static final String[] Messages = { "Cannot read file \\0.", "Unfinished work: \\0",
			"No file to check: use -file <filename>." };

	public TodoError cannotRead(String filename) {
		this.kind = 0;
		this.parts = new String[] { filename };
		return this;
	}

	public TodoError unfinished(String what) {
		this.kind = 1;
		this.parts = new String[] { what };
		return this;
	}

	public TodoError noFile() {
		this.kind = 2;
		return this;
	}

	@Override
	public String[] getMessages() {
		return Messages;
	}
}
