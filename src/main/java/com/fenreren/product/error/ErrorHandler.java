package com.fenreren.product.error;

import com.fenreren.tools.ObjectToObjectTable;
import com.fenreren.tools.Search;

import ej.annotation.Nullable;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A helper class for error handling.
 * <p>
 * Does the following:
 * <ul>
 * <li>Store locally all the occurring errors and warnings.</li>
 * <li>Help compute line number from source</li>
 * </ul>
 *
 */
public class ErrorHandler implements IErrorHandler {

	/**
	 * These three arrays are parallel and indexed by notification. currentNotification is the
	 * index of the last stored entry, or -1 when none are held.
	 */
	public ProductError []allKindOfNotifications;
	public char [][]sources;
	public String []filenames;
	public int currentNotification;
	public int	errorCounter;
	public int warningCounter;

	/**
	 * Source being analyzed for error (used when searching for location information)
	 */
	@Nullable
	private char []errorSource;

	/**
	 * Source file being analyzed for error (used when searching for location information)
	 */
	@Nullable
	private String errorSourceFilename;

	/**
	 * Keep track of a line terminator array table based on a source object directly
	 */
	private ObjectToObjectTable sourceLines;

	public ErrorHandler() {
		int Size= 10;
		this.allKindOfNotifications = new ProductError [Size];
		this.sources = new char[Size] [];
		this.filenames = new String [Size];
		this.currentNotification = -1;
		this.sourceLines = new ObjectToObjectTable();
		this.warningCounter = 0;
		this.errorCounter = 0;
	}

	public void addErrorOnFile(String filename, ProductError ex) {
		addErrorOnSource(null, filename, ex);
	}
	public void addErrorOn(FileLocationInfos location, ProductError ex) {
		addErrorOnSource(location.text, location.filename, ex);
	}
	@Override
	public void addErrorOnSource(@Nullable char [] source,@Nullable String filename, ProductError ex) {
		try {
			// The index is already incremented when the store fails. For example, the 11th add
			// into capacity 10 reaches index 10, and the arrays are regrown to 110. The first 10
			// entries are copied, and slot 10 is filled afterwards.
			this.allKindOfNotifications[++this.currentNotification] = ex;
		} catch (ArrayIndexOutOfBoundsException outEx) {
			System.arraycopy(
				this.allKindOfNotifications,
				0,
				this.allKindOfNotifications = new ProductError[this.currentNotification + 100],
				0,
				this.currentNotification);
			// sources and filenames take the new length so all three arrays stay parallel.
			System.arraycopy(
					this.sources,
					0,
					this.sources = new char[this.allKindOfNotifications.length] [],
					0,
					this.currentNotification);
			System.arraycopy(
					this.filenames,
					0,
					this.filenames = new String[this.allKindOfNotifications.length],
					0,
					this.currentNotification);
			this.allKindOfNotifications[this.currentNotification] = ex;
		}
		this.sources[this.currentNotification] = source;
		this.filenames [this.currentNotification] = filename;
		if (ex.isWarning()) {
			this.warningCounter++;
		} else {
			this.errorCounter++;
		}
	}

	public void addNoFile(ProductError ex) {
		addErrorOnSource(null, null, ex);
	}

	@Override
	public void add(ProductError ex) {
		// Uses the source and filename last set through errorSource(...).
		addErrorOnSource(this.errorSource, this.errorSourceFilename, ex);
	}

	public void dump(OutputStream output, ProductError ex, int id, char [] source,String filename) {
		dump(new PrintStream(output),ex,id,source,filename);
	}

	public void dump(PrintStream output, ProductError ex, int id, char [] source,String filename) {
		output.println(id + " : " + ex.outputName() + " :");
		output.println(ex.getErrorMessage());
		output.println(faultyPieceOfCode(ex.startPosition(), ex.stopPosition(), source,filename));
	}

