package com.fenreren.product;

import com.fenreren.product.error.ErrorHandler;
import com.fenreren.product.error.ProductError;

import ej.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Base for a command-line tool. The constructor builds the options, the error handler and a
 * one-task progress indicator through overridable factories.
 */
public abstract class Product {

	/** Options of the tool. */
	protected Options options;

	private static final String ProductFilename = "product.properties";
	private static final String PropertyProductName = "product.printable.name";
	private static final String PropertyProductVersion = "product.version";

	@Nullable
	private String version;

	/** The progress indicator to set up and use in {@link #run} */
	protected ProgressIndicator progressIndicator;

	/** The Error handler for this product. Must be not null. */
	protected ErrorHandler errorHandler;

	/** Call new Product(). */
	public Product() {
		// These factories run from the base constructor before subclass field initializers, so
		// overrides must not rely on subclass instance state.
		this.options = newOptions();
		this.errorHandler = newErrorHandler();
		this.progressIndicator = new ProgressIndicator(1);
	}

	/**
	 * Run the product in Batch: do not generate any error exception but add all
	 * errors exceptions in the Error Handler, set up options with given command
	 * line, call initialize() before run(), then add last ProductError if
	 * exists.
	 */
	public void batchRun(String[] commandLine) {
		boolean endsWithErrors;

		boolean sanityCheck = false;
		// The whole line is scanned before parsing, so either flag is honoured wherever it
		// appears.
		for (int i = commandLine.length; --i >= 0;) {
			if (commandLine[i].equals("-sanityCheck")) {
				sanityCheck = true;
				break;
			}
			if (commandLine[i].equals("-istSpecialMode")) {
				sanityCheck = true;
				break;
			}
		}
		// In sanity-check mode throwables are not caught, so their stack trace propagates.
		if (sanityCheck) {
			endsWithErrors = batchRun0(commandLine);
		} else {
			try {
				endsWithErrors = batchRun0(commandLine);
			} catch (Throwable e) {
				// Should never happen but just in case...
				System.out.println(new com.fenreren.product.error.InternalError()
						.internalLimit(com.fenreren.product.error.InternalError.InternalLimitUncaughtException).getErrorMessage());
				// Exit status is -1 for an unexpected throwable and 1 when errors were reported.
				// Otherwise the method returns normally.
				System.exit(-1);
				return;
			}
		}

		if (endsWithErrors) {
			System.exit(1);
		}
	}

	/**
	 * Initializes the product before running it. Do nothing by default.
	 */
	protected void initialize() {
		// Nothing to do by default.
	}

	/**
	 * Returns a non-null Options instance for the given product. This method is
	 * called once in the product constructor.
	 */
	protected abstract Options newOptions();

	/**
	 * Returns a non-null ErrorHandler instance for the given product. This
	 * method is called once in the product constructor.
	 */
	protected ErrorHandler newErrorHandler() {
		return new ErrorHandler();
	}

	/**
	 * Run the product. The {@link #errorHandler} is used to generate errors and
	 * the {@link #progressIndicator} to set up progression.
	 */
	public abstract void run();

	/**
	 * Called when execution of a run of {@link #batchRun} ends. Nothing is made
	 * by default.
	 */
	protected void batchRunIsDone() {
		// Nothing to do.
	}

	private boolean batchRun0(String[] commandLine) {
		// initialize runs before the options are parsed, so it only sees default option values.
		initialize();
		ErrorHandler errorHandler = this.errorHandler;
		try {
			// Asking for help prints the banner and usage and is treated as ending with errors
			// (exit 1).
			if (!options.setOptionsFrom(commandLine)) {
				abortOnError();
				return true;
			}
		} catch (ProductError e) {
			// A ProductError thrown while parsing is recorded rather than propagated, so the check
			// below can abort before run().
			errorHandler.addNoFile(e);
		}
		if (errorHandler.outputError()) {
			abortOnError();
			return true;
		}
		try {
			run();
		} catch (ProductError e) {
			errorHandler.addNoFile(e);
		}

		boolean endsWithErrors = errorHandler.outputError();
		// Only reached after run(). An abort on options skips this call.
		batchRunIsDone();
		return endsWithErrors;
	}

