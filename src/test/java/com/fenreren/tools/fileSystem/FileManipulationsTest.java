/*
 * Checks FileManipulations and Bytes on real files: listing classes under a folder or in a jar by
 * regex filter, recursive file listing, copying with and without CVS data, removing CVS folders,
 * clearing a folder, and reading and writing bytes. Most tests build their files under a
 * TemporaryFolder, while the class-listing test reads the build output folder.
 */
package com.fenreren.tools.fileSystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenreren.tools.Bytes;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileManipulationsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void listsTheClassesOfARelativeFolder() {
		// Filters are regular expressions matched against dotted class names, and relative and
		// absolute forms of the folder must give the same result.
		String[] filters = { ".*\\.Search" };
		assertEquals(Arrays.asList("com.fenreren.tools.Search"),
				FileManipulations.listAllClassesRecursively("target/classes", filters));
		assertEquals(Arrays.asList("com.fenreren.tools.Search"),
				FileManipulations.listAllClassesRecursively(new File("target/classes").getAbsolutePath(), filters));
	}

	@Test
	public void listsTheClassesOfAJar() throws Exception {
		File jar = folder.newFile("a.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			// Holds a folder entry, two classes and a non-class file, so the listings below must
			// drop entries that are not classes and turn slashes into dots.
			for (String entry : new String[] { "a/", "a/B.class", "a/C.class", "a/b.txt" }) {
				out.putNextEntry(new JarEntry(entry));
				out.closeEntry();
			}
		}
		assertEquals(Arrays.asList("a.B"), FileManipulations.getJavaClassesInJar(jar, new String[] { ".*B" }));
		assertEquals(Arrays.asList("a.B", "a.C"),
				FileManipulations.listAllClassesRecursively(jar.getPath(), new String[] { "a\\..*" }));
	}

	/**
	 * Creates the parent folders first, so nested paths can be written in one call.
	 */
	private File file(File dir, String path, String content) {
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		assertTrue(Bytes.writeIntoFilename(content.getBytes(), file.getPath()));
		return file;
	}

	/** Returns the relative paths of the files under the given folder, sorted. */
	private static List<String> tree(File dir) {
		List<String> paths = new ArrayList<>();
		for (File file : FileManipulations.listAllFilesRecursively(dir.getPath())) {
			// Drops the folder path and its separator, and uses forward slashes so the expected
			// lists match on any platform.
			paths.add(file.getPath().substring(dir.getPath().length() + 1).replace(File.separatorChar, '/'));
		}
		Collections.sort(paths);
		return paths;
	}

	@Test
	public void writesAndLoadsAFile() throws Exception {
		File file = file(folder.getRoot(), "a.bin", "");
		// The two byte arrays are written one after the other into a single file.
		assertTrue(Bytes.writeIntoFilename(new byte[][] { { 1, 2 }, { 3 } }, file.getPath()));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Bytes.loadFromFilename(file.getPath()));
		// Loading a missing file gives null, and writing into a missing folder gives false instead
		// of throwing.
		assertNull(Bytes.loadFromFilename(new File(folder.getRoot(), "none").getPath()));
		assertFalse(Bytes.writeIntoFilename(new byte[1], new File(folder.getRoot(), "no/such").getPath()));
	}

	@Test
	public void copiesCleansAndClearsFolders() throws Exception {
		File source = folder.newFolder("source");
		file(source, "a/x.txt", "x");
		file(source, "a/.cvsignore", "");
		file(source, "a/CVS/Entries", "");
		file(source, "y.dat", "y");
		assertEquals(Arrays.asList("a/.cvsignore", "a/CVS/Entries", "a/x.txt", "y.dat"), tree(source));
		assertEquals(Arrays.asList(new File(source, "a/x.txt")),
				FileManipulations.listAllFilesRecursively(source.getPath(), new String[] { ".*\\.txt" }));

		File withoutCVS = new File(folder.getRoot(), "target1");
		// With true, the copy leaves out the CVS folder and the .cvsignore file.
		FileManipulations.copyRecursiveTo(source.getPath(), withoutCVS.getPath(), true);
		assertEquals(Arrays.asList("a/x.txt", "y.dat"), tree(withoutCVS));
		assertArrayEquals("x".getBytes(), Bytes.loadFromFilename(new File(withoutCVS, "a/x.txt").getPath()));

		File copy = new File(folder.getRoot(), "target2");
		FileManipulations.copyRecursiveTo(source.getPath(), copy.getPath());
		assertEquals(tree(source), tree(copy));
		// Only the CVS folder is removed; .cvsignore stays.
		FileManipulations.cleanCVSdirectories(copy.getPath());
		assertEquals(Arrays.asList("a/.cvsignore", "a/x.txt", "y.dat"), tree(copy));

		// Clearing empties the folder but keeps the folder itself.
		FileManipulations.clearDirectory(copy.getPath());
		assertTrue(copy.isDirectory());
		assertEquals(0, copy.list().length);
		// A link to a file that does not exist is left out of the recursive listing.
		Files.createSymbolicLink(new File(source, "a/broken").toPath(), new File(source, "none").toPath());
		assertEquals(Arrays.asList("a/.cvsignore", "a/CVS/Entries", "a/x.txt", "y.dat"), tree(source));
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesToListAMissingFolder() {
		FileManipulations.listAllFilesRecursively(new File(folder.getRoot(), "none").getPath(), null);
	}
}
