package com.fenreren.tools.fileSystem;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassListingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void listsTheClassesOfARelativeFolder() {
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
			for (String entry : new String[] { "a/", "a/B.class", "a/C.class", "a/b.txt" }) {
				out.putNextEntry(new JarEntry(entry));
				out.closeEntry();
			}
		}
		assertEquals(Arrays.asList("a.B"), FileManipulations.getJavaClassesInJar(jar, new String[] { ".*B" }));
		assertEquals(Arrays.asList("a.B", "a.C"),
				FileManipulations.listAllClassesRecursively(jar.getPath(), new String[] { "a\\..*" }));
	}
}
