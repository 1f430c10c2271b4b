package com.fenreren.product;

import com.fenreren.product.error.ProductError;

import java.io.PrintStream;

/**
 * A product for the tests. Its option <code>-report</code> names what {@link #run()} does, one letter each: 'w' adds a
 * warning, 'e' adds an error, 't' throws an error, 'x' throws an exception that is not a product error.
 */
public class TestProduct extends Product {

	public static class TestOptions extends Options {
		public String report = "";

		@Override
		public boolean setOneArgumentOption(String option, String argument) {
			if (option.equals("-report")) {
				report = argument;
				return true;
			}
			return super.setOneArgumentOption(option, argument);
		}

		@Override
		public void printUsage(PrintStream out) {
			super.printUsage(out);
			out.print("-report <letters>\n");
		}
	}

	public static class Warning extends ProductError {
		@Override
		public String[] getMessages() {
			// \0 takes parts[0]: with "code" the message prints "Suspicious code.".
			return new String[] { "Suspicious \\0." };
		}

		@Override
		public boolean isWarning() {
			return true;
		}
	}

	@Override
	protected Options newOptions() {
		return new TestOptions();
	}

	@Override
	public void run() {
		verbose(2, "running");
		// Letters run in order, so in "we" the warning comes before the error. A throwing letter
		// stops the letters after it.
		for (char c : ((TestOptions) options).report.toCharArray()) {
			if (c == 'w') {
				Warning warning = new Warning();
				warning.parts = new String[] { "code" };
				errorHandler.addNoFile(warning);
			} else if (c == 'e') {
				// Fully qualified, since the simple name alone would resolve to
				// java.lang.InternalError.
				errorHandler.addNoFile(new com.fenreren.product.error.InternalError().featureNotSupported("e"));
			} else if (c == 't') {
				throw new com.fenreren.product.error.InternalError().internalLimit(7);
			} else if (c == 'x') {
				throw new IllegalStateException();
			}
		}
	}

	/**
	 * Entry point of the child JVM started by ProductTest; batchRun ends that JVM.
	 */
	public static void main(String[] args) {
		new TestProduct().batchRun(args);
	}
}
