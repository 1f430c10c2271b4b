/*
 * Interns symbols by running them through a hashed state machine: each character moves from a
 * previous state to a next state, and each such transition is stored as a triple in a bucket
 * chosen by the character pair and its position. The state reached at the end of a symbol is
 * mapped to a dense identifier, and identifiers[id] holds the single shared char array returned
 * for that symbol. The char and UTF-8 entry points both hash the decoded character index, so the
 * same text reaches the same states and the same array by either route. A new identifier reserved
 * by convertStateToId must be stored by getCharArrayFromIndex before another is reserved, since
 * both depend on nbIdentifiers.
 */
package com.fenreren.tools;

import com.bravetor.util.IntPackedMap;
import com.bravetor.util.SymbolTableU2;

import ej.annotation.Nullable;

/**
 * This is an implementation of a symbol table worked with a state machine.
 *
 */
public class StateSymbolTable implements SymbolTableU2 {
	
	/**
	 * Default bucket count; any count passed to the constructor must be positive, since every
	 * lookup takes a remainder by it.
	 */
	private static final int DefaultNbHashEntries = 1000;
	/*
	 * Number of buckets of the states array.
	 */
	public int frontSize;
	/* Each bucket of the states array is a flat array of triples :
	 * 
	 *      <letter pair><previousState><newState>
	*/
	public int[][] states;
	
	/*
	 * Array of the used lengths of the sub-arrays in states.
	 * Lookups scan from the last entry.
	 */
	public int[] statesIndex;
	
	/*
	 * Indicates the last allocated state.
	 */
	public int newState = -1;
	/*
	 * To keep track of the identifiers, NOT the symbols.
	 */
	char[][] identifiers;
	/**
	 * Highest identifier stored so far; identifiers start at 1, so slot 0 of identifiers stays
	 * empty.
	 */
	int nbIdentifiers;
	/**
	 * Maps a final state to its identifier; the code treats a returned 0 as no mapping, which is
	 * why identifiers start at 1.
	 */
	IntPackedMap stateToIdentifierTable;
	/*
	 * Characters decoded by the last UTF-8 lookup.
	 */
	@Nullable private char[] utf8AsCharBuffer;
	
	public static long sum;
	public static int nbLoadedSymbols;
	
	/**
	 * Each bucket starts with room for four triples and doubles when full; identifiers starts with
	 * 500 slots and grows on demand.
	 */
	public StateSymbolTable(int nbHashEntries) {
		frontSize = nbHashEntries;
		states = new int[frontSize][];
		statesIndex = new int[frontSize];
		for (int i = frontSize; i-- > 0;) {
			states[i] = new int[12];
		}
		identifiers = new char[500][];
		stateToIdentifierTable = new IntPackedMap(200);
	}
	
	public StateSymbolTable() {
		this(DefaultNbHashEntries);
	}
	
	/**
	 * Returns the existing identifier for a final state or reserves nbIdentifiers+1; the
	 * reservation only stops being the next free number once getCharArrayFromIndex raises
	 * nbIdentifiers, so two new states mapped with no store in between would get the same
	 * identifier.
	 */
	public int convertStateToId(int state) {
		int id = stateToIdentifierTable.get(state);
		if(id == 0) {
			stateToIdentifierTable.put(state, id=nbIdentifiers+1);
		}
		return id;
	}
	
	
	/*********************************
	 * Entree ASCII / printable characters.
	 *********************************/
	
	public final char[] getCharArray(byte[] name, int firstByte, int lastByte) {
		// Decodes the bytes and leaves the decoded characters in utf8AsCharBuffer, which supplies
		// the copy when the identifier is new.
		int stateNb = getUtf8Index(name, firstByte, lastByte);
		// perhaps we can avoid copying here.
		char[] utf8AsCharBuffer = this.utf8AsCharBuffer;
		assert utf8AsCharBuffer != null;
		return getCharArrayFromIndex(stateNb, utf8AsCharBuffer, 0, utf8AsCharBuffer.length);
	}
	
	@Override
	public char[] getUTF8Symbol(byte[] name, int firstByte, int lastByte) {
		return getCharArray(name, firstByte, lastByte);
	}
	
