package com.fenreren.product.error;

import ej.annotation.Nullable;

/**
 * Holds all the contextual information of a file being analyzed for errors.
 *
 */
public class FileLocationInfos {

	/**
	 * The file name.
	 */
	public String filename;

	/**
	 * The source code. It may be null if you do not have the source of the file.
	 */
	@Nullable
	public char []text;

	/**
	 * Start position of this entity.
	 */
	public int start;

	/**
	 * Stop position of this entity.
	 */
	public int stop;
	public FileLocationInfos(String filename) {
		this.filename = filename;
	}
	/**
	 * The copy shares the same text array.
	 */
	public FileLocationInfos(FileLocationInfos fileLocationInfos) {
		this(fileLocationInfos.filename, fileLocationInfos.text, fileLocationInfos.start, fileLocationInfos.stop);
	}

	public FileLocationInfos(String filename,@Nullable char []text, int start, int stop) {
		this(filename);
		this.text = text;
		this.start = start;
		this.stop = stop;
	}

	public boolean hasTextInfos() {
		return this.text!=null;
	}

	@Override
	public String toString() {
		// Reading text once means the null check and the use see the same value. start..stop must
		// lie within text, with stop >= start, or the String constructor throws.
		char[] text = this.text;
		return "file:" + this.filename + " start:" + this.start + " stop:" + this.stop + "\n"
				+ (text == null ? "" : new String(text, this.start, this.stop - this.start));
	}
}
