package com.fenreren.product;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProductTaskTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private void run(String report, String expectedErrors) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), expectedErrors.getBytes(StandardCharsets.UTF_8));
		Project project = new Project();
		project.init();
		TestTask task = new TestTask();
		task.setProject(project);
		task.setReport(report);
		task.setExpectedErrorsFilename(file.getPath());
		task.execute();
	}

	@Test
	public void passesWhenTheErrorsAreTheExpectedOnes() throws Exception {
		run("we", "# comment\n\nInternalError,1,Unsupported feature (e)\n");
	}

	@Test(expected = BuildException.class)
	public void failsWhenAnErrorIsNotTheExpectedOne() throws Exception {
		run("t", "InternalError,1,Unsupported\n");
	}
}