	public final char[] getCharArray(String name) {
		return getCharArray(name.toCharArray());
	}
	
	public final char[] getCharArray(char name[]) {
		return getCharArray(name, 0, name.length);
	}
	
	public final char[] getCharArray(char name[], int firstChar, int lastChar) {
		char[] value = getCharArray(name, firstChar, lastChar, true);
		assert value != null;
		return value;
	}
	
	@Nullable
	public final char[] getCharArray(char name[], int firstChar, int lastChar, boolean allocateIfNotFound) {
		int stateNb = getCharArrayIndex(name, firstChar, lastChar, allocateIfNotFound);
		// -1 comes only from a lookup without allocation, when the symbol was never interned.
		if(stateNb == -1) {
			assert !allocateIfNotFound;
			return null;
		}
		return getCharArrayFromIndex(stateNb, name, firstChar, lastChar);
	}
	
	public final char[][] getCharArrayArray(byte[] name, int firstByte, int lastByte) {
		// Records the index of each '/' in the range; the store that overflows has already
		// advanced forwardSlashPtr, so the copy keeps the earlier entries and the retry writes at
		// that same index.
		int forwardSlashPtr = -1;
		int[] forwardSlashPosition = new int[20];
		for (int i = firstByte; i < lastByte; i++) {
			if(name[i] == '/') {
				try {
					forwardSlashPosition[++forwardSlashPtr] = i;
				} catch (ArrayIndexOutOfBoundsException ex) {
					System.arraycopy(forwardSlashPosition, 0, forwardSlashPosition = new int[forwardSlashPtr+20], 0, forwardSlashPtr);
					// forwardSlashPtr was already incremented by the failed store
					forwardSlashPosition[forwardSlashPtr] = i;
				}
			}
		}
		// With no slash the whole range is one symbol; otherwise n slashes give n+1 segments, e.g.
		// the bytes a/b give {a, b}, each interned separately.
		if(forwardSlashPtr<0) {
			return new char[][] {getCharArray(name, firstByte, lastByte)};
		}
		char[][] charArrayList = new char[forwardSlashPtr+2][];
		int byt = firstByte;
		int iter;
		// Each segment ends just before its slash and the next starts right after it; an empty
		// segment, as between two adjacent slashes, ends in state -1 and is interned like any
		// other.
		for (iter = 0 ; iter <= forwardSlashPtr; ++iter) {
			int nextfirstChar = forwardSlashPosition[iter];
			charArrayList[iter] = getCharArray(name, byt, nextfirstChar);
			byt = nextfirstChar+1;
		}
		charArrayList[iter] = getCharArray(name, byt, lastByte);
		return charArrayList;
	}
	
	/**
	 * Identifiers are handed out in increasing order, so any identifier not above nbIdentifiers
	 * already has its array; a higher one gets a fresh copy of name from firstChar up to lastChar.
	 */
	public final char[] getCharArrayFromIndex(int stateNb, char[] name, int firstChar, int lastChar) {
		if(stateNb <= nbIdentifiers) {
			return identifiers[stateNb];
		}
		nbIdentifiers = stateNb;
		char[] newIdentifier;
		try {
			identifiers[stateNb] = new char[lastChar-firstChar];
			newIdentifier = identifiers[stateNb];
			System.arraycopy(name, firstChar, newIdentifier, 0, lastChar-firstChar);
		} catch (ArrayIndexOutOfBoundsException ex) {
			int indLength = identifiers.length;
			// The new length stateNb+frontSize leaves room for further identifiers past the one
			// being stored.
			System.arraycopy(identifiers, 0, identifiers = new char[stateNb+frontSize][], 0, indLength);
			identifiers[stateNb] = new char[lastChar-firstChar];
			newIdentifier = identifiers[stateNb];
			System.arraycopy(name, firstChar, newIdentifier, 0, lastChar-firstChar);
		}
		return newIdentifier;
	}
	