	/**
	 * Prints out the product name, version, copyright and the usage of the
	 * options.
	 * <p>
	 * Must be called when error has occurred on option setting.
	 */
	protected void abortOnError() {
		System.out.print(productNameAndVersion());
		System.out.println(" - " + copyright());
		options.printUsage(System.out);
	}

	/**
	 * Returns the product name and version.
	 * <p>
	 * Returns <code>product.printable.name - product.version</code> (string
	 * <code>"product.printable.name"</code> and <code>"product.version"</code>
	 * are taken from the file <code>product.properties</code>).
	 */
	@SuppressWarnings("resource")
	public String productNameAndVersion() {
		// The computed string is cached, so the properties resource is read at most once per
		// instance, even when it is absent.
		String lversion = version;
		if (lversion != null) {
			return lversion;
		}
		// The relative name resolves in the package of the runtime class, so a subclass in another
		// package needs its own product.properties.
		InputStream is = getClass().getResourceAsStream(ProductFilename);
		String productName = null;
		String productVersion = null;
		if (is != null) {
			Properties p = new java.util.Properties();
			try {
				// If loading fails, the missing keys fall back to the "Unknown" placeholders
				// below.
				p.load(is);
			} catch (IOException e) {
				// Should never happen
			}
			productName = (String) p.get(PropertyProductName);
			productVersion = (String) p.get(PropertyProductVersion);
		}
		if (productName == null) {
			productName = "Unknown product";
		}
		if (productVersion == null) {
			productVersion = "Unknown version";
		}
		lversion = productName + " - " + productVersion;
		version = lversion;
		return lversion;
	}

	/**
	 * Returns the copyright.
	 */
	public String copyright() {
		int yearStart = getCopyrightYearStart();
		int yearStop = getCopyrightYearStop();
		// Years 2004 and 2014 give "... - 2004-2014". Equal years print a single year.
		return "(c) Acme Tools - " + yearStart + (yearStop != yearStart ? "-" + yearStop : "");
	}

	/**
	 * Returns the first year for the copyright.
	 */
	public int getCopyrightYearStart() {
		return 2004;
	}

	/**
	 * Returns the last year for the copyright.
	 */
	public int getCopyrightYearStop() {
		return 2014;
	}

	// ==============================
	// = Verbose log mode methods ===
	// ==============================

	/**
	 * Test if an message at the given level can be printed by
	 * {@link #verbose(int, String, boolean)}.
	 *
	 * @param level
	 *            the level of verbosity (a value between 0 and 9)
	 * @param intern
	 *            if <code>true</code> internal message
	 * @return <code>true</code> if this message should be printed
	 */
	public boolean canVerbose(int level, boolean intern) {
		Options options = this.options;
		// Internal messages are suppressed at every level.
		if (intern) {
			// Do not trace internal message anymore.
			return false;
		}
		// A message prints when its level is at most verboseLevel. With the default 0, only
		// level-0 messages print.
		if (level > options.verboseLevel) {
			return false;
		}
		return true;
	}

	/**
	 * Sends the given string to the verbose stream if the verbose level is at
	 * least the given level.
	 *
	 * @param level
	 *            the level of verbosity (a value between 0 and 9)
	 * @param message
	 *            the message to log
	 */
	public void verbose(int level, String message) {
		verbose(level, message, false);
	}

	/**
	 * Sends the given string to the verbose stream if the verbose level is at
	 * least the given level.
	 *
	 * @param level
	 *            the level of verbosity (a value between 0 and 9)
	 * @param message
	 *            the message to log
	 * @param intern
	 *            if <code>true</code> internal message
	 */
	public void verbose(int level, String message, boolean intern) {
		if (canVerbose(level, intern)) {
			System.out.println("INFO: " + message);
		}
	}

	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public Options getOptions() {
		return options;
	}

	public ProgressIndicator getProgressIndicator() {
		return progressIndicator;
	}
}
