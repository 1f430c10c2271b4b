package com.fenreren.product;

import com.fenreren.product.error.ErrorDescription;
import com.fenreren.product.error.ErrorHandler;
import com.fenreren.product.error.ErrorTaskContainer;
import com.fenreren.product.error.ProductError;
import com.fenreren.tools.ArrayOfChars;

import ej.annotation.Nullable;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task running a {@link Product}.
 */
public abstract class ProductTask extends Task {

	/** The product. */
	protected Product product;

	/** The error container to use. May be <code>null</code>. */
	@Nullable
	private ErrorTaskContainer errorContainer;

	/** Initialize the product. */
	public ProductTask() {
		// The product is created and initialized in the constructor, before Ant calls any
		// attribute setter. The setters therefore write straight into this product's options.
		product = newProduct();
		product.initialize();
	}

	public Options getOptions() {
		return product.getOptions();
	}

	/**
	 * Sets the verbose level from 0 to 9.
	 *
	 * @param level
	 *            the new value of the verbose level. Can not exceed max value
	 *            and Product default is 0.
	 */
	public void setVerboseLevel(int level) {
		// Values outside 0..9 are clamped: 12 becomes 9 and -1 becomes 0.
		if (level < 0) {
			level = 0;
		} else if (level > 9) {
			level = 9;
		}
		this.getOptions().setVerboseLevel(level);
	}

	/** Sets the sanity check mode. */
	public void setSanityCheck(boolean b) {
		getOptions().setSanityCheck(b);
	}

	@Override
	public void execute() {
		// Every throwable from run() becomes an error entry, so reporting always goes through
		// outputError. Stack traces are printed only in sanity-check mode.
		ErrorHandler errorHandler = product.getErrorHandler();
		try {
			product.run();
		} catch (ProductError e) {
			errorHandler.addNoFile(e);
		} catch (OutOfMemoryError e) {
			if (getOptions().sanityCheck) {
				e.printStackTrace();
			}
			errorHandler.addNoFile(new com.fenreren.product.error.InternalError().outOfMemory());
		} catch (StackOverflowError e) {
			if (getOptions().sanityCheck) {
				e.printStackTrace();
			}
			errorHandler.addNoFile(new com.fenreren.product.error.InternalError().stackOverflow());
		} catch (Throwable e) {
			if (getOptions().sanityCheck) {
				e.printStackTrace();
			}
			errorHandler.addNoFile(new com.fenreren.product.error.InternalError()
					.internalLimit(com.fenreren.product.error.InternalError.InternalLimitUncaughtException));
		}
		outputError();
	}

	public void outputError() {
		ErrorHandler errorHandler = product.getErrorHandler();
		ErrorTaskContainer errorContainer = this.errorContainer;
		// Without a container, any recorded error fails the Ant build with a BuildException. With
		// a container, this method throws nothing itself.
		if (errorContainer == null) {
			boolean hasErrors = errorHandler.hasError();
			errorHandler.outputError();
			if (hasErrors) {
				throw new BuildException("Terminated with errors");
			}
		} else {
			errorContainer.outputError(errorHandler);
		}
	}

	/**
	 * Returns a new product.
	 *
	 * @return the product
	 */
	protected abstract Product newProduct();

	/**
	 * Add a container for tasks errors.
	 *
	 * @param errorContainer
	 *            the new configured container for task errors
	 */
	public void addConfiguredErrorTaskContainer(ErrorTaskContainer errorContainer) {
		this.errorContainer = errorContainer;
	}

	/**
	 * Sets the filename of a file that contains the descriptions of the
	 * expected errors.
	 *
	 * <p>
	 * The file should contain one error description per non-empty line. Lines
	 * starting with '#' are comments. Error description lines are in the
	 * format: "category,kind,matchMessage".
	 *
	 * @param expectedErrorsFilename
	 *            filename of the expected errors
	 */
	public void setExpectedErrorsFilename(String expectedErrorsFilename) {
		// A blank or whitespace-only name means no expected errors, and any container already
		// configured is kept.
		expectedErrorsFilename = expectedErrorsFilename.trim();
		if (expectedErrorsFilename.isEmpty()) {
			// No expected errors
			return;
		}

		ErrorTaskContainer container = new ErrorTaskContainer();
		// Warnings are omitted so that only errors are matched against the expectations.
		container.setOmitWarnings(true); // ignore warnings
		// The file is read as UTF-8. The container is installed only after every line parses, so a
		// failure leaves any previous container in place.
		try (FileInputStream fis = new FileInputStream(expectedErrorsFilename)) {
			// Read lines as UTF-8
			BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			int lineNumber = 0;
			String line;
			while ((line = br.readLine()) != null) {
				// Blank and comment lines are counted too, so reported line numbers match the
				// file.
				lineNumber++;
				line = line.trim();
				if (line.isEmpty())
					continue;
				if (line.startsWith("#")) // comment
					continue;

				// Create error description
				ErrorDescription ed = parseErrorDescription(expectedErrorsFilename, lineNumber, line);
				container.addConfiguredErrorDescription(ed);
			}
		} catch (IOException e) {
			throw new BuildException("Could not read expected errors filename " + expectedErrorsFilename);
		}

		// Setup the error container
		addConfiguredErrorTaskContainer(container);
	}

	private ErrorDescription parseErrorDescription(String expectedErrorsFilename, int lineNumber,
			String line) {

		// Split in fields
		char[][] fields = ArrayOfChars.slices(line.toCharArray(), ',');
		// Separate fields
		int nbExpectedFields = 3;
		int nbFields = fields.length;
		// The line must split into exactly three fields, in the form "category,kind,matchMessage".
		if (nbFields != nbExpectedFields) {
			throw newErrorDescriptionLineError(expectedErrorsFilename, lineNumber,
					"expected " + nbExpectedFields + " fields but found " + nbFields);
		}

		// Setup error description
		ErrorDescription errorDescription = new ErrorDescription();
		errorDescription.setCategory(new String(fields[0]));

		String kindStr = new String(fields[1]);
		int kind;
		try {
			// kind must be a decimal int. Otherwise a BuildException names the file and line.
			kind = Integer.valueOf(kindStr);
		} catch (NumberFormatException e) {
			throw newErrorDescriptionLineError(expectedErrorsFilename, lineNumber,
					"kind is not an integer (" + kindStr + ")");
		}

		errorDescription.setKind(kind);
		errorDescription.setMatchMessage(new String(fields[2]));

		return errorDescription;
	}

	private BuildException newErrorDescriptionLineError(String expectedErrorsFilename, int lineNumber,
			String message) {
		throw new BuildException("Could not read expected errors filename " + expectedErrorsFilename
				+ " at line " + lineNumber + ": " + message);
	}

	public Product getProduct() {
		return product;
	}
}