	/**
	 * Walks the characters from state -1, looking up each transition by its character pair and
	 * previous state; with allocation a missing transition creates state newState+1, without it
	 * the lookup returns -1.
	 */
	private int getCharArrayIndex(char[] name, int firstChar, int lastChar, boolean allocateIfNotFound) {
		int letterCnt = firstChar - 1;
		int idState = -1;
		// Fixed predecessor used in the pair for the first character.
		char letter = 26;
		
		while (++letterCnt < lastChar) {
			final char currentletter = letter;
			letter = name[letterCnt];
			final int ltr2 = (currentletter << 16) + letter;
			// as nbCharsProcessed = letterCnt - firstChar*, we have to add relative position to 0.
			final int bucket = (((ltr2 + ((letterCnt - firstChar) << 8))) & 0x7fffffff) % frontSize;
			
			// With 1000 buckets, a symbol starting with 'a' gives the pair (26<<16)+97 = 1704033
			// at position 0, landing in bucket 33; a following 'b' gives 6357090 + (1<<8) =
			// 6357346, bucket 346.
			int[] table = states[bucket];
			
			int subArrayLength = statesIndex[bucket];
			
			int innerLength = subArrayLength;
			boolean exist = false;
			
			// Scans triples from the most recently added down; the pair alone is not unique, so
			// the previous state must also match.
			while ((innerLength = innerLength - 3) >= 0) {
				if (table[innerLength] == ltr2 && table[innerLength + 1] == idState) {
					exist = true;
					idState = table[innerLength + 2];
					break;
				}
			}
			if (!exist) {
				if(allocateIfNotFound) {
					// array ->  <letter pair><previousState><newState>
					if (subArrayLength == table.length) {
						// A full bucket doubles, and the larger array replaces the old one in
						// states so later lookups see it.
						System.arraycopy(table, 0, table = new int[subArrayLength * 2], 0, subArrayLength);
						states[bucket] = table;
					}
					table[subArrayLength] = ltr2;
					table[subArrayLength + 1] = idState;
					// States are numbered from 0 upward; -1 stays the start state and is never
					// allocated.
					idState = ++newState;
					
					table[subArrayLength + 2] = idState;
					statesIndex[bucket] = subArrayLength + 3;
					continue;
				}
				return -1;
			}
		}
		// a prefix of a longer symbol has a state but no identifier
		if (!allocateIfNotFound && stateToIdentifierTable.get(idState) == 0) {
			return -1;
		}
		return convertStateToId(idState);
	}

	public char[][] internCharArrays(char[][] names) {
		return internCharArrays(names, 0, names.length);
	}
	
	/**
	 * Interns names from offset to offset+length and returns the shared arrays in the same order.
	 */
	public char[][] internCharArrays(char[][] names, int offset, int length) {
		char[][] internedStrings = new char[length][];
		for (int name = length; --name >= 0;) {
			char[] sub = names[offset+name];
			internedStrings[name] = getCharArray(sub, 0, sub.length);
		}
		return internedStrings;
	}
	
	/*********************************
	 * Entree UTF8 / UNICODE.
	 *********************************/
	
