package com.fenreren.product;

import ej.annotation.Nullable;

import java.io.PrintStream;
import java.util.ArrayList;

/**
 * Base for command-line options. Subclasses add their own options by overriding
 * setNoArgumentOption and setOneArgumentOption and falling back to the super method.
 */
public abstract class Options {

	/**
	 * Set to true to make early exit code path more testable (by default no
	 * consideration should be taken on performance).
	 */
	public boolean sanityCheck;

	/**
	 * The verbose level. Value between 0 (no extra message) to 9 (most extra
	 * messages). All messages are sent to the standard output by default.
	 *
	 * Set by "-verbose" option or by {@link #setVerboseLevel}.
	 */
	public int verboseLevel;

	/**
	 * Sets all the options configured by the given command line.
	 * <p>
	 * If <code>commandLine</code> contains <code>-help</code> (or
	 * <code>-h</code>), then <code>false</code> is returned. Otherwise,
	 * <code>true</code> is returned.
	 *
	 * @param commandLine
	 *            a command line
	 * @return <code>true</code> if the options were set and application may
	 *         continue
	 */
	public boolean setOptionsFrom(String[] commandLine) {
		// Each token is tried in order: help, no-argument option, then option plus the next token.
		// The next token is consumed only when the one-argument setter accepts it. Anything else
		// goes to unknownOption and parsing continues.
		int i = 0;
		int commandLineLen = commandLine.length;
		while (i < commandLineLen) {
			String option = commandLine[i++];
			// Help stops parsing at once, so tokens after it are never applied. For example,
			// "-verbose -h -sanityCheck" sets verbose but not sanity check.
			if (isHelpOption(option)) {
				return false;
			} else if (setNoArgumentOption(option)) {
				// no argument option successfully found
			} else if (i < commandLineLen && setOneArgumentOption(option, commandLine[i])) {
				// one argument option successfully found
				i++;
			} else {
				unknownOption(option);
			}
		}

		return true;
	}