	/**
	 * Returns a header, the text of the line holding startPos, and a marker row with '^' under
	 * startPos..stopPos. Tabs are copied so the markers align. A null source or negative startPos
	 * gives only the filename.
	 */
	public String faultyPieceOfCode(int startPos, int stopPos,@Nullable char [] source, String filename) {
		if (stopPos < startPos) {
			stopPos = startPos;
		}
		if (source == null)
			return getSimpleLocation(filename);
		if (startPos < 0)
			return getSimpleLocation(filename);
		char [] _subErrorZone;
		int start;
		int stop;
		int[] lines;
		int nbLines;
		int line=0;
		try {
			lines = lineTerminators(source);
			nbLines = lines.length;
			line = searchLines(startPos, lines) - 1;
			char []_subZone;
			// The position is on the first line. The text runs up to the first terminator, and
			// stop is clamped to that line.
			if (line == -1) {
				start = startPos;
				if (nbLines == 0) {
					_subZone = source;
					stop = stopPos;
				} else {
					int i = lines[0];
					System.arraycopy(source, 0, _subZone = new char[i], 0, i);
					stop = stopPos >= i ? i - 1 : stopPos;
				}
			} else {
				// Turns start into a column counted from the character after the previous
				// terminator.
				start = lines[line] + 1;
				start = startPos - start;
				// The last line runs to the end of the source.
				if (line == nbLines - 1) {
					stop = stopPos - lines[nbLines - 1] - 1;
					int nbchars = source.length - lines[nbLines - 1] - 1;
					System.arraycopy(source, lines[nbLines - 1] + 1, _subZone = new char[nbchars], 0, nbchars);
				} else {
					int i = lines[line + 1];
					stop = (stopPos >= i ? i - 1 : stopPos) - lines[line] - 1;
					int nbchars = i - lines[line] - 1;
					System.arraycopy(source, lines[line] + 1, _subZone = new char[nbchars], 0, nbchars);
				}
			}

			//Remove \r if string contains it (encoding system independence)
			if (_subZone.length > 0 && _subZone[_subZone.length - 1] == '\r') {
				int i = _subZone.length;
				System.arraycopy(_subZone, 0, _subZone = new char[_subZone.length - 1], 0, _subZone.length);
				// For "\r\n" the terminator table records the '\n', so a '\r' ends the extracted
				// text. A marker that sat on it moves back one column.
				if (stop == i - 1) {
					stop--;
				}
			}

			// The marker row ends at stop, so it can be shorter than the line.
			_subErrorZone = new char[stop + 1];
			int count = stop + 1;
			while (--count >= start) {
				if (_subZone[count] == '\t') {
					_subErrorZone[count] = '\t';
				} else {
					_subErrorZone[count] = '^';
				}
			}
			count = start;
			while (--count >= 0) {
				if (_subZone[count] == '\t') {
					_subErrorZone[count] = '\t';
				} else {
					_subErrorZone[count] = ' ';
				}
			}
			// line + 2 equals searchLines(...) + 1, the same one-based number oneBasedLine
			// returns.
			return  "(line " + (line + 2) + " of " + filename + ")\n" + new String(_subZone) + "\n" + new String(_subErrorZone);
		} catch (ArrayIndexOutOfBoundsException ex) {
			// Positions that fall outside the extracted line give the header and dots instead of
			// an exception.
			return "(line " + (line + 2) + " of " + filename + ")\n" + "..........";
		}
	}

	private String getSimpleLocation(@Nullable String filename) {
		if (filename == null)
			return "";
		return "(in " + filename + ")";
	}


