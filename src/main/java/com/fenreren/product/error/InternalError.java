/*
 * Holds the message texts for internal failures; each setter stores a kind indexing the shared
 * table plus the parts for its placeholders, then returns this instance for chaining.
 */
package com.fenreren.product.error;

/**
 * Errors reporting internal limits, unsupported features and JVM resource exhaustion.
 * <br>
 * Each argument may be cited in a message as \0, \1, ...
 *
 */
public class InternalError extends ProductError {

	/**
	 * Indexed by kind and returned by getMessages to look up the text.
	 */
	public static String[] messages = new String[InternalError.MaxMessages];

	public static final int InternalLimitUncaughtException = -1;

	private static final int ErrorInternalLimit = 0;

	private static final int ErrorFeatureNotSupported = 1;

	private static final int ErrorOutOfMemory = 2;

	private static final int ErrorStackOverflow = 3;

	
	private static final int MaxMessages = 5;

	static {
		// The doubled backslash yields a literal \0, the placeholder filled by the first part.
		messages[ErrorInternalLimit] = "Internal limits reached (\\0).";
		messages[ErrorFeatureNotSupported] = "Unsupported feature (\\0).";
		messages[ErrorOutOfMemory] = "OutOfMemory error. Try to increase heap space using JVM option '-Xmx' (e.g. '-Xmx4096M')";
		messages[ErrorStackOverflow] = "StackOverflow error. Try to increase stack space using JVM option '-Xss' (e.g. '-Xss2048M')";
	}

	public InternalError internalLimit(int cause) {
		this.kind = ErrorInternalLimit;
		// The numeric cause is turned into the text that fills \0.
		this.parts = new String[] { String.valueOf(cause) };
		return this;
	}
	
	public InternalError outOfMemory() {
		this.kind = ErrorOutOfMemory;
		// Parts stay empty because this message has no placeholder.
		this.parts = new String[] { };
		return this;
	}
	
	public InternalError stackOverflow() {
		this.kind = ErrorStackOverflow;
		this.parts= new String[] { };
		return this;
	}
	
	public InternalError featureNotSupported(String cause) {
		this.kind = ErrorFeatureNotSupported;
		this.parts = new String[] { cause };
		return this;
	}
	
	@Override
	public String[] getMessages() {
		return messages;
	}
}