	/**
	 * converted is a temporary array for the decoded unicode characters, used to
	 * build the new array in the states/identifiers.
	 */
	private final int getUtf8Index(byte[] name, int firstByte, int lastByte) {
		char[] converted;
		// One slot per byte is enough, since each decoded character uses at least one byte.
		converted = new char[lastByte - firstByte];
		int convTmpPtr = -1;
		
		int letterCnt;
		int idState = -1;
		char letter = 26;
		
		for (letterCnt = firstByte; letterCnt < lastByte; letterCnt++) {
			final char currentletter = letter;
			int tmpByte = name[letterCnt] & 0xff;
			
			// unicode conversion
			if ((tmpByte & 0x80) == 0) {
				letter = (char) tmpByte;
			} else if ((tmpByte & 0x20) == 0) {
				// Two-byte form: five bits from the lead byte and six from the next byte give the
				// character.
				letterCnt++;
				letter = (char) (((tmpByte & 0x1f) << 6) | (name[letterCnt] & 0x3f));
			} else {
				// Any other lead byte is read as the three-byte form: four bits from it and six
				// from each of the next two, e.g. E2 82 AC gives 0x20AC.
				letterCnt++;
				int buff = (((tmpByte & 0x0f) << 12) | ((name[letterCnt] & 0x3f) << 6));
				letterCnt++;
				letter = (char) (buff | (name[letterCnt] & 0x3f));
			}
			int ltr2 = (currentletter << 16) + letter;
			converted[++convTmpPtr] = letter;
			
			// the position used in the hash is the one of the decoded character.
			final int bucket = (((ltr2 + (convTmpPtr << 8))) & 0x7fffffff) % frontSize;
			
			int[] table = states[bucket];
			
			int subArrayLength = statesIndex[bucket];
			
			int innerLength = subArrayLength;
			boolean exist = false;
			
			while ((innerLength = innerLength - 3) >= 0) {
				if (table[innerLength] == ltr2 && table[innerLength + 1] == idState) {
					exist = true;
					idState = table[innerLength + 2];
					break;
				}
			}
			// Unlike the char path this one always allocates, so every UTF-8 lookup interns its
			// symbol.
			if (!exist) {
				// array ->  <letter pair><previousState><newState>
				if (subArrayLength == table.length) {
					System.arraycopy(table, 0, table = new int[subArrayLength * 2], 0, subArrayLength);
					states[bucket] = table;
				}
				table[subArrayLength] = ltr2;
				table[subArrayLength + 1] = idState;
				idState = ++newState;
				
				table[subArrayLength + 2] = idState;
				statesIndex[bucket] = subArrayLength + 3;
			} 
		}
		// The decoded characters are kept for getCharArray, which copies them into identifiers
		// when the identifier is new.
		utf8AsCharBuffer = new char[convTmpPtr+1];
		System.arraycopy(converted, 0, utf8AsCharBuffer, 0, convTmpPtr+1);
		return convertStateToId(idState);
	}
	
	/**
	 * Compares references, so it returns true only for the interned array itself; an equal copy,
	 * or a symbol never interned, gives false, and the lookup never allocates.
	 */
	public boolean contains(char[] symbol) {
		// because we are using a symbolTable, we only have to compare references.
		if (getCharArray(symbol, 0, symbol.length, false) == symbol) {
			return true;
		}
		return false;
	}
	
	
	@Override
	public char[] getSymbol(byte[] symbol) {
		// Converts with ArrayOfBytes first and then takes the char path, unlike getUTF8Symbol,
		// which decodes UTF-8 itself.
		return getSymbol(ArrayOfBytes.toCharArray(symbol));
	}
	
	@Override
	@Nullable
	public char[] getSymbol(byte[] symbol, boolean allocateIfNotFound) {
		return getSymbol(ArrayOfBytes.toCharArray(symbol), allocateIfNotFound);
	}
	
	@Override
	public char[] getSymbol(byte[] symbol, int first, int last) {
		return getSymbol(ArrayOfBytes.toCharArray(symbol, first, last));
	}
	
	@Override
	@Nullable
	public char[] getSymbol(byte[] symbol, int first, int last, boolean allocateIfNotFound) {
		return getSymbol(ArrayOfBytes.toCharArray(symbol, first, last), allocateIfNotFound);
	}
	
	@Override
	public char[] getSymbol(char[] symbol) {
		return getCharArray(symbol);
	}
	
	@Override
	@Nullable
	public char[] getSymbol(char[] symbol, boolean allocateIfNotFound) {
		return getCharArray(symbol, 0, symbol.length, allocateIfNotFound);
	}
	
	@Override
	public char[] getSymbol(char[] symbol, int first, int last) {
		return getCharArray(symbol, first, last);
	}
	
	@Override
	@Nullable
	public char[] getSymbol(char[] symbol, int first, int last, boolean allocateIfNotFound) {
		return getCharArray(symbol, first, last, allocateIfNotFound);
	}
	
	@Override
	public byte[] toByteArray(char[] symbol) {
		return ArrayOfChars.toByteArray(symbol);
	}

	@Override
	public char[] toCharArray(char[] symbol) {
		// Symbols are already char arrays, so the argument is returned unchanged.
		return symbol;
	}
}
