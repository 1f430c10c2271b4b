package com.fenreren.tools.fileSystem;

import com.fenreren.tools.ArrayOfChars;

import ej.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * help about file manipulation, to be cross-platform
 */
public class FileManipulations {

	/**
	 * copy recursively a directory to an other
	 * 
	 * @param relativeRessource
	 *           directory relative or absolute path,
	 *           copy from here
	 * @param target
	 *           directory relative or absolute path,
	 *           copy to here
	 */
	public static void copyRecursiveTo(String relativeRessource, String target) {
		copyRecursiveTo(relativeRessource, target, false);
	}

	/**
	 * copy recursively a directory to an other
	 * 
	 * @param relativeRessource
	 *           directory relative or absolute path,
	 *           copy from here
	 * @param target
	 *           directory relative or absolute path,
	 *           copy to here
	 * @param excludeCVS
	 *           exclue the CVS resources
	 */
	public static void copyRecursiveTo(String relativeRessource, String target, boolean excludeCVS) {
		relativeRessource = replaceSeparator(relativeRessource);
		target = replaceSeparator(target);
		File ressource = new File(relativeRessource);

		// A path equal to ".cvsignore" is skipped even when excludeCVS is false.
		if ((excludeCVS == true && relativeRessource.endsWith("CVS")) || relativeRessource.equals(".cvsignore")) {
			return;
		}

		// If the file is a directory
		// the folder CVS is not copied when excluded
		if (ressource.isDirectory()) {
			if (excludeCVS == true && relativeRessource.endsWith("CVS"))
				return;

			File targetFile = new File(target);

			// An existing target that is not a directory aborts the copy. mkdir creates only the
			// last level, and its result is not checked.
			if (targetFile.exists() == true) {
				if (targetFile.isDirectory() == false) {
					throw new RuntimeException(
							"Failed in copy " + ressource + " in " + target);
				}
			} else {
				targetFile.mkdir();
			}

			File[] files = ressource.listFiles();
			// listFiles returns null when the directory cannot be read.
			if (files == null) {
				throw new RuntimeException(
						"Failed in copy " + ressource + " in " + target);
			}
			// order is not important
			for (int i = files.length; --i >= 0;) {
				copyRecursiveTo(
						relativeRessource + File.separatorChar + files[i].getName(),
						target + File.separatorChar + files[i].getName(),
						excludeCVS);
			}

		} else {
			if (excludeCVS == true && relativeRessource.endsWith(".cvsignore"))
				return;

			File file = new File(target);
			String parent = file.getParent();
			// The target's parent directories are created before each file copy.
			if (parent != null) {
				File dirs = new File(parent);
				dirs.mkdirs();
			}
			// copy the file
			if (copy(ressource, file) == false) {
				throw new RuntimeException(
						"Failed in copy " + ressource + " in " + target);
			}
		}
	}

	/**
	 * replace the '/' path separator with the good platform separator
	 * 
	 * @param filename
	 *           patg to modify
	 * @return patch with the good separator
	 */
	public static String replaceSeparator(String filename) {
		if (File.separatorChar == '/')
			return filename;

		char[] chars = filename.toCharArray();
		ArrayOfChars.hardReplace(chars, '/', File.separatorChar);

		return new String(chars);
	}

	/**
	 * Copy a file to an other
	 * 
	 * @param source
	 *           file to copy from
	 * @param target
	 *           file to copy to
	 * @return true if the file has been copyed, false either
	 */
	public static boolean copy(File source, File target) {

		boolean ok = false;
		FileInputStream in = null;
		FileOutputStream out = null;

		// Any I/O failure is swallowed and reported only as a false return.
		try {
			// delete output file if it already exists
			if (target.exists() == true)
				target.delete();

			// open files
			in = new FileInputStream(source);
			out = new FileOutputStream(target);

			// create buffer
			byte[] buffer = new byte[512 * 1024];
			int nbRead = 0;

			// copy file
			while ((nbRead = in.read(buffer)) != -1)
				out.write(buffer, 0, nbRead);

			// OK
			ok = true;
		} catch (IOException e) {
		} finally {
			// close files
			// and return success
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
			// Each stream is closed separately, so a failure on one still closes the other. Close
			// failures do not change the returned value.
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}

		return ok;
	}