	/**
	 * Sets the given no-argument option.
	 * <p>
	 * If there are no-argument option in sub-classes you may want to override
	 * but always call <code>super.setNoArgumentOption</code>.
	 * <p>
	 *
	 * @param option
	 *            a no-argument option (like '-check')
	 * @return <code>false</code> if the given option does not exist or if it is
	 *         invalid
	 */
	public boolean setNoArgumentOption(String option) {
		// The level is the number of trailing 'e' letters: "-verbose" gives 1 and
		// "-verboseeeeeeeee" gives 9. Anything longer is not matched and returns false.
		if (option.equals("-verbose")) {
			verboseLevel = 1;
		} else if (option.equals("-verbosee")) {
			verboseLevel = 2;
		} else if (option.equals("-verboseee")) {
			verboseLevel = 3;
		} else if (option.equals("-verboseeee")) {
			verboseLevel = 4;
		} else if (option.equals("-verboseeeee")) {
			verboseLevel = 5;
		} else if (option.equals("-verboseeeeee")) {
			verboseLevel = 6;
		} else if (option.equals("-verboseeeeeee")) {
			verboseLevel = 7;
		} else if (option.equals("-verboseeeeeeee")) {
			verboseLevel = 8;
		} else if (option.equals("-verboseeeeeeeee")) {
			verboseLevel = 9;
		} else if (option.equals("-sanityCheck")) {
			setSanityCheck(true);
		} else if (isHelpOption(option)) {
			// setOptionsFrom checks for help first, so usage is printed here only when this method
			// is called directly.
			printUsage(System.out);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Sets the sanity check mode.
	 * 
	 * @param b
	 *            <code>true</code> to set sanity check mode
	 */
	public void setSanityCheck(boolean b) {
		sanityCheck = b;
	}

	/**
	 * Sets the verbosity level.
	 * 
	 * @param level
	 *            the level of verbosity (a value between 0 and 9)
	 */
	public void setVerboseLevel(int level) {
		// No range check is done here. ProductTask clamps values to 0..9 before calling this.
		verboseLevel = level;
	}

	/**
	 * Sets the given one-argument option.
	 * <p>
	 * If there are one-argument option in sub-classes you may want to override
	 * but always call <code>super.setOneArgumentOption</code>.
	 * <p>
	 *
	 * @param option
	 *            an option (like '-home')
	 * @param argument
	 *            the argument of the option
	 * @return <code>false</code> if the given option does not exist or if it is
	 *         invalid
	 */
	public boolean setOneArgumentOption(String option, String argument) {
		// The base class accepts no one-argument option, so without an override the following
		// token is never consumed.
		return false;
	}

	/**
	 * This method is called when an unknown option is encountered.
	 *
	 * @param arg
	 *            the unknown option
	 */
	public void unknownOption(String arg) {
		// Nothing to do.
	}

	/** Prints out the Usage of the tool. */
	public void printUsage(PrintStream out) {
		out.print("-verbose[e....e]\n");
		out.print("\textra messages are printed out to the console (add extra e to get more messages)\n");
	}

	/** Returns <code>true</code> if the given argument correspond to a Help task. */
	private boolean isHelpOption(String elem) {
		return elem.equals("-h") || elem.equals("-help");
	}

	/**
	 * Splits the given option to elements where elements are separated by the
	 * given separator.
	 *
	 * @param option
	 *            the option to split
	 * @param separator
	 *            the separator to use (must be a single character)
	 * @return the list of elements
	 */
	@Deprecated
	public static String[] splitElements(String option, String separator) {
		// An empty or multi-character separator throws IllegalArgumentException.
		if (separator.length() != 1) {
			throw new IllegalArgumentException();
		}
		return splitElements(option, separator.charAt(0));
	}

	/**
	 * Splits the given line to elements where elements are separated by the
	 * given separator. Empty elements are skipped.
	 *
	 * @param line
	 *            the line to split
	 * @param separator
	 *            the separator to use
	 * @return the list of elements
	 */
	public static String[] splitElements(String line, char separator) {
		// Leading, doubled and trailing separators produce no empty elements. For example,
		// ",a,,b," split on ',' gives ["a", "b"], and an empty line gives an empty array.
		int from = 0;
		ArrayList<String> resultVect = new ArrayList<>();
		for (;;) {
			int stop = line.indexOf(separator, from);
			if (stop == -1) {
				break;
			}
			if (from <= stop) {
				String substr = line.substring(from, stop);
				if (substr.length() != 0) {
					resultVect.add(substr);
				}
			}
			from = stop + 1;
		}

		// This picks up the text after the last separator, or the whole line when there is no
		// separator.
		if (from < line.length()) {
			String substr = line.substring(from);
			if (substr.length() != 0) {
				resultVect.add(substr);
			}
		}
		String[] result = new String[resultVect.size()];
		resultVect.toArray(result);
		return result;
	}

	// ==========================
	// = Internal option values =
	// ==========================

	@Nullable
	protected String getInternalOption(String name) {
		// Internal options come from Java system properties (-Dname=value). The result is null
		// when the property is not set.
		return System.getProperty(name);
	}

	protected boolean getInternalOptionAsBoolean(String name, boolean defaultValue) {
		String value = getInternalOption(name);
		if (value == null) {
			return defaultValue;
		}
		// Only "true", ignoring case, yields true. Any other value that is set yields false, not
		// the default.
		return Boolean.valueOf(value).booleanValue();
	}

	protected int getInternalOptionAsInt(String name, int defaultValue) {
		String value = getInternalOption(name);
		if (value == null) {
			return defaultValue;
		}

		// Lower-casing also accepts an "0X" prefix. For example, " 0x1F " gives 31 and "42" gives
		// 42. Malformed or out-of-range values, including a bare "0x", fall back to the default.
		value = value.toLowerCase().trim();
		try {
			if (value.startsWith("0x")) {
				return Integer.parseInt(value.substring(2), 16);
			}
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

}