	/**
	 * Returns the sorted indexes of line ends: a lone '\r', a lone '\n', or only the '\n' of
	 * "\r\n". For example, "a\r\nb\nc" gives [2, 4]. Results are kept in sourceLines per source
	 * array.
	 */
	public int[] lineTerminators(char []s) {
		Object result;
		if ((result = this.sourceLines.at(s)) != null) {
			return (int[]) result;
		}
		// Sources under 10 chars start with capacity 0. Overflow copies linesPtr entries into
		// linesPtr + 500 slots.
		int []lines = new int[s.length / 10];
		int linesPtr = -1;
		int i = -1;
		int previousCR = -2;
		char c;
		final int length = s.length;
		while (++i < length) {
			c = s[i];
			if (c != '\n') {
				if (c == '\r') {
					previousCR = i;
					try {
						lines[++linesPtr] = i;
					} catch (ArrayIndexOutOfBoundsException ex) {
						System.arraycopy(lines, 0, lines = new int[linesPtr + 500], 0, linesPtr);
						lines[linesPtr] = i;
					}
				}
			} else {
				if (previousCR == i - 1) {
					lines[linesPtr] = i;
				} else {
					try {
						lines[++linesPtr] = i;
					} catch (ArrayIndexOutOfBoundsException ex) {
						System.arraycopy(lines, 0, lines = new int[linesPtr + 500], 0, linesPtr);
						lines[linesPtr] = i;
					}
				}
			}
		}
		// Trims the table to the exact terminator count.
		System.arraycopy(lines, 0, lines = new int[linesPtr + 1], 0, linesPtr + 1);
		this.sourceLines.atPut(s,lines);
		return lines;
	}

	@Override
	public boolean outputError() {
		return outputError(System.out);
	}

	/** Outputs all the errors and warnings registered.
	 *
	 * @param out The stream where to send the result.
	 * @return true if there is at least a fatal error, false otherwise.
	 */
	public boolean outputError(PrintStream out) {
		// Numbering starts at 1. The index is reset afterwards, so stored entries are no longer
		// visible to hasError or getFirstError. The warning and error counters are not reset. The
		// result depends on isFatal(), not isWarning().
		if (this.currentNotification == -1)
			return false;
		ProductError error;

		boolean fatal = false;
		int dumpIndex = 0;

		for (int i = 0; i <= this.currentNotification; i++) {
			error = this.allKindOfNotifications[i];
			dump(out, error, ++dumpIndex, this.sources[i], this.filenames[i]);
			fatal |= this.allKindOfNotifications[i].isFatal();
		}
		this.currentNotification = -1;
		return fatal;
	}

	@Override
	public boolean hasError() {
		return getFirstError()!=null;
	}

	@Nullable
	public ProductError getFirstError() {
		// Scans from newest to oldest, so this returns the most recently added fatal entry.
		int i= this.currentNotification + 1;
		while (--i >= 0) {
			ProductError productError = this.allKindOfNotifications[i];
			if (productError.isFatal()) {
				return productError;
			}
		}
		return null;
	}

	/**
	 * Get the line number of a position from a sorted array of line terminator indexes.
	 *
	 * @param position
	 *            The position to find line number of.
	 * @param lineTerminators
	 *            A sorted array of line terminator indexes.
	 * @return The line number of the position.
	 */
	public static int searchLines(int position, int[] lineTerminators) {
		int length = lineTerminators.length;
		if (length == 0)
			return 0;
		int line = Search.orderedIntArrayLessThanEqual(lineTerminators, 0, length - 1, position);
		if (line == -2)
			return 0;
		if (line == -1)
			return length;
		return line + 1;
	}

	public void errorSource(String filename) {
		errorSource(null,filename);
	}
	public void errorSource(@Nullable char []s, String filename) {
		this.errorSource = s;
		this.errorSourceFilename = filename;
	}

	@Nullable
	public String errorSourceFilename() {
		return this.errorSourceFilename;
	}

	@Nullable
	public char[] errorSource() {
		return this.errorSource;
	}

	/**
	 * Get one-based line number corresponding to the given position.
	 *
	 * @param source The source where to search for.
	 * @param position The character position to get line number of.
	 * @return The line number (starting at 1) for this specific position.
	 */
	public int oneBasedLine(char []source, int position) {
		int [] lines = lineTerminators(source);
		// Adds one to give a one-based line.
		return searchLines(position, lines) +1;
	}
}