	/**
	 * rm -Rf
	 * 
	 * @param file
	 */
	public static void rmRecursively(File file) {
		// Children are deleted first because File.delete removes only empty directories. Its
		// result is not checked.
		if (file.isDirectory()) {
			File[] children = file.listFiles();

			if (children != null){
				for (int i = children.length; --i >= 0;) {
					rmRecursively(children[i]);
				}
			}
		}
		file.delete();
	}

	/**
	 * Delete directory content, not directory itself
	 * 
	 * @param relativeRessource
	 *           directory relative or absolute path,
	 *           directory to clear
	 */
	public static void clearDirectory(String relativeRessource) {
		relativeRessource = replaceSeparator(relativeRessource);
		File ressource = new File(relativeRessource);

		if (ressource.exists() == true && ressource.isDirectory() == true) {
			File[] files = ressource.listFiles();
			// order is not important
			for (int i = files.length; --i >= 0;) {
				rmRecursively(files[i]);
			}
		}
	}

	/**
	 * remove all CVS directory from a directory
	 * 
	 * @param root
	 */
	public static void cleanCVSdirectories(String root) {
		File file = new File(root);

		if (file.isDirectory() == true) {
			// A directory named CVS is removed whole without descending into it.
			if (file.getName().equals("CVS")) {
				rmRecursively(file);
			} else {
				File[] files = file.listFiles();
				// order is not important
				for (int i = files.length; --i >= 0;) {
					cleanCVSdirectories(files[i].getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Create a chain of directories
	 * 
	 * @param dirname
	 */
	public static void createDirectoriesChain(String dirname) {
		File dir;

		// The recursion stops at the first existing ancestor, then creates the missing levels from
		// the top down.
		if ((dir = new File(dirname)).exists() == true)
			return;

		String parent = dir.getParent();

		if (parent != null)
			createDirectoriesChain(parent);

		dir.mkdir();
	}

	/**
	 * List all available files under the given dirname
	 * @param dirname the dir to parse
	 * 
	 * @return files under the given directory and sub directories
	 */
	public static File[] listAllFilesRecursively(String dirname) {
		ArrayList<File> lst = listAllFilesRecursively(dirname, null);
		File[] files = new File[lst.size()];
		lst.toArray(files);

		return files;
	}

	/**
	 * List all available files under the given dirname, regarding the given filters
	 * 
	 * @param dirname the dir to parse
	 * @param filters the regular expression that matches files name to return
	 * @return files under the given director and sub directories
	 */
	@SuppressWarnings("nls")
	public static ArrayList<File> listAllFilesRecursively(String dirname, @Nullable String[] filters) {
		ArrayList<File> filesTree = new ArrayList<File>();

		File entry = new File(dirname);
		if (entry.exists() == false || entry.isDirectory() == false) {
			throw new IllegalArgumentException("Wrong given path: " + dirname);
		}

		File[] files = entry.listFiles();
		int filesLength = files.length;
		for (int i = filesLength; --i >= 0;) {
			File currentFile = files[i];
			if (currentFile.isFile()) {
				// Filters go through String.matches, so a pattern must match the whole file name.
				if ((filters == null) || matches(currentFile.getName(), filters))
					filesTree.add(currentFile);
			} else if (currentFile.isDirectory()) {
				filesTree.addAll(listAllFilesRecursively(currentFile.getAbsolutePath(), filters));
			}
		}

		return filesTree;
	}

	/**
	 * Return true if the given name matches at least one of the regular expressions
	 * 
	 * @param source the name to test
	 * @param regex the regular expressions to match against
	 * @return true if one of the regular expressions matches
	 */
	public static boolean matches(String source, String[] regex) {
		for (int i = regex.length; --i >= 0;){
			// String.matches requires a whole-string match. For example, ".*Test" matches
			// "FooTest", but "Test" does not.
			if (source.matches(regex[i]))
				return true;
		}
		return false;
	}

	/**
	 * Find all classes that matches the given regular expressions in the given directory
	 * @param dirname
	 * @param filters
	 * @return the matching class names
	 */
	public static ArrayList<String> listAllClassesRecursively(String dirname, String[] filters) {
		// The absolute length of the root is passed down unchanged, so class names are always
		// relative to the first directory.
		return listAllClassesRecursively(dirname, filters, new File(dirname).getAbsolutePath().length());
	}

	private final static String CLASS_EXT = ".class";
	private static int CLASS_EX_SIZE = CLASS_EXT.length();

	/**
	 * Find all classes that matches the given regular expressions in the given directory
	 * @param dirname
	 * @param filters
	 * @param classpathSize
	 * @return the matching class names
	 */
	private static ArrayList<String> listAllClassesRecursively(String dirname, @Nullable String[] filters, int classpathSize) {
		ArrayList<String> filesTree = new ArrayList<String>();

		File entry = new File(dirname);
		if (entry.exists() == false) {
			throw new IllegalArgumentException("Bad given path: " + dirname);
		}

		if (entry.isDirectory() == false) {
			// the dir is not a directory, is it a jar?
			if (entry.getName().endsWith(".jar") == true) {
				filesTree.addAll(getJavaClassesInJar(entry, filters));
				return filesTree;
			} else {
				// not a dir, not a jar => problem
				throw new IllegalArgumentException("Bad given path: " + dirname);
			}
		}

		File[] files = entry.listFiles();
		int filesLength = files.length;
		for (int i = filesLength; --i >= 0;) {
			File currentFile = files[i];
			if (currentFile.isFile()) {
				String path = currentFile.getAbsolutePath();

				if (path.endsWith(CLASS_EXT)) {
					// remove the classpath prefix and the extension,
					// then replace the separators by a '.'
					String classname = path.substring(classpathSize + 1, path.length() - CLASS_EX_SIZE);
					classname = classname.replace(File.separatorChar, '.');
					// filter to not find to much, it is useful.
					if ((filters == null) || matches(classname, filters))
						filesTree.add(classname);
				}
			} else if (currentFile.isDirectory()) {
				filesTree.addAll(listAllClassesRecursively(currentFile.getAbsolutePath(), filters, classpathSize));
			}
		}

		return filesTree;

	}

	/**
	 * Return the list of Java Classes contained in the jar
	 * 
	 * @param jarfile
	 *           the jar file path
	 * @param filters
	 *           the regular expressions that class names must match, or null for all classes
	 * @return the matching class names
	 */
	public static ArrayList<String> getJavaClassesInJar(File jarfile, @Nullable String[] filters) {
		JarFile jf = null;
		ArrayList<String> filenames = new ArrayList<String>();
		try {
			// The false argument opens the jar without signature verification.
			jf = new JarFile(jarfile, false); // open jar without verification
			Enumeration<JarEntry> entries = jf.entries();
			JarEntry entry;
			while (entries.hasMoreElements()) {
				entry = entries.nextElement();
				if (entry.isDirectory())
					continue;
				String entryName = entry.getName();
				// Jar entry names always use '/', so it is replaced directly rather than
				// File.separatorChar.
				if (entryName.endsWith(CLASS_EXT)) {
					// remove the .class extension
					String name = entryName.substring(0, entryName.length() - CLASS_EX_SIZE);
					// replace the / by a .
					name = name.replace('/', '.');
					// filter to not find to much, it is useful.
					if ((filters == null) || matches(name, filters))
						filenames.add(name);
				}
			}
		} catch (Exception e) {
			/* Not a valid jar file: return the classes found so far */
		} finally {
			// The jar is closed whether reading finished or failed partway.
			if (jf != null) {
				try {
					jf.close();
				} catch (IOException ignored) {}
			}
		}
		return filenames;
	}

}
