package com.fenreren.product;

/**
 * Tracks nested progress as a tree. currentTask is the node whose sub-tasks are being counted.
 */
public class ProgressIndicator {
	
	/** The current task; should not be <code>null</code>. */
	public ProgressTask currentTask;

	/** Call ProgressIndicator(1). */
	public ProgressIndicator() {
		this(1);
	}

	/** Creates a progress indicator with the given number of root tasks. */
	public ProgressIndicator(int nbTasks) {
		ProgressTask rootTask = new ProgressTask(null);
		rootTask.setNbSubTasks(nbTasks);
		this.currentTask = rootTask;
	}
	
	/**
	 * Set the number of sub {@link ProgressTask}s required for the current
	 * task. Generally it must be set up just below.
	 *
	 * @param nbSubTasks
	 *            must be strictly positive
	 */
	public final void setNbSubTasks(int nbSubTasks) {
		// Descends into the current sub-task and splits it into nbSubTasks parts.
		currentTask = currentTask.currentSubTask();
		currentTask.setNbSubTasks(nbSubTasks);
	}

	/** The current sub-Task is done; move to the next one. */
	public void subTaskDone() {
		ProgressTask currentTask = this.currentTask;
		// Done is checked before advancing. A level with n sub-tasks therefore needs n+1 calls:
		// the extra call climbs to the parent and advances it.
		if (currentTask.done()) {
			ProgressTask parent = currentTask.parent;
			assert parent != null;
			this.currentTask = parent;
		}
		this.currentTask.nextCurrentTask();
	}

	/** Returns the percentage of current task that is done (from 0 to 100). */
	public int currentPercentDone() {
		return currentTask.currentPercentDone();
	}

}
