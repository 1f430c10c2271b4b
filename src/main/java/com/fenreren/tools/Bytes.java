package com.fenreren.tools;

import ej.annotation.Nullable;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File and stream helpers that report failure through null or false instead of exceptions.
 */
public class Bytes {

	/**
	 * 
	 * @param filename absolute filename
	 * @return an array containing the whole contain of the file in bytes
	 */
	public static @Nullable byte[] loadFromFilename(String filename)  {
		byte [] bytes = null;
		DataInputStream stream = null;
		try {
			stream = new DataInputStream(new FileInputStream(filename));
			// The buffer size comes from available(); on EOFException the allocated array is
			// returned as it is, and any other IOException gives null.
			bytes = new byte[stream.available()];
			stream.readFully(bytes);
		} catch (EOFException ex) {
		} catch (IOException ex) {
			bytes = null;
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException ex) {
			}
		}
		return bytes;
	}	
	
	/**
	 * Return an absolute filen  first tries by adding filename to the 
	 * relative directory name or, if filename is already an absolute path, 
	 * filename in case of failure, it then tries from filename.
	 *  
	 * 
	 * If the file is found either from or to relativeFromFile, its absolute filename 
	 * is returned otherwise null is returned. 
	 * 
	 * @param filename A path or a filename
	 * @param relativeFromFile An absolute filename to a file or to a directory (can be null)
	 * @return The absolute filename otherwise null
	 */
	public static @Nullable String getAbsoluteFilename(String filename, @Nullable String relativeFromFile ) {
		// filename is first tried as given, then joined to relativeFromFile itself if that is a
		// directory, or else to its parent.
		File file = new File(filename);
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		if (relativeFromFile == null){
			return null; 
		}
		file = new File(relativeFromFile);
		if (file.exists()) {
			String directory;
			if (file.isDirectory()) {
				directory = relativeFromFile;
			} else { 
				directory = file.getParent();
			} 
			filename = directory + File.separator + filename;
			file = new File(filename);
			if (file.exists()) {
				return file.getAbsolutePath();
			}
		}
		return null;
	}

	/**
	 * Utility method which writes bytes(?) into a pseudo filename.
	 * @param bytes the bytes to write
	 * @param filename the file we want to write
	 * @return boolean true if the writing operation succeeds.
	 */
	public static boolean writeIntoFilename(byte[] bytes, String filename) {
		return writeIntoFilename(bytes, 0, bytes.length, filename);
	}

	
	/**
	 * Utility method which writes bytes(?) into a pseudo filename.
	 * @param bytes the bytes to write
	 * @param filename the file we want to write
	 * @return boolean true if the writing operation succeeds.
	 */
	public static boolean writeIntoFilename(byte[] bytes,
			int offset, int length, String filename) {
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(filename);
			stream.write(bytes, offset, length);
			// Clearing stream after a successful close keeps finally from closing it again; a
			// close failing there still returns false.
			stream.close();
			stream = null;
		} catch (IOException ex) {
			return false;
		} finally {
			try {
				if (stream != null) stream.close();
			} catch (IOException ex) {
				return false;
			}
		}
		return true;
	}

	public static boolean writeIntoFilename(byte[][] someBytes, String filename) {
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(filename);
			// Arrays are written back to back with no separators.
			for (int i = 0, max = someBytes.length; i<max; i++) {
				byte[] bytes = someBytes[i];
				stream.write(bytes, 0, bytes.length);
			}
			stream.close();
			stream = null;
		} catch (IOException ex) {
			return false;
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException ex) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Reads until end of stream in chunks of up to 64 KiB, copying everything read so far on each
	 * chunk; an empty stream gives an empty array.
	 */
	public static byte[] fullRead(final InputStream is) throws IOException {
		final int MAX_SIZE = 64*1024;
		byte[] buffer = new byte[MAX_SIZE];
		byte[] result = new byte[0];
		while (true) {
			int read = is.read(buffer, 0, MAX_SIZE); 
			if (read == -1) break;
			byte[] newResult = new byte[result.length + read];
			System.arraycopy(result, 0, newResult, 0, result.length);
			System.arraycopy(buffer, 0, newResult, result.length, read);
			result = newResult;
		}
		return result;
	}
}
