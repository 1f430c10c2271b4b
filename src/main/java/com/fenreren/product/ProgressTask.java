/*
 * Tree of progress nodes: each node counts its finished children in currentTaskPtr, and the
 * percentage walks up to the root, scaling counts by each level's child count.
 */
package com.fenreren.product;

import ej.annotation.Nullable;

class ProgressTask {

	@Nullable
	public ProgressTask parent;
	public ProgressTask[] subTasks;
	public int currentTaskPtr;

	public ProgressTask(@Nullable ProgressTask parent) {
		this.parent = parent;
		this.subTasks = new ProgressTask[0];
	}

	public void setNbSubTasks(int nbSubTasks) {
		ProgressTask[] subTasks = new ProgressTask[nbSubTasks];
		for (int i = nbSubTasks; --i >= 0;) {
			subTasks[i] = new ProgressTask(this);
		}
		this.subTasks = subTasks;
	}

	public void nextCurrentTask() {
		currentTaskPtr++;
	}

	public int currentPercentDone() {
		return currentPercentDoneRec(0, 1);
	}

	/**
	 * Example: a child at ptr 2 of 4 gives 2/4; its parent at ptr 1 of 2 then gives (1*4+2)/(2*4)
	 * = 6/8, so 75.
	 */
	private int currentPercentDoneRec(int nbDoneSubLevel, int nbTasksSubLevel) {
		int nbDone = currentTaskPtr * nbTasksSubLevel + nbDoneSubLevel;
		int nbTasks = nbTasksSubLevel * subTasks.length;
		ProgressTask parent = this.parent;
		if (parent == null) {
			return nbDone * 100 / nbTasks;
		}
		return parent.currentPercentDoneRec(nbDone, nbTasks);
	}

	public ProgressTask currentSubTask() {
		return subTasks[currentTaskPtr];
	}

	public boolean done() {
		return currentTaskPtr == subTasks.length;
	}
}
