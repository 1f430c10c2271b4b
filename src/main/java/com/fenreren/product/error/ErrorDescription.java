package com.fenreren.product.error;

import ej.annotation.Nullable;

/**
 * Qualify an error description.
 */
public class ErrorDescription {

	/**
	 * The occurred error.
	 */
	@Nullable
	public String				errorName;

	/**
	 * Category of the error.
	 */
	@Nullable
	public String				category;

	/**
	 * Kind of the error.
	 */
	public int					kind;

	/**
	 * The message to match.
	 */
	@Nullable
	public String				matchMessage;
	
	/**
	 * Indicate whether warning or error.
	 */
	public boolean isWarning;

	public void setKind(int kind) {
		this.kind = kind;
	}

	/**
	 * Input is stored trimmed, and blank or whitespace-only input keeps the previous value. A null
	 * argument throws from trim(). setCategory and setErrorName follow the same rule.
	 */
	public void setMatchMessage(String message) {
		message =message.trim();
		if (!message.isEmpty()) {
			this.matchMessage = message;
		}
	}

	public void setCategory(String category) {
		category = category.trim();
		if (!category.isEmpty()) {
			this.category = category;
		}
	}

	
	public void setErrorName(String err) {
		err =err.trim();
		if (!err.isEmpty()) {
			this.errorName = err;
		}
	}

	public void setWarning(boolean warning) {
		this.isWarning = warning;
	}


}
