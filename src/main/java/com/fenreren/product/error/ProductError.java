package com.fenreren.product.error;

/**
 * The error of a product.
 * <p>
 * A subclass gives its messages ({@link #getMessages()}); an error sets the index of its message in {@link #kind} and
 * the arguments of the message in {@link #parts}. Each argument may be cited in a message as \0, \1, ...
 */
public abstract class ProductError extends RuntimeException {

	/**
	 * Index of the message of this error in {@link #getMessages()}.
	 */
	public int kind;

	/**
	 * Arguments of the message.
	 */
	public String[] parts = new String[0];

	/**
	 * Start position of the error in its source, or -1 when unknown.
	 */
	public int start = -1;

	/**
	 * Stop position of the error in its source, or -1 when unknown.
	 */
	public int stop = -1;

	/**
	 * Returns the messages of this kind of error.
	 */
	public abstract String[] getMessages();

	/**
	 * Returns the message of this error where each \N is replaced by its argument N.
	 */
	public String getErrorMessage() {
		String message = getMessages()[kind];
		StringBuilder result = new StringBuilder();
		int length = message.length();
		for (int i = 0; i < length; i++) {
			char c = message.charAt(i);
			int part;
			if (c == '\\' && i + 1 < length && (part = Character.digit(message.charAt(i + 1), 10)) >= 0
					&& part < parts.length) {
				result.append(parts[part]);
				i++;
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}

	/**
	 * Returns <code>true</code> if this error is only a warning. <code>false</code> by default.
	 */
	public boolean isWarning() {
		return false;
	}

	/**
	 * Returns <code>true</code> if this error is fatal, that is not a warning.
	 */
	public boolean isFatal() {
		return !isWarning();
	}

	/**
	 * Returns the name of this error in outputs: the simple name of its class by default.
	 */
	public String outputName() {
		return getClass().getSimpleName();
	}

	/**
	 * Returns the start position of this error in its source, or -1.
	 */
	public int startPosition() {
		return start;
	}

	/**
	 * Returns the stop position of this error in its source, or -1.
	 */
	public int stopPosition() {
		return stop;
	}
}
