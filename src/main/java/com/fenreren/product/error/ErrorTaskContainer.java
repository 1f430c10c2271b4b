package com.fenreren.product.error;

import java.util.ArrayList;

import org.apache.tools.ant.BuildException;

/**
 * Checks the errors of a product run in an Ant build against the expected ones.
 * <p>
 * In a build file: <code>&lt;errorTaskContainer omitWarnings="true"&gt;&lt;errorDescription category="InternalError"
 * kind="1" matchMessage="Unsupported"/&gt;&lt;/errorTaskContainer&gt;</code>.
 */
public class ErrorTaskContainer {

	/** The expected errors, in order. */
	private final ArrayList<ErrorDescription> descriptions = new ArrayList<>();

	/** When <code>true</code>, warnings are not checked. */
	private boolean omitWarnings;

	public void setOmitWarnings(boolean omitWarnings) {
		this.omitWarnings = omitWarnings;
	}

	public void addConfiguredErrorDescription(ErrorDescription description) {
		descriptions.add(description);
	}

	/**
	 * Prints out the errors of the given error handler, then checks them one for one against the expected ones.
	 *
	 * @param errorHandler
	 *            the error handler of the product
	 * @throws BuildException
	 *             naming the first error that does not match
	 */
	public void outputError(ErrorHandler errorHandler) {
		ArrayList<ProductError> errors = new ArrayList<>();
		for (int i = 0; i <= errorHandler.currentNotification; i++) {
			ProductError error = errorHandler.allKindOfNotifications[i];
			if (!omitWarnings || !error.isWarning()) {
				errors.add(error);
			}
		}
		errorHandler.outputError();

		int nbErrors = errors.size();
		int nbDescriptions = descriptions.size();
		for (int i = 0; i < nbErrors || i < nbDescriptions; i++) {
			if (i == nbDescriptions) {
				throw new BuildException("Unexpected error " + (i + 1) + ": " + toString(errors.get(i)));
			}
			ErrorDescription description = descriptions.get(i);
			if (i == nbErrors) {
				throw new BuildException("Missing expected error " + (i + 1) + ": " + toString(description));
			}
			ProductError error = errors.get(i);
			if (!matches(description, error)) {
				throw new BuildException("Error " + (i + 1) + " is " + toString(error) + " but expected "
						+ toString(description));
			}
		}
	}

	private static boolean matches(ErrorDescription description, ProductError error) {
		String category = description.category;
		String errorName = description.errorName;
		String matchMessage = description.matchMessage;
		return (category == null || category.equals(error.outputName()))
				&& (errorName == null || errorName.equals(error.getClass().getSimpleName()))
				&& description.kind == error.kind
				&& (matchMessage == null || error.getErrorMessage().contains(matchMessage))
				&& description.isWarning == error.isWarning();
	}

	private static String toString(ProductError error) {
		return error.outputName() + "," + error.kind + "," + error.getErrorMessage();
	}

	private static String toString(ErrorDescription description) {
		return description.category + "," + description.kind + "," + description.matchMessage;
	}
}
