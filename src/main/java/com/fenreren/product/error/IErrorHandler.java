package com.fenreren.product.error;

import ej.annotation.Nullable;

/**
 * Collects the errors of a product.
 */
public interface IErrorHandler {

	/**
	 * Adds an error that occurred in the given source of the given file.
	 */
	void addErrorOnSource(@Nullable char[] source, @Nullable String filename, ProductError ex);

	/**
	 * Adds an error that occurred in the current source.
	 */
	void add(ProductError ex);

	/**
	 * Outputs all the errors registered.
	 *
	 * @return <code>true</code> if there is at least a fatal error
	 */
	boolean outputError();

	/**
	 * Returns <code>true</code> if a fatal error is registered.
	 */
	boolean hasError();
}
