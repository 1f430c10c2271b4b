/*
 * Tests progress over 2 tasks, the first split in 4 subtasks: each subtask adds 50/4 = 12.5, shown
 * as 12; after four, one more call stays at 50 and the next reaches 100.
 */
package com.fenreren.product;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProgressIndicatorTest {

	@Test
	public void givesThePercentageThroughNestedSubTasks() {
		ProgressIndicator progress = new ProgressIndicator(2);
		assertEquals(0, progress.currentPercentDone());
		progress.setNbSubTasks(4);
		progress.subTaskDone();
		assertEquals(12, progress.currentPercentDone());
		progress.subTaskDone();
		progress.subTaskDone();
		progress.subTaskDone();
		assertEquals(50, progress.currentPercentDone());
		progress.subTaskDone();
		assertEquals(50, progress.currentPercentDone());
		progress.subTaskDone();
		assertEquals(100, progress.currentPercentDone());
	}
}
