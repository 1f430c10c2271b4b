package example;

import com.fenreren.product.Options;

import ej.annotation.Nullable;

import java.io.PrintStream;

/**
 * The options of {@link TodoChecker}: <code>-file F</code> and the options of every product.
 */
public class TodoOptions extends Options {

	/** The file to check, set by <code>-file</code>. */
	@Nullable
	public String file;

	@Override
	public boolean setOneArgumentOption(String option, String argument) {
		if (option.equals("-file")) {
			file = argument;
			return true;
		}
		return super.setOneArgumentOption(option, argument);
	}

	@Override
	public void printUsage(PrintStream out) {
		super.printUsage(out);
		out.print("-file <filename>\n");
		out.print("\tthe file to check for TODO markers\n");
	}
}
