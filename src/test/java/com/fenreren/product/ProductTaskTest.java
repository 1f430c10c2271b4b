/*
 * Tests running a product as an Ant task: the expected errors come from a file or from a nested
 * errorTaskContainer in a build file, and a difference or a failing run must end in a
 * BuildException. Standard output is captured for each test and restored after it, so the printed
 * messages can be checked.
 */
package com.fenreren.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProductTaskTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final PrintStream systemOut = System.out;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	@Before
	public void captureOutput() {
		// Autoflush makes each printed message reach output before a test reads it.
		System.setOut(new PrintStream(output, true));
	}

	@After
	public void restoreOutput() {
		System.setOut(systemOut);
	}

	private static TestTask task(String report) {
		Project project = new Project();
		project.init();
		TestTask task = new TestTask();
		task.setProject(project);
		task.setReport(report);
		return task;
	}

	/**
	 * Writes the expected errors to a temporary file, one per line as category, kind, message,
	 * then runs the task against it.
	 */
	private void run(String report, String expectedErrors) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), expectedErrors.getBytes(StandardCharsets.UTF_8));
		TestTask task = task(report);
		task.setExpectedErrorsFilename(file.getPath());
		task.execute();
	}

	/** Runs the given target of a build file that defines the task "check". */
	private void runTarget(String target) throws Exception {
		File file = folder.newFile();
		// Target match expects a Warning, then an InternalError of kind 1; missing omits warnings,
		// so its one expected error is absent; unexpected expects none but gets one.
		Files.write(file.toPath(), ("<project>\n<taskdef name='check' classname='" + TestTask.class.getName() + "'/>\n"
				+ "<target name='match'><check report='we'><errorTaskContainer>\n"
				+ "<errorDescription errorName='Warning' warning='true' matchMessage='code'/>\n"
				+ "<errorDescription category='InternalError' kind='1' matchMessage='Unsupported'/>\n"
				+ "</errorTaskContainer></check></target>\n"
				+ "<target name='missing'><check report='w'><errorTaskContainer omitWarnings='true'>\n"
				+ "<errorDescription category='InternalError' kind='1'/>\n"
				+ "</errorTaskContainer></check></target>\n"
				+ "<target name='unexpected'><check report='e'><errorTaskContainer/></check></target>\n"
				+ "</project>\n").getBytes(StandardCharsets.UTF_8));
		Project project = new Project();
		project.init();
		ProjectHelper.configureProject(project, file);
		project.executeTarget(target);
	}

	private void assertFails(String message, String target) throws Exception {
		try {
			runTarget(target);
			fail();
		} catch (BuildException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void passesWhenTheErrorsAreTheExpectedOnes() throws Exception {
		// Comment and blank lines are skipped; the file lists only the error, yet report "we" also
		// adds a warning and the run must still pass.
		run("we", "# comment\n\nInternalError,1,Unsupported feature (e)\n");
	}

	@Test(expected = BuildException.class)
	public void failsWhenAnErrorIsNotTheExpectedOne() throws Exception {
		run("t", "InternalError,1,Unsupported\n");
	}

	@Test
	public void refusesAMalformedExpectedErrorsFile() throws Exception {
		try {
			run("", "\nInternalError,one,Unsupported\n");
			fail();
		} catch (BuildException e) {
			assertTrue(e.getMessage().endsWith(" at line 2: kind is not an integer (one)"));
		}
	}

	@Test
	public void checksTheErrorsAgainstANestedContainer() throws Exception {
		runTarget("match");
		// With warnings omitted, report "w" leaves nothing for the expected error, and its unset
		// matchMessage prints as null.
		assertFails("Missing expected error 1: InternalError,1,null", "missing");
		assertFails("Unexpected error 1: InternalError,1,Unsupported feature (e).", "unexpected");
	}

	@Test
	public void clampsTheVerboseLevel() {
		TestTask task = task("");
		// Levels are clamped to 0 through 9.
		task.setVerboseLevel(12);
		assertEquals(9, task.getOptions().verboseLevel);
		task.setVerboseLevel(-1);
		assertEquals(0, task.getOptions().verboseLevel);
	}

	@Test
	public void endsWithErrorsWhenTheProductFails() {
		// A thrown product error and another exception both end the task with the same message,
		// and each one's text is printed.
		for (String report : new String[] { "t", "x" }) {
			try {
				task(report).execute();
				fail();
			} catch (BuildException e) {
				assertEquals("Terminated with errors", e.getMessage());
			}
		}
		String printed = output.toString();
		assertTrue(printed.contains("Internal limits reached (7)."));
		assertTrue(printed.contains("Internal limits reached (-1)."));
	}
}
