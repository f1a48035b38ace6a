package com.selsator.task;

import java.util.Observable;

/**
 * The tasks of one screen. cancelAll() (from onDestroy) tells each registered task to cancel
 * itself.
 */
public class TaskManager extends Observable {
	public static final int CANCEL_ALL = 1;

	public void addTask(LaijiaoliuTask<?> task) {
		addObserver(task);
	}

	public void cancelAll() {
		setChanged();
		notifyObservers(CANCEL_ALL);
	}
}
